/*
 * Click handler for the discard button: it closes the audio response screen without setting a
 * result, so the caller receives the default cancelled result.
 */
package com.renvavan.ubox.activity.talkroom;

import android.view.View;

class CreateResponseAudioActivity$2
implements View.OnClickListener
{
final CreateResponseAudioActivity activity;

CreateResponseAudioActivity$2(CreateResponseAudioActivity paramCreateResponseAudioActivity)
{
 activity = paramCreateResponseAudioActivity;
}

@Override
public void onClick(View v)
{
activity.finish();
}
}

/*
 * Click handler for the audio response screen's OK button. When the screen was opened with
 * request_code 102 it returns the recorded file path and length as RESULT_OK and closes; with any
 * other code, or none (read as 0), the click does nothing.
 */
package com.renvavan.ubox.activity.talkroom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CreateResponseAudioActivity$1
implements View.OnClickListener
{
final CreateResponseAudioActivity activity;

CreateResponseAudioActivity$1(CreateResponseAudioActivity paramCreateResponseAudioActivity)
{
 activity = paramCreateResponseAudioActivity;
}

@Override
public void onClick(View v)
{
int requestCode = activity.getIntent().getIntExtra("request_code", 0);
if (requestCode == 102) {
	Intent data = new Intent();
	data.putExtra("post[audio]", activity.audioPath);
	data.putExtra("post[audio_length]", activity.audioLength);
	activity.setResult(Activity.RESULT_OK, data);
	activity.finish();
}
}
}

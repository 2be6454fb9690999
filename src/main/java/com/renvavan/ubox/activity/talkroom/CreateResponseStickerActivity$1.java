/*
 * Handler that the audio content view is given, updating the guide overlay's timers. Messages are
 * ignored unless the guide is visible. what 1 shows elapsed recording time on the record button,
 * and what 2 shows playback time, with arg1 in milliseconds turned into whole seconds.
 */
package com.renvavan.ubox.activity.talkroom;

import android.os.Handler;
import android.os.Message;

import unnamed.TimeFormatter;

class CreateResponseStickerActivity$1
extends Handler
{
final CreateResponseStickerActivity activity;

CreateResponseStickerActivity$1(CreateResponseStickerActivity paramCreateResponseStickerActivity)
{
 activity = paramCreateResponseStickerActivity;
}

@Override
public void handleMessage(Message msg) {
if (activity.guideVisible) {
    if (msg.what == 1) {
      activity.recordButton.setText(TimeFormatter.formatMinutesSeconds(msg.arg1/1000));
    }
    else if (msg.what == 2) {
    	activity.guideActionView.setText(TimeFormatter.formatMinutesSeconds(msg.arg1/1000));
        // arg1 counts down the remaining playback, so the played range is the duration minus arg1;
        // for a 5000 ms clip and arg1 of 3000 the range is 0 to 2000.
        activity.guideWaveform.setPlayedRange(0L, activity.audioContent.getAudioDuration() - msg.arg1);
        // Zero or less remaining means playback ended: stop it, clear the waveform, deselect the
        // play toggle and show the full duration again.
        if (msg.arg1 <= 0) {
          activity.audioContent.stopPlayback();
          activity.guideWaveform.setPlayedRange(0L, 0L);
          activity.guideActionView.setSelected(false);
          activity.guideActionView.setText(TimeFormatter.formatMinutesSeconds(activity.audioContent.getAudioDuration()/1000L));
        }
    }
}
}
}

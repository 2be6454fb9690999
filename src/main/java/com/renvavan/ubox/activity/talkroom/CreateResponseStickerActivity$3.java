/*
 * Editor-action listener for the bottom meme field. Done commits the text to the bottom label
 * through applyBottomText, and Previous deletes one character by sending a delete key press.
 * Returning false lets the default handling continue.
 */
package com.renvavan.ubox.activity.talkroom;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class CreateResponseStickerActivity$3
implements TextView.OnEditorActionListener
{
final CreateResponseStickerActivity activity;

CreateResponseStickerActivity$3(CreateResponseStickerActivity paramCreateResponseStickerActivity)
{
 activity = paramCreateResponseStickerActivity;
}

@Override
public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
{
if (actionId == EditorInfo.IME_ACTION_DONE) {
    activity.applyBottomText();
}
else if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
    activity.memeBottomEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
}
return false;
}
}

/*
 * Editor-action listener for the top meme field. Next commits the typed text to the outlined top
 * label, and it hides the keyboard when the bottom field's layout is not visible. Previous sends
 * one delete key press to the field.
 */
package com.renvavan.ubox.activity.talkroom;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class CreateResponseStickerActivity$2
implements TextView.OnEditorActionListener
{
final CreateResponseStickerActivity activity;

CreateResponseStickerActivity$2(CreateResponseStickerActivity paramCreateResponseStickerActivity)
{
 activity = paramCreateResponseStickerActivity;
}

@Override
public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
{
if (actionId == EditorInfo.IME_ACTION_NEXT) {
    activity.applyTopText();
    if (activity.bottomTextLayout.getVisibility() != View.VISIBLE) {
        activity.hideKeyboard(activity.memeTopEdit);
    }
}
else if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
    activity.memeTopEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
}
// Returning false leaves the action unconsumed, so the editor's default handling, such as moving
// focus on Next, still runs.
return false;
}
}

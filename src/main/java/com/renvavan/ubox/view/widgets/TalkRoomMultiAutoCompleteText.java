/*
 * Sees keys before the IME does, so Back is caught while the soft keyboard is still up. When Back
 * is released, the listener's onMentionSelected gets this view and the current text. The default
 * pre-IME handling still runs after that.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.MultiAutoCompleteTextView;

import unnamed.OnMentionSelectedListener;

/**
 * Talk room input; Back while the keyboard is up is reported to the listener with the text.
 */
public class TalkRoomMultiAutoCompleteText extends MultiAutoCompleteTextView {
    private OnMentionSelectedListener imeBackListener;

    public TalkRoomMultiAutoCompleteText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEditTextImeBackListener(OnMentionSelectedListener listener) {
        imeBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is reported, so one Back press notifies once, not on both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && imeBackListener != null) {
            imeBackListener.onMentionSelected(this, getText().toString());
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

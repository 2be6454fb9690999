/*
 * Makes an EditText into a one-line search box whose IME key is Search. The editor action handler
 * hides the keyboard and reports non-empty text through onAccept. A text watcher reports onCancel
 * when an edit empties a field that had text. setSearchString fills the field with settingText
 * raised, so a programmatic change is not taken as a cancel.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.ChatActionListener;
import unnamed.ScreenUtils;

/**
 * Search field over a list: the IME search action reports the text with onAccept, clearing the
 * field reports onCancel.
 */
public class ItemListSearchWidget extends EditText {
    private ChatActionListener searchListener;
    private boolean settingText;

    public ItemListSearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other actions, when there is no listener, or when the field
                // is empty leaves the default IME handling in place and reports nothing.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || searchListener == null || TextUtils.isEmpty(getText())) {
                    return false;
                }
                ScreenUtils.hideKeyboard(ItemListSearchWidget.this);
                searchListener.onAccept(getText().toString());
                return true;
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only on the edit that removes characters and leaves the field empty, e.g.
                // deleting the last letter of "a". Typing into an empty field, or text set through
                // setSearchString, does not fire it.
                if (!settingText && s.length() == 0 && before > 0 && searchListener != null) {
                    searchListener.onCancel();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnSearchListener(ChatActionListener listener) {
        searchListener = listener;
    }

    public void setSearchString(String text) {
        // setText calls text watchers synchronously, so the flag is up while onTextChanged runs
        // and setSearchString("") does not report onCancel.
        settingText = true;
        setText(text);
        settingText = false;
    }
}

/*
 * An autocomplete text field that reports the back key to a BackKeyListener before the soft
 * keyboard can consume it. Without a listener, every key follows the default path.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import org.holoeverywhere.widget.AutoCompleteTextView;

import unnamed.BackKeyListener;

public class AutoCompleteSearchView extends AutoCompleteTextView {
    private BackKeyListener keyBackListener;
    public AutoCompleteSearchView(Context context) {
        super(context);
    }
    
    public AutoCompleteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public AutoCompleteSearchView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setOnKeyBackListener(BackKeyListener listener) {
        keyBackListener = listener;
    }
    
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
    	 // Only the back key is intercepted, and only while a listener is set. Everything else
    	 // goes through normal pre-IME dispatch.
    	 if(keyBackListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		KeyEvent.DispatcherState stat = getKeyDispatcherState();
	        if (stat != null) {
	            // A first down press starts tracking and is consumed. The matching up, if not
	            // canceled and still tracked, fires onBackKey once, while repeat presses fall
	            // through.
	            if (event.getAction() == KeyEvent.ACTION_DOWN
	                    && event.getRepeatCount() == 0) {
	            	 stat.startTracking(event, this);
	                 return true;
	            } else if (event.getAction() == KeyEvent.ACTION_UP
	                    && !event.isCanceled() && stat.isTracking(event)) {
	            	keyBackListener.onBackKey();
	                return true;
	            }
	        }
	    }
    	return super.dispatchKeyEventPreIme(event);
    }
}

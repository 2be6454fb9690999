/*
 * Adds nothing to CirclePageIndicator; its only constructor is the XML one, so it is created from
 * a layout.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * The home section pager's dots.
 */
public class CirclePageIndicatorCustom extends CirclePageIndicator {

    public CirclePageIndicatorCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

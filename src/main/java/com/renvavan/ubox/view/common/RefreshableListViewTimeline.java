/*
 * Puts a spacer row, as tall as the theme's actionBarSize, above the pull header of
 * RefreshableListView, and removes it again through resetHeader.
 */
package com.renvavan.ubox.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.renvavan.ubox.R;

import org.holoeverywhere.widget.TextView;

/**
 * Extended version of RefreshableListView that includes a additional spacer for the first item in the list.
 */
public class RefreshableListViewTimeline extends RefreshableListView {
    private TextView spacerView;

    public RefreshableListViewTimeline(final Context context) {
        super(context);
    }

    public RefreshableListViewTimeline(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshableListViewTimeline(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initHeader() {
        spacerView = new TextView(getContext());

        final TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
        final int pixels = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        spacerView.setHeight(pixels);

        addHeaderView(spacerView);

        super.initHeader();
    }

    @Override
    public void resetHeader() {
        // Only the spacer row is removed; the pull header stays in place.
        removeHeaderView(spacerView);
    }
}

/*
 * Watches the touches that reach the pager. Once a move is clearly horizontal, it tells the parent
 * list to stop intercepting and to cancel its pull scroll; both are released on up or cancel.
 * Without a parent list set, events pass straight through.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.renvavan.ubox.view.common.RefreshableListView;

/**
 * A pager inside a RefreshableListView row: once a drag turns horizontal, the list neither
 * intercepts nor pulls its header until the finger lifts.
 */
public class ViewPagerCustom extends ViewPager {
    private RefreshableListView listViewParent;
    private final int touchSlop;
    private float downX, downY;

    public ViewPagerCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListViewParent(RefreshableListView listView) {
        listViewParent = listView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listViewParent != null) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Example: with a slop of 16px, a move 20px across and 5px down locks the gesture
                // to the pager; 10px across does not.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    listViewParent.requestDisallowInterceptTouchEvent(true);
                    listViewParent.setCancelScroll(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released on both up and cancel, so the list is never left locked.
                listViewParent.requestDisallowInterceptTouchEvent(false);
                listViewParent.setCancelScroll(false);
                break;
            }
        }
        // Every event still reaches ViewPager, whether or not the list was locked.
        return super.dispatchTouchEvent(ev);
    }
}

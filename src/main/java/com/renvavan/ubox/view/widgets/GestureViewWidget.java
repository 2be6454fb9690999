/*
 * Tells horizontal drags apart from vertical scrolls and turns them into callbacks.
 * onInterceptTouchEvent watches events headed for child views and takes over the gesture once a
 * horizontal move passes the touch slop, while onTouchEvent follows the drag and reads its X
 * velocity on release. Both methods share the pointer, position and drag fields, so they must see
 * one gesture in order, starting with ACTION_DOWN. The first move reports vertical direction
 * through onReset or onStop, a release reports fling direction through onPause or onStart, and
 * scroll state changes go to onProgress. The RefreshableListView parent, when set, is told whether
 * to stop intercepting and cancel its own scroll.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.renvavan.ubox.view.common.RefreshableListView;

import unnamed.ActionCallbacks;

public class GestureViewWidget extends RelativeLayout {
    private static final String TAG = GestureViewWidget.class.getSimpleName();
    
    private ActionCallbacks gestureListener;
    private RefreshableListView listViewParent;
    protected Context context;

    private VelocityTracker mVelocityTracker;
    /**
     * -1 means no pointer is being tracked; it is set on down and cleared on up or cancel.
     */
    private int activePointerId = -1;
    private boolean dragging;
    /**
     * Once either flag is set, onInterceptTouchEvent returns early for the rest of the gesture
     * instead of classifying again.
     */
    private boolean verticalScroll;
    private float lastX;
    private float lastY;
    private int touchSlop;

    private int maxFlingVelocity;

    /**
     * Current scroll state (0 idle, 1 dragging, 2 settling); changes are
     * reported to the listener.
     */
    private int scrollState = 0;
    
    /**
     * Set on each down so that only the first intercepted move reports a vertical direction.
     */
    private boolean firstMove = false;

    public GestureViewWidget(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public GestureViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }
    
    public void setOnGestureViewListener(ActionCallbacks listener) {
        gestureListener = listener;

    }

    public void setListViewParent(RefreshableListView listView) {
        this.listViewParent = listView;
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);

        final ViewConfiguration configuration = ViewConfiguration.get(context);

        // Uses the paging slop, the pixel distance a move must exceed before it counts as a drag.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index bits, so secondary pointer actions compare as their base
        // action.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // The gesture is over: all per-gesture state is reset and the event passes through to the
        // children.
        if ((action == MotionEvent.ACTION_CANCEL)
                || (action == MotionEvent.ACTION_UP)) {
            dragging = false;
            verticalScroll = false;
            activePointerId = -1;
            return false;
        }

        if (action != MotionEvent.ACTION_DOWN) {
            if (dragging) {
                return true;
            } else if (verticalScroll) {
                return false;
            }
        }

        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            firstMove = true;
            lastX = ev.getX();
            lastY = ev.getY();
            activePointerId = MotionEventCompat.getPointerId(ev, 0);

            // A down while settling (state 2) catches the motion at once as a drag, so the whole
            // new gesture is intercepted.
            if (scrollState == 2) {
                dragging = true;
                verticalScroll = false;
                setScrollState(1);
            } else {
                setScrollState(0);
                dragging = false;
                verticalScroll = false;
            }
            break;
        }

        case MotionEvent.ACTION_MOVE: {
            final int activePointerId = this.activePointerId;
            if (activePointerId == -1) {
                break;
            }
            final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
            final float x = MotionEventCompat.getX(ev, pointerIndex);
            final float dx = Math.abs(x - lastX);
            final float y = MotionEventCompat.getY(ev, pointerIndex);
            final float dy = Math.abs(y - lastY);
            final float deltaY = y - lastY;
            // Screen y grows downward, so a negative deltaY means the finger moved up. For
            // example, down at y 200 and a first move at y 190 gives -10 and onReset; a zero or
            // positive delta gives onStop.
            if (firstMove) {
                if (gestureListener != null && deltaY < 0) {
                    gestureListener.onReset();
                } else if (gestureListener != null){
                    gestureListener.onStop();
                }
                firstMove = false;
            }
            // lastY is not updated here, so dy is measured from the down point. With a slop of 16,
            // dx 20 and dy 5 starts a drag, while dx 10 and dy 20 marks a vertical scroll that is
            // then left to the children.
            if (dx > touchSlop && dx > dy) {
                dragging = true;
                setScrollState(1);
                lastX = x;
            } else if (dy > touchSlop) {
                verticalScroll = true;
            }

            break;
        }

        case MotionEvent.ACTION_POINTER_UP: {
            onPointerUp(ev);
            break;
        }
        }
        // The parent is held back only while a horizontal drag is active, so vertical scrolling
        // still reaches it.
        if (listViewParent != null) {
            listViewParent.requestDisallowInterceptTouchEvent(dragging);
            listViewParent.setCancelScroll(dragging);
        }
        // Returning true sends this and every later event of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that begin on a screen edge are declined and the parent is freed to handle them.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN)
                && (ev.getEdgeFlags() != 0)) {
            if (listViewParent != null) {
                listViewParent.requestDisallowInterceptTouchEvent(false);
                listViewParent.setCancelScroll(false);
            }
            return false;
        }

        // Created on first use and fed every event; resetTouch recycles it at the end of a drag.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            setScrollState(0);
            final float x = ev.getX();
            lastX = x;
            activePointerId = MotionEventCompat.getPointerId(ev, 0);
            break;
        }

        case MotionEvent.ACTION_MOVE: {
            // Reached when no child took the down event, so the drag is classified here with the
            // same slop test as in the intercept.
            if (!dragging) {
                final int pointerIndex = MotionEventCompat
                        .findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float dx = Math.abs(x - lastX);
                final float dy = Math
                        .abs(MotionEventCompat.getY(ev, pointerIndex) - lastY);
                if ((dx > touchSlop) && (dx > dy)) {
                    dragging = true;
                    lastX = x;
                    setScrollState(1);
                }
            }
            if (dragging) {
                final int pointerIndex = MotionEventCompat
                        .findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                lastX = x;
                // Asking its own parent not to intercept passes the request up through the
                // ancestors for the rest of the gesture.
                requestDisallowInterceptTouchEvent(true);
            }
            break;
        }

        case MotionEvent.ACTION_UP: {
            if (dragging) {

                final VelocityTracker velocityTracker = mVelocityTracker;
                // Units of 1000 give pixels per second, capped at the system's maximum fling
                // velocity.
                velocityTracker.computeCurrentVelocity(1000,
                        maxFlingVelocity);

                final int initialVelocity = (int) VelocityTrackerCompat.getXVelocity(
                        velocityTracker, activePointerId);

                // Positive velocity means a rightward fling and gives onPause; a leftward fling
                // gives onStart; zero velocity reports nothing.
                if (initialVelocity > 0 && gestureListener != null) {
                    gestureListener.onPause();
                } else if (initialVelocity < 0 && gestureListener != null) {
                    gestureListener.onStart();
                }
                activePointerId = -1;
                resetTouch();
            }
            break;
        }

        case MotionEvent.ACTION_CANCEL: {
            if (dragging) {
                activePointerId = -1;
                resetTouch();
            }
            break;
        }

        // A newly added finger becomes the tracked pointer, and distances are measured from where
        // it lands.
        case MotionEvent.ACTION_POINTER_DOWN: {
            final int index = MotionEventCompat.getActionIndex(ev);
            final float x = MotionEventCompat.getX(ev, index);
            lastX = x;
            activePointerId = MotionEventCompat.getPointerId(ev, index);
            break;
        }

        case MotionEvent.ACTION_POINTER_UP: {
            onPointerUp(ev);
            // onPointerUp may have switched the active pointer, so lastX is read from whichever
            // pointer is now tracked.
            lastX = MotionEventCompat
                    .getX(ev,
                            MotionEventCompat.findPointerIndex(ev, activePointerId));
            break;
        }
        }
        // Once this view handles touches itself, it keeps the parent from scrolling, and returning
        // true consumes every event.
        if (listViewParent != null) {
            listViewParent.requestDisallowInterceptTouchEvent(true);
            listViewParent.setCancelScroll(true);
        }
        return true;
    }

    /**
     * Calls onProgress only when the state actually changes, so repeated calls with one value
     * report once.
     */
    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (gestureListener != null) {
            gestureListener.onProgress(state);
        }
    }

    private void onPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev,
                pointerIndex);
        if (pointerId == activePointerId) {
            // If the lifted finger was the tracked one, tracking moves to another: index 0 hands
            // over to index 1, and any other index hands over to index 0.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastX = MotionEventCompat.getX(ev, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            if (mVelocityTracker != null) {
                // The stored history belongs to the old pointer, so it is cleared to keep the next
                // fling velocity from mixing two fingers.
                mVelocityTracker.clear();
            }
        }
    }

    private void resetTouch() {
        dragging = false;
        verticalScroll = false;
        if (mVelocityTracker != null) {
            // Returned to the system pool and nulled, so the next event in onTouchEvent obtains a
            // fresh tracker.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}

/*
 * Puts a pull-to-refresh header in the first header row of a ListView and drives it from touch
 * input. At ACTION_DOWN, onInterceptTouchEvent records the start Y and the header height.
 * dispatchTouchEvent then sizes the header to half the drag plus that height, and setHeaderHeight
 * arms readyToRefresh past headerDefaultHeight. On ACTION_UP, onTouchEvent either starts a refresh
 * and eases the header to headerDefaultHeight, or collapses it to 0, in both cases through handler
 * messages. The refresh lasts until finishRefresh collapses the header.
 */
package com.renvavan.ubox.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvavan.ubox.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

import unnamed.OnIndexSelectedListener;
import unnamed.OnListRefreshListener;
import unnamed.UboxLog;

/**
 * Extended version of ListView that supports refreshing actions when user scrolls down from the top of the list.
 * 
 */
public class RefreshableListView extends ListView {
    private String releaseRefreshText;
    private String pullRefreshText;
    private String updatingText;

    private View headerView = null;
    private View headerContent = null;
    private ImageView arrowView = null;
    private ProgressBar progressBar = null;
    private TextView textView = null;

    /**
     * Y of the ACTION_DOWN and of the previous move; their differences give the drag distance and
     * the direction of movement.
     */
    private float touchStartY = 0;
    private float lastTouchY = 0;
    private int childTop = 0;

    /**
     * Header height when the finger went down, so that a drag resumes from a partly open header
     * instead of from 0.
     */
    private int headerHeightAtTouch = 0;

    /**
     * Set once per gesture, when an upward drag has shrunk the header away and the event was
     * turned into ACTION_DOWN; cleared on ACTION_UP.
     */
    private boolean pullHandled = false;
    /**
     * True while the header is taller than headerDefaultHeight, meaning that a release will start
     * a refresh.
     */
    private boolean readyToRefresh = false;

    protected boolean refreshing = false;

    /**
     * Full height of the header content in pixels; the handler also reads it as the resting height
     * during a refresh.
     */
    int headerDefaultHeight = 0;

    private OnListRefreshListener refreshListener = null;
    OnIndexSelectedListener pullListener = null;
    private boolean scrollCancelled = false;

    /**
     * Runs the stepwise header animations. Message 0 eases toward headerDefaultHeight and message
     * 1 toward 0, with arg1 as the current height.
     */
    final Handler handler = new RefreshableListView$1(this);

    public RefreshableListView(final Context context) {
        super(context);
        initHeader();
    }

    public RefreshableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public RefreshableListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    public void setOnRefreshListener(final OnListRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnPullListener(final OnIndexSelectedListener listener) {
        pullListener = listener;
    }

    /**
     * When true, dispatchTouchEvent passes events straight through and the header does not follow
     * the finger.
     */
    public void setCancelScroll(final boolean cancelled) {
        scrollCancelled = cancelled;
    }

    public void resetHeader() {

    }

    /**
     * Collapses the header from headerDefaultHeight to 0 and swaps the spinner back for the arrow.
     * It does nothing unless a refresh is running.
     */
    public void finishRefresh() {
        if (refreshing) {
            progressBar.setVisibility(View.INVISIBLE);
            arrowView.setVisibility(View.VISIBLE);

            handler.sendMessage(handler.obtainMessage(1, headerDefaultHeight, 0));

            refreshing = false;
            invalidateViews();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Stops any running ease, so the new gesture starts from the header's current
                // height.
                handler.removeMessages(0);
                handler.removeMessages(1);

                touchStartY = lastTouchY = event.getY();

                if (headerView.getLayoutParams() != null) {
                    headerHeightAtTouch = headerView.getLayoutParams().height;
                }

                break;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // arg1 is the same half-drag height that dispatchTouchEvent uses. For example, a
                // start Y of 100, a release at 300 and a height at touch of 0 give 100.
                if (!refreshing) {
                    // When armed, the refresh starts and the header eases down to
                    // headerDefaultHeight, so it stays open while updating. refreshing is checked
                    // again because the listener may already have called finishRefresh.
                    if (readyToRefresh) {
                        beginRefresh();
                        if (refreshing) {
                            handler.sendMessage(handler.obtainMessage(0,
                                    (int) (event.getY() - touchStartY) / 2 + headerHeightAtTouch, 0));
                        }
                    } else {
                        // When not armed, the partly pulled header collapses to 0, but only if the
                        // first row is flush with the top.
                        if (getChildAt(0) != null && getChildAt(0).getTop() == 0) {
                            handler.sendMessage(handler.obtainMessage(1, (int) (event.getY() - touchStartY) / 2
                                    + headerHeightAtTouch, 0));
                        }
                    }
                } else {
                    // When a refresh is already running, the header eases back to
                    // headerDefaultHeight rather than 0, so the spinner stays visible.
                    handler.sendMessage(handler.obtainMessage(0, (int) (event.getY() - touchStartY) / 2
                            + headerHeightAtTouch, 0));
                }

                pullHandled = false;

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                childTop = getChildAt(0).getTop();
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        boolean result = false;

        if (scrollCancelled) {
            result = super.dispatchTouchEvent(event);
        } else {
            if (event.getAction() == MotionEvent.ACTION_MOVE && getFirstVisiblePosition() == 0) {
                final float direction = event.getY() - lastTouchY;
                // Half the drag distance plus the starting height, so the header moves at half the
                // finger's speed; clamped below at 0.
                int headerHeight = (int) (event.getY() - touchStartY) / 2 + headerHeightAtTouch;
                if (headerHeight < 0) {
                    headerHeight = 0;
                }

                // Moves within the touch slop are ignored, so taps and small jitters do not resize
                // the header.
                if (Math.abs(touchStartY - event.getY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (direction > 0) {
                        // When pulling down with the first row flush, the header grows and the
                        // event becomes a cancel, so the list itself does not scroll.
                        if (getChildAt(0) != null && getChildAt(0).getTop() == 0) {
                            setHeaderHeight(headerHeight);
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            pullHandled = false;
                        }
                    } else if (direction < 0) {
                        if (getChildAt(0) != null && getChildAt(0).getTop() == 0) {
                            setHeaderHeight(headerHeight);

                            // Once the second row reaches the top, the header has collapsed. The
                            // event is rewritten once as ACTION_DOWN, so the list starts an
                            // ordinary scroll from this point.
                            if (getChildAt(1) != null && getChildAt(1).getTop() <= 1 && !pullHandled) {
                                event.setAction(MotionEvent.ACTION_DOWN);
                                pullHandled = true;
                            }
                        }
                    }
                    if (headerHeight > 0 && pullListener != null) {
                        pullListener.onIndexSelected(headerHeight);
                    }
                }

                lastTouchY = event.getY();
            }

            // If the superclass throws while handling the event, the event is reported as
            // unhandled.
            try {
                result = super.dispatchTouchEvent(event);
            } catch (final Exception e) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean performItemClick(final View view, final int position, final long id) {
        // Position 0 is the pull header, so clicks on it are consumed. Other positions are shifted
        // down by one before the superclass handles them.
        if (position == 0) {
            return true;
        } else {
            return super.performItemClick(view, position - 1, id);
        }
    }

    /**
     * Called from every constructor, so the header is added before any adapter can be set; it
     * starts collapsed at height 0.
     */
    protected void initHeader() {
        headerView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.refreshable_list_header, null);

        headerContent = headerView.findViewById(R.id.refreshable_list_header);
        arrowView = (ImageView) headerView.findViewById(R.id.refreshable_list_arrow);
        progressBar = (ProgressBar) headerView.findViewById(R.id.refreshable_list_progress);
        textView = (TextView) headerView.findViewById(R.id.refreshable_list_text);

        addHeaderView(headerView);

        // The action bar's default height is both the header's full height and the threshold for
        // arming a refresh.
        headerDefaultHeight = getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height);
        setHeaderHeight(0);

        releaseRefreshText = getResources().getString(R.string.common_list_release_refresh);
        pullRefreshText = getResources().getString(R.string.common_list_pull_refresh);
        updatingText = getResources().getString(R.string.common_updating);
    }

    public void setUpdatingText(final int resId) {
        updatingText = getResources().getString(resId);
    }

    final void setHeaderHeight(final int height) {
        // At 0 or 1 pixels the content is hidden, so nothing peeks out of a collapsed header.
        if (height <= 1) {
            headerContent.setVisibility(View.GONE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }

        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();

        if (params == null) {
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.height = height;
        headerView.setLayoutParams(params);

        LinearLayout.LayoutParams linearLpk = (LinearLayout.LayoutParams) headerContent.getLayoutParams();

        if (linearLpk == null) {
            linearLpk = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Pulls the content up by the part of the header not yet shown, so it slides in from the
        // top. For example, a default of 96 and a height of 40 give a margin of -56.
        linearLpk.topMargin = -headerDefaultHeight + height;
        headerContent.setLayoutParams(linearLpk);

        // Crossing headerDefaultHeight in either direction flips the arrow and the label once. A
        // height exactly equal to it changes neither state.
        if (!refreshing) {
            if (height > headerDefaultHeight && !readyToRefresh) {
                arrowView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
                textView.setText(releaseRefreshText);
                rotateArrow();
                readyToRefresh = true;
            } else if (height < headerDefaultHeight && readyToRefresh) {
                arrowView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
                textView.setText(pullRefreshText);
                rotateArrow();

                readyToRefresh = false;
            }
        }
    }

    /**
     * Draws the current drawable turned 180 degrees into a new bitmap, so each call flips the
     * arrow relative to its last state. The arm and disarm branches keep these calls paired.
     */
    private void rotateArrow() {
        final Drawable drawable = arrowView.getDrawable();
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);

        canvas.save();
        canvas.rotate(180f, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        canvas.restore();

        arrowView.setImageBitmap(bitmap);
    }

    /**
     * Sets refreshing before calling the listener, so the listener may call finishRefresh
     * directly.
     */
    private void beginRefresh() {
        arrowView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(updatingText);
        refreshing = true;

        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Starts a refresh without a gesture and opens the header fully. Because refreshing is already
     * set, the arrow and label keep the updating state.
     */
    public void refresh() {
        beginRefresh();
        setHeaderHeight(headerDefaultHeight);
    }

    /**
     * Exceptions other than IllegalStateException are logged and then dropped as well.
     */
    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (final IllegalStateException e) {
            // Ignored: the adapter may change while children are laid out
        } catch (final Exception ex) {
            ex.printStackTrace();
            UboxLog.error("RefreshableListView", ex.toString());
        }
    }
}

package unnamed;

import android.view.View;

/**
 * Base class for drag callbacks. Only tryCaptureView must be implemented; every other hook has a
 * default. The two clamp defaults return 0 whatever the proposed position and delta are. A
 * subclass that moves a view along an axis therefore has to override the matching clamp: a view at
 * left 40 with dx 10 gets 0 back, not 50. The range getters also return 0 by default, which is the
 * value this class documents for an axis the view cannot move along. onEdgeLock returns false, so
 * an edge stays unlocked unless a subclass says otherwise. getOrderedChildIndex is the identity,
 * so position 2 maps to child 2 and children keep their natural order. The notification hooks for
 * state change, position change, capture, release, edge touch and edge drag start do nothing.
 * Override only those whose events matter.
 */
public abstract class ViewDragCallback
{

        /**
        * Called when the drag state changes.
        *
        * @param state The new drag state
        */
        public void onDragStateChanged(int state) {}

        /**
        * Called when the captured view's position changes as the result of a drag or settle.
        *
        * @param changedView View whose position changed
        * @param left New X coordinate of the left edge of the view
        * @param top New Y coordinate of the top edge of the view
        * @param dx Change in X position from the last call
        * @param dy Change in Y position from the last call
        */
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {}

        /**
        * Called when a child view is captured for dragging or settling. The ID of the pointer
        * currently dragging the captured view is supplied.
        *
        * @param capturedChild Child view that was captured
        * @param activePointerId Pointer id tracking the child capture
        */
        public void onViewCaptured(View capturedChild, int activePointerId) {}

        /**
        * Called when the child view is no longer being actively dragged.
        *
        * @param releasedChild The captured child view now being released
        * @param xvel X velocity of the pointer as it left the screen in pixels per second.
        * @param yvel Y velocity of the pointer as it left the screen in pixels per second.
        */
        public void onViewReleased(View releasedChild, float xvel, float yvel) {}

        /**
        * Called when one of the subscribed edges in the parent view has been touched
        * by user while no child view is currently captured.
        *
        * @param edgeFlags A combination of edge flags describing the edge(s) currently touched
        * @param pointerId ID of the pointer touching the described edge(s)
        */
        public void onEdgeTouched(int edgeFlags, int pointerId) {}

        /**
        * Called when the given edge may be locked.
        *
        * @param edgeFlags A combination of edge flags describing the edge(s) currently touched
        * @return true to lock the edge, false to leave it unlocked
        */
        public boolean onEdgeLock(int edgeFlags) { return false; }

        /**
        * Called when a drag begins from a parent view edge.
        *
        * @param edgeFlags A combination of edge flags describing the edge(s) dragged
        * @param pointerId ID of the pointer touching the described edge(s)
        */
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {}

        /**
        * Called to determine the Z-order of child views.
        *
        * @param index the ordered position to query for
        * @return index of the view that should be ordered at position <code>index</code>
        */
        public int getOrderedChildIndex(int index) { return index; }

        /**
        * Called when the user's input indicates that they want to capture the given child view
        * with the pointer indicated by pointerId. The callback should return true if the user
        * is permitted to drag the given view with the indicated pointer.
        *
        * @param child Child the user is attempting to capture
        * @param pointerId ID of the pointer attempting the capture
        * @return true if capture should be allowed, false otherwise
        */
        public abstract boolean tryCaptureView(View child, int pointerId);

        /**
        * Restrict the motion of the dragged child view along the horizontal axis.
        * The default implementation does not allow horizontal motion; the extending
        * class must override this method and provide the desired clamping.
        *
        *
        * @param child Child view being dragged
        * @param left Attempted motion along the X axis
        * @param dx Proposed change in position for left
        * @return The new clamped position for left
        */
        public int clampViewPositionHorizontal(View child, int left, int dx) { return 0; }

        /**
        * Restrict the motion of the dragged child view along the vertical axis.
        * The default implementation does not allow vertical motion; the extending
        * class must override this method and provide the desired clamping.
        *
        *
        * @param child Child view being dragged
        * @param top Attempted motion along the Y axis
        * @param dy Proposed change in position for top
        * @return The new clamped position for top
        */
        public int clampViewPositionVertical(View child, int top, int dy) { return 0; }

        /**
        * Return the magnitude of a draggable child view's horizontal range of motion in pixels.
        * This method should return 0 for views that cannot move horizontally.
        *
        * @param child Child view to check
        * @return range of horizontal motion in pixels
        */
        public int getViewHorizontalDragRange(View child) { return 0; }

        /**
        * Return the magnitude of a draggable child view's vertical range of motion in pixels.
        * This method should return 0 for views that cannot move vertically.
        *
        * @param child Child view to check
        * @return range of vertical motion in pixels
        */
        public int getViewVerticalDragRange(View child) { return 0; }

}

/*
 * Lays out its children, each a square of 48dp, either at one anchor in the bottom-right corner or
 * along a quarter circle of radius 110dp around it. position gives both spots, onLayout places
 * children by the current state, and switchState flips the state, animates each child between the
 * two spots and relayouts.
 */
package com.renvavan.ubox.view.widgets.arcmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import unnamed.RotateTranslateAnimation;

/**
 * ArcMenu's items: gathered under the hint button in its bottom-right corner when collapsed,
 * spread on a quarter circle from left to up when expanded. Selected while expanded.
 */
public class ArcLayout extends ViewGroup {
    private final int childSize;
    private final int radius;
    private boolean expanded;

    public ArcLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        childSize = (int) (48 * density);
        radius = (int) (110 * density);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the radius plus one child, so items at both ends of the arc stay inside.
        int size = radius + childSize;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        int spec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int[] p = position(i, expanded);
            getChildAt(i).layout(p[0] - childSize / 2, p[1] - childSize / 2, p[0] + childSize / 2, p[1] + childSize / 2);
        }
    }

    private int[] position(int index, boolean spread) {
        int cx = getWidth() - childSize / 2;
        int cy = getHeight() - childSize / 2;
        if (!spread) {
            return new int[] { cx, cy };
        }
        int count = getChildCount();
        // Angles run from 180° (left) to 270° (up, since screen y grows down): three children sit
        // at 180, 225 and 270; a single child sits at 225.
        double angle = Math.toRadians(180 + (count > 1 ? 90.0 * index / (count - 1) : 45));
        return new int[] { cx + (int) (radius * Math.cos(angle)), cy + (int) (radius * Math.sin(angle)) };
    }

    /**
     * Items fly out spinning, or back under the hint.
     */
    public void switchState(boolean showAnimation) {
        expanded = !expanded;
        setSelected(expanded);
        for (int i = 0; showAnimation && i < getChildCount(); i++) {
            int[] from = position(i, !expanded);
            int[] to = position(i, expanded);
            // Offsets are the old spot minus the new one, since requestLayout below moves each
            // child to its new spot; each child starts 40 ms after the one before.
            RotateTranslateAnimation animation = new RotateTranslateAnimation(from[0] - to[0], 0, from[1] - to[1], 0, 0, expanded ? 720 : -720);
            animation.setDuration(300);
            animation.setStartOffset(40 * i);
            getChildAt(i).startAnimation(animation);
        }
        requestLayout();
    }
}

/*
 * Holds an ArcLayout and a hint button in the bottom-right corner, where the layout gathers its
 * items when collapsed. Tapping the hint rotates it and toggles the layout; tapping an item
 * collapses an expanded layout and then runs the listener given to addItem.
 */
package com.renvavan.ubox.view.widgets.arcmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Floating button (its image is the layout's android:src) that spreads its items on an arc;
 * tapping an item folds them back and runs the item's listener.
 */
public class ArcMenu extends FrameLayout {
    private final ArcLayout arcLayout;
    private final ImageView hintView;

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcLayout = new ArcLayout(context);
        hintView = new ImageView(context);
        // The hint image is the android:src resource on the tag; without that attribute, resource
        // id 0 is passed.
        hintView.setImageResource(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0));
        addView(arcLayout);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
        hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    private void toggle() {
        // The rotation is chosen from the state before switchState flips it: collapsed turns the
        // hint from 0 to 45 degrees, expanded turns it back.
        hintView.startAnimation(createHintAnimation(arcLayout.isExpanded()));
        arcLayout.switchState(true);
    }

    public static Animation createHintAnimation(boolean expanded) {
        Animation animation = new RotateAnimation(expanded ? 45 : 0, expanded ? 0 : 45, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        // fillAfter keeps the hint at its end angle after the 100 ms turn.
        animation.setFillAfter(true);
        return animation;
    }

    public void addItem(View item, final OnClickListener listener) {
        arcLayout.addView(item);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arcLayout.isExpanded()) {
                    toggle();
                }
                // The item's listener runs on every tap, after the fold starts; it must not be
                // null.
                listener.onClick(v);
            }
        });
    }

    public ArcLayout getArcLayoutMenu() {
        return arcLayout;
    }

    public View getHintView() {
        return hintView;
    }
}

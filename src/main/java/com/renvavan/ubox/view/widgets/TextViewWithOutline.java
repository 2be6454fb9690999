/*
 * Draws the text twice per frame, first as a black stroke one eighth of the text size wide (5px
 * for 40px text), then filled in its own color on top.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Meme caption: the text is drawn over a black outline of itself.
 */
public class TextViewWithOutline extends TextView {
    /**
     * True while onDraw swaps colors; setTextColor asks for a redraw, and invalidate drops that
     * request so drawing schedules no new frame.
     */
    private boolean drawing;

    public TextViewWithOutline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = getCurrentTextColor();
        drawing = true;
        setTextColor(Color.BLACK);
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(getTextSize() / 8);
        super.onDraw(canvas);
        setTextColor(color);
        getPaint().setStyle(Paint.Style.FILL);
        drawing = false;
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!drawing) {
            super.invalidate();
        }
    }
}

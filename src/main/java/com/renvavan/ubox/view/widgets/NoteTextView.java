/*
 * Draws its text from a stored StaticLayout instead of the TextView's own drawing, so nothing
 * appears until a layout is stored. Every setText and every size change clears that layout. Once
 * the view has a nonzero size, it also starts an EllipsizeTextTask with the current text. The
 * static methods expose the width-based layout, line budget and trim pattern, and let outside code
 * store the cut text, the flag and the layout. createLayout uses the view's paint, horizontal
 * gravity and mirrored spacing, so a stored layout matches the view's settings.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.regex.Pattern;

import unnamed.EllipsizeTextTask;

/**
 * Note card text. The text is cut to the lines that fit, ending in an ellipsis, and laid out off
 * the main thread (EllipsizeTextTask, then LayoutComputeTask); the stored layout is drawn,
 * vertically centred when asked.
 */
public class NoteTextView extends TextView {
    /**
     * Matches a trailing run of whitespace and punctuation, e.g. the ", " at the end of "see you,
     * ".
     */
    private static final Pattern TRIM = Pattern.compile("[\\s\\p{Punct}]+$");

    private Layout textLayout;
    private String ellipsizedText;
    private boolean ellipsized;
    private boolean centerVertical;
    private boolean wrapHeight;
    /**
     * (1 << 30) - 1 is the largest size a MeasureSpec can hold, so by default the wrap-height cap
     * is effectively unbounded.
     */
    private int maxHeight = (1 << 30) - 1;
    /**
     * Mirrored here because createLayout needs the spacing values, and the TextView keeps its own
     * copies.
     */
    private float spacingAdd = 0f;
    private float spacingMult = 1f;

    public NoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Layout createLayout(NoteTextView view, String text) {
        // Width left for text after padding; padding wider than the view gives 0 instead of a
        // negative width.
        int width = Math.max(0, view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        // Only centre-horizontal gravity centres the lines; any other horizontal gravity lays them
        // out with normal alignment.
        Layout.Alignment alignment = (view.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL;
        // includepad is false, so the layout height has no extra font padding added.
        return new StaticLayout(text, view.getPaint(), width, alignment, view.spacingMult, view.spacingAdd, false);
    }

    public static int getMaxLineCount(NoteTextView view) {
        // Whole lines only, and at least one, e.g. 100 px of inner height with 24 px lines gives
        // 4.
        return Math.max(1, (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / view.getLineHeight());
    }

    public static Pattern getTrimPattern(NoteTextView view) {
        return TRIM;
    }

    public static void setEllipsized(NoteTextView view, boolean ellipsized) {
        view.ellipsized = ellipsized;
    }

    public static void setEllipsizedText(NoteTextView view, String text) {
        view.ellipsizedText = text;
    }

    public static String getEllipsizedText(NoteTextView view) {
        return view.ellipsizedText;
    }

    public static void setTextLayout(NoteTextView view, Layout layout) {
        view.textLayout = layout;
    }

    public void setCenterVertical(boolean centerVertical) {
        this.centerVertical = centerVertical;
        invalidate();
    }

    /**
     * The height follows the text, up to setMaxHeight.
     */
    public void setWrapHeight(boolean wrapHeight) {
        this.wrapHeight = wrapHeight;
        requestLayout();
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        // Kept here as well because onMeasure needs the cap for wrap height.
        this.maxHeight = maxHeight;
        super.setMaxHeight(maxHeight);
    }

    public void applyLineSpacing(float add, float mult) {
        spacingAdd = add;
        spacingMult = mult;
        // setLineSpacing updates the TextView itself, while the two fields feed createLayout.
        setLineSpacing(add, mult);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Any text change drops the old cut, even when the text is the same.
        ellipsize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (wrapHeight) {
            // AT_MOST with the cap lets the height follow the content up to maxHeight, whatever
            // height the parent asked for.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes both the width and the line budget, so the cut is redone.
        ellipsize();
    }

    private void ellipsize() {
        // Cleared first so onDraw draws nothing until a new layout arrives, rather than the layout
        // made for the old size or text.
        textLayout = null;
        ellipsized = false;
        // Before the first layout pass width and height are 0, so no task starts; onSizeChanged
        // starts one once a size exists.
        if (getWidth() > 0 && getHeight() > 0) {
            // Each call starts a new task, and earlier ones are not cancelled here.
            new EllipsizeTextTask(this, null).execute(new String[] { getText().toString() });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textLayout == null) {
            return;
        }
        float top = getPaddingTop();
        if (centerVertical) {
            // Centres the layout in the inner height, e.g. 200 px inner with a 120 px layout adds
            // 40 px. A layout taller than the inner height makes the offset negative and shifts it
            // up.
            top += (getHeight() - getPaddingTop() - getPaddingBottom() - textLayout.getHeight()) / 2f;
        }
        // The paint is set to the current text color on every draw, so the stored layout uses the
        // color for the view's present state.
        getPaint().setColor(getCurrentTextColor());
        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        textLayout.draw(canvas);
        canvas.restore();
    }
}

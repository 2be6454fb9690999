/*
 * Shows an image with an adjustable crop rectangle and, when paint mode is off, can turn
 * single-finger gestures into taps or four-way swipes. The rectangle is kept in view pixels in
 * four clip fields. onTouchEvent moves it using the handle codes that findTouchedHandle returns,
 * onDraw masks everything outside it and draws corner handles, and cropBitmap maps it by
 * scaleRatio into a source bitmap. The ratio field switches dragging between free resizing
 * (negative) and resizing locked to a width-to-height ratio (positive). Slide mode and paint mode
 * share lastTouch, which each gesture resets on ACTION_DOWN.
 */
package cnc.image.editor.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.ColorResIds;
import unnamed.DimenResIds;
import unnamed.DrawableIds;
import unnamed.DebugLog;
import unnamed.PointListener;

public class CropImageView extends ImageView {

    /**
     * Crop rectangle edges in view pixels. Drags only accept values that keep left < right, top <
     * bottom and every edge inside the view, but setClipArea stores whatever it is given.
     */
    private float clipTop, clipLeft, clipBottom, clipRight;
    private Paint paint;

    /**
     * Half-width of the touch band around each edge, and also the inset that marks out the
     * interior drag zone. initView replaces this value with a dimension resource.
     */
    private float fingerWidth = 15;
    /**
     * Handle code chosen on ACTION_DOWN and used by each following ACTION_MOVE. After ACTION_UP it
     * is -1, which matches no case, so moves change nothing until the next down.
     */
    private int activeHandle = -1;

    private Bitmap handleBitmap;
    /**
     * Half the handle bitmap's width, assigned only in onDraw while paint mode is on. Until that
     * first draw it stays 0, so findTouchedHandle can match no corner.
     */
    private float handleRadius = 0;
    private int maskColor;
    private boolean paintMode = false;

    /**
     * Previous touch position. For swipe detection it holds the ACTION_DOWN point. While dragging
     * it holds the last processed ACTION_MOVE point, so each move applies only its own increment.
     */
    private PointF lastTouch = new PointF();

    /**
     * Width divided by height for locked resizing; any negative value means free resizing. With
     * ratio 2, widening the box by 20 px changes its height by 10 px.
     */
    private float ratio = -1;
    /**
     * Factor from view pixels to source-bitmap pixels, read only by cropBitmap.
     */
    private float scaleRatio = 1f;

    /**
     * Minimum finger travel, in pixels, that counts as a swipe rather than a tap; initView
     * recomputes it from screen density.
     */
    private int slideThreshold = 15;
    private PointListener directionListener;
    private boolean slideMode = false;

    public CropImageView(Context context) {
        super(context);
        initView();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setPaintMode(boolean isOn)
    {
        this.paintMode = isOn;

        invalidate();
    }

    /**
     * No redraw is requested, since only cropBitmap reads this value.
     */
    public void setScaleRatio(float value)
    {
        this.scaleRatio = value;
    }

    public float getScaleRatio()
    {
        return this.scaleRatio;
    }

    /**
     * The current rectangle is not reshaped to the new ratio; the ratio only constrains later
     * drags.
     */
    public void setRatio(float value)
    {
        this.ratio = value;

        invalidate();
    }

    public void setSlideMode(boolean isOn)
    {
        this.slideMode = isOn;
    }

    public float getRatio()
    {
        return this.ratio;
    }

    public void setClipArea(RectF rect)
    {
        clipTop = rect.top;
        clipBottom = rect.bottom;
        clipLeft = rect.left;
        clipRight = rect.right;

        invalidate();
    }

    /**
     * Returns a new RectF on each call, so callers can change it without affecting the view's
     * state.
     */
    public RectF getClipArea()
    {
        return new RectF(clipLeft, clipTop, clipRight, clipBottom);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);

        // Outside paint mode the view draws just the image, with no mask, border or handles.
        if(!paintMode)
        {
            return;
        }

        // The left and right strips span the full height, while the top and bottom strips span
        // only clipLeft to clipRight. The four fills therefore never overlap, and a partly
        // transparent mask colour does not darken any area twice.
        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL);

        //L branch
        canvas.drawRect(0, 0, clipLeft, getHeight(), paint);

        //R branch
        canvas.drawRect(clipRight, 0, getWidth(), getHeight(), paint);

        //T branch
        canvas.drawRect(clipLeft, 0, clipRight, clipTop, paint);

        //B branch
        canvas.drawRect(clipLeft, clipBottom, clipRight, getHeight(), paint);

        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawLine(clipLeft, clipTop, clipRight, clipTop, paint);
        canvas.drawLine(clipLeft, clipTop, clipLeft, clipBottom, paint);
        canvas.drawLine(clipRight, clipTop, clipRight, clipBottom, paint);
        canvas.drawLine(clipLeft, clipBottom, clipRight, clipBottom, paint);

        // Each handle bitmap is offset by this radius so it is centred on its corner; the same
        // value sets the corner hit radius in findTouchedHandle.
        handleRadius = handleBitmap.getWidth()/2.0f;

        canvas.drawBitmap(handleBitmap, clipLeft - handleRadius, clipTop - handleRadius, null);
        canvas.drawBitmap(handleBitmap, clipRight - handleRadius, clipTop - handleRadius, null);
        canvas.drawBitmap(handleBitmap, clipLeft - handleRadius, clipBottom - handleRadius, null);
        canvas.drawBitmap(handleBitmap, clipRight - handleRadius, clipBottom - handleRadius, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float ex, ey;

        if(!paintMode)
        {
            // With slide mode off, events are consumed with no effect.
            if(!slideMode)
            {
                return true;
            }

            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    lastTouch.x = event.getX();
                    lastTouch.y = event.getY();

                    break;
                }
                // Only the down and up points matter; moves in between are ignored.
                case MotionEvent.ACTION_UP:
                {
                    PointF thisPoint = new PointF(event.getX(), event.getY());

                    // Squared distance is compared with the squared threshold, so no square root
                    // is needed. With a 30 px threshold, a travel of (20, 10) gives 500 < 900 and
                    // is reported as a tap at the up position.
                    float distSquare = (thisPoint.x - lastTouch.x)*(thisPoint.x - lastTouch.x) + (thisPoint.y - lastTouch.y)*(thisPoint.y - lastTouch.y);

                    if(distSquare < slideThreshold*slideThreshold)
                    {
                        if(directionListener != null)
                        {
                            directionListener.onPointMoved(event.getX(), event.getY());
                        }
                    }
                    else
                    {
                        // Longer travel is reduced to one of four direction codes.
                        int direction = getMoveDirection(lastTouch, thisPoint);

                        DebugLog.log("CropImageView.onTouchEvent", "direction movement=" + direction + ", up = 0, down = 1, left = 2, right = 3");

                        if(directionListener != null)
                        {
                            directionListener.onItemSelected(direction);
                        }
                    }

                    break;
                }
            }
            return true;
        }

        ex = event.getX();
        ey = event.getY();

        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The handle is picked once per gesture, so a drag keeps its handle even if the finger
            // crosses into another zone.
            activeHandle = findTouchedHandle(ex, ey);
            lastTouch.x = ex;
            lastTouch.y = ey;
        }
        else if(event.getAction() == MotionEvent.ACTION_UP)
        {
            activeHandle = -1;
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Deltas are measured from the previous move event, not from the start of the gesture.
            float dy = ey - lastTouch.y;
            float dx = ex - lastTouch.x;
            float newTop, newLeft, newBottom, newRight;
            // Candidate edges for a plain translation. Each handle case overrides the edges it
            // derives from the ratio, then keeps only those that pass its bounds checks.
            newLeft = clipLeft + dx;
            newRight = clipRight + dx;
            newTop = clipTop + dy;
            newBottom = clipBottom + dy;

            switch (activeHandle)
            {
                // Top-left corner. With a locked ratio the top follows the horizontal drag alone
                // and dy is ignored: dx = -20 with ratio 2 moves the left edge by -20 and the top
                // by -10, which keeps the shape.
                case 0: {
                    if(ratio > 0)
                    {
                        newTop = clipTop + dx/ratio;
                    }

                    // In free mode each axis is accepted on its own, so the corner can still slide
                    // along a view border that blocks the other axis. In locked mode both axes
                    // must pass or the whole move is dropped, which preserves the ratio.
                    if (ratio < 0) {
                        boolean anyChange = false;

                        if(newTop < clipBottom && newTop >= 0) {
                            clipTop = newTop;
                            anyChange = true;
                        }

                        if(newLeft < clipRight && newLeft >= 0)
                        {
                            clipLeft = newLeft;
                            anyChange = true;
                        }

                        if(anyChange) {
                            invalidate();
                        }
                    }
                    else
                    {
                        if(newTop < clipBottom && newTop >= 0 && newLeft < clipRight && newLeft >= 0) {
                            clipTop = newTop;
                            clipLeft = newLeft;

                            invalidate();
                        }
                    }

                    break;
                }

                // Top-right corner. Dragging right (positive dx) widens the box, so the top moves
                // up by dx/ratio.
                case 1: {
                    if(ratio > 0)
                    {
                        newTop = clipTop - dx/ratio;
                    }


                    if (ratio < 0) {
                        boolean anyChange = false;

                        if (newTop < clipBottom && newTop >= 0) {
                            clipTop = newTop;
                            anyChange = true;
                        }

                        if (newRight > clipLeft && newRight <= getWidth()) {
                            clipRight = newRight;
                            anyChange = true;
                        }

                        if (anyChange) {
                            invalidate();
                        }
                    } else {
                        if (newTop < clipBottom && newTop >= 0 && newRight > clipLeft && newRight <= getWidth()) {
                            clipTop = newTop;
                            clipRight = newRight;

                            invalidate();
                        }

                    }

                    break;
                }
                // Bottom-left corner. Dragging left (negative dx) widens the box, so the bottom
                // moves down by -dx/ratio.
                case 2: {

                    if(ratio > 0)
                    {
                        newBottom = clipBottom - dx/ratio;
                    }


                    if (ratio < 0) {
                        boolean anyChange = false;

                        if (newBottom > clipTop && newBottom <= getHeight()) {
                            clipBottom = newBottom;
                            anyChange = true;
                        }

                        if (newLeft < clipRight && newLeft >= 0) {
                            clipLeft = newLeft;
                            anyChange = true;
                        }

                        if (anyChange) {
                            invalidate();
                        }
                    } else {
                        if (newBottom > clipTop && newBottom <= getHeight() && newLeft < clipRight && newLeft >= 0) {
                            clipBottom = newBottom;
                            clipLeft = newLeft;

                            invalidate();
                        }
                    }

                    break;
                }
                // Bottom-right corner. The bottom moves by dx/ratio, in the same direction as the
                // right edge.
                case 3: {

                    if(ratio > 0)
                    {
                        newBottom = clipBottom + dx/ratio;
                    }


                    if (ratio < 0) {
                        boolean anyChange = false;

                        if (newBottom > clipTop && newBottom <= getHeight()) {
                            clipBottom = newBottom;
                            anyChange = true;
                        }

                        if (newRight > clipLeft && newRight <= getWidth()) {
                            clipRight = newRight;
                            anyChange = true;
                        }

                        if (anyChange) {
                            invalidate();
                        }
                    } else {
                        if (newBottom > clipTop && newBottom <= getHeight() && newRight > clipLeft && newRight <= getWidth()) {
                            clipBottom = newBottom;
                            clipRight = newRight;

                            invalidate();
                        }
                    }

                    break;
                }
                // Left edge. In locked mode the height change dx/ratio is split between top and
                // bottom so the box stays vertically centred. For example, dx = -20 with ratio 2
                // moves the top up 5 and the bottom down 5, adding 10 to the height.
                case 4: {

                    if(ratio > 0)
                    {
                        newTop = clipTop + 0.5f*dx/ratio;
                        newBottom = clipBottom - 0.5f*dx/ratio;
                    }

                    if (newLeft < clipRight && newLeft >= 0) {

                        // A ratio of exactly 0 satisfies neither branch, so the edge stays put.
                        if(ratio > 0 && newTop >= 0 && newTop < newBottom && newBottom <= getHeight()) {

                            clipLeft = newLeft;
                            clipTop = newTop;
                            clipBottom = newBottom;
                            invalidate();
                        }
                        else if(ratio < 0)
                        {
                            clipLeft = newLeft;
                            invalidate();
                        }
                    }
                    break;
                }
                // Top edge. The width change dy*ratio is split between left and right: dy = -10
                // with ratio 2 moves left by -10 and right by +10, widening the box by 20.
                case 5: {

                    if(ratio > 0)
                    {
                        newLeft = clipLeft + dy*ratio/2;
                        newRight = clipRight - dy*ratio/2;
                    }



                    if (newTop < clipBottom && newTop >= 0) {

                        if(ratio > 0 && newLeft >= 0 && newLeft < newRight && newRight <= getWidth()) {
                            clipTop = newTop;
                            clipLeft = newLeft;
                            clipRight = newRight;
                            invalidate();
                        }
                        else if(ratio < 0)
                        {
                            clipTop = newTop;
                            invalidate();
                        }
                    }
                    break;
                }
                // Right edge, mirroring the left edge. Positive dx grows the box, and the height
                // grows by dx/ratio, half on each side.
                case 6: {

                    if(ratio > 0)
                    {
                        newTop = clipTop - 0.5f*dx/ratio;
                        newBottom = clipBottom + 0.5f*dx/ratio;
                    }


                    if (newRight > clipLeft && newRight <= getWidth()) {

                        if(ratio > 0 && newTop >= 0 && newTop < newBottom && newBottom <= getHeight()) {

                            clipRight = newRight;
                            clipTop = newTop;
                            clipBottom = newBottom;

                            invalidate();
                        }
                        else if(ratio < 0)
                        {
                            clipRight = newRight;

                            invalidate();
                        }
                    }
                    break;
                }

                // Bottom edge, mirroring the top edge. Positive dy adds dy*ratio to the width,
                // half on each side.
                case 7: {

                    if(ratio > 0)
                    {
                        newLeft = clipLeft - 0.5f*dy*ratio;
                        newRight = clipRight + 0.5f*dy*ratio;
                    }


                    if (newBottom > clipTop && newBottom <= getHeight()) {

                        if(ratio > 0 && newLeft >= 0 && newLeft < newRight && newRight <= getWidth()) {

                            clipBottom = newBottom;
                            clipLeft = newLeft;
                            clipRight = newRight;

                            invalidate();
                        }
                        else if(ratio < 0)
                        {
                            clipBottom = newBottom;

                            invalidate();
                        }
                    }
                    break;
                }

                // An interior drag moves the whole box without resizing it. When one axis would
                // leave the view, only the other axis moves, so the box slides along the border
                // instead of stopping.
                case 8: {

                    if (newTop >= 0 && newBottom <= getHeight() && newLeft >= 0 && newRight <= getWidth()) {
                        clipTop = newTop;
                        clipBottom = newBottom;

                        clipLeft = newLeft;
                        clipRight = newRight;
                        invalidate();
                    } else if (newTop >= 0 && newBottom <= getHeight()) {
                        clipTop = newTop;
                        clipBottom = newBottom;

                        invalidate();
                    } else if (newLeft >= 0 && newRight <= getWidth()) {
                        clipLeft = newLeft;
                        clipRight = newRight;

                        invalidate();
                    }

                    break;
                }
                default:
                    break;
            }

            // Updated even when the move was rejected, so the blocked part of the motion is
            // dropped rather than accumulated.
            lastTouch.x = ex;
            lastTouch.y = ey;
        }

        return true;
    }

    /**
     * Maps the clip rectangle from view pixels to bitmap pixels by scaleRatio and copies that
     * region into a new ARGB_8888 bitmap. With a clip of 50..200 and scaleRatio 2, source columns
     * 100..400 produce an output 300 px wide.
     */
    public Bitmap cropBitmap(Bitmap bitmap)
    {
        RectF clipArea = getClipArea();
        float scaleRatio = getScaleRatio();

        Rect sourceRect = new Rect((int)(clipArea.left*scaleRatio), (int)(clipArea.top*scaleRatio), (int)(clipArea.right*scaleRatio), (int)(clipArea.bottom*scaleRatio));

        // The output size is truncated from the scaled float differences separately from
        // sourceRect, so the two sizes can differ by a pixel. If a side truncates to 0,
        // Bitmap.createBitmap throws.
        Bitmap outputBitmap = Bitmap.createBitmap((int)(clipArea.right*scaleRatio - clipArea.left*scaleRatio),(int)(clipArea.bottom*scaleRatio - clipArea.top*scaleRatio), Bitmap.Config.ARGB_8888);
        Canvas thisCanvas = new Canvas(outputBitmap);

        Paint thisPaint = new Paint();
        thisPaint.setAntiAlias(true);

        thisCanvas.drawBitmap(bitmap, sourceRect, new RectF(0,0,outputBitmap.getWidth(),outputBitmap.getHeight()),thisPaint);

        return outputBitmap;
    }

    // 0..3 = corners, 4..7 = left/top/right/bottom edges, 8 = inside, -1 = none
    private int findTouchedHandle(float ex, float ey)
    {
        int result = -1;


        // The interior test runs first and is inset by fingerWidth on every side, so touches near
        // a border select an edge or corner rather than a move of the whole box.
        if(ex > clipLeft + fingerWidth && ex < clipRight - fingerWidth && ey > clipTop + fingerWidth && ey < clipBottom - fingerWidth)
        {
            result = 8;
        }
        else
            {
                // Squared handle radius; each corner test compares the squared distance from that
                // corner against it.
                float quarterEpx = handleRadius * handleRadius;

                if ((ex - clipLeft) * (ex - clipLeft) + (ey - clipTop) * (ey - clipTop) < quarterEpx)
                {
                    result = 0;
                }
                else if ((ex - clipRight) * (ex - clipRight) + (ey - clipTop) * (ey - clipTop) < quarterEpx)
                {
                    result = 1;
                }
                else if ((ex - clipRight) * (ex - clipRight) + (ey - clipBottom) * (ey - clipBottom) < quarterEpx)
                {
                    result = 3;
                }
                else if ((ex - clipLeft) * (ex - clipLeft) + (ey - clipBottom) * (ey - clipBottom) < quarterEpx)
                {
                    result = 2;
                }
                else if(ey > clipTop - fingerWidth && ey < clipTop + fingerWidth && ex > clipLeft && ex < clipRight)
                {
                    // The top band reaches fingerWidth both outside and inside the border, but
                    // only between the left and right edges; the corner tests above have already
                    // claimed the corners.
                    result = 5;
                }
                else if(ey > clipTop && ey < clipBottom && ex > clipRight-fingerWidth && ex < clipRight+fingerWidth)
                {
                    result = 6;
                }
                else if(ey > clipBottom-fingerWidth && ey < clipBottom+fingerWidth && ex > clipLeft && ex < clipRight)
                {
                    result = 7;
                }
                else if(ey > clipTop && ey < clipBottom && ex > clipLeft-fingerWidth && ex < clipRight+fingerWidth)
                {
                    // Because it is checked last, this band, which spans clipLeft - fingerWidth to
                    // clipRight + fingerWidth, takes any remaining point between top and bottom.
                    result = 4;
                }
            }

        return result;
    }

    private void initView()
    {
        // Default 150-pixel square at (50, 50) until setClipArea supplies another rectangle.
        clipTop = 50;
        clipLeft = 50;
        clipBottom = 200;
        clipRight = 200;

        maskColor = getContext().getResources().getColor(ColorResIds.mask_color);
        handleBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.circle_small);

        paint = new Paint();

        // Converts 15 dp to pixels, rounded to the nearest pixel: at density 2 this gives
        // (int)30.5 = 30.
        slideThreshold = (int) (getContext().getResources().getDisplayMetrics().density * 15.0f + 0.5f);

        fingerWidth = getResources().getDimension(DimenResIds.photo_editor_finger_width);
    }

    // Returns 0 = up, 1 = down, 2 = left, 3 = right
    public static int getMoveDirection(PointF lastConrner, PointF thisCorner)
    {
        // The dominant axis wins and a tie goes to the horizontal direction; screen y grows
        // downward, so a positive deltaY means down. For example, a delta of (-5, 12) has opposite
        // signs and |y| > |x|, giving 1 (down).
        float deltaX = thisCorner.x - lastConrner.x;
        float deltaY = thisCorner.y - lastConrner.y;

        float absX = (deltaX >= 0) ? deltaX : -deltaX;
        float absY = (deltaY >= 0) ? deltaY : -deltaY;

        // The sign-of-product split only decides which vertical code pairs with each horizontal
        // sign. In both halves a negative deltaY yields 0 and a positive deltaY yields 1.
        if(deltaY*deltaX >= 0)
        {
            if(deltaX < 0)
            {
                if(absX >= absY)
                {
                    return 2;
                }
                else return 0;
            }
            else
            {
                if(absX >= absY)
                {
                    return 3;
                }
                else return 1;
            }
        }
        else
        {
            if(deltaX < 0)
            {
                if(absX >= absY)
                {
                    return 2;
                }
                else return 1;
            }
            else
            {
                if(absX >= absY)
                {
                    return 3;
                }
                else return 0;
            }
        }
    }

    /**
     * This listener receives both taps (onPointMoved) and swipes (onItemSelected) from slide mode;
     * null turns callbacks off.
     */
    public void setChangeDirection(PointListener directionListener) {
        this.directionListener = directionListener;
    }
}

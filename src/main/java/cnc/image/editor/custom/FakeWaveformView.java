/*
 * Draws a waveform image across the view and overlays a second image only over the horizontal span
 * of a played time range. loadWaveform decodes both images and scales them to the view size.
 * setDurationMili and setPlayedRange turn milliseconds into x positions, and onDraw paints the
 * base image and then the overlay slice. Loading needs a laid-out view, so refreshHeight is the
 * hook for loading once the size is known or after it changes.
 */
package cnc.image.editor.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.BitmapUtils;
import unnamed.DrawableIds;

public class FakeWaveformView extends ImageView {
	private Bitmap waveBitmap;
	private Bitmap blueWaveBitmap;
	private float playedStart, playedEnd;
	private Paint paint = new Paint();
    /**
     * Denominator for converting time to pixels; loadWaveform and setPlayedRange raise 0 to 1 so
     * the division never divides by zero.
     */
    private long durationMs = 1;
    private Rect clipRect = new Rect();

    public FakeWaveformView(Context context) {
        super(context);
        initPaint();
    }

    public FakeWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FakeWaveformView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initPaint();
    }

    public void setDurationMili(long updateMili)
    {
    	durationMs = updateMili;
    }

    public long getDurationmili() {
        return durationMs;
    }

    /**
     * Reloads the waveform bitmaps when the view size no longer matches them.
     */
    public void refreshHeight() {
        if (waveBitmap == null || waveBitmap.getWidth() != getWidth() || waveBitmap.getHeight() != getHeight()) {
            loadWaveform(durationMs);
        }
    }

    public boolean loadWaveform(long thisDuration) {
        int viewWidth, viewHeight;
        boolean resultCode = true;

        viewWidth = getWidth();
        viewHeight = getHeight();

        // Before layout the size is 0, so nothing is loaded and false is returned; a later call,
        // for example through refreshHeight, can load once the view is sized.
        if(viewWidth < 10 || viewHeight < 10)
        {
            return false;
        }

        if(thisDuration == 0)
        {
            thisDuration = 1;
        }

        durationMs = thisDuration;

        int deviceWidth = getResources().getDisplayMetrics().widthPixels;

        Bitmap tempMap1 = BitmapUtils.decodeSampledResource(getResources(), DrawableIds.photo_editor_sound_wave_form, deviceWidth, 120);

        waveBitmap = Bitmap.createScaledBitmap(tempMap1, viewWidth, viewHeight, true);
        
        // createScaledBitmap can return its input when the size already matches, so the decoded
        // bitmap is recycled only when a separate scaled copy was made.
        if(tempMap1 != null && tempMap1 != waveBitmap)
        {
        	tempMap1.recycle();
        }
        
        Bitmap tempMap2 = BitmapUtils.decodeSampledResource(getResources(), DrawableIds.photo_editor_sound_wave_form_blue, deviceWidth, 120);

        blueWaveBitmap = Bitmap.createScaledBitmap(tempMap2, viewWidth, viewHeight, true);
        
        if(tempMap2 != null && tempMap2 != blueWaveBitmap)
        {
        	tempMap2.recycle();
        }

        invalidate();

        return resultCode;
    }

    public void setPlayedRange(long start, long end) {
    	if(durationMs == 0)
    	{
    		durationMs = 1;
    	}
    	
    	// Milliseconds map linearly to x: start 2000 and end 5000 with a duration of 10000 on a
    	// 500 px view give 100 to 250. The current width is used, so a later resize leaves these
    	// positions stale until this method is called again.
    	playedStart = ((float)start)/durationMs * getWidth();
    	playedEnd = ((float)end)/durationMs * getWidth();
    	
    	invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	int viewWidth, viewHeight;
        
        super.onDraw(canvas);
        
        viewWidth = getWidth();
        viewHeight = getHeight();
        
        if(viewWidth < 10 || viewHeight < 10)
        {
        	return;
        }
        
        if(waveBitmap == null || blueWaveBitmap == null)
        {
        	return;
        }

        canvas.drawBitmap(waveBitmap, 0, 0, paint);  
        
        clipRect.left = (int)playedStart;
        clipRect.right = (int)playedEnd;
        
        clipRect.top = 0;
        clipRect.bottom = viewHeight;
        
        // Both bitmaps were scaled to the view size, so the same rectangle serves as source and
        // destination and the overlay lines up with the base image.
        canvas.drawBitmap(blueWaveBitmap, clipRect, clipRect, paint); 
    }
    
    private void initPaint()
    {
    	paint.setAntiAlias(true);
    }
}

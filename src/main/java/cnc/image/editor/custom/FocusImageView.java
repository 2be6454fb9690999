/*
 * Lets the user place a focus region over an image and push it into the activity's GPU preview:
 * either a circle or a band between two parallel lines. setupFocusInfos must run with a bitmap
 * first. It seeds the circle centre and radius and the band's centre line, and gives both focus
 * filters one shared blurred copy. One-finger drags move the centre or the line; a two-finger
 * pinch resizes, and for the band also rotates it around the view centre. The filter only gets new
 * 0..1 ratio parameters on finger lift, through activity.applyFilterOnly. createFocusedBitmap
 * renders the final result at another resolution by scaling the stored coordinates by scaleRatio.
 */
package cnc.image.editor.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cnc.image.editor.EditImageActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.CircleFocusFilter;
import unnamed.DimenResIds;
import unnamed.GaussianFocusFilter;
import unnamed.GpuImageProcessor;
import unnamed.ImageUtils;
import unnamed.LineEquation;
import unnamed.LinearFocusFilter;
import unnamed.MotionEventWrapper;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

public class FocusImageView extends ImageView {

	// ============ Constants ============
	public static final int CIRCLE_FOCUS = 0;
	public static final int LINEAR_FOCUS = 1;

	/**
	 * Used as texel width and height for the filters built in initFilters.
	 */
	final float minScaleStep = 0.001f;
	/**
	 * Initial radius ratio given to the circle filter in initFilters, before setupFocusInfos
	 * replaces that filter.
	 */
	private float initialAmount = 0.3f;
	/**
	 * Normalised centre (0.5, 0.5), the image middle. The getter returns this array itself, not a
	 * copy.
	 */
	private final float[] excludeCirclePoint = new float[] { 0.5f, 0.5f };
	/**
	 * minRatio goes to every focus filter created here; unusedRatio is only passed as the circle
	 * filter's fourth argument.
	 */
	private final float minRatio = 0.1f, unusedRatio = 1.0f;
	/**
	 * Lower clamp for linearRadius during a pinch; initFilters overwrites it from a dimension
	 * resource.
	 */
	private float minLinearRadius = 10.0f;

	/**
	 * Upper clamp for linearRadius, reset by setupFocusInfos to the padded diagonal.
	 */
	private float maxLinearRadius = 100.0f;
	// line eqs
	private PointF lineStart = new PointF();
	private PointF lineEnd = new PointF();

	/**
	 * Half-width of the band: each drawn boundary line sits this far from the centre line.
	 */
	private float linearRadius = 10;

	/**
	 * 0 = idle, 1 = single-finger drag, 2 = two-finger pinch and rotate.
	 */
	private int touchMode = 0;
	private PointF lastTouch = new PointF();
	private PointF pinchMidpoint = new PointF();
	/**
	 * Finger distance at the previous event; pinch deltas are measured against it.
	 */
	private float lastSpan = 1.0f;

	/**
	 * Finger angle in degrees at the previous event, used to rotate the line by the change only.
	 */
	private float lastRotation;
	private float currentRotation;
	/**
	 * Multiplied into the stored coordinates by createFocusedBitmap to reach the pixels of the
	 * bitmap it gets. For example, 2 maps a centre of 400 onto 800 in a bitmap twice as wide.
	 */
	private float scaleRatio = 1.0f;

	private EditImageActivity activity;
	private Bitmap sourceBitmap;
	private Bitmap blurredBitmap;
	private GPUImageFilter baseFilter;
	private CircleFocusFilter circleFilter;
	private LinearFocusFilter linearFilter;

	/**
	 * Radius in pixels; onDraw draws the outline at 0.6 of it.
	 */
	private float circleRadius = 100f;

	private float centerX = 0f;
	private float centerY = 0f;

	// currently displayed line
	private PointF line1Start = new PointF();
	private PointF line1End = new PointF();
	private PointF line2Start = new PointF();
	private PointF line2End = new PointF();

	private boolean displayFocus = true;
	private int focusType = -1;
	private Paint focusPaint = new Paint();

	public FocusImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFilters();
	}

	public FocusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFilters();
	}

	public FocusImageView(Context context) {
		super(context);
		initFilters();
	}

	/**
	 * Needs setupFocusInfos to have run, because both update paths read sourceBitmap; -1 installs
	 * a pass-through GPUImageFilter.
	 */
	public void setFocusType(int focusType) {
		this.focusType = focusType;
		displayFocus = true;

		if (this.focusType == CIRCLE_FOCUS) {
			activity.getGpuView().setFilter(circleFilter);
			updateCircleFocus();
		} else if (this.focusType == LINEAR_FOCUS) {
			activity.getGpuView().setFilter(linearFilter);
			updateLinearFocus();
		} else if (this.focusType == -1) {
			activity.getGpuView().setFilter(new GPUImageFilter());
			refresh();
		}
	}

	public void setDisplayFocus(boolean displayFocus) {
		this.displayFocus = displayFocus;
		invalidate();
	}

	public int getFocusType() {
		return focusType;
	}

	public void setScaleRatio(float scaleRatio) {
		this.scaleRatio = scaleRatio;
	}

	public float getScaleRatio() {
		return scaleRatio;
	}

	/**
	 * Returns the field array itself, so callers that write into it change the view's value.
	 */
	public float[] getfExcludeCirclePoint() {
		return excludeCirclePoint;
	}

	/**
	 * Recycles the previous blurred copy and the bitmap currently shown by the drawable before
	 * taking the new one.
	 */
	public void setupFocusInfos(Bitmap bitmap) {
		// recycle the image that was going to be used
		if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
			blurredBitmap.recycle();
			blurredBitmap = null;
		}

		// recycle the image that was displayed previously
		if (getDrawable() != null) {
			Bitmap old = ((BitmapDrawable) getDrawable()).getBitmap();
			if (old != null)
				old.recycle();
		}

		sourceBitmap = bitmap;

		baseFilter = new GaussianFocusFilter(0.001f, 0.001f);

		// Integer division happens before the float assignment, e.g. 1001x600 gives a centre of
		// (500, 300).
		centerX = sourceBitmap.getWidth() / 2;
		centerY = sourceBitmap.getHeight() / 2;

		// A quarter of the shorter side, e.g. 800x600 gives min(200, 150) = 150.
		circleRadius = Math.min(sourceBitmap.getWidth() / 4, sourceBitmap.getHeight() / 4);

		GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
		GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();

		List<Object> filters = new ArrayList<Object>();
		filters.add(contrastFilter);
		filters.add(sharpenFilter);
		// Both focus filters get this same blurred bitmap, so recycling it (recycleBitmaps or the
		// next setup) affects both.
		blurredBitmap = ImageUtils.fastBlur(sourceBitmap, 5);

		// create circle filter
		circleFilter = new CircleFocusFilter();
		circleFilter.setMinRatio(minRatio);
		// assign blurred picture to circle filter
		circleFilter.setBlurredBitmap(blurredBitmap);

		// create linear filter
		linearFilter = new LinearFocusFilter();
		linearFilter.setMinRatio(minRatio);
		// assign blurred picture to linear filter
		linearFilter.setBlurredBitmap(blurredBitmap);

		// the focus line is centered vertically and is as long as the image
		// diagonal plus a small margin, so it covers the image at any angle

		final float imageWidth = bitmap.getWidth();
		final float imageHeight = bitmap.getHeight();
		// Example: an 800x600 image has a diagonal of 1000, so width = 1002, lineStart = (-101,
		// 300), lineEnd = (901, 300), linearRadius = 120 and maxLinearRadius = 1002.
		final float imageDiagonal = (float) Math.sqrt(imageWidth * imageWidth + imageHeight * imageHeight);

		final float width = imageDiagonal + 2.0f;
		final float height = imageHeight;

		lineStart.x = -(width - imageWidth) / 2;
		lineStart.y = height / 2;

		lineEnd.x = imageWidth + (width - imageWidth) / 2;
		lineEnd.y = height / 2;

		linearRadius = imageHeight / 5;
		maxLinearRadius = width;
	}

	/**
	 * Reloads sourceBitmap into the GPU view, so earlier filter output is dropped, then reinstalls
	 * the filter for the current focusType.
	 */
	public void applyFilter() {
		activity.getGpuView().getGPUImage().deleteImage();
		activity.getGpuView().setImage(sourceBitmap);

		if (focusType == CIRCLE_FOCUS) {
			activity.getGpuView().setFilter(circleFilter);
			updateCircleFocus();
		} else if (focusType == LINEAR_FOCUS) {
			activity.getGpuView().setFilter(linearFilter);
			updateLinearFocus();
		} else {
			activity.getGpuView().setFilter(new GPUImageFilter());
			refresh();
		}
	}

	public GPUImageFilter getFilter() {
		return baseFilter;
	}

	public CircleFocusFilter getCircleFocusFilter() {
		return circleFilter;
	}

	/**
	 * Afterwards sourceBitmap is null, so setupFocusInfos must run again before updateCircleFocus
	 * or updateLinearFocus.
	 */
	public void recycleBitmaps() {
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}

		if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
			blurredBitmap.recycle();
			blurredBitmap = null;
		}
	}

	/**
	 * Calls recycleBitmaps first, so the live preview cannot update until setupFocusInfos runs
	 * again. Builds new filters from the argument and returns null when focusType is neither
	 * circle nor linear.
	 */
	public Bitmap createFocusedBitmap(Bitmap sourceBitmap) {
		recycleBitmaps();

		GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
		GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();

		List<Object> filters = new ArrayList<Object>();
		filters.add(contrastFilter);
		filters.add(sharpenFilter);

		Bitmap blurred = ImageUtils.fastBlur(sourceBitmap, 5);

		Bitmap result = null;

		float sourceBitmapWidth = sourceBitmap.getWidth();
		float sourceBitmapHeight = sourceBitmap.getHeight();

		if (focusType == CIRCLE_FOCUS) {
			CircleFocusFilter circleFilter;

			// Example: radius 150, scaleRatio 2, source 1600x1200 gives 300 / 1600 = 0.1875, and
			// centre (400, 300) gives (0.5, 0.5).
			float circleRadiusRatio = circleRadius * scaleRatio / Math.max(sourceBitmapWidth, sourceBitmapHeight);
			float[] centerPointRatio = { (centerX * scaleRatio) / sourceBitmapWidth,
					(centerY * scaleRatio) / sourceBitmapHeight };

			// create circle filter
			circleFilter = new CircleFocusFilter(circleRadiusRatio, centerPointRatio, minRatio, unusedRatio);
			// assign blurred picture to circle filter
			circleFilter.setBlurredBitmap(blurred);

			// apply filter on original image
			result = GpuImageProcessor.process(sourceBitmap, circleFilter);
		} else if (focusType == LINEAR_FOCUS) {
			/**
			 * Perform linear focus
			 */
			LinearFocusFilter linearFilter;
			final PointF firstPoint = new PointF();
			firstPoint.x = (lineStart.x * scaleRatio) / sourceBitmapWidth;
			firstPoint.y = (lineStart.y * scaleRatio) / sourceBitmapHeight;

			final PointF secondPoint = new PointF();
			secondPoint.x = (lineEnd.x * scaleRatio) / sourceBitmapWidth;
			secondPoint.y = (lineEnd.y * scaleRatio) / sourceBitmapHeight;

			// Endpoints are normalised per axis, so the coefficients describe the line in 0..1
			// image space.
			final LineEquation lineEquation = new LineEquation(this, firstPoint, secondPoint);
			final float[] coefficients = lineEquation.getCoefficients();

			// Normalised by the longer side, the same as in updateLinearFocus, so preview and
			// final output agree.
			final float ratioLinearRadius = linearRadius * scaleRatio / Math.max(sourceBitmapWidth, sourceBitmapHeight);

			// create linear filter
			linearFilter = new LinearFocusFilter(coefficients, ratioLinearRadius, minRatio);
			// assign blurred picture to linear filter
			linearFilter.setBlurredBitmap(blurred);
			// apply filter on original image
			result = GpuImageProcessor.process(sourceBitmap, linearFilter);
		}
		return result;
	}

	/**
	 * Recycles the drawable's bitmap only when it is neither the source nor the blurred copy,
	 * since both are still in use.
	 */
	public void updateCircleFocus() {

		if (this.getDrawable() != null) {
			Bitmap old = ((BitmapDrawable) getDrawable()).getBitmap();

			if (old != null && old != sourceBitmap && old != blurredBitmap) {
				old.recycle();
			}
		}

		float imageWidth = sourceBitmap.getWidth();
		float imageHeight = sourceBitmap.getHeight();

		// Centre ratios use each axis and the radius uses the longer side. For 800x600, centre
		// (400, 300) becomes (0.5, 0.5) and radius 150 becomes 0.1875.
		float centerXRatio = this.centerX / imageWidth;
		float centerYRatio = this.centerY / imageHeight;
		float circleRadiusRatio = this.circleRadius / Math.max(imageWidth, imageHeight);

		float[] point = { centerXRatio, centerYRatio };

		circleFilter.setCenter(point);
		circleFilter.setRadius(circleRadiusRatio);

		// update image
		activity.applyFilterOnly(circleFilter);
		invalidate();

	}

	public void refresh() {
		// update image
		invalidate();
	}

	/**
	 * Recomputes the drawn boundary lines first so the overlay matches the parameters sent to the
	 * filter.
	 */
	public void updateLinearFocus() {

		// calculate new parameters
		computeFocusLines();

		// recycle the previous
		if (this.getDrawable() != null) {
			Bitmap old = ((BitmapDrawable) getDrawable()).getBitmap();

			if (old != null && old != sourceBitmap && old != blurredBitmap) {
				old.recycle();
			}
		}

		final PointF firstPoint = new PointF();
		firstPoint.x = lineStart.x / sourceBitmap.getWidth();
		firstPoint.y = lineStart.y / sourceBitmap.getHeight();

		final PointF secondPoint = new PointF();
		secondPoint.x = lineEnd.x / sourceBitmap.getWidth();
		secondPoint.y = lineEnd.y / sourceBitmap.getHeight();

		final LineEquation lineEquation = new LineEquation(this, firstPoint, secondPoint);
		final float[] coefficients = lineEquation.getCoefficients();

		/**
		 * Perform linear focus
		 */
		linearFilter.setLineCoefficients(coefficients);

		// Example: linearRadius 120 on an 800x600 source gives 120 / 800 = 0.15.
		final float ratioLinearRadius = linearRadius / Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight());
		linearFilter.setRadius(ratioLinearRadius);

		activity.applyFilterOnly(linearFilter);
		invalidate();
	}

	/**
	 * Treats the coefficients as A, B, C of Ax + By + C = 0. When A is nonzero, each line is cut
	 * at y = 0 and y = viewHeight; otherwise it is cut at x = 0 and x = viewWidth. For A = 0, B =
	 * 1, C = -180 that gives (0, 180) to (viewWidth, 180). If A and B are both zero, the endpoints
	 * stay at the origin.
	 */
	private void computeFocusLines() {

		// get the geometric linear equation from the start and end points
		LineEquation[] equation = splitLine(new LineEquation(this, lineStart, lineEnd), linearRadius);

		LineEquation line1 = equation[0];
		LineEquation line2 = equation[1];


		final float viewWidth = getWidth();
		final float viewHeight = getHeight();

		final float[] coefficientsLine1 = line1.getCoefficients();
		final float[] coefficientsLine2 = line2.getCoefficients();

		line1Start.x = 0;
		line1Start.y = 0;

		line1End.x = 0;
		line1End.y = 0;

		if (coefficientsLine1[0] != 0) {
			line1Start.x = -coefficientsLine1[2] / coefficientsLine1[0];
			line1Start.y = 0;

			line1End.y = viewHeight;
			line1End.x = -(coefficientsLine1[2] + line1End.y * coefficientsLine1[1]) / coefficientsLine1[0];
		} else if (coefficientsLine1[1] != 0) {
			line1Start.x = 0;
			line1Start.y = -coefficientsLine1[2] / coefficientsLine1[1];

			line1End.x = viewWidth;
			line1End.y = -(coefficientsLine1[2] + line1End.x * coefficientsLine1[0]) / coefficientsLine1[1];
		}

		line2Start.x = 0;
		line2Start.y = 0;

		line2End.x = 0;
		line2End.y = 0;

		if (coefficientsLine2[0] != 0) {
			line2Start.x = -coefficientsLine2[2] / coefficientsLine2[0];
			line2Start.y = 0;

			line2End.y = viewHeight;
			line2End.x = -(coefficientsLine2[2] + line2End.y * coefficientsLine2[1]) / coefficientsLine2[0];
		} else if (coefficientsLine2[1] != 0) {
			line2Start.x = 0;
			line2Start.y = -coefficientsLine2[2] / coefficientsLine2[1];

			line2End.x = viewWidth;
			line2End.y = -(coefficientsLine2[2] + line2End.x * coefficientsLine2[0]) / coefficientsLine2[1];
		}
	}

	/**
	 * Runs from every constructor. The context must be an EditImageActivity, or the cast at the
	 * end throws.
	 */
	private void initFilters() {
		// 3x3 smoothing kernel
		final GPUImage3x3ConvolutionFilter convolutionFilter = new GPUImage3x3ConvolutionFilter(new float[] { 0.0625f, 0.125f, 0.0625f,
				0.125f, 0.25f, 0.125f, 0.0625f, 0.125f, 0.0625f });
		// The kernel weights sum to 1 (four 0.0625, four 0.125 and one 0.25), so overall
		// brightness is kept.
		convolutionFilter.setTexelWidth(minScaleStep);
		convolutionFilter.setTexelHeight(minScaleStep);

		baseFilter = new GaussianFocusFilter(minScaleStep, minScaleStep);
		circleFilter = new CircleFocusFilter(initialAmount, excludeCirclePoint, minRatio, unusedRatio);
		linearFilter = new LinearFocusFilter();
		linearFilter.setMinRatio(minRatio);

		minLinearRadius = this.getResources().getDimension(
				DimenResIds.photo_editor_min_linear_focus_radius);

		activity = (EditImageActivity) getContext();
	}

	/**
	 * With Ax + By + C = 0, moving C by offset·√(A² + B²) shifts the line by exactly offset. For A
	 * = 0, B = 1, C = -300 and offset 120: c = 120, giving y = 420 and y = 180.
	 */
	private LineEquation[] splitLine(LineEquation equation, float offset) {
		final float[] coefficients = equation.getCoefficients();

		final double c = offset * Math.sqrt(coefficients[0] * coefficients[0] + coefficients[1] * coefficients[1]);

		final float c1 = (float) (coefficients[2] - c);
		final float c2 = (float) (coefficients[2] + c);

		// two lines parallel to the given one, shifted by the offset on each side
		final LineEquation[] result = new LineEquation[2];

		result[0] = new LineEquation(this);
		result[0].lineA = coefficients[0];
		result[0].lineB = coefficients[1];
		result[0].lineC = c1;

		result[1] = new LineEquation(this);
		result[1].lineA = coefficients[0];
		result[1].lineB = coefficients[1];
		result[1].lineC = c2;

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!displayFocus)
			return;

		// The paint is reset on every draw, with its stroke width read from a dimension resource.
		focusPaint.setStyle(Paint.Style.STROKE);
		focusPaint.setStrokeWidth(this.getResources().getDimension(
				DimenResIds.photo_editor_focus_stroke_width));
		focusPaint.setColor(0xffffffff);
		focusPaint.setAntiAlias(true);

		if (focusType == CIRCLE_FOCUS) {
			canvas.drawCircle(centerX, centerY, circleRadius * 0.6f, focusPaint);
		} else if (focusType == LINEAR_FOCUS) {
			canvas.drawLine(line1Start.x, line1Start.y, line1End.x, line1End.y, focusPaint);
			canvas.drawLine(line2Start.x, line2Start.y, line2End.x, line2End.y, focusPaint);
		}
	}

	/**
	 * Consumes every event. With no focus type, nothing moves.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		if (focusType == -1) {
			return true;
		}

		final MotionEventWrapper wrapper = MotionEventWrapper.obtain(event);

		final int action = wrapper.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		// Starts a one-finger drag and clears the pinch snapshot so rotation cannot use stale
		// fingers.
		case MotionEvent.ACTION_DOWN:
			lastTouch.set(wrapper.getX(), wrapper.getY());
			touchMode = 1;
			pointerData = null;
			displayFocus = true;
			return true;

		// Filter parameters are pushed only here on lift; move events just redraw the overlay.
		case MotionEvent.ACTION_UP:
			displayFocus = false;

			touchMode = 0;
			pointerData = null;

			if (focusType == CIRCLE_FOCUS) {
				updateCircleFocus();
			} else if (focusType == LINEAR_FOCUS) {
				updateLinearFocus();
			}

			invalidate();
			break;

		// Ending the pinch returns to idle, so the remaining finger does not drag until a new
		// down.
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;
			pointerData = null;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpan = getTouchSpan(wrapper);
			// Spans of 10 px or less are ignored so nearly coincident fingers do not start a
			// pinch.
			if (lastSpan > 10.0f) {
				computeMidpoint(pinchMidpoint, wrapper);
				touchMode = 2;

				pointerData = new float[] { wrapper.getXAt(0), wrapper.getXAt(1), wrapper.getYAt(0),
						wrapper.getYAt(1) };
				
				// initial angle
				lastRotation = getRotationAngle(event);

			}
			return true;

		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				// move only
				final float deltaX = wrapper.getX() - lastTouch.x;
				final float deltaY = wrapper.getY() - lastTouch.y;

				if (focusType == CIRCLE_FOCUS) {
					centerX += deltaX;
					centerY += deltaY;
				} else {
					lineStart.x += deltaX;
					lineStart.y += deltaY;

					lineEnd.x += deltaX;
					lineEnd.y += deltaY;
				}

				lastTouch.x = wrapper.getX();
				lastTouch.y = wrapper.getY();

			} else if (touchMode == 2) {
				// two point touch, so rotate and resize
				if (wrapper.getPointerCount() == 2) {
					float newSpan = getTouchSpan(wrapper);

					if (newSpan > 10.0f) {
						Matrix mx = new Matrix();

						if (focusType == CIRCLE_FOCUS) {
							// The radius grows by the span change, e.g. 200 → 260 adds 60, then is
							// clamped to [20, max(view width, view height)].
							circleRadius += (newSpan - lastSpan);

							// clamp view dimension
							float width = Math.max(getWidth(), getHeight());
							float minWidth = 20;

							if (circleRadius < minWidth)
								circleRadius = minWidth;

							// clamp so the radius is not larger than window
							circleRadius = Math.min(width, circleRadius);
						} else if (focusType == LINEAR_FOCUS) {
							// The matrix scales the line endpoints about the view centre by the
							// span ratio, e.g. 200 → 250 gives 1.25; linearRadius changes
							// additively and is clamped on its own.
							float scale = (float) newSpan / lastSpan;
							mx.postScale(scale, scale, getWidth() / 2, getHeight() / 2);

							linearRadius += (newSpan - lastSpan);

							if (linearRadius < minLinearRadius) {
								linearRadius = minLinearRadius;
							} else if (linearRadius > maxLinearRadius) {
								linearRadius = maxLinearRadius;
							}
						}

						if (pointerData != null) {
							currentRotation = getRotationAngle(event);
							// Rotates by the change in finger angle since the last move, around
							// the view centre.
							mx.postRotate(currentRotation - lastRotation, getWidth() / 2, getHeight() / 2);
						}

						lastRotation = currentRotation;
						lastSpan = newSpan;

						if (focusType == LINEAR_FOCUS) {
							float[] points = new float[2];
							float[] mapped = new float[2];

							points[0] = lineStart.x;
							points[1] = lineStart.y;
							mx.mapPoints(mapped, points);

							lineStart.x = mapped[0];
							lineStart.y = mapped[1];

							points[0] = lineEnd.x;
							points[1] = lineEnd.y;
							mx.mapPoints(mapped, points);

							lineEnd.x = mapped[0];
							lineEnd.y = mapped[1];
						}
					}
				}
			}

			// During moves, only the overlay lines follow the gesture; the filter is not touched.
			if (focusType == LINEAR_FOCUS) {
				computeFocusLines();
			}

			invalidate();
			return true;
		}

		return true;
	}

	/**
	 * Finger coordinates captured at pinch start; only its null state is read.
	 */
	private float[] pointerData = null;

	/**
	 * Angle in degrees of the vector from pointer 1 to pointer 0, e.g. pointer 0 at (100, 0) and
	 * pointer 1 at (0, 0) gives 0. It needs two pointers in the event.
	 */
	private float getRotationAngle(MotionEvent event) {

		double deltaX = (event.getX(0) - event.getX(1));
		double deltaY = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(radians);

	}

	/**
	 * Calculate span from touch event
	 * 
	 * @param event
	 * @return span
	 */
	private float getTouchSpan(MotionEventWrapper event) {
		// Euclidean distance, e.g. finger offsets of 30 and 40 give 50.
		float x = event.getXAt(0) - event.getXAt(1);
		float y = event.getYAt(0) - event.getYAt(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Calculate center point in between fingers
	 * 
	 * @param point
	 * @param event
	 */
	private void computeMidpoint(PointF point, MotionEventWrapper event) {
		point.set((event.getXAt(0) + event.getXAt(1)) / 2.0f, (event.getYAt(0) + event.getYAt(1)) / 2.0f);
	}
}

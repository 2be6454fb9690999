/*
 * Opens and configures the camera preview for CreateTalkCameraActivity, relying on the activity's
 * cameraController for the camera count, camera info, preview-size choice and opening the camera.
 * openCameraDelayed marks the camera as not ready, then runs a loader runnable given this
 * controller after 500 ms. startPreview opens the chosen camera, forces portrait orientation,
 * picks a preview size for the screen, resizes the activity's preview container to keep the aspect
 * ratio, and puts in a new CameraPreview view. releaseCamera must run before another open, which
 * switchCamera and stopPreview do.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import com.renvavan.ubox.activity.createtalk.CreateTalkCameraActivity;
import com.renvavan.ubox.activity.createtalk.CreateTalkCameraActivity$CameraLoader$1;

import java.util.List;

public class CameraPreviewController {
	final CreateTalkCameraActivity activity;

	private Camera camera;
	private CameraPreview preview;
	private int cameraId;
	private CameraInfoHolder cameraCallback;

	public CameraPreviewController(CreateTalkCameraActivity activity) {
		this.activity = activity;
		// CAMERA_FACING_BACK is 0 and serves here as the first camera index.
		this.cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	}

	public static CreateTalkCameraActivity getActivity(CameraPreviewController controller) {
		return controller.activity;
	}

	public static int getCameraId(CameraPreviewController controller) {
		return controller.cameraId;
	}

	public static Camera getCamera(CameraPreviewController controller) {
		return controller.camera;
	}

	public static CameraPreview getPreview(CameraPreviewController controller) {
		return controller.preview;
	}

	public static CameraInfoHolder getCameraCallback(CameraPreviewController controller) {
		return controller.cameraCallback;
	}

	public void openCameraDelayed() {
		CreateTalkCameraActivity.setCameraReady(activity, Boolean.valueOf(false));
		new Handler().postDelayed(new CreateTalkCameraActivity$CameraLoader$1(this), 500L);
	}

	public void stopPreview() {
		releaseCamera();
	}

	public void switchCamera() {
		releaseCamera();
		// Cycles through the camera indexes. With 2 cameras, 0 goes to 1 and 1 wraps to 0, and a
		// count of 0 throws ArithmeticException.
		cameraId = (cameraId + 1) % activity.cameraController.getCameraCount();
		startPreview(cameraId);
	}

	@SuppressLint("NewApi")
	public Boolean startPreview(int aCameraId) {
		// Returns false when the camera cannot be opened or when no preview size is chosen.
		this.camera = openCamera(aCameraId);

		if (this.camera == null) {
			return false;
		}

		this.cameraCallback = new CameraInfoHolder();

		activity.cameraController.getCameraInfo(aCameraId, this.cameraCallback);

		// force to portrait camera.
		this.camera.setDisplayOrientation(90);

		// change parameters for best fit.
		Camera.Parameters params = camera.getParameters();
		
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		
		// Height and width are passed swapped because the preview is turned to portrait, which
		// lines the camera's long side up with the screen height.
		Camera.Size previewSize = activity.cameraController.chooseOptimalPreviewSize(screenHeight, screenWidth, params);

		if (previewSize == null) {
			return false;
		}

		UboxLog.debug(CreateTalkCameraActivity.TAG, "preview size: " + previewSize.width + " x " + previewSize.height);

		params.setPreviewSize(previewSize.width, previewSize.height);

		if (previewSize.width > 0) {
			// Camera sizes are landscape, so width is the long side. Scaling it to the screen
			// width gives the portrait height: a 640x480 preview on a 720px-wide screen gives
			// 640*720/480 = 960px.
			int showHeight = previewSize.width * screenWidth / previewSize.height;
			if (showHeight > 0) {
				activity.cameraPreview.getLayoutParams().width = screenWidth;
				activity.cameraPreview.getLayoutParams().height = showHeight;
				activity.cameraPreview.requestLayout();
			}
		}

		List<String> focusModes = params.getSupportedFocusModes();
		// Auto focus is set only when supported; otherwise the default mode stays, because
		// setParameters rejects unsupported values.
		if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			// set the focus mode
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}

		this.camera.setParameters(params);

		// Create our Preview view and set it as the content of our activity.
		this.preview = new CameraPreview(activity, camera, CreateTalkCameraActivity.getUiHandler(activity));

		// Removes any previous preview view so only the new one stays in the container.
		activity.cameraPreview.removeAllViews();
		activity.cameraPreview.addView(preview);

		return true;
	}

	/**
	 * Any exception while opening is printed and turned into a null return.
	 */
	protected Camera openCamera(int cameraId2) {
		Camera c = null;

		try {
			c = activity.cameraController.openCamera(cameraId2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return c;
	}

	protected void releaseCamera() {
		if (camera != null) {
			// The preview callback is cleared before release. Setting the field to null makes a
			// second call do nothing.
			camera.setPreviewCallback(null);
			camera.release(); // release the camera for other applications
			camera = null;
		}
	}

}

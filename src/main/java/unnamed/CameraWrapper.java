/*
 * Picks a camera implementation by API level and forwards calls to it; also picks supported
 * preview and picture sizes that fit given bounds.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

public class CameraWrapper {
  private final CameraApi impl;

  public CameraWrapper(Context context) {
    // Gingerbread and later get access by camera id; older devices fall back to the default camera
    // only.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      impl = new ModernCameraApi();
    } else {
      impl = new LegacyCameraApi(context);
    }
  }

  public int getCameraCount() {
    return impl.getNumberOfCameras();
  }

  public Camera openCamera(int cameraId) {
    return impl.openCamera(cameraId);
  }

  public void getCameraInfo(int cameraId, CameraInfoHolder info) {
    impl.getCameraInfo(cameraId, info);
  }
  
	/**
	 * Returns the largest-area supported preview size within maxWidth by maxHeight, or null if
	 * none fits; the aspect ratio does not affect the choice.
	 */
	public Camera.Size chooseOptimalPreviewSize(int maxWidth, int maxHeight, Camera.Parameters parameters) {
		double targetRatio = (double) maxWidth / maxHeight;

		Camera.Size optimalSize = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			double ratio = (double) size.width / size.height;
			if (size.width <= maxWidth && size.height <= maxHeight) {
				if (optimalSize == null) {
					optimalSize = size;
				} else if ((size.width * size.height) > (optimalSize.width * optimalSize.height)) {
					optimalSize = size;
				}
			}
		}
		return optimalSize;
	}

	/**
	 * Like the preview choice, but the ratio must also be within 0.1 of maxWidth/maxHeight.
	 * Example: bounds 1920x1080 give 1.778; 1280x720 passes, 640x480 (1.333) is skipped.
	 */
	public Camera.Size chooseOptimalPictureSize(int maxWidth, int maxHeight, Camera.Parameters parameters) {
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) maxWidth / maxHeight;

		Camera.Size optimalSize = null;
		for (Camera.Size size : parameters.getSupportedPictureSizes()) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) < ASPECT_TOLERANCE) {
				if (size.width <= maxWidth && size.height <= maxHeight) {
					if (optimalSize == null) {
						optimalSize = size;
					} else if ((size.width * size.height) > (optimalSize.width * optimalSize.height)) {
						optimalSize = size;
					}
				}
			}
		}
		return optimalSize;
	}
  
}

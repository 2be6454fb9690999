/*
 * Passes each call straight to the id-based static Camera methods; getCameraInfo copies facing and
 * orientation into the caller's holder.
 */
package unnamed;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

/**
 * For API >= 9 where Camera.open(cameraId) is available
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ModernCameraApi implements CameraApi {

  @Override
  public int getNumberOfCameras() {
    return Camera.getNumberOfCameras();
  }

  @Override
  public Camera openCamera(int cameraId) {
    return Camera.open(cameraId);
  }

  @Override
  public void getCameraInfo(int cameraId, CameraInfoHolder info) {
    Camera.CameraInfo coreInfo = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, coreInfo);
    info.facing = coreInfo.facing;
    info.orientation = coreInfo.orientation;
  }

}

/*
 * Camera access for devices that can only open the default camera. It reports one camera when the
 * camera feature exists, ignores ids, and describes the camera as back-facing at 90 degrees.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/**
 * For compatibility with API < 9
 */
public class LegacyCameraApi implements CameraApi {

  private final Context context;

  public LegacyCameraApi(Context context) {
    this.context = context;
  }

  @Override
  public int getNumberOfCameras() {
    return hasCamera() ? 1 : 0;
  }

  @Override
  public Camera openCamera(int cameraId) {
    return Camera.open();
  }

  @Override
  public void getCameraInfo(int cameraId, CameraInfoHolder info) {
    info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    info.orientation = 90;
  }

  @SuppressLint("NewApi")
  private boolean hasCamera() {
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
  }

}

/*
 * Camera counting, opening and info lookup, behind one interface that works across API levels.
 */
package unnamed;

import android.hardware.Camera;

public interface CameraApi {
  
  int getNumberOfCameras();
  Camera openCamera(int cameraId);
  void getCameraInfo(int cameraId, CameraInfoHolder info);
}

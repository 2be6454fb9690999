/*
 * Plain holder that getCameraInfo fills with a camera's facing and orientation.
 */
package unnamed;

public class CameraInfoHolder {
  public int facing;
  public int orientation;
}

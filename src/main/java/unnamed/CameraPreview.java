package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the live preview of a camera that is already open. It never opens or releases that camera.
 */
public class CameraPreview extends SurfaceView implements
    SurfaceHolder.Callback {

  private static final String logTag = CameraPreview.class.getSimpleName();
  private SurfaceHolder holder;
  private Camera camera;
  private Handler handler;

  @SuppressWarnings("deprecation")
  public CameraPreview(Context context, Camera camera, Handler handler) {
    super(context);
    this.camera = camera;
    this.handler = handler;
    // Install a SurfaceHolder.Callback to get notified when the underlying surface is created and
    // destroyed.
    holder = getHolder();
    holder.addCallback(this);
    // deprecated setting
    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // The surface has been created, now connect the existing camera and its preview.
    try {
      camera.setPreviewDisplay(holder);
      camera.startPreview();
      // Tells the owner the preview has started. The message has what 0 and no payload.
      handler.sendEmptyMessage(0);
    } catch (IOException e) {
      UboxLog.debug(logTag, "Error setting camera preview: " + e.getMessage());
    }
  }
  
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Only unregisters itself. The camera is left to its owner.
    this.holder.removeCallback(this);
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    // Stop the preview before resetting it on the changed surface.
    if (this.holder.getSurface() == null){
      // The preview surface does not exist.
      return;
    }
    try {
      camera.stopPreview();
    } catch (Exception ex) {
      UboxLog.error(logTag, ex.getMessage());
    }
    // Restart the preview on the current surface.
    try {
      camera.setPreviewDisplay(this.holder);
      camera.startPreview();
    } catch (Exception e) {
      UboxLog.error(logTag, "Error starting camera preview: " + e.getMessage());
    }
  }

}

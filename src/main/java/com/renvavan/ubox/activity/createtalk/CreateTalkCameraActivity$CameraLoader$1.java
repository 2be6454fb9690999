/*
 * Tries to start the camera preview for the controller's current camera id. On success it shows
 * the activity's preview frame. On failure it sends message 1 to the activity's uiHandler, which
 * shows a toast and the gallery button.
 */
package com.renvavan.ubox.activity.createtalk;

import android.view.View;

import unnamed.CameraPreviewController;

public class CreateTalkCameraActivity$CameraLoader$1
       implements Runnable {

    final CameraPreviewController loader;

    public CreateTalkCameraActivity$CameraLoader$1(final CameraPreviewController loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void run() {
        boolean result;
        // The boolean from startPreview alone picks the branch, and the camera id is read from the
        // controller when run executes.
        result = loader.startPreview(CameraPreviewController.getCameraId(loader));
        if (result) {
            CameraPreviewController.getActivity(loader).cameraPreview.setVisibility(View.VISIBLE);
        } else {
            // camera problem: show the gallery button instead
            CreateTalkCameraActivity.getUiHandler(CameraPreviewController.getActivity(loader)).sendEmptyMessage(1);
        }
    }

}

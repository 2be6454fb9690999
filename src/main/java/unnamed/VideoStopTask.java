/*
 * Stops the camera activity's media recorder in the background behind a progress dialog, then
 * hands the recorded file to CreateTalkVideoCoverActivity. onPreExecute stores the dialog in the
 * activity's progressDialog2, and doInBackground stops the recorder only when its first argument
 * is true. onPostExecute either shows an error toast, or resets the recording state, releases the
 * recorder, relocks the camera and starts the cover screen with the file path, topic, location and
 * private-friend extras.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.createtalk.CreateTalkCameraActivity;
import com.renvavan.ubox.activity.createtalk.CreateTalkVideoCoverActivity;

import org.holoeverywhere.app.ProgressDialog;

public class VideoStopTask extends AsyncTask<Boolean, Void, Boolean> {
	final CreateTalkCameraActivity cameraActivity;
	public VideoStopTask(CreateTalkCameraActivity cameraActivity) {
		super();
		this.cameraActivity = cameraActivity;
	}
	@Override
	protected void onPreExecute() {
		cameraActivity.progressDialog2 = ProgressDialog.show(cameraActivity, null, cameraActivity.getResources().getString(R.string.common_saving));
	}
	@Override
	protected Boolean doInBackground(Boolean... stopRecord) {
		boolean success = true;
		// Passing false skips the stop and reports success.
		if (stopRecord[0]) {
			try	{
				cameraActivity.mediaRecorder.stop();
			} catch (Exception e) {
				UboxLog.error(CreateTalkCameraActivity.TAG, e.getMessage());
				// Any exception from stop makes onPostExecute show the error toast.
				success = false;
			}
		}

		return success;
	}
	
	@SuppressLint("ShowToast")
	@Override
	protected void onPostExecute(Boolean stopResult) {
		if (!stopResult) {
			cameraActivity.showCenterToast(cameraActivity.getString(R.string.msg_err_occurs));
		} else {
			cameraActivity.recording = false;
			cameraActivity.releaseRecorder();
			Camera camera = CameraPreviewController.getCamera(cameraActivity.cameraManager);
	        // Relocks the camera for this process now that recording has ended.
	        camera.lock();
			Intent intent = new Intent(cameraActivity, CreateTalkVideoCoverActivity.class);
			intent.putExtra("VIDEO_FILE", cameraActivity.videoFile.getAbsolutePath());
			intent.putExtra("tag_topic", cameraActivity.topic);
			intent.putExtra("tag_location", cameraActivity.location);
			intent.putExtra("private_friend_avatar", cameraActivity.privateFriendAvatar);
			intent.putExtra("private_friend_id", cameraActivity.privateFriendId);
			cameraActivity.startActivity(intent);
			cameraActivity.videoDurationText.setVisibility(View.GONE);
			cameraActivity.discardButton.setVisibility(View.VISIBLE);
			
			cameraActivity.progressDialog2.dismiss();			
		}
	}
}

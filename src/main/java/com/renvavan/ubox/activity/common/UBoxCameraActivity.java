/*
 * Records a video with the camera while showing a live preview on a SurfaceView. A one-second
 * timer shows the elapsed time and the file size. onCreate runs bindViews, which creates the
 * recorder, handler and views, then bindListeners, which needs those objects, then openCamera,
 * whose surface callback starts the preview. Tapping the record button runs prepareRecorder and
 * then startRecording. Tapping it again, or reaching the recorder's maximum duration, runs
 * openPreview. That tears down the camera and recorder, saves a thumbnail and starts
 * UBoxPreviewVideoActivity. The preview's OK or cancel result is passed back to this activity's
 * caller, and this activity then finishes.
 */
package com.renvavan.ubox.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.Parameters;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnInfoListener;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.renvavan.ubox.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.holoeverywhere.widget.TextView;

import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.TimeFormatter;
import unnamed.UboxLog;

public class UBoxCameraActivity extends BaseActivity {

	private SurfaceView surfaceView;
	Camera camera;
	MediaRecorder mediaRecorder;
	Handler handler3;
	private ImageView recordButton;
	long recordedSeconds = 0;
	TextView durationText, sizeText;

	File videoFile = null;
	private File thumbFile = null;

	private Runnable timerTask = null;
	
	/**
	 * Callback used to notify of changes in the state of the surface
	 */
	protected SurfaceHolder.Callback surfaceCallback = null;

	/**
	 * Surface used by the camera to display the preview
	 */
	protected SurfaceHolder surfaceHolder = null;

	/**
	 * Default camera id
	 */
	protected int cameraId = 0;

	/**
	 * Keeps exactly one callback on the current holder. The callback starts the camera preview
	 * when the surface is created, so the camera must already be open by then.
	 */
	private void attachSurface(SurfaceHolder holder) {
		// stop listening for changes to the previous surface if changing
		// surfaces
		if (surfaceCallback != null && surfaceHolder != null) {
			surfaceHolder.removeCallback(surfaceCallback);
		}

		// allocate a new callback bound to the new surface
		surfaceCallback = new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				UboxLog.debug("UBoxCameraActivity",
						"Surface destroyed: video stopped.");
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					camera.setPreviewDisplay(holder);
					camera.startPreview();
				} catch (Exception e) {
					Log.e("UBoxCameraActivity",
							"Error setting camera preview: " + e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		};

		// save the new surface and set the callback
		surfaceHolder = holder;
		surfaceHolder.addCallback(surfaceCallback);
	}
	
	/**
	 * The order matters. stopCamera resets the recorder and releases the camera, releaseRecorder
	 * frees the recorder, and only then is the finished file read for a thumbnail. The paths come
	 * from createOutputFiles, so prepareRecorder must have run before this. Request code 100 is
	 * matched in onActivityResult.
	 */
	final void openPreview(){
    	stopCamera();
    	releaseRecorder();
    	saveThumbnail();

    	Intent intent=new Intent(this,UBoxPreviewVideoActivity.class);
    	intent.putExtra(UBoxPreviewVideoActivity.VIDEO_FILE_EXTRA, videoFile.getAbsolutePath());
    	intent.putExtra(UBoxPreviewVideoActivity.VIDEO_FILE_THUMB_EXTRA, thumbFile.getAbsolutePath());
    	intent.putExtra(UBoxPreviewVideoActivity.VIDEO_LENGTH_EXTRA, recordedSeconds);
        startActivityForResult(intent,100);
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only OK and cancel finish this activity. Any other result code from the preview leaves
    	// it open.
    	if(requestCode==100){
    		if(resultCode==RESULT_OK){
    			// The data intent from the preview already holds the video path, thumbnail path
    			// and length extras.
    			setResult(RESULT_OK,data);
    			finish();
    		} else if(resultCode==RESULT_CANCELED){
    			setResult(RESULT_CANCELED,null);
    			finish();
    		} 
    	} 
    }

	private void bindListeners() {
		mediaRecorder.setOnInfoListener(new OnInfoListener() {

			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				// Only the max-duration event ends the recording here; every other info code is
				// ignored.
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
					UboxLog.error("UBoxCameraActivity",
							"Media Recorder has reached limit!");
					openPreview();
				}
			}
		});

		timerTask = new Runnable() {

			@Override
			public void run() {
				if (mediaRecorder != null) {
					// Pre-increment, so the first tick, one second after start, shows 1 second.
					long seconds = ++recordedSeconds;
					durationText.setText(TimeFormatter
							.formatMinutesSeconds(seconds));
					if (videoFile != null) {
						// Sizes are in units of 1000 bytes, so a 1,500,000-byte file shows as
						// "1500K".
						long fileSize = videoFile.length() / 1000;
						if (sizeText != null) {
							sizeText.setText(String.valueOf(fileSize) + "K");
						}
					}
					// Reposts itself every second until stopCamera removes it from the handler.
					handler3.postDelayed(this, 1000);
				}
			}
		};

		recordButton.setOnClickListener(new OnClickListener() {

		@Override
			public void onClick(View v) {
				// The selected state marks whether a recording is running: becoming selected
				// starts one, and becoming unselected ends it.
				v.setSelected(!v.isSelected());

				if (v.isSelected()) {
					try {
						prepareRecorder();
					} catch (IllegalStateException e) {
						UboxLog.error("UBoxCameraActivity",
								"prepare error: " + e.getMessage());
						e.printStackTrace();
					} catch (IOException e) {
						UboxLog.error("UBoxCameraActivity",
								"prepare error: " + e.getMessage());
						e.printStackTrace();
					}
					startRecording();
				} else {

					openPreview();
				}

			}
		});

	}

	private void saveThumbnail() {
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(
				videoFile.getAbsolutePath(), Thumbnails.MINI_KIND);
		// Crops and scales the frame to 480 x 480. If no frame could be taken, the result is null
		// and nothing is written.
		Bitmap finalThumb = ThumbnailUtils.extractThumbnail(thumb, 480, 480);
		if (finalThumb != null) {
			boolean isSave = BitmapUtils.saveBitmap(finalThumb, thumbFile);
			UboxLog.debug("UBoxCameraActivity", "isSave video thumb: " + isSave);
			UboxLog.debug("UBoxCameraActivity",
					"video thumb file path: " + thumbFile.getAbsolutePath());
		}
	}

	private void bindViews() {
		setContentView(R.layout.activity_ubox_camera);

		surfaceView = (SurfaceView) findViewById(R.id.surface_view_camera);
		surfaceHolder = surfaceView.getHolder();
		// deprecated setting, but required on Android versions prior to 3.0
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The single recorder instance is created here. It is reused through reset calls until
		// releaseRecorder frees it.
		mediaRecorder = new MediaRecorder();

		handler3 = new Handler();

		durationText = (TextView) findViewById(R.id.video_duration);
		sizeText = (TextView) findViewById(R.id.video_size);

		recordButton = (ImageView) findViewById(R.id.btn_record);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		bindViews();
		bindListeners();

		// Open the default camera
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Gives the camera back to the system whenever the activity leaves the foreground.
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * Returns the "UBoxVideos" folder under external storage, creating it if needed. Returns null
	 * only when it has to be created and mkdirs fails.
	 */
	public static File setupActionBar() {
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "UBoxVideos");

		// Create the storage directory if it does not exist
		if (! mediaStorageDir.exists()) {
			if (! mediaStorageDir.mkdirs()) {
				UboxLog.debug("UBoxCameraActivity", "failed to create directory");
				return null;
			}
		}
		return mediaStorageDir;
	}
	
	private void createOutputFiles(){
		File currentDir = setupActionBar();
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		
		// The video and thumbnail share one second-resolution timestamp, so two recordings started
		// in the same second get the same names.
		videoFile = new File(currentDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4");
		thumbFile = new File(currentDir.getPath() + File.separator + "VID_Thumb"+ timeStamp + "temp.jpg");
	}

	private void openCamera() {
		// Only opens a camera when none is held, but the surface is attached again on every call.
		if (camera == null) {
			camera = Camera.open(cameraId);

			Parameters param = camera.getParameters();
			param.set("camera-id", 2); 
			// Matches the 640 x 480 video size that prepareRecorder gives the recorder.
			param.setPreviewSize(640, 480);
			camera.setParameters(param);
			camera.setErrorCallback(new ErrorCallback() 
			{
				@Override
				public void onError(int i, Camera camera)
				{
					if (i == Camera.CAMERA_ERROR_SERVER_DIED) {
						UboxLog.error("UBoxCameraActivity",	"Media server died !");
						// When the media server dies, the camera and recorder are torn down.
						stopCamera();
					}
					else {
						UboxLog.error("UBoxCameraActivity",	"Error unknown with the camera: " + i);
					}
				}
			});
		}

		attachSurface(surfaceHolder);
	}

	/**
	 * Failures from reset are logged and swallowed, so stopCamera can still release the camera.
	 */
	private void resetRecorder() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.reset();
			} catch (Exception e) {
				UboxLog.error("UBoxCameraActivity",	"mMediaRecorder.reset error: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Synchronized because it runs both from the UI flow and from the camera's error callback.
	 */
	public synchronized void stopCamera()
	{
		resetRecorder();
		if (camera != null) 
		{
			try {
				// Takes back the lock that prepareRecorder handed to the recorder through unlock,
				// before the preview is stopped and the camera released.
				camera.reconnect();
			} catch (Exception ex) {
				UboxLog.error("UBoxCameraActivity",	ex.getMessage() != null ? ex.getMessage() : "unknown error");
			}
			
			camera.stopPreview();
			try {
				camera.release();
			} catch (Exception ex) {
				UboxLog.error("UBoxCameraActivity",	ex.getMessage() != null ? ex.getMessage() : "unknown error");
			}
			camera = null;
		}
		recordButton.setSelected(true);
		// Stops the once-a-second timer.
		handler3.removeCallbacks(timerTask);
	}

	public void prepareRecorder() throws IOException {
		// Returns the recorder to its idle state, so the setters below can be called again in
		// MediaRecorder's required order: camera and sources, then output format, then encoders
		// and output file, then prepare.
		mediaRecorder.reset();

		if (surfaceHolder == null) 
			throw new IllegalStateException("Invalid surface holder !");

		if (camera == null) {
			// The camera may have been released by onPause or stopCamera, so it is opened again
			// here.
			camera = Camera.open(cameraId);
			camera.setErrorCallback(new ErrorCallback() 
			{
				@Override
				public void onError(int i, Camera camera)
				{
					if (i == Camera.CAMERA_ERROR_SERVER_DIED) {
						UboxLog.error("UBoxCameraActivity",	"Media server died !");
						stopCamera();
					}
					else {
						UboxLog.error("UBoxCameraActivity",	"Error unknown with the camera: " + i);
					}
				}
			});
		}
		else
			camera.reconnect();

		try {
			// The recorder can only drive the camera after the camera has been unlocked.
			camera.unlock();

			mediaRecorder.setCamera(camera);

			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

			mediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncodingBitRate(480000);
			mediaRecorder.setVideoSize(640, 480);
			mediaRecorder.setVideoFrameRate(30);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			
			createOutputFiles();

			mediaRecorder.setOutputFile(videoFile.toString());

			try {
				mediaRecorder
						.setMaxDuration(UBoxPreviewVideoActivity.LIMITED_DURATION);
				mediaRecorder
						.setMaxFileSize(UBoxPreviewVideoActivity.LIMITED_SIZE);
			} catch (Exception e) {
				UboxLog.error("UBoxCameraActivity",
						"setMaxDuration or setMaxFileSize failed !");
			}

			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

			mediaRecorder.prepare();
		} catch (RuntimeException e) {
			camera.release();
			camera = null;
			throw e;
		} catch (IOException e) {
			camera.release();
			camera = null;
			throw e;
		}
	}

	public void releaseRecorder() {
		// Because stopCamera already clears the camera, the second reset only returns the recorder
		// to idle before it is freed.
		stopCamera();
		resetRecorder();
		mediaRecorder.release();
	}

	public void startRecording() {

		mediaRecorder.start();
		recordedSeconds = 0;
		// The elapsed-second count restarts at zero, and the first timer tick comes one second
		// after recording starts.
		handler3.postDelayed(timerTask, 1000);
		recordButton.setSelected(true);
	}

}

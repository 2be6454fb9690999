/*
 * Camera screen for starting a talk: the user takes a photo, records a clip of at most 30 seconds,
 * or picks an image from the gallery, and the gallery path calls startCreateTalk to pass the image
 * path and the topic, location and friend extras on to CreateTalkActivity. Each onResume hides the
 * controls and asks the CameraPreviewController to open the camera; uiHandler message 0 then shows
 * the controls, and message 1 (sent by the camera loader when the preview fails) shows the gallery
 * fallback. Both messages set cameraReady, which gates the back key and the discard button.
 * onPause releases any MediaRecorder and stops the preview. Photos go through takePhoto and
 * SaveImageTask2, videos through prepareRecorder, a half-second countdown timer and VideoStopTask,
 * and the static exitHandler lets other code finish the activity with message 0.
 */
package com.renvavan.ubox.activity.createtalk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.renvavan.ubox.R;
import com.renvavan.ubox.view.widgets.TextViewDoNotPressInList;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.app.ProgressDialog;

import unnamed.BaseActivity;
import unnamed.CameraPreviewController;
import unnamed.CameraWrapper;
import unnamed.ImageDownloader;
import unnamed.SaveImageTask2;
import com.nostra13.universalimageloader.utils.StorageUtils;
import unnamed.TimeFormatter;
import unnamed.UboxLog;
import unnamed.VideoStopTask;

public class CreateTalkCameraActivity extends BaseActivity
        implements
        View.OnClickListener {

    public static final String TAG = CreateTalkCameraActivity.class.getSimpleName();

    /**
     * mode selects what the capture button does: in photo mode it takes a picture, in video mode
     * it starts or stops recording.
     */
    private static final int MODE_PHOTO = 0;
    private static final int MODE_VIDEO = 1;

    /**
     * onActivityResult acts only on REQUEST_CODE_GALLERY; a REQUEST_CODE_GALLERY_CROP result
     * passes its outer check even when not OK, but then matches no inner branch.
     */
    private static final int REQUEST_CODE_GALLERY = 0;
    private static final int REQUEST_CODE_GALLERY_CROP = 11;

    /**
     * Handles camera loader results: 0 means the preview is ready, 1 means the camera failed. It
     * is created in onCreate, so getUiHandler returns null before then.
     */
    private Handler uiHandler;
    /**
     * Static, so code outside this instance can finish the activity with message 0; each onCreate
     * replaces it with a handler bound to the newest instance.
     */
    public static Handler exitHandler;

    public CameraWrapper cameraController;
    public CameraPreviewController cameraManager;
    protected int mode = MODE_PHOTO;
    public String location;
    public String topic;
    public String privateFriendId = null;
    public String privateFriendAvatar = null;

    public FrameLayout cameraPreview;
    protected ImageButton captureButton;
    protected ImageButton switchCameraButton;
    protected ImageButton galleryButton;
    protected ImageButton photoModeButton;
    protected ImageButton videoModeButton;
    public ImageButton discardButton;

    protected String imagePath;
    public int imageWidth;
    public int imageHeight;

    public TextViewDoNotPressInList videoDurationText;

    public ProgressDialog progressDialog2;

    protected Timer recordTimer;
    /**
     * Half-second ticks left in the current recording; it starts at 60 for 30 seconds.
     */
    protected int recordCountdown;

    public MediaRecorder mediaRecorder = null;
    protected File videoDir = null;
    public File videoFile = null;

    public boolean recording = false;

    /**
     * Device orientation bucket from 0 to 23, 15 degrees each, set by orientationListener and used
     * to index the rotation tables in prepareRecorder.
     */
    protected int orientationIndex;

    protected OrientationEventListener orientationListener;

    /**
     * Set when returning from the gallery so the following onResume neither reopens the camera nor
     * enables the orientation listener; that onResume clears it again.
     */
    protected Boolean skipResume = false;

    /**
     * False until uiHandler handles message 0 or 1; while false, a back key up and the discard
     * button are ignored.
     */
    private Boolean cameraReady = false;

    /**
     * Static accessors that let the camera loader runnable and the anonymous handlers reach
     * private state of a given activity.
     */
    public static Handler getUiHandler(final CreateTalkCameraActivity activity) {
        return activity.uiHandler;
    }

    public static void setCameraReady(final CreateTalkCameraActivity activity, final Boolean ready) {
        activity.cameraReady = ready;
    }

    /**
     * Maps orientationIndex to the MediaRecorder orientation hint for the back camera: 24 entries,
     * and each quarter turn covers about 45 degrees on either side. Example: the device at 100
     * degrees gives index 6 and hint 180; at 350 degrees it gives index 23 and hint 90.
     */
    final int[] backRotations = new int[]{
            90, 90, 90,
            //90->180
            180, 180, 180, 180, 180, 180,
            //180->270
            270, 270, 270, 270, 270, 270,
            //270->0(360)
            0, 0, 0, 0, 0, 0,
            //0 -> 90
            90, 90, 90
    };

    /**
     * Same layout for the front camera, turning the other way: indexes 0-2 and 21-23 give 270, 3-8
     * give 180, 9-14 give 90 and 15-20 give 0. Example: 200 degrees gives index 13 and hint 90.
     */
    final int[] frontRotations = new int[]{
            //270<->0
            270, 270, 270,
            //270->180 scale down
            180, 180, 180, 180, 180, 180,
            //180->90
            90, 90, 90, 90, 90, 90,
            //90-> 0
            0, 0, 0, 0, 0, 0,
            //0 -> 270
            270, 270, 270
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        UboxLog.debug(TAG, "onCreate");
        // Assigned before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        actionBarEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_talk_camera);
        // setupActionBar creates the camera helpers and binds all buttons; it must follow
        // setContentView because it looks views up with findViewById.
        setupActionBar();

        //exit handler
        exitHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        //finish activity
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };

        // init ui handler
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // The preview is running: show the controls for the current mode and allow
                    // back and discard.
                    case 0:
                        setControlsVisible(true);
                        setCameraReady(CreateTalkCameraActivity.this, true);
                        break;
                    case 1:
                        // camera problem: show the gallery button instead
                        showToastRes(R.string.create_talk_init_camera_problem);
                        galleryButton.setVisibility(View.VISIBLE);
                        // The camera is still marked ready so the user can leave with back or
                        // discard even though no preview exists.
                        setCameraReady(CreateTalkCameraActivity.this, true);
                        break;
                    default:
                        break;
                }
            }
        };

        // init orientation for video
        orientationListener = new OrientationEventListener(CreateTalkCameraActivity.this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // When orientation is unknown, the previous bucket is kept instead of being
                // overwritten.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }

                // split in 24 frames
                orientationIndex = orientation / 15;
            }
        };

        // These extras are used only to be forwarded by startCreateTalk, and any of them may be
        // null.
        topic = getIntent().getStringExtra("tag_topic");
        location = getIntent().getStringExtra("tag_location");
        privateFriendId = getIntent().getStringExtra("private_friend_id");
        privateFriendAvatar = getIntent().getStringExtra("private_friend_avatar");
        // Restores the target path chosen in openGallery so a gallery result that arrives after
        // the activity was recreated still has a destination.
        if (savedInstanceState != null) {
            this.imagePath = savedInstanceState.getString("image_path");
        }
    }// /onCreate

    protected void setupActionBar() {
        // get common controls
        cameraController = new CameraWrapper(this);
        cameraManager = new CameraPreviewController(this);
        cameraPreview = (FrameLayout) findViewById(R.id.camera_preview);
        captureButton = (ImageButton) findViewById(R.id.button_capture);
        galleryButton = (ImageButton) findViewById(R.id.button_galary);
        photoModeButton = (ImageButton) findViewById(R.id.button_photo_capture);
        videoModeButton = (ImageButton) findViewById(R.id.button_video_record);
        discardButton = (ImageButton) findViewById(R.id.btnBottomDiscard);
        videoDurationText = (TextViewDoNotPressInList) findViewById(R.id.video_duration);
        // add listeners
        captureButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        photoModeButton.setOnClickListener(this);
        videoModeButton.setOnClickListener(this);
        discardButton.setOnClickListener(this);

        //switch camera
        switchCameraButton = (ImageButton) findViewById(R.id.img_switch_camera);
        switchCameraButton.setOnClickListener(this);

    }// /setupActionbar

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        UboxLog.debug(TAG, "result " + result + ", requestCode: " + resultCode + ", requestCode: " + requestCode);
        // Passes for any OK result and for any crop-code result; only the gallery code is handled,
        // so a cancelled pick leaves skipResume false and the next onResume reopens the camera.
        if (resultCode == RESULT_OK || (requestCode == REQUEST_CODE_GALLERY_CROP)) {
            if (requestCode == REQUEST_CODE_GALLERY) {
                UboxLog.debug(TAG, "back from gallery");
                // process image
                skipResume = true;

                if (requestCode == REQUEST_CODE_GALLERY) {
                    Uri imageUri = result.getData();
                    // without a data Uri, the source is taken from the action field
                    if (imageUri == null) {
                        // The picked source and the imagePath chosen in openGallery go to
                        // ImageDownloader; with no data Uri, the intent's action string is passed
                        // as the source.
                        ImageDownloader.download(this, result.getAction(), imagePath);
                    } else {
                        ImageDownloader.download(this, imageUri, imagePath);
                    }
                }// /if

                // Starts CreateTalkActivity once the download call returns, with imagePath and the
                // extras read in onCreate.
                startCreateTalk();
            }// /if gallery
        }// /if ok
    }// /onActivityResult

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Pairs with the restore in onCreate, so the gallery target path survives while the picker
        // is in front.
        bundle.putString("image_path", this.imagePath);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();

        UboxLog.debug(TAG, "onResume");

        // hide buttons until the preview is available
        setControlsVisible(false);

        // On a normal resume the camera is opened asynchronously and the controls stay hidden
        // until uiHandler gets message 0 or 1.
        if (!skipResume) {
            cameraManager.openCameraDelayed();
            if (orientationListener != null
                    && orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        } else {
            // One-shot: the resume after this one opens the camera again.
            skipResume = false;
        }
    }// /onResume

    @Override
    protected void onPause() {
        super.onPause();

        UboxLog.debug(TAG, "onPause");
        // The recorder is released before the preview stops; releaseRecorder stops a running
        // recording and relocks the camera.
        releaseRecorder();
        cameraManager.stopPreview();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }// /onPause

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // ignore back key if camera is busy
        if (keyCode == KeyEvent.KEYCODE_BACK && !cameraReady) {
            return false;
        }

        return super.onKeyUp(keyCode, event);
    }


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_switch_camera:
                // Switching between front and back cameras is left entirely to the controller.
                cameraManager.switchCamera();
                break;

            case R.id.button_capture:

                if (mode == MODE_PHOTO) {
                    // check auto focus
                    String focusMode = CameraPreviewController.getCamera(cameraManager).getParameters().getFocusMode();

                    UboxLog.debug("Capture photo, Focus model", String.valueOf(CameraPreviewController.getCamera(cameraManager).getParameters().getFocusMode()));

                    if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)) {

                        CameraPreviewController.getCamera(cameraManager).autoFocus(new Camera.AutoFocusCallback() {

                            @Override
                            public void onAutoFocus(boolean successed, Camera camera) {
                                takePhoto();
                            }
                        });
                    }
                    // just take a photo
                    else {
                        takePhoto();
                    }

                }// /if
                else {
                    UboxLog.debug(TAG, "Record video");
                    // A press while recording stops it through VideoStopTask with true; the
                    // countdown passes false when the limit is hit.
                    if (recording) {
                        new VideoStopTask(this).execute(true);
                    } else {
                        // prepareRecorder creates and configures mediaRecorder and sets videoFile;
                        // on failure it has already released the recorder, so the releaseRecorder
                        // call in the else branch finds it null and does nothing.
                        if (prepareRecorder()) {
                            UboxLog.debug(TAG, " record: " + videoFile.getAbsolutePath());
                            // Camera is available and unlocked,
                            // MediaRecorder is prepared,
                            // now you can start recording
                            mediaRecorder.start();

                            captureButton
                                    .setBackgroundResource(R.drawable.img_btn_create_rec_off);
                            photoModeButton.setVisibility(View.GONE);
                            videoDurationText.setVisibility(View.VISIBLE);
                            discardButton.setVisibility(View.GONE);

                            // init video duration counter up to 30 sec

                            videoDurationText.setText("00:30");
                            // The countdown uses half-second ticks, 30 s × 2 = 60, so the button
                            // can blink once a second.
                            recordCountdown = 30 * 2;

                            // A daemon timer fires every 500 ms starting now; each tick is posted
                            // to a Handler created here on the UI thread, so all view and field
                            // updates run on the main thread.
                            recordTimer = new Timer(true);
                            final Handler handler = new Handler();
                            recordTimer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // A tick acts only while a recorder exists and ticks
                                            // remain; otherwise the timer cancels itself, which is
                                            // how it stops after releaseRecorder clears
                                            // mediaRecorder or after the count has reached zero.
                                            if (mediaRecorder != null && recordCountdown != 0) {
                                                recordCountdown--;

                                                // Even counts mark whole seconds: the button shows
                                                // the off image and the label shows the seconds
                                                // left. Odd counts show the on image. Example: the
                                                // first tick turns 60 into 59 (odd, on), and the
                                                // next turns it into 58 (even, label from
                                                // formatMinutesSeconds(29), off).
                                                if (recordCountdown % 2 == 0) {

                                                    captureButton
                                                            .setBackgroundResource(R.drawable.img_btn_create_rec_off);
                                                    videoDurationText
                                                            .setText(TimeFormatter
                                                                    .formatMinutesSeconds(recordCountdown / 2));
                                                } else {
                                                    captureButton
                                                            .setBackgroundResource(R.drawable.img_btn_create_rec_on);
                                                }
                                                // At zero the 30-second limit is reached: a saving
                                                // dialog is shown and VideoStopTask runs with false,
                                                // and the next tick sees zero and cancels the timer.
                                                if (recordCountdown == 0) {
                                                    UboxLog.debug(TAG, "Media Recorder has reached limit!");

                                                    progressDialog2 = ProgressDialog.show(CreateTalkCameraActivity.this, null,
                                                            getResources().getString(R.string.common_saving));

                                                    new VideoStopTask(CreateTalkCameraActivity.this).execute(false);
                                                }// /if
                                            }// /if
                                            else {
                                                recordTimer.cancel();
                                            }
                                        }
                                    });
                                }
                            }, 0, 500);

                            // Set only after start and the timer scheduling; releaseRecorder reads
                            // it to decide whether stop is needed.
                            recording = true;

                        } else {
                            // prepare didn't work, release the camera
                            releaseRecorder();
                        }
                    }// /else
                }
                break;

            // Changing mode only swaps the capture button image and the visible buttons; the
            // camera is not reconfigured until recording starts.
            case R.id.button_video_record: {
                // switch to video mode

                mode = MODE_VIDEO;

                captureButton.setBackgroundResource(R.drawable.img_btn_create_rec_off);
                galleryButton.setVisibility(View.GONE);
                videoModeButton.setVisibility(View.GONE);
                photoModeButton.setVisibility(View.VISIBLE);

            }
            break;

            case R.id.button_photo_capture: {
                // switch to photo mode
                mode = MODE_PHOTO;

                captureButton.setBackgroundResource(R.drawable.btn_create_capture);
                galleryButton.setVisibility(View.VISIBLE);
                videoModeButton.setVisibility(View.VISIBLE);
                photoModeButton.setVisibility(View.GONE);
            }
            break;

            case R.id.button_galary:
                openGallery();
                break;

            // Discard is ignored until the camera loader has reported success or failure.
            case R.id.btnBottomDiscard: {
                // finish activity
                if (cameraReady) {
                    finish();
                }
            }
            break;

            default:
                break;
        }// /switch
    }// /onClick

    protected void openGallery() {
        // A fresh target path is chosen before the picker opens; onActivityResult downloads to it
        // and onSaveInstanceState keeps it.
        newImagePath();
        Intent intent = new Intent();
        intent.setType("image/*")
                .putExtra("scale", false)
                .putExtra("scaleUpIfNeeded", true)
                .putExtra(MediaStore.EXTRA_OUTPUT, imagePath)
                .putExtra(
                        "outputFormat",
                        Bitmap.CompressFormat.JPEG.toString());

        intent.setAction(Intent.ACTION_GET_CONTENT);

        // A chooser lets the user pick the app each time; the result returns under
        // REQUEST_CODE_GALLERY.
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), REQUEST_CODE_GALLERY);
    }////

    /**
     * Called with false on every resume and with true from uiHandler message 0.
     */
    protected void setControlsVisible(boolean on) {
        if (on) {
            captureButton.setVisibility(View.VISIBLE);
            discardButton.setVisibility(View.VISIBLE);

            // The switch button appears only when the device has more than one camera.
            if (1 < cameraController.getCameraCount()) {
                switchCameraButton.setVisibility(View.VISIBLE);
            }

            // Both mode buttons stay hidden here in either mode; the modes differ only in the
            // capture image and the gallery button.
            if (mode == MODE_VIDEO) {
                captureButton
                        .setBackgroundResource(R.drawable.img_btn_create_rec_off);
                galleryButton.setVisibility(View.GONE);
                videoModeButton.setVisibility(View.GONE);
                photoModeButton.setVisibility(View.GONE);
            } else {
                captureButton
                        .setBackgroundResource(R.drawable.btn_create_capture);
                galleryButton.setVisibility(View.VISIBLE);
                videoModeButton.setVisibility(View.GONE);
                photoModeButton.setVisibility(View.GONE);
            }

        } else {
            captureButton.setVisibility(View.GONE);
            galleryButton.setVisibility(View.GONE);
            videoModeButton.setVisibility(View.GONE);
            discardButton.setVisibility(View.GONE);

            // Hiding also hides the preview; the camera loader makes it visible again once
            // startPreview succeeds, and turning the controls on does not show it.
            cameraPreview.setVisibility(View.GONE); // hide preview

            switchCameraButton.setVisibility(View.GONE);
        }
    }

    protected void newImagePath() {
        // The file goes in the app's own cache directory under UBox/Cache, made unique by the
        // current millisecond, as in temp_talk_image followed by the millis and .jpg.
        File tempDir = StorageUtils.getOwnCacheDirectory(this, "UBox/Cache");
        imagePath = tempDir.getAbsolutePath() + File.separator + "temp_talk_image"
                + String.valueOf(System.currentTimeMillis()) + ".jpg";

    }// /newImagePath

    protected void createVideoFile() {
        // The directory is resolved and created once per activity instance, then reused by later
        // recordings.
        if (videoDir == null) {
            videoDir = new File(Environment.getExternalStorageDirectory(),
                    "UBoxVideos");
            videoDir.mkdirs();
        }

        // The name is the current time in milliseconds plus 45, followed by video.mp4: at time
        // 1000 it would be 1045video.mp4.
        videoFile = new File(videoDir, (new Date().getTime() + 45) + "video.mp4");
    }

    protected boolean prepareRecorder() {
        // The calls follow MediaRecorder's required order: camera and sources, then output format,
        // then encoders, sizes and output file, then prepare. Setting these out of order throws
        // IllegalStateException.
        mediaRecorder = new MediaRecorder();
        boolean success = true;
        // Step 1: Unlock and set camera to MediaRecorder
        CameraPreviewController.getCamera(cameraManager).unlock();
        mediaRecorder.setCamera(CameraPreviewController.getCamera(cameraManager));
        // Step 2: Set sources
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Step 4: Set output video size
        mediaRecorder.setVideoEncodingBitRate(480 * 1000);
        mediaRecorder.setVideoSize(640, 480);

        mediaRecorder.setVideoFrameRate(30);

        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        //rotate the video
        int degree = 0;
        // The camera's facing picks the table and orientationIndex picks the entry, so a back
        // camera held at 100 degrees gives index 6 and a 180-degree hint.
        if (CameraPreviewController.getCameraCallback(cameraManager).facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // back camera
            degree = backRotations[orientationIndex];
        } else {
            // front camera
            degree = frontRotations[orientationIndex];
        }

        // A failing hint is only logged, and recording goes ahead without it.
        try {
            mediaRecorder.setOrientationHint(degree);
            UboxLog.debug(TAG, " record angle " + orientationIndex + " orientation: " + degree);
        } catch (Exception e) {
            UboxLog.error(TAG, "setOrientationHint failed!");
        }

        // createVideoFile sets videoFile, which the next step reads.
        createVideoFile();

        // Step 4: Set output file path
        mediaRecorder.setOutputFile(videoFile.getAbsolutePath());

        // Step 4b setup some limits
        try {
            // 30 seconds
            mediaRecorder.setMaxDuration(30000);
            // 2 MB
            mediaRecorder.setMaxFileSize(2 * 1024 * 1024);
        } catch (Exception e) {
            UboxLog.error(TAG, "setMaxDuration or setMaxFileSize failed !");
        }

        // Step 5: Set the preview output
        mediaRecorder.setPreviewDisplay(CameraPreviewController.getPreview(cameraManager).getHolder()
                .getSurface());

        // Step 6: Prepare configured MediaRecorder
        try {
            // On either exception the recorder is released, which relocks the camera, and false is
            // returned to onClick.
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            UboxLog.error(TAG, "IllegalStateException preparing MediaRecorder: "
                    + e.getMessage());
            releaseRecorder();
            success = false;
        } catch (IOException e) {
            UboxLog.error(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            success = false;
        }
        return success;
    }// /prepareRecorder

    public void releaseRecorder() {
        // Does nothing when no recorder exists, so repeated calls have no effect.
        if (mediaRecorder != null) {
            // stop is called only while recording is true, because stopping a MediaRecorder that
            // never started throws.
            if (recording) {
                mediaRecorder.stop();
            } // /if
            mediaRecorder.reset(); // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            CameraPreviewController.getCamera(cameraManager).lock(); // lock camera for later use
        }
        // /if
    }// /releaseRecorder

    public void startCreateTalk() {
        // Forwards the image path and size with the extras read in onCreate; chat_type is image in
        // every case. This activity stays open, and exitHandler message 0 can finish it later.
        Intent intCreateTalk = new Intent(this, CreateTalkActivity.class);
        intCreateTalk.putExtra("image_path", imagePath);
        intCreateTalk.putExtra("image_width", imageWidth);
        intCreateTalk.putExtra("image_height", imageHeight);
        intCreateTalk.putExtra("chat_type", "image");
        intCreateTalk.putExtra("tag_topic", this.topic);
        intCreateTalk.putExtra("tag_location", this.location);
        intCreateTalk.putExtra("private_friend_avatar", this.privateFriendAvatar);
        intCreateTalk.putExtra("private_friend_id", this.privateFriendId);

        startActivity(intCreateTalk);
    }// /startCreateTalk

    @SuppressLint("NewApi")
    protected void takePhoto() {
        // change capture size if need.

        Camera.Parameters parameters = CameraPreviewController.getCamera(cameraManager).getParameters();
        Camera.Size s = cameraController.chooseOptimalPictureSize(1600,
                1200, parameters);

        UboxLog.debug(TAG, "capture size: " + s.width + " x " + s.height);
        parameters.setPictureSize(s.width, s.height);
        CameraPreviewController.getCamera(cameraManager).setParameters(parameters);

        // show progress dialog on preview
        progressDialog2 = ProgressDialog.show(CreateTalkCameraActivity.this, null,
                getResources().getString(R.string.common_saving));

        // init target path before take photo
        newImagePath();

        // get an image from the camera

        CameraPreviewController.getCamera(cameraManager).takePicture(null, null, new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // then we turn off the preview
                camera.stopPreview();

                // save the image to storage, will continue execute the create
                // talk activity after processing
                new SaveImageTask2(CreateTalkCameraActivity.this, CreateTalkCameraActivity.this, imagePath).execute(data);
            }// /onPictureTaken
        });
    }// /takePhoto
}

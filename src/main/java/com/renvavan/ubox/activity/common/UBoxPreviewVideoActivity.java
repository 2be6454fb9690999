/*
 * Lets the user review a recorded video before keeping it. It shows the thumbnail, can play the
 * video in PlayVideoActivity, and returns the result to the activity that started it. Discard
 * finishes with RESULT_CANCELED. OK finishes with RESULT_OK and sends back the video path,
 * thumbnail path and length under the same extra keys it was started with. It also holds the
 * duration and size limits that the camera activity gives its recorder.
 */
package com.renvavan.ubox.activity.common;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.PlayVideoActivity;

import java.io.File;

import org.holoeverywhere.widget.Button;

import unnamed.BaseActivity;
import unnamed.DisplayOptions2;

public class UBoxPreviewVideoActivity extends BaseActivity{
	public static final String VIDEO_FILE_EXTRA="VIDEO_FILE";
	public static final String VIDEO_FILE_THUMB_EXTRA="VIDEO_FILE_THUMB";
	public static final String VIDEO_LENGTH_EXTRA="VIDEO_LENGTH";
	private ImageView thumbView;
	private Button playButton;
	private Button discardButton;
	private Button okButton;
	String videoPath="";
	String thumbPath="";
	long videoLength= 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * In milliseconds, as MediaRecorder.setMaxDuration expects.
	 */
	public static final int LIMITED_DURATION = 30 * 1000;// 30 s
	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes, passed to MediaRecorder.setMaxFileSize.
	 */
	public static final long LIMITED_SIZE = 2 * 1024 * 1024;

	private void setupActionBar() {
		playButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UBoxPreviewVideoActivity.this, PlayVideoActivity.class);
				intent.putExtra("IS_PREVIEW", true);
				// Nothing starts when no video path was passed in.
				if(videoPath != null){
					intent.putExtra("video", videoPath);
					startActivity(intent);
				}
			}
		});
		
		discardButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED,null);
				finish();
			}
		});
		
		okButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listeners read the fields at click time, so they see the values onCreate
				// fills in after wiring them.
				Intent resultData=new Intent();
	    		resultData.putExtra(VIDEO_FILE_EXTRA,videoPath);
	    		resultData.putExtra(VIDEO_FILE_THUMB_EXTRA,thumbPath);
	    		resultData.putExtra(VIDEO_LENGTH_EXTRA,videoLength);
	    		setResult(RESULT_OK,resultData);
	    		finish();
			}
		});
	}
	
	private void bindViews() {
		setContentView(R.layout.activity_ubox_preview_video);
		playButton = (Button)findViewById(R.id.btn_play_video_preview);
		discardButton = (Button)findViewById(R.id.btnDiscard);
		okButton = (Button)findViewById(R.id.btnOk);
		thumbView = (ImageView)findViewById(R.id.imv_video_thumb);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindViews();
		setupActionBar();
		videoPath = getIntent().getStringExtra(VIDEO_FILE_EXTRA);
		thumbPath = getIntent().getStringExtra(VIDEO_FILE_THUMB_EXTRA);
		// Defaults to 0 when the caller sent no length.
		videoLength = getIntent().getLongExtra(VIDEO_LENGTH_EXTRA, 0);
		if (thumbPath != null) {
			Uri imageUri = Uri.fromFile(new File(thumbPath));
			imageLoader.displayImage(imageUri.toString(),thumbView,DisplayOptions2.resizedOptions);
		}
	}

	
}

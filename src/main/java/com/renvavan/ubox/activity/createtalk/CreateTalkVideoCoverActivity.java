package com.renvavan.ubox.activity.createtalk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvavan.ubox.R;

import java.io.File;

import unnamed.BitmapUtils;
import unnamed.UboxLog;

/**
 * Picks the cover of a recorded video ("VIDEO_FILE") among five frames, then sends the video talk
 * as CreateTalkActivity does (post[video_length] in whole seconds, an int).
 */
public class CreateTalkVideoCoverActivity extends CreateTalkActivity implements View.OnClickListener {

	private String videoPath;
	private int videoLength;
	private Bitmap cover;
	private ImageView coverView;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoPath = getIntent().getStringExtra("VIDEO_FILE");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		coverView = new ImageView(this);
		root.addView(coverView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout frames = new LinearLayout(this);
		root.addView(frames, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDisplayMetrics().widthPixels / 5));
		okButton = new Button(this);
		okButton.setText(R.string.common_ok);
		okButton.setOnClickListener(this);
		root.addView(okButton);
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			videoLength = (int) (duration / 1000);
			for (int i = 0; i < 5; i++) {
				Bitmap frame = retriever.getFrameAtTime(duration * 1000 * i / 5);
				if (frame != null) {
					ImageView frameView = new ImageView(this);
					frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					frameView.setImageBitmap(frame);
					frameView.setTag(frame);
					frameView.setOnClickListener(this);
					frames.addView(frameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
					if (cover == null) {
						onClick(frameView);
					}
				}
			}
			retriever.release();
		} catch (Exception e) {
			UboxLog.errorWithException(TAG, "video frames not read", e);
		}
		((ViewGroup) findViewById(R.id.layoutCreatePost)).addView(root);
	}

	@Override
	public void onClick(View v) {
		if (v != okButton) {
			cover = (Bitmap) v.getTag();
			coverView.setImageBitmap(cover);
			return;
		}
		File thumb = new File(videoPath + ".jpg");
		if (cover == null || !BitmapUtils.saveBitmap(cover, thumb)) {
			showToastRes(R.string.msg_err_occurs);
			return;
		}
		extras.putString("post[type]", "video");
		extras.putString("post[video]", videoPath);
		extras.putString("post[video_thumbnail]", thumb.getAbsolutePath());
		extras.putInt("post[video_length]", videoLength);
		submit(false);
	}
}

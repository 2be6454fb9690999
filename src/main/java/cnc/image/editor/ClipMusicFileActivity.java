package cnc.image.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cnc.image.editor.custom.FakeWaveformView;
import cnc.image.editor.custom.MarkerImageView;

import java.io.File;

import unnamed.DecodeMp3Task;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.Mp3Reader;
import unnamed.PlayMusicTask;
import unnamed.TaskCallback;
import unnamed.TouchMarkerListener;
import unnamed.ViewIds;

/**
 * Picks a range of the MP3 file in "musicFilePath" with two markers, previews it, and saves it as
 * the remix background (VoiceCaptionActivity.convertedWavPath). Results reach VoiceCaptionActivity
 * through direct onActivityResult calls, as BrowserFileActivity does.
 */
public class ClipMusicFileActivity extends Activity implements TouchMarkerListener {
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private TextView playTextView;
	private MarkerImageView markerImageView;
	private FakeWaveformView fakeWaveformView;
	private String musicPath;
	private int startTime = 0;
	private int endTime = 0;
	private boolean preparing = false;

	public static MediaPlayer getMediaPlayer(ClipMusicFileActivity activity) {
		return activity.mediaPlayer;
	}

	public static TextView getPlayButton(ClipMusicFileActivity activity) {
		return activity.playTextView;
	}

	public static MarkerImageView getRangeBar(ClipMusicFileActivity activity) {
		return activity.markerImageView;
	}

	public static void setStartTime(ClipMusicFileActivity activity, int startTime) {
		activity.startTime = startTime;
	}

	public static int getStartTime(ClipMusicFileActivity activity) {
		return activity.startTime;
	}

	public static void setEndTime(ClipMusicFileActivity activity, int endTime) {
		activity.endTime = endTime;
	}

	public static int getEndTime(ClipMusicFileActivity activity) {
		return activity.endTime;
	}

	public static String getMusicPath(ClipMusicFileActivity activity) {
		return activity.musicPath;
	}

	public static String getClipTempPath() {
		return VoiceCaptionActivity.outputDirectory + "clip_music_temp.mp3";
	}

	public static void setPreparing(ClipMusicFileActivity activity, boolean preparing) {
		activity.preparing = preparing;
	}

	/**
	 * Frame index at the given second, rounded: 10 s at 44100 Hz and 1152 samples per frame gives
	 * 383.
	 */
	public int timeToFrame(int seconds, int sampleRate, int samplesPerFrame) {
		return (int) ((double) seconds * sampleRate / samplesPerFrame + 0.5);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.clip_music_layout);
		musicPath = getIntent().getStringExtra("musicFilePath");

		playTextView = (TextView) findViewById(ViewIds.playTextView);
		markerImageView = (MarkerImageView) findViewById(ViewIds.markerImageView);
		fakeWaveformView = (FakeWaveformView) findViewById(ViewIds.fakeWaveformView);
		markerImageView.setTouchMarkerListener(this);

		long duration = 0;
		try {
			Mp3Reader reader = new Mp3Reader();
			reader.open(new File(musicPath));
			duration = (long) reader.getFrameCount() * reader.getSamplesPerFrame() * 1000 / reader.getSampleRate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		markerImageView.setDuration(duration);
		final long waveDuration = duration;
		fakeWaveformView.post(new Runnable() {
			@Override
			public void run() {
				fakeWaveformView.loadWaveform(waveDuration);
			}
		});

		findViewById(ViewIds.cancelTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(ViewIds.saveTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveClip();
			}
		});
		playTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (preparing) {
					return;
				}
				if (mediaPlayer.isPlaying()) {
					stopPlaying();
				} else {
					new PlayMusicTask(ClipMusicFileActivity.this).execute();
				}
			}
		});
	}

	private void stopPlaying() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		Drawable top = getResources().getDrawable(DrawableIds.photo_editor_add_music_play);
		playTextView.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
	}

	private void saveClip() {
		stopPlaying();
		new DecodeMp3Task(this, musicPath, VoiceCaptionActivity.convertedWavPath, new TaskCallback() {
			@Override
			public void onComplete() {
				Intent data = new Intent();
				data.putExtra("musicFilePath", musicPath);
				VoiceCaptionActivity.getInstance().setRemixEnabled(true);
				VoiceCaptionActivity.getInstance().onActivityResult(0, RESULT_OK, data);
				finish();
			}
		}).execute();
	}

	@Override
	public void onTimeRangeChanged(int startTime, int endTime) {
		stopPlaying();
	}

	@Override
	public void onBackPressed() {
		VoiceCaptionActivity.getInstance().onActivityResult(0, RESULT_CANCELED, new Intent());
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}
}

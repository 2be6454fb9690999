/*
 * Records a voice clip with one toggle button and an AudioContentView preview, and reports each
 * finished clip to the host activity through RecordCallback. A press starts recording only when no
 * playback is running. A second press finishes it only after at least 2000 ms. A handler message
 * with what 0 from the preview also finishes the clip, with the length taken from the preview's
 * audio duration. Pausing or stopping the fragment halts recording with stopRecording(false) and
 * clears the stored duration.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renvavan.ubox.R;
import com.renvavan.ubox.view.createtalk.AudioContentView;

import org.holoeverywhere.LayoutInflater;

public class RecordVoiceFragment extends BaseFragment {
	private static final String TAG = RecordVoiceFragment.class.getSimpleName();

	ImageButton recordButton = null;
	AudioContentView audioPreview = null;
	long recordStartTime = 0;
	long recordDuration = 0;
	private Handler recordHandler;
	private RecordCallback recordCallback;

	/**
	 * The host activity receives the recording events.
	 */
	@Override
	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
		// The cast fails with ClassCastException unless the host activity implements
		// RecordCallback.
		recordCallback = (RecordCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		UboxLog.info(TAG, "onCreateView");
		rootView = inflater.inflate(R.layout.fragment_create_post_voice,
				container, false);
		initViews();
		recordHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// getAudioDuration is divided by 1000 with integer division, so 4700 becomes
					// 4, which matches the seconds produced by the button path.
					recordDuration = audioPreview.getAudioDuration() / 1000;
					audioPreview.stopRecording(true);
					recordButton.setImageResource(R.drawable.img_btn_record_again);
					recordCallback.onRecordFinished(true,
							audioPreview.getFilePath(), recordDuration);
					// -1 marks that no recording is in progress after a finish.
					recordStartTime = -1;
				}
			}
		};
		audioPreview.setHandlerRecord(recordHandler);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (audioPreview != null) {
			// This passes false, unlike both finish paths, which pass true. Playback is stopped
			// separately.
			audioPreview.stopRecording(false);
			this.recordDuration = 0;
		}
		if (audioPreview != null && audioPreview.isPlaying()) {
			audioPreview.stopPlayback();
		}
	}

	/**
	 * Stops the recording and the playback
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (audioPreview != null) {
			audioPreview.stopRecording(false);
			this.recordDuration = 0;
		}
		if (audioPreview != null && audioPreview.isPlaying()) {
			audioPreview.stopPlayback();
		}
	}

	private void initViews() {
		recordButton = (ImageButton) rootView.findViewById(R.id.btnRecord);
		audioPreview = (AudioContentView) rootView
				.findViewById(R.id.vRecordPreview);
		recordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(v.isSelected())) {
					if (!audioPreview.isPlaying()) {
						v.setSelected(!(v.isSelected()));
						recordStartTime = System.currentTimeMillis();
						recordDuration = 0;
						audioPreview.startRecording();
						recordButton
								.setImageResource(R.drawable.img_btn_record_stop);
					}
				} else {
					v.setSelected(!(v.isSelected()));
					long duration = System.currentTimeMillis() - recordStartTime;
					if (duration < 2000) {
						UboxLog.info(
								TAG,
								"Stop record because user did not press enough 1 second:"
										+ duration);
						// The selection is flipped back, so the button stays selected and
						// recording continues. For example, a press after 1500 ms shows the
						// warning, and a later press after 2000 ms or more finishes the clip.
						v.setSelected(!(v.isSelected()));
						((BaseActivity) getHost()).showCenterToast(getResources().getString(
								R.string.msg_warn_audio_record_short));
					} else {
						UboxLog.info(TAG, "Finish recording:" + duration);
						// Integer seconds: 5300 ms gives 5.
						recordDuration = duration / 1000;
						audioPreview.stopRecording(true);
						recordButton
								.setImageResource(R.drawable.img_btn_record_again);
						recordCallback.onRecordFinished(true,
								audioPreview.getFilePath(), recordDuration);
						recordStartTime = -1;
					}
				}
			}
		});
	}
}

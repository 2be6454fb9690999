package cnc.image.editor;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.StringIds;

/**
 * Shows the picture and plays the saved voice caption (VoiceCaptionActivity.captionAudioPath).
 * Done hands the recorded length to AddCaptionActivity and closes the voice screens; cancel goes
 * back to recording.
 */
public class PreviewActivity extends Activity {
	private MediaPlayer mediaPlayer = new MediaPlayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(VoiceCaptionActivity.getInstance().sourceBitmap);
		root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(this);
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Integer) v.getTag() == StringIds.photo_editor_replay) {
					play();
				} else {
					if ((Integer) v.getTag() == StringIds.done) {
						AddCaptionActivity.getInstance().setTimestamp(VoiceCaptionActivity.getInstance().getRecordedSeconds());
						VoiceCaptionActivity.getInstance().finish();
					}
					finish();
				}
			}
		};
		for (int text : new int[] { StringIds.photo_editor_cancel, StringIds.photo_editor_replay, StringIds.done }) {
			Button button = new Button(this);
			button.setText(text);
			button.setTag(text);
			button.setOnClickListener(listener);
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		setContentView(root);
		play();
	}

	private void play() {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(VoiceCaptionActivity.captionAudioPath);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}
}

/*
 * Records the user's voice over a captioned image. The recording can then be replayed as is,
 * pitch-shifted through SoundTouch, or mixed with a looping background track, and is finally
 * handed off for saving. On creation the screen binds its views and starts recording at once: a
 * worker thread writes raw 16-bit mono 44.1 kHz samples to recordedSoundPath until the shared
 * recording flag drops, while a one-second timer counts recordedSeconds. Each playback runs on its
 * own thread and loops while one VoiceCaptionState flag stays selected, so stopPlayback ends it by
 * clearing every flag. A 50 ms timer task drives the playback time label and the waveform
 * progress. Fields such as recording, recordedSeconds and playTimerTask are read and written from
 * the UI thread, the timer thread and the worker threads.
 */
package cnc.image.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cnc.image.editor.custom.FakeWaveformView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import net.surina.soundtouch.SoundTouch;

import unnamed.AnimationResIds;
import unnamed.ColorResIds;
import unnamed.DebugLog;
import unnamed.DimenResIds;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.SaveAudioTask;
import unnamed.TaskCallback;
import unnamed.AudioUtils;
import unnamed.CNCClient;
import unnamed.CaptionScale;
import unnamed.ViewIds;
import unnamed.VoiceCaptionState;

/**
 * The static instance field is set in onCreate and returned by getInstance, which gives other
 * classes a way to reach the most recently created screen.
 */
public class VoiceCaptionActivity extends Activity {
	FrameLayout soundFrameLayout;
	RelativeLayout guidelineLayout;
	ImageView imageView;

	private LinearLayout urlLayout;
	private TextView domainTextView;
	private ImageView iconDomainImageView;
	EditText urlTitleEditText;

	LinearLayout titleBarLayout;
	private LinearLayout volumeLayout;
	private SeekBar volumeSeekBar;
	HorizontalScrollView soundEffectScrollView;
	private LinearLayout soundEffectMenuLayout;
	private TextView normalEffectTextView;
	private TextView addMusicEffectTextView;
	private TextView remixEffectTextView;
	private TextView cowboyEffectTextView;
	private TextView chipmunkEffectTextView;
	private TextView hiphopEffectTextView;
	
	private TextView guitarEffectTextView;
	private TextView sadEffectTextView;
	private TextView touchEffectTextView;
	
	private ImageView rectImageView;
	TextView rectTimeTextView;
	private TextView recordTextView;
	private FrameLayout playLayout;
	FakeWaveformView fakeWaveformView;
	ImageButton playImageButton;
	TextView timeTextView;
	private TextView selectedEffectView;

	/**
	 * Starts true and becomes false on the first stopRecording, so the guideline check runs at
	 * most once per activity instance.
	 */
	private boolean guidelineShown = true;
	private boolean hasUrlCaption = false;
	private Bitmap urlIconBitmap;
	private String urlTitle;
	private String domainName;
	/**
	 * Output folder on external storage that holds every recorded, converted and mixed file below;
	 * startPreloadThread creates it with mkdirs.
	 */
	public static final String outputDirectory = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/CNCPhotoEditor/";
	/**
	 * recordToFile writes raw samples here with no WAV header, so readers of this file start at
	 * its first sample, unlike the background WAVs whose 44-byte header is skipped.
	 */
	public static final String recordedSoundPath = outputDirectory
			+ "recorded_sound_temp.wav";
	public static final String captionAudioPath = outputDirectory
			+ "audio_caption.mp3";
	/**
	 * Background file for the remix effect; mixFilesAndPlay skips its first 44 bytes before mixing
	 * it with the recording.
	 */
	public static final String convertedWavPath = outputDirectory
			+ "convert_from_mp3.wav";
	
	/**
	 * Asset-relative MP3 sources; startPreloadThread copies each one into outputDirectory under
	 * its bare file name and converts it to the matching WAV path below.
	 */
	public static final String guitarBgMp3Path = "background_music/guitar_bg.mp3";
	public static final String hiphopBgMp3Path = "background_music/hiphop_bg.mp3";
	public static final String sadBgMp3Path = "background_music/sad_bg.mp3";
	public static final String touchingBgMp3Path = "background_music/touching_bg.mp3";
	
	/**
	 * Converted backgrounds; soundEffectMenuClick plays a music effect only once its WAV exists
	 * here.
	 */
	public static final String guitarBgWavPath = outputDirectory
			+ "guitar_bg.wav";
	public static final String hiphopBgWavPath = outputDirectory
			+ "hiphop_bg.wav";
	public static final String sadBgWavPath = outputDirectory
			+ "sad_bg.wav";
	public static final String touchingBgWavPath = outputDirectory
			+ "touching_bg.wav";
	
	
	private long seekPosition = 1;
	/**
	 * Shared stop signal for recordToFile: the recording thread loops while it is true, and
	 * cancelPlaybackTimer, finish and onBackPressed set it to false. It also decides whether the
	 * recording clock updates its label.
	 */
	boolean recording = true;
	int tickCount = 0;
	int ticksInSecond = 0;
	/**
	 * Whole seconds counted by the recording clock; startRecording resets it to 0. After a stop it
	 * keeps the recorded length, which preparePlaybackUi, startTickTimer and the three-second
	 * check in recordButtonClick all read.
	 */
	long recordedSeconds = 1;
	long playStartSeconds = 0;
	/**
	 * A single Timer whose thread runs both the recording clock and the playback tick tasks;
	 * playTimerTask refers to whichever task was scheduled last.
	 */
	private Timer timer = new Timer();
	private TimerTask playTimerTask;
	/**
	 * Number of 50 ms playback ticks since startTickTimer, so 20 ticks make one second.
	 */
	int playTicks = 0;

	Bitmap sourceBitmap;
	private static VoiceCaptionActivity instance;
	/**
	 * Read once at the start of each mix; when it is true, the background samples pass through
	 * AudioUtils.halveSamples before they are mixed.
	 */
	private boolean voiceEffectEnabled = true;

	/**
	 * Mix weights that the running mix loop reads on every block and that the volume seek bar
	 * rewrites; they start at 0.5 and 0.8.
	 */
	private CaptionScale mixRatio = new CaptionScale(this, 0.5f, 0.8f);
	private boolean remixEnabled = false;

	SoundTouch soundTouch;
	/**
	 * Loop condition of mixAndExportFiles; nothing in this class sets it to false, so that loop
	 * ends when the recording file runs out.
	 */
	private boolean playing = true;

	/**
	 * One flag per playback kind; each playback loop polls its flag and exits once the flag is
	 * cleared. normalEffectFlag serves raw, chipmunk and cowboy playback alike, since all three go
	 * through soundTouch.
	 */
	VoiceCaptionState normalEffectFlag = new VoiceCaptionState(this, 0);
	private VoiceCaptionState hiphopFlag = new VoiceCaptionState(this, 1);
	private VoiceCaptionState guitarFlag = new VoiceCaptionState(this, 2);
	private VoiceCaptionState sadFlag = new VoiceCaptionState(this, 3);
	private VoiceCaptionState touchingFlag = new VoiceCaptionState(this, 4);
	VoiceCaptionState remixFlag = new VoiceCaptionState(this, 5);

	/**
	 * Static accessors that return this activity's private views and state from the instance
	 * passed in.
	 */
	public static TextView getNormalEffectTextView(
			VoiceCaptionActivity voiceActivity) {
		return voiceActivity.normalEffectTextView;
	}

	public static TextView getRemixEffectTextView(
			VoiceCaptionActivity voiceActivity) {
		return voiceActivity.remixEffectTextView;
	}

	public static TextView getCowboyEffectTextView(
			VoiceCaptionActivity voiceActivity) {
		return voiceActivity.cowboyEffectTextView;
	}

	public static TextView getChipmunkEffectTextView(
			VoiceCaptionActivity voiceActivity) {
		return voiceActivity.chipmunkEffectTextView;
	}

	public static TextView getHiphopEffectTextView(
			VoiceCaptionActivity voiceActivity) {
		return voiceActivity.hiphopEffectTextView;
	}
	
	public static TextView getGuitarEffectTextView(
			VoiceCaptionActivity voiceActivity) {
		return voiceActivity.guitarEffectTextView;
	}
	
	public static TextView getSadEffectTextView(
			VoiceCaptionActivity voiceActivity) {
		return voiceActivity.sadEffectTextView;
	}
	
	public static TextView getTouchEffectTextView(
			VoiceCaptionActivity voiceActivity) {
		return voiceActivity.touchEffectTextView;
	}
	
	public static TextView getSelectedEffectView(
			VoiceCaptionActivity voiceActivity) {
		return voiceActivity.selectedEffectView;
	}

	public static CaptionScale getMixRatio(VoiceCaptionActivity instance) {
		return instance.mixRatio;
	}

	public static boolean isRemixEnabled(VoiceCaptionActivity instance) {
		return instance.remixEnabled;
	}

	/**
	 * Returns the activity stored by the latest onCreate, or null if onCreate has not yet run.
	 */
	public static VoiceCaptionActivity getInstance() {
		return instance;
	}
	
	/**
	 * Makes sure all four background WAVs exist. For each track whose WAV is absent, it asks
	 * CNCClient to copy the MP3 asset into outputDirectory if that copy is also absent, then
	 * converts it with AudioUtils.processMp3File. The work runs on a new thread and the method
	 * returns at once, so callers find the WAVs only on a later check. Each call starts another
	 * thread.
	 */
	public static void startPreloadThread(final Context context) {
		Thread loadTask = new Thread(new Runnable() {
	        public void run() {
	        	 // The directory is created first so the copy and the conversion have a place to
	        	 // write; mkdirs returns false without throwing when the directory already exists.
	        	 new File(VoiceCaptionActivity.outputDirectory).mkdirs();
	        	 if (!new File(VoiceCaptionActivity.guitarBgWavPath).exists())
	 			{
	 				// The local MP3 path is outputDirectory plus the asset's bare file name, which
	 				// is where the asset copy is directed.
	 				File mp3File = new File(VoiceCaptionActivity.outputDirectory, new File(VoiceCaptionActivity.guitarBgMp3Path).getName());
	 				if (!mp3File.exists()) {
	 					CNCClient.getInstance().loadFileOnAssetToStorage(context, VoiceCaptionActivity.guitarBgMp3Path, VoiceCaptionActivity.outputDirectory);
	 				}
	 				AudioUtils.processMp3File(mp3File.getPath(), VoiceCaptionActivity.guitarBgWavPath);
	 			}
	        	 
	        	 if (!new File(VoiceCaptionActivity.hiphopBgWavPath).exists())
		 			{
		 				File mp3File = new File(VoiceCaptionActivity.outputDirectory, new File(VoiceCaptionActivity.hiphopBgMp3Path).getName());
		 				if (!mp3File.exists()) {
		 					CNCClient.getInstance().loadFileOnAssetToStorage(context, VoiceCaptionActivity.hiphopBgMp3Path, VoiceCaptionActivity.outputDirectory);
		 				}
		 				AudioUtils.processMp3File(mp3File.getPath(), VoiceCaptionActivity.hiphopBgWavPath);
		 			}
	        	 
	        	 if (!new File(VoiceCaptionActivity.touchingBgWavPath).exists())
		 			{
		 				File mp3File = new File(VoiceCaptionActivity.outputDirectory, new File(VoiceCaptionActivity.touchingBgMp3Path).getName());
		 				if (!mp3File.exists()) {
		 					CNCClient.getInstance().loadFileOnAssetToStorage(context, VoiceCaptionActivity.touchingBgMp3Path, VoiceCaptionActivity.outputDirectory);
		 				}
		 				AudioUtils.processMp3File(mp3File.getPath(), VoiceCaptionActivity.touchingBgWavPath);
		 			}
	        	 
	        	 if (!new File(VoiceCaptionActivity.sadBgWavPath).exists())
		 			{
		 				File mp3File = new File(VoiceCaptionActivity.outputDirectory, new File(VoiceCaptionActivity.sadBgMp3Path).getName());
		 				if (!mp3File.exists()) {
		 					CNCClient.getInstance().loadFileOnAssetToStorage(context, VoiceCaptionActivity.sadBgMp3Path, VoiceCaptionActivity.outputDirectory);
		 				}
		 				AudioUtils.processMp3File(mp3File.getPath(), VoiceCaptionActivity.sadBgWavPath);
		 			}
	        } 
	    });

		loadTask.start();
	}

	/**
	 * The order of calls matters. initFromIntent fills the URL fields that bindViews reads.
	 * soundTouch must exist before applyNormalEffect configures it. startRecording runs last
	 * because it touches the bound views. Recording begins as soon as the screen opens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(AnimationResIds.appear, AnimationResIds.disappear);
		setContentView(LayoutIds.voice_caption);
		instance = this;
		initFromIntent();
		bindViews();
		bindLayoutListener();
		soundTouch = SoundTouch.getInstance();
		applyNormalEffect();
		startRecording();
	}

	/**
	 * Handles request code 0. On success, the picked file's name becomes the remix label and the
	 * remix entry is selected. On cancel, the menu falls back to the normal effect, with the
	 * volume bar hidden and the waveform progress cleared.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String filePath = data.getStringExtra("musicFilePath");
			DebugLog.log("VoiceCaptionActivity.onActivityResult", "filePath="
					+ filePath);

			// Labelling rule: with no path the label stays "Remix"; a name longer than five
			// characters keeps its first five plus an ellipsis, so "ballad.mp3" becomes
			// "balla...", while "a.mp3" stays whole.
			String musicName = "Remix";
			if (filePath != null) {
				File musicFile = new File(filePath);
				musicName = musicFile.getName();
				if (musicName.length() > 5) {
					musicName = musicName.substring(0, 5).concat("...");
				}
			}
			// bindViews removes the remix entry from the menu, so it is re-added at index 2 the
			// first time a file comes back; later results only relabel it.
			if (remixEffectTextView.getParent() == null) {
				soundEffectMenuLayout.addView(remixEffectTextView, 2);
			}
			remixEffectTextView.setText(musicName);
			// Selecting through soundEffectMenuClick starts the remix only when remixEnabled is
			// true; otherwise only the highlight moves.
			soundEffectMenuClick(remixEffectTextView);
		} else if (requestCode == 0 && resultCode == RESULT_CANCELED) {
			// Restores the normal entry as selected directly instead of through
			// soundEffectMenuClick, so no playback starts on cancel.
			int selectedColor = getResources().getColor(ColorResIds.photo_editor_text__selected_color);
			int unselectedColor = getResources().getColor(ColorResIds.photo_editor_text_unselected_color);
			selectedEffectView.setTextColor(unselectedColor);
			
			volumeLayout.setVisibility(View.INVISIBLE);
			
			Drawable addMusicIcon = getResources().getDrawable(DrawableIds.photo_editor_btn_add_music_off);
			addMusicEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null, addMusicIcon, null, null);
			
			Drawable normalIcon = getResources().getDrawable(DrawableIds.photo_editor_btn_normal_on);
			normalEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null, normalIcon, null, null);
			normalEffectTextView.setTextColor(selectedColor);
			selectedEffectView = normalEffectTextView;
			
			fakeWaveformView.setPlayedRange(0, 0);
		}
	}

	/**
	 * Shows the guideline unless the user dismissed it earlier; the key defaults to true, so a
	 * first run shows it.
	 */
	public void restoreGuidelinePreference() {
		SharedPreferences guideSetting = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		setGuidelineVisible(guideSetting.getBoolean(
				"photo_editor_showVoiceEffectKey_VoiceCaptionActivity", true));
	}

	/**
	 * The guideline layout is looked up lazily on the first call, and its click handler and
	 * typefaces are set up at that point; later calls only toggle its visibility. Tapping it
	 * stores false under the same key that restoreGuidelinePreference reads, then hides it.
	 */
	public void setGuidelineVisible(boolean visible) {
		final SharedPreferences guideSetting = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		if (guidelineLayout == null) {
			guidelineLayout = (RelativeLayout) findViewById(ViewIds.guidelineLayout);
			guidelineLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// commit writes the preference synchronously before the layout is hidden.
					guideSetting
							.edit()
							.putBoolean(
									"photo_editor_showVoiceEffectKey_VoiceCaptionActivity",
									false).commit();
					guidelineLayout.setVisibility(View.INVISIBLE);
				}
			});

			Typeface type = Typeface.createFromAsset(getAssets(),
					"fonts/VNF-Lobster.ttf");
			TextView guideReplayTextView = (TextView) findViewById(ViewIds.guideReplayTextView);
			guideReplayTextView.setTypeface(type);

			TextView guidelineUseEffect = (TextView) findViewById(ViewIds.guidelineUseEffect);
			guidelineUseEffect.setTypeface(type);
		}

		if (visible) {
			guidelineLayout.setVisibility(View.VISIBLE);
		} else {
			guidelineLayout.setVisibility(View.INVISIBLE);
		}
	}

	public long getRecordedSeconds() {
		return recordedSeconds;
	}

	public void setSeekPosition(long seekPosition) {
		this.seekPosition = seekPosition;
	}

	public void showKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Clears every playback flag; any running playback loop sees this at its next check and ends.
	 */
	public void stopAllEffectFlags() {
		normalEffectFlag.setSelected(false);
		hiphopFlag.setSelected(false);
		guitarFlag.setSelected(false);
		sadFlag.setSelected(false);
		touchingFlag.setSelected(false);
		remixFlag.setSelected(false);
	}

	/**
	 * Clearing all flags before setting one keeps a single flag selected, so starting one playback
	 * signals any other playback to stop.
	 */
	public void selectEffectFlag(VoiceCaptionState effectFlag) {
		stopAllEffectFlags();
		effectFlag.setSelected(true);
	}

	public void setVoiceEffectEnabled(boolean enabled) {
		this.voiceEffectEnabled = enabled;
	}

	public void setRemixEnabled(boolean enabled) {
		this.remixEnabled = enabled;
	}

	/**
	 * Reads the image and the URL icon from AddCaptionActivity's live instance, so that activity
	 * must exist when this one is created. The URL caption fields come from intent extras, with
	 * hasURLCaption defaulting to false.
	 */
	private void initFromIntent() {
		sourceBitmap = AddCaptionActivity.getInstance().getSourceBitmap();
		urlIconBitmap = AddCaptionActivity.getInstance().getPendingBitmap();
		hasUrlCaption = getIntent().getBooleanExtra("hasURLCaption", false);
		urlTitle = getIntent().getStringExtra("urlTitle");
		domainName = getIntent().getStringExtra("domainName");
	}

	/**
	 * Copies the edit text into urlTitle after every change, so the field always mirrors what was
	 * typed.
	 */
	private TextWatcher urlTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			urlTitle = urlTitleEditText.getText().toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Sizes the URL caption box to the root width minus the margin on both sides; for example, a
	 * 1080 px root with a 24 px margin gives 1032 px. It returns early when the width already
	 * matches, because it runs from a global-layout listener and setLayoutParams triggers another
	 * layout pass. Without that check, the parameters would be re-applied on every pass.
	 */
	private void updateUrlLayout(int displayWidth) {
		if (!hasUrlCaption) {
			urlLayout.setVisibility(View.INVISIBLE);
		} else {
			int leftRightMargin = (int) getResources().getDimension(
					DimenResIds.photo_editor_url_text_margin);
			int layoutWidth = displayWidth;
			layoutWidth -= leftRightMargin * 2;
			if (urlLayout.getLayoutParams().width == layoutWidth) {
				return;
			}

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL);

			urlLayout.setLayoutParams(params);
			iconDomainImageView.setImageBitmap(urlIconBitmap);
			String domain = domainName;
			if (domain.startsWith("http://")) {
				domain = domain.substring(7);
			}
			if (domain.startsWith("https://")) {
				domain = domain.substring(8);
			}
			domainTextView.setText(domain);
		}
	}

	/**
	 * Tapping the URL caption opens the keyboard while the title field is visible; otherwise it
	 * replays the currently selected effect.
	 */
	final View.OnClickListener urlClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (urlTitleEditText.getVisibility() == View.VISIBLE) {
				showKeyboard(urlTitleEditText);
			} else {
				soundEffectMenuClick(selectedEffectView);
			}
		}
	};

	/**
	 * Finds every view and wires its listeners. The remix entry is removed from the menu here and
	 * returns only through onActivityResult, and the normal entry starts as the selected effect.
	 */
	private void bindViews() {
		((TextView) findViewById(ViewIds.nextButton))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						nextButtonClick(v);
					}
				});

		volumeLayout = (LinearLayout) findViewById(ViewIds.volumeLayout);
		volumeSeekBar = (SeekBar) findViewById(ViewIds.volumeSeekBar);
		volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is divided by 100 into a complementary pair of weights, so progress 30
				// gives setParams(0.7, 0.3). Because mixRatio is the same object the running mix
				// loop reads, the change is heard on the next block.
				float percent = progress / 100f;
				mixRatio.setParams(1 - percent, percent);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

		});

		// The title bar and the effect menu stay hidden while recording; stopRecording reveals
		// them.
		titleBarLayout = (LinearLayout) findViewById(ViewIds.titleBarLayout);
		titleBarLayout.setVisibility(View.INVISIBLE);
		soundEffectScrollView = (HorizontalScrollView) findViewById(ViewIds.soundEffectScrollView);
		soundEffectScrollView.setVisibility(View.INVISIBLE);
		soundFrameLayout = (FrameLayout) findViewById(ViewIds.soundFrameLayout);
		imageView = (ImageView) findViewById(ViewIds.imageView);

		urlLayout = (LinearLayout) findViewById(ViewIds.urlLayout);
		urlLayout.setOnClickListener(urlClickListener);

		urlTitleEditText = (EditText) findViewById(ViewIds.urlTitleEditText);
		urlTitleEditText.addTextChangedListener(urlTextWatcher);
		urlTitleEditText.setOnClickListener(urlClickListener);

		// Limits the URL title to 80 characters.
		InputFilter[] titleFilterArray = new InputFilter[1];
		titleFilterArray[0] = new InputFilter.LengthFilter(80);
		urlTitleEditText.setFilters(titleFilterArray);

		iconDomainImageView = (ImageView) findViewById(ViewIds.iconDomainImageView);
		domainTextView = (TextView) findViewById(ViewIds.domainTextView);

		rectImageView = (ImageView) findViewById(ViewIds.rectImageView);
		recordTextView = (TextView) findViewById(ViewIds.recordTextView);
		playLayout = (FrameLayout) findViewById(ViewIds.playLayout);
		fakeWaveformView = (FakeWaveformView) findViewById(ViewIds.fakeWaveformView);
		fakeWaveformView.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// The waveform recomputes its height after each layout pass.
								fakeWaveformView.refreshHeight();
							}
						});
		timeTextView = (TextView) findViewById(ViewIds.timeTextView);
		playImageButton = (ImageButton) findViewById(ViewIds.playImageButton);

		normalEffectTextView = (TextView) findViewById(ViewIds.normalEffectTextView);
		normalEffectTextView.setOnClickListener(effectClickListener);
		addMusicEffectTextView = (TextView) findViewById(ViewIds.addMusicEffectTextView);
		addMusicEffectTextView.setOnClickListener(effectClickListener);
		remixEffectTextView = (TextView) findViewById(ViewIds.remixEffectTextView);
		remixEffectTextView.setOnClickListener(effectClickListener);
		cowboyEffectTextView = (TextView) findViewById(ViewIds.cowboyEffectTextView);
		cowboyEffectTextView.setOnClickListener(effectClickListener);
		chipmunkEffectTextView = (TextView) findViewById(ViewIds.chipmunkEffectTextView);
		chipmunkEffectTextView.setOnClickListener(effectClickListener);
		hiphopEffectTextView = (TextView) findViewById(ViewIds.hiphopEffectTextView);
		hiphopEffectTextView.setOnClickListener(effectClickListener);
		
		guitarEffectTextView = (TextView) findViewById(ViewIds.guitarEffectTextView);
		guitarEffectTextView.setOnClickListener(effectClickListener);
		sadEffectTextView = (TextView) findViewById(ViewIds.sadEffectTextView);
		sadEffectTextView.setOnClickListener(effectClickListener);
		touchEffectTextView = (TextView) findViewById(ViewIds.touchEffectTextView);
		touchEffectTextView.setOnClickListener(effectClickListener);
		
		rectTimeTextView = (TextView) findViewById(ViewIds.rectTimeTextView);
		soundEffectMenuLayout = (LinearLayout) findViewById(ViewIds.soundEffectMenuLayout);
		soundEffectMenuLayout.removeView(remixEffectTextView);

		// Pre-fills the URL caption views from the intent data; updateUrlLayout later strips the
		// scheme from the shown domain.
		if (hasUrlCaption) {
			iconDomainImageView.setImageBitmap(urlIconBitmap);
			domainTextView.setText(domainName);
			urlTitleEditText.setText(urlTitle);
		}

		// Matches the applyNormalEffect call in onCreate, so the highlighted entry and the
		// soundTouch settings agree at start.
		selectedEffectView = normalEffectTextView;

		final View rootVoiceCaptionLayout = findViewById(ViewIds.rootVoiceCaptionLayout);

		// Re-runs updateUrlLayout with the root width after every layout pass.
		rootVoiceCaptionLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						updateUrlLayout(rootVoiceCaptionLayout.getWidth());
					}
				});

		// Sticker captions get a white backdrop behind the image.
		if(AddCaptionActivity.getInstance().isSticker()){
			soundFrameLayout.setBackgroundColor(Color.WHITE);
		}
	}

	private OnClickListener effectClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			soundEffectMenuClick(v);
		}
	};

	/**
	 * Moves the highlight from the previous entry to v, then starts the playback that v stands
	 * for; tapping the entry that is already playing does nothing. Voice effects reconfigure
	 * soundTouch and replay the recording, music effects mix the recording with a background WAV,
	 * and add-music opens the file browser.
	 */
	public void soundEffectMenuClick(View v) {
		DebugLog.log("VoiceCaptionActivity.soundEffectMenuClick",
				"soundEffectMenuClick");

		// avoid selecting an effect already in playing
		if (v == selectedEffectView && isAnyEffectPlaying()) {
			return;
		}

		// remove selected effect
		int selectedColor = getResources().getColor(ColorResIds.photo_editor_text__selected_color);
		int unselectedColor = getResources().getColor(ColorResIds.photo_editor_text_unselected_color);
		// The previous entry first gets its off icon and the unselected colour back; the remix
		// entry uses the normal icon pair.
		selectedEffectView.setTextColor(unselectedColor);
		
		volumeLayout.setVisibility(View.INVISIBLE);
		if (selectedEffectView == normalEffectTextView) {
			Drawable normalIcon = getResources().getDrawable(DrawableIds.photo_editor_btn_normal_off);
			normalEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					normalIcon, null, null);
		} else if (selectedEffectView == remixEffectTextView) {
			Drawable remixIcon = getResources().getDrawable(DrawableIds.photo_editor_btn_normal_off);
			remixEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					remixIcon, null, null);
		} else if (selectedEffectView == addMusicEffectTextView) {
			Drawable addMusicIcon = getResources().getDrawable(DrawableIds.photo_editor_btn_add_music_off);
			addMusicEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					addMusicIcon, null, null);
		} else if (selectedEffectView == cowboyEffectTextView) {
			Drawable cowboyIcon = getResources().getDrawable(DrawableIds.photo_editor_btn_cowboy_off);
			cowboyEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					cowboyIcon, null, null);
		} else if (selectedEffectView == chipmunkEffectTextView) {
            Drawable chipmunkIcon = getResources().getDrawable( DrawableIds.photo_editor_btn_chipmunk_off);
			chipmunkEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					chipmunkIcon, null, null);
		} else if (selectedEffectView == hiphopEffectTextView) {
			Drawable hiphopIcon = getResources().getDrawable(DrawableIds.photo_editor_hiphop_off);
			hiphopEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					hiphopIcon, null, null);
		} else if (selectedEffectView == guitarEffectTextView) {
			Drawable guitarIcon = getResources().getDrawable(DrawableIds.photo_editor_guitar_off);
			guitarEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					guitarIcon, null, null);
		} else if (selectedEffectView == sadEffectTextView) {
			Drawable sadIcon = getResources().getDrawable(DrawableIds.photo_editor_sad_off);
			sadEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					sadIcon, null, null);
		} else if (selectedEffectView == touchEffectTextView) {
			Drawable touchIcon = getResources().getDrawable(DrawableIds.photo_editor_touching_off);
			touchEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					touchIcon, null, null);
		}

		// select new effect
		selectedEffectView = (TextView) v;
		// This colour is overwritten with selectedColor at the end of the method, which is the
		// colour that remains.
		selectedEffectView.setTextColor(getResources().getColor(ColorResIds.photo_editor_selected_text));

		if (selectedEffectView == normalEffectTextView) {
			Drawable normalIcon = getResources().getDrawable(DrawableIds.photo_editor_btn_normal_on);
			normalEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					normalIcon, null, null);
		} else if (selectedEffectView == remixEffectTextView) {
			Drawable remixIcon = getResources().getDrawable( DrawableIds.photo_editor_btn_normal_on);
			remixEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					remixIcon, null, null);
		} else if (selectedEffectView == addMusicEffectTextView) {
            Drawable addMusicIcon = getResources().getDrawable( DrawableIds.photo_editor_btn_add_music_on);
			addMusicEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					addMusicIcon, null, null);
		} else if (selectedEffectView == cowboyEffectTextView) {
            Drawable cowboyIcon = getResources().getDrawable(DrawableIds.photo_editor_btn_cowboy_on);
			cowboyEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					cowboyIcon, null, null);
		} else if (selectedEffectView == chipmunkEffectTextView) {
            Drawable chipmunkIcon = getResources().getDrawable(DrawableIds.photo_editor_btn_chipmunk_on);
			chipmunkEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					chipmunkIcon, null, null);
		} else if (selectedEffectView == hiphopEffectTextView) {
            Drawable hiphopIcon = getResources().getDrawable(DrawableIds.photo_editor_hiphop_on);
			hiphopEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					hiphopIcon, null, null);
		} else if (selectedEffectView == guitarEffectTextView) {
			Drawable guitarIcon = getResources().getDrawable(DrawableIds.photo_editor_guitar_on);
			guitarEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					guitarIcon, null, null);
		} else if (selectedEffectView == sadEffectTextView) {
			Drawable sadIcon = getResources().getDrawable(DrawableIds.photo_editor_sad_on);
			sadEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					sadIcon, null, null);
		} else if (selectedEffectView == touchEffectTextView) {
			Drawable touchIcon = getResources().getDrawable(DrawableIds.photo_editor_touching_on);
			touchEffectTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					touchIcon, null, null);
		}
		
		// The volume bar is hidden again here; only the remix and music branches below make it
		// visible.
		volumeLayout.setVisibility(View.INVISIBLE);
		if (v == addMusicEffectTextView) {
			// Add-music stops playback before it opens BrowserFileActivity.
			stopPlayback();
			startActivity(new Intent(this, BrowserFileActivity.class));
		} else if (v == normalEffectTextView) {
			// For the three voice effects, the shared soundTouch is reconfigured first. If raw
			// playback is already running under normalEffectFlag, no new thread starts: the
			// running loop keeps feeding the same soundTouch, so the new pitch applies to its
			// following blocks. Otherwise startEffectPlayback starts a fresh play from the
			// beginning.
			applyNormalEffect();
			if (!normalEffectFlag.getSelected()) {
				startEffectPlayback();
			}
		} else if (v == chipmunkEffectTextView) {
			applyChipmunkEffect();
			if (!normalEffectFlag.getSelected()) {
				startEffectPlayback();
			}
		} else if (v == cowboyEffectTextView) {
			applyCowboyEffect();
			if (!normalEffectFlag.getSelected()) {
				startEffectPlayback();
			}
		} else if (v == remixEffectTextView) {
			if (remixEnabled) {
				volumeLayout.setVisibility(View.VISIBLE);
				playRemixAudio();
			}
		} else if (v == hiphopEffectTextView) {
			// A music effect plays only when its WAV is ready; otherwise the preload thread starts
			// and this tap plays nothing, so a later tap is needed once the conversion has
			// finished.
			if (new File(hiphopBgWavPath).exists()) {
				volumeLayout.setVisibility(View.VISIBLE);
				playMusicWithEffect(hiphopBgWavPath, hiphopFlag);
			} else {
				VoiceCaptionActivity.startPreloadThread(this);
			}
		} else if (v == guitarEffectTextView) {
			if (new File(guitarBgWavPath).exists()) {
			    volumeLayout.setVisibility(View.VISIBLE);
				playMusicWithEffect(guitarBgWavPath, guitarFlag);
			} else {
				VoiceCaptionActivity.startPreloadThread(this);
			}
		} else if (v == sadEffectTextView) {
			if (new File(sadBgWavPath).exists()) {
				volumeLayout.setVisibility(View.VISIBLE);
				playMusicWithEffect(sadBgWavPath, sadFlag);
			} else {
				VoiceCaptionActivity.startPreloadThread(this);
			}
		} else if (v == touchEffectTextView) {
			if (new File(touchingBgWavPath).exists()) {
				volumeLayout.setVisibility(View.VISIBLE);
				playMusicWithEffect(touchingBgWavPath, touchingFlag);
			} else {
				VoiceCaptionActivity.startPreloadThread(this);
			}
		}

		selectedEffectView.setTextColor(selectedColor);
	}

	/**
	 * Clears the flags and then finishes; finish itself also stops playback and recording.
	 */
	public void backButtonClick(View v) {
		stopAllEffectFlags();
		finish();
	}

	public void nextButtonClick(View v) {
		// Playback is stopped before SaveAudioTask starts, so the playback threads end their loops
		// at their next flag check.
		stopPlayback();
		hideKeyboard(urlTitleEditText);
		// PreviewActivity is started only from the callback handed to SaveAudioTask.
		SaveAudioTask saveTask = new SaveAudioTask(this, new TaskCallback(){
			@Override
			public void onComplete() {
				Intent inent = new Intent(VoiceCaptionActivity.this,
						PreviewActivity.class);
				startActivity(inent);
			}
			
		});
		
		saveTask.execute();
	}

	/**
	 * Recording clock. It resets the counters and recordedSeconds to 0, then ticks once a second
	 * starting one second after scheduling, so recordedSeconds counts whole seconds recorded. Each
	 * tick formats mm:ss and posts it to the UI thread while recording is true; for example, 75
	 * seconds gives "01:15", and minutes above 99 print with more digits.
	 */
	public void startPlaybackTimer() {
		ticksInSecond = 0;
		tickCount = 0;
		recordedSeconds = 0;
		rectTimeTextView.setText("00:00");

		playTimerTask = new TimerTask() {
			@Override
			public void run() {
				tickCount += 1;
				recordedSeconds++;
				// set gui for time
				int minutes = (int) (recordedSeconds / 60);
				int seconds = (int) (recordedSeconds % 60);
				String minStr = "";
				String secStr = "";
				String time = "";
				if (minutes < 10) {
					minStr = "0" + minutes;
				} else {
					minStr = "" + minutes;
				}

				if (seconds < 10) {
					secStr = "0" + seconds;
					time = minStr + ":" + secStr;
				} else {
					secStr = "" + seconds;
					time = minStr + ":" + secStr;
				}

				final String displayTime = time;
				if (recording) {
					// The tick runs on the Timer thread, so the label change is posted through
					// runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							rectTimeTextView.setText(displayTime);
						}
					});
				}
			}
		};

		// The first tick comes after 1000 ms, then every 1000 ms.
		timer.schedule(playTimerTask, 1000, 1000);
	}

	/**
	 * Ends the recording clock and sets recording to false, which ends the recordToFile loop on
	 * its thread; recordedSeconds keeps the final count.
	 */
	public void cancelPlaybackTimer() {
		try {
			if (playTimerTask != null) {
				rectTimeTextView.setText("00:00");
				playTimerTask.cancel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		recording = false;
	}

	/**
	 * Writes the full recording length as mm:ss into timeTextView, cancels the current timer task
	 * and clears every playback flag. Because playTimerTask is shared, this cancels whichever
	 * clock was scheduled last.
	 */
	public void stopPlaybackTimer() {
		try {
			if (playTimerTask != null) {
				int minutes = (int) (recordedSeconds / 60);
				int seconds = (int) (recordedSeconds % 60);
				String minStr = "";
				String secStr = "";
				String time = "";
				if (minutes < 10) {
					minStr = "0" + minutes;
				} else {
					minStr = "" + minutes;
				}

				if (seconds < 10) {
					secStr = "0" + seconds;
					time = minStr + ":" + secStr;
				} else {
					secStr = "" + seconds;
					time = minStr + ":" + secStr;
				}

				timeTextView.setText(time);
				playTimerTask.cancel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		stopAllEffectFlags();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopAllEffectFlags();
		recording = false;
	}

	/**
	 * Playback clock that ticks every 50 ms starting now. Every fourth tick (200 ms) it refreshes
	 * the time label and the waveform progress on the UI thread. Progress is the waveform duration
	 * scaled by elapsed over total milliseconds: with recordedSeconds at 10 and playTicks at 40,
	 * 2000 of 10000 ms gives 0.2, and a duration of 10000 ms yields 2000. The clock is not tied to
	 * the audio thread; it runs until stopPlaybackTimer cancels it.
	 */
	public void startTickTimer() {
		playStartSeconds = recordedSeconds;
		playTicks = 0;
		playTimerTask = new TimerTask() {
			@Override
			public void run() {
				playTicks += 1;
				if (playTicks % 4 == 0) {
					// elapsed seconds of playback
					long seconds = playTicks / 20;

					// set gui for time
					int minutes = (int) (seconds / 60);
					int remainingSeconds = (int) (seconds % 60);
					String minStr = "";
					String secStr = "";
					String time = "";
					if (minutes < 10) {
						minStr = "0" + minutes;
					} else {
						minStr = "" + minutes;
					}

					if (remainingSeconds < 10) {
						secStr = "0" + remainingSeconds;
						time = minStr + ":" + secStr;
					} else {
						secStr = "" + remainingSeconds;
						time = minStr + ":" + secStr;
					}

					// set gui for seek bar
					long currentMilliseconds = playTicks * 50L;
					long totalRecordMilliseconds = recordedSeconds * 1000;
					final long playedDuration = (long) (fakeWaveformView
							.getDurationmili() * ((double) currentMilliseconds / (double) totalRecordMilliseconds));
					final String displayTime = time;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							timeTextView.setText(displayTime);
							fakeWaveformView.setPlayedRange(0, playedDuration);
						}
					});
				}
			}
		};

		timer.schedule(playTimerTask, 0, 50);
	}

	/**
	 * Plays a raw 16-bit mono file through soundTouch while normalEffectFlag stays selected.
	 * Samples are gathered into blocks of 2048, each block is pushed into soundTouch, and up to as
	 * many processed samples are taken back and written to a streaming AudioTrack. Clearing the
	 * flag stops the loop at the next sample; a final partial block is flushed only if the flag is
	 * still set.
	 */
	public void playFileWithEffects(int sampleFreq, String filePath) {
		File file = new File(filePath);
		int bufferSize = 2048;
		short[] bufferShorts = new short[bufferSize];
		short[] effectedBufferShorts = new short[bufferSize];
		try {
			// The AudioTrack buffer is 2048 bytes, the same number that serves as the sample block
			// size.
			AudioTrack audioTrack = new AudioTrack(
					AudioManager.STREAM_MUSIC,
					sampleFreq,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize,
					AudioTrack.MODE_STREAM);
			FileInputStream fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);
			DataInputStream dis = new DataInputStream(bis);

			audioTrack.play();
			int i = 0;
			// available() on the buffered stream serves as the end-of-file test. The flag is
			// checked per sample, so a stop takes effect at once rather than at a block boundary.
			while (dis.available() > 0 && normalEffectFlag.getSelected()) {
				// readShort combines the next two bytes high byte first. The following lines pass
				// the sample through shortToBytes, the helper recordToFile used to write it, and
				// reassemble it with bytes[0] as the high byte, so the value fed to soundTouch
				// depends on that helper's byte order.
				bufferShorts[i] = dis.readShort();

				// rebuild the sample from the bytes returned by shortToBytes
				byte[] shortToBytes = AudioUtils
						.shortToBytes(bufferShorts[i]);
				bufferShorts[i] = (short) (((shortToBytes[0] & 0xFF) << 8) | (shortToBytes[1] & 0xFF));

				i = i + 1;
				if (i == bufferSize && normalEffectFlag.getSelected()) {
					soundTouch.putSamples(bufferShorts, i);
					soundTouch.receiveSamples(effectedBufferShorts, i);

					audioTrack.write(effectedBufferShorts, 0, bufferSize);
					// Resetting i makes the next block overwrite bufferShorts from the start.
					i = 0;
				}
			}

			// After the loop i is always below bufferSize, because a full block resets it to 0;
			// this flushes the remaining 0 to 2047 samples, and an empty block when i is 0.
			if (i < bufferSize && normalEffectFlag.getSelected()) {

				soundTouch.putSamples(bufferShorts, i);
				soundTouch.receiveSamples(effectedBufferShorts, i);

				audioTrack.write(effectedBufferShorts, 0, i);
			}

			// stop reading and close pipe data input from file
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles between stopping and restarting a recording, but only once recordedSeconds has
	 * reached 3, so taps during the first three clock ticks of a recording are ignored. After a
	 * stop recordedSeconds keeps the length, at least 3, so re-recording is allowed straight away.
	 * The URL caption shows while stopped and hides while recording.
	 */
	public void recordButtonClick(View v) {
		DebugLog.log("VoiceCaptionActivity.recordButtonClick", "mRecording="
				+ recording);
		if (recordedSeconds >= 3) {
			stopPlayback();
			if (recording) {
				stopRecording();
				if (hasUrlCaption) {
					urlLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (hasUrlCaption) {
					urlLayout.setVisibility(View.INVISIBLE);
				}
				startRecording();
			}
		}
	}

	/**
	 * Stops whatever is playing, or else replays the selected effect through soundEffectMenuClick,
	 * whose same-entry guard passes because nothing is playing.
	 */
	public void playButtonClick(View v) {
		DebugLog.log("VoiceCaptionActivity.playButtonClick", "playing");
		if (isAnyEffectPlaying()) {
			stopPlayback();
		} else {
			soundEffectMenuClick(selectedEffectView);
		}
	}

	/**
	 * True while any playback flag is set; the non-short-circuit | evaluates every getter.
	 */
	public boolean isAnyEffectPlaying() {
		return normalEffectFlag.getSelected() | remixFlag.getSelected()
				| hiphopFlag.getSelected() | guitarFlag.getSelected() 
				| sadFlag.getSelected() | touchingFlag.getSelected();
	}

	/**
	 * Plays the recording through soundTouch with whatever settings were last applied. The UI and
	 * the tick clock start at once, but normalEffectFlag is set inside the new thread, so
	 * isAnyEffectPlaying can read false for a moment after this returns.
	 */
	private void startEffectPlayback() {
		stopPlayback();
		preparePlaybackUi();

		try {
			Thread playEffectThread = new Thread(new Runnable() {
				@Override
				public void run() {
					selectEffectFlag(normalEffectFlag);
					playFileWithEffects(44100, recordedSoundPath);
				}
			});
			playEffectThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			stopAllEffectFlags();
		}
	}

	/**
	 * Clears every flag so the playback loops end, shows the full length and cancels the current
	 * timer task through stopPlaybackTimer, then restores the play icon.
	 */
	private void stopPlayback() {
		DebugLog.log("VoiceCaptionActivity.stopPlaying", "stop playing.");
		stopAllEffectFlags();
		stopPlaybackTimer();

		playImageButton.setImageResource(DrawableIds.photo_editor_bg_voice_play);
	}

	/**
	 * Sets the waveform duration to the recording length before startTickTimer, whose progress
	 * ratio depends on it, then swaps to the stop icon and shows the total length; 125 seconds
	 * shows as "02:05".
	 */
	private void preparePlaybackUi() {
		DebugLog.log("VoiceCaptionActivity.startPlaying", "start playing.");
		fakeWaveformView.setDurationMili(recordedSeconds * 1000);
		startTickTimer();

		playImageButton
				.setImageResource(DrawableIds.photo_editor_bg_voice_stop);

		int minutes = (int) (recordedSeconds / 60);
		int seconds = (int) (recordedSeconds % 60);
		String minStr = "";
		String secStr = "";
		String time = "";
		if (minutes < 10) {
			minStr = "0" + minutes;
		} else {
			minStr = "" + minutes;
		}

		if (seconds < 10) {
			secStr = "0" + seconds;
			time = minStr + ":" + secStr;
		} else {
			secStr = "" + seconds;
			time = minStr + ":" + secStr;
		}

		timeTextView.setText(time);
		fakeWaveformView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the playback controls, resets recordedSeconds and starts the recording clock, then
	 * records on a new thread. recording is set to true inside that thread just before
	 * recordToFile, which reopens the loop that an earlier stop closed.
	 */
	private void startRecording() {
		stopAllEffectFlags();
		DebugLog.log("VoiceCaptionActivity.startRecording", "start recording.");

		volumeLayout.setVisibility(View.INVISIBLE);
		titleBarLayout.setVisibility(View.INVISIBLE);
		soundEffectScrollView.setVisibility(View.INVISIBLE);

		recordedSeconds = 0;
		playLayout.setVisibility(View.INVISIBLE);

		// The record button shows its stop image while recording; stopRecording switches it to
		// record-again.
		rectImageView.setImageResource(DrawableIds.photo_editor_btn_record_stop);
		recordTextView.setVisibility(View.VISIBLE);

		startPlaybackTimer();

		Thread recordingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				recording = true;
				recordToFile(44100, recordedSoundPath);
			}
		});
		recordingThread.start();
	}

	/**
	 * Stops playback and ends recording before finishing, so the worker loops exit when the screen
	 * closes. It is also reached from onBackPressed through the framework and from
	 * backButtonClick.
	 */
	@Override
	public void finish() {
		stopPlayback();
		stopAllEffectFlags();
		recording = false;
		super.finish();
	}

	/**
	 * Cancels the clock, which ends the recording thread through the recording flag, switches the
	 * record button to record-again, and reveals the playback area, the title bar and the effect
	 * menu. On the first stop in this activity, it shows the guideline according to the stored
	 * preference.
	 */
	final void stopRecording() {
		DebugLog.log("VoiceCaptionActivity.stopRecording", "stop recording.");
		cancelPlaybackTimer();

		rectImageView.setImageResource(DrawableIds.photo_editor_btn_record_again);
		rectTimeTextView.setText("");
		recordTextView.setVisibility(View.INVISIBLE);

		playLayout.setVisibility(View.VISIBLE);

		titleBarLayout.setVisibility(View.VISIBLE);
		soundEffectScrollView.setVisibility(View.VISIBLE);

		if (guidelineShown) {
			restoreGuidelinePreference();
			guidelineShown = false;
		}
	}

	/**
	 * Captures mono 16-bit microphone audio at the given rate and writes each sample through
	 * AudioUtils.shortToBytes to filePath, with no header, until recording becomes false. The file
	 * is truncated on open, so a new recording replaces the previous one. The inner break stops
	 * mid-buffer once the flag drops.
	 */
	final void recordToFile(int frequency, String filePath) {
		File file = new File(filePath);
		try {
			FileOutputStream fout = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fout);
			DataOutputStream dos = new DataOutputStream(bos);

			// getMinBufferSize returns a size in bytes; the same figure sizes the short array and
			// the AudioRecord buffer, so each read asks for that many samples.
			int bufferSize = AudioRecord.getMinBufferSize(frequency,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);

			short[] buffer = new short[bufferSize];

			AudioRecord audioRecord = new AudioRecord(
					MediaRecorder.AudioSource.MIC, frequency,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);

			try {
				int bufferReadResult;
				audioRecord.startRecording();
				// The flag is checked between reads, so a stop is noticed after the current read
				// returns; a negative error code from read skips the inner loop.
				while (recording) {
					bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
					for (int i = 0; i < bufferReadResult; i++) {
						if (recording) {
							dos.write(AudioUtils.shortToBytes(buffer[i]));
						} else {
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// stop and close run whether the loop ended normally or threw, so the buffered
				// bytes reach the file.
				try {
					audioRecord.stop();
					dos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mixes the converted remix background with the recording on a new thread while remixFlag
	 * stays selected. IOExceptions from opening either file are only printed, and the UI set up by
	 * preparePlaybackUi stays as it is.
	 */
	public void playRemixAudio() {
		stopPlayback();
		preparePlaybackUi();

		try {
			Thread playRemixThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						selectEffectFlag(remixFlag);
						mixFilesAndPlay(convertedWavPath, recordedSoundPath,
								mixRatio, remixFlag);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			playRemixThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			stopPlayback();
		}
	}

	/**
	 * Works like playRemixAudio but with the given background WAV and flag, so each music effect
	 * runs under its own flag.
	 */
	public void playMusicWithEffect(final String filePath,
			final VoiceCaptionState effectFlag) {
		stopPlayback();
		preparePlaybackUi();

		try {
			Thread playEffectThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						selectEffectFlag(effectFlag);
						mixFilesAndPlay(filePath, recordedSoundPath,
								mixRatio, effectFlag);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			playEffectThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			stopPlayback();
		}
	}

	/**
	 * Streams the mix of a looping background (filePath1, with its 44-byte header skipped) and the
	 * raw recording (filePath2) to an AudioTrack. Each pass reads a background block, reads a
	 * block of the recording with room for the same number of samples, mixes the two with
	 * ratio.scaleX and ratio.scaleY, converts the result to bytes and writes it. It stops when the
	 * flag is cleared or the recording ends, so the output length follows the recording; then it
	 * releases the track.
	 */
	public void mixFilesAndPlay(String filePath1, String filePath2,
			CaptionScale ratio, VoiceCaptionState flag) throws IOException {
		DebugLog.log("VoiceCaptionActivity.mixFilesAndPlay", "backRatio="
				+ ratio.scaleX + ", foreRatio=" + ratio.scaleY);
		int bufferSize = AudioRecord.getMinBufferSize(44100,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		AudioTrack audioTrack = new AudioTrack(
				AudioManager.STREAM_MUSIC,
				44100,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize,
				AudioTrack.MODE_STREAM);

		File file1 = new File(filePath1);
		File file2 = new File(filePath2);
		InputStream is1 = new FileInputStream(file1);
		InputStream is2 = new FileInputStream(file2);

		// bufferSize is in bytes, and the background block is twice that: a minimum of 4096 bytes
		// gives 8192-byte reads.
		byte[] inBuffer1 = new byte[bufferSize * 2];

		short[] shortBuffer1 = null;

		// skip the wave header of the background file
		is1.read(new byte[44]);

		audioTrack.play();
		try {
			// Captured once, so changing voiceEffectEnabled during playback affects only the next
			// mix.
			boolean halveAmpli = voiceEffectEnabled;

			while (flag.getSelected()) {
				int bytesRead = is1.read(inBuffer1);
				if (bytesRead != -1) {
					shortBuffer1 = AudioUtils.bytesToShorts(inBuffer1, bytesRead, 16);
					if (halveAmpli) {
						shortBuffer1 = AudioUtils.halveSamples(shortBuffer1);
					}
				} else {
					// background ended: start it again from the beginning
					is1.close();
					is1 = new FileInputStream(file1);
					bytesRead = is1.read(inBuffer1);
					if (bytesRead != -1) {
						shortBuffer1 = AudioUtils.bytesToShorts(inBuffer1, bytesRead, 16);

						if (halveAmpli) {
							shortBuffer1 = AudioUtils
									.halveSamples(shortBuffer1);
						}
					}
				}

				// The recording block is sized from the background block's sample count, so a full
				// read covers the same number of 16-bit samples on both sides.
				byte[] inBuffer2 = new byte[shortBuffer1.length * 2];
				short[] shortBuffer2 = null;

				bytesRead = is2.read(inBuffer2);

				if (bytesRead != -1) {
					shortBuffer2 = AudioUtils.bytesToShorts(inBuffer2, bytesRead, 16);

				} else {
					shortBuffer2 = new short[shortBuffer1.length];
					Arrays.fill(shortBuffer2, (short) 0);
				}

				// Reaching the end of the recording ends playback, even though the background
				// would loop.
				if (bytesRead == -1) {
					break;
				}

				// The ratio fields are read per block, so seek-bar changes to mixRatio are heard
				// on the next block.
				short[] mixedShorts = AudioUtils.mixSamples(shortBuffer1, shortBuffer1.length,
						shortBuffer2, shortBuffer2.length, ratio.scaleX, ratio.scaleY);

				// Each mixed sample becomes two bytes in the order shortToBytes produces, the same
				// order the recording was written in.
				byte[] mixedBytes = new byte[mixedShorts.length * 2];
				for (int i = 0; i < mixedShorts.length; i++) {
					byte bytes[] = AudioUtils.shortToBytes(mixedShorts[i]);
					mixedBytes[i * 2] = bytes[0];
					mixedBytes[i * 2 + 1] = bytes[1];
				}

				audioTrack.write(mixedBytes, 0, mixedBytes.length);
			}

			is1.close();
			is2.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		audioTrack.release();
	}

	/**
	 * Offline version of the mix loop: it writes a WAV header and then the mixed blocks to
	 * destPath instead of playing them, using the given weights rather than mixRatio. The loop
	 * ends when the recording runs out, so the body is about as long as the recording.
	 */
	public void mixAndExportFiles(String filePath1, String filePath2,
			String destPath, float firstRatio, float secondRatio) {
		File file2 = new File(filePath2);
		File destFile = new File(destPath);

		long totalAudioLength;
		long totalDataLength;
		int channels = 1;

		totalAudioLength = file2.length();
		// Length passed to writeWavHeader is the recording's bytes plus the 44-byte header; a
		// 10-second mono 16-bit recording at 44100 Hz is 882000 bytes, giving 882044.
		totalDataLength = totalAudioLength + 44;

		try {
			FileOutputStream fos = new FileOutputStream(destFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			DataOutputStream dos = new DataOutputStream(bos);
			// write wav header
			AudioUtils.writeWavHeader(dos, totalDataLength, 44100, channels);

			int bufferSize = AudioRecord.getMinBufferSize(44100,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);

			File file1 = new File(filePath1);
			InputStream is1 = new FileInputStream(file1);
			InputStream is2 = new FileInputStream(file2);

			byte[] inBuffer1 = new byte[bufferSize * 2];

			short[] shortBuffer1 = null;

			is1.read(new byte[44]);

			// Halving is decided once, from voiceEffectEnabled at the start of the export.
			boolean halveAmpli = voiceEffectEnabled;

			while (playing) {
				int bytesRead = is1.read(inBuffer1);
				if (bytesRead != -1) {

					shortBuffer1 = AudioUtils.bytesToShorts(inBuffer1, bytesRead, 16);
					if (halveAmpli) {
						shortBuffer1 = AudioUtils.halveSamples(shortBuffer1);
					}
				} else {
					is1.close();
					is1 = new FileInputStream(file1);
					bytesRead = is1.read(inBuffer1);
					if (bytesRead != -1) {
						shortBuffer1 = AudioUtils.bytesToShorts(inBuffer1, bytesRead, 16);
						if (halveAmpli) {
							shortBuffer1 = AudioUtils.halveSamples(shortBuffer1);
						}
					}
				}

				byte[] inBuffer2 = new byte[shortBuffer1.length * 2];
				short[] shortBuffer2 = null;

				bytesRead = is2.read(inBuffer2);

				if (bytesRead != -1) {
					shortBuffer2 = AudioUtils.bytesToShorts(inBuffer2, bytesRead, 16);

				} else {
					shortBuffer2 = new short[shortBuffer1.length];
					Arrays.fill(shortBuffer2, (short) 0);
				}

				if (bytesRead == -1) {
					break;
				}

				short[] mixedShorts = AudioUtils.mixSamples(shortBuffer1,
						shortBuffer1.length, shortBuffer2, shortBuffer2.length,
						firstRatio, secondRatio);

				byte[] mixedBytes = new byte[mixedShorts.length * 2];
				for (int i = 0; i < mixedShorts.length; i++) {
					byte bytes[] = AudioUtils.shortToBytes(mixedShorts[i]);
					mixedBytes[i * 2] = bytes[0];
					mixedBytes[i * 2 + 1] = bytes[1];
				}
				dos.write(mixedBytes, 0, mixedBytes.length);
			}
			dos.flush();
			dos.close();

			is1.close();
			is2.close();
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Configures the shared soundTouch for mono 44.1 kHz input, matching the recording, with a
	 * pitch factor of 2.0; the other settings are the same in all three apply methods. The changes
	 * apply to whatever is fed in afterwards, including a playback already running.
	 */
	public void applyChipmunkEffect() {
		int numChannels = 1;
		int sampleRate = 44100;
		soundTouch.setChannels(numChannels);
		soundTouch.setSampleRate(sampleRate);

		soundTouch.setPitch(2.0f);
		soundTouch.setSetting(SoundTouch.SETTING_USE_QUICKSEEK, 10);
		soundTouch.setSetting(SoundTouch.SETTING_USE_AA_FILTER, 0);
		soundTouch.setSetting(SoundTouch.SETTING_SEQUENCE_MS, 40);
		soundTouch.setSetting(SoundTouch.SETTING_SEEKWINDOW_MS, 15);
		soundTouch.setSetting(SoundTouch.SETTING_OVERLAP_MS, 8);
	}

	/**
	 * Same configuration with a pitch factor of 0.74, below the 1.0 that applyNormalEffect uses.
	 */
	public void applyCowboyEffect() {
		int numChannels = 1;
		int sampleRate = 44100;
		soundTouch.setChannels(numChannels);
		soundTouch.setSampleRate(sampleRate);

		soundTouch.setPitch(0.74f);
		soundTouch.setSetting(SoundTouch.SETTING_USE_QUICKSEEK, 10);
		soundTouch.setSetting(SoundTouch.SETTING_USE_AA_FILTER, 0);
		soundTouch.setSetting(SoundTouch.SETTING_SEQUENCE_MS, 40);
		soundTouch.setSetting(SoundTouch.SETTING_SEEKWINDOW_MS, 15);
		soundTouch.setSetting(SoundTouch.SETTING_OVERLAP_MS, 8);
	}

	/**
	 * Pitch factor 1.0 with the shared settings; onCreate calls it so soundTouch is configured
	 * before any playback.
	 */
	public void applyNormalEffect() {
		int numChannels = 1;
		int sampleRate = 44100;
		soundTouch.setChannels(numChannels);
		soundTouch.setSampleRate(sampleRate);

		soundTouch.setPitch(1.0f);
		soundTouch.setSetting(SoundTouch.SETTING_USE_QUICKSEEK, 10);
		soundTouch.setSetting(SoundTouch.SETTING_USE_AA_FILTER, 0);
		soundTouch.setSetting(SoundTouch.SETTING_SEQUENCE_MS, 40);
		soundTouch.setSetting(SoundTouch.SETTING_SEEKWINDOW_MS, 15);
		soundTouch.setSetting(SoundTouch.SETTING_OVERLAP_MS, 8);
	}

	/**
	 * On every layout pass, the image view is resized to the sound frame when their sizes differ
	 * and is then given sourceBitmap. The size check avoids calling setLayoutParams, which
	 * requests another layout, on passes where nothing changed.
	 */
	private void bindLayoutListener() {
		soundFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
						if (layoutParams.width != soundFrameLayout.getWidth() || layoutParams.height != soundFrameLayout.getHeight()) {
							layoutParams.width = soundFrameLayout.getWidth();
							layoutParams.height = soundFrameLayout.getHeight();
							imageView.setLayoutParams(layoutParams);
						}
						imageView.setImageBitmap(sourceBitmap);
					}
				});
	}

	/**
	 * Runs a raw recording through soundTouch and writes the result to destPath as a WAV. It uses
	 * the same per-sample conversion and 2048-sample blocks as playFileWithEffects but checks no
	 * flag, so it always reads to the end. The header length comes from the source size plus 44,
	 * not from the bytes actually written.
	 */
	public void processAudioFile(String srcPath, String destPath) {
		File file = new File(srcPath);

		int bufferSize = 2048;
		short[] bufferShorts = new short[bufferSize];
		short[] effectedBufferShorts = new short[bufferSize];
		try {
			FileInputStream fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);
			DataInputStream dis = new DataInputStream(bis);

			FileOutputStream fos = new FileOutputStream(new File(destPath));
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			DataOutputStream dos = new DataOutputStream(bos);

			AudioUtils.writeWavHeader(dos, file.length() + 44, 44100, 1);

			int i = 0;
			while (dis.available() > 0) {
				bufferShorts[i] = dis.readShort();

				// rebuild the sample from the bytes returned by shortToBytes
				byte[] shortToBytes = AudioUtils
						.shortToBytes(bufferShorts[i]);

				bufferShorts[i] = (short) (((shortToBytes[0] & 0xFF) << 8) | (shortToBytes[1] & 0xFF));

				i = i + 1;

				if (i == bufferSize) {
					soundTouch.putSamples(bufferShorts, i);
					soundTouch.receiveSamples(effectedBufferShorts, i);

					// Each full block becomes 4096 bytes, converted sample by sample in the order
					// shortToBytes produces.
					byte[] byteArray = new byte[bufferSize * 2];
					for (int inc = 0; inc < bufferSize; inc++) {
						byte bytes[] = AudioUtils
								.shortToBytes(effectedBufferShorts[inc]);
						byteArray[inc * 2] = bytes[0];
						byteArray[inc * 2 + 1] = bytes[1];
					}
					dos.write(byteArray, 0, byteArray.length);
					i = 0;
				}
			}

			// The tail of i samples left after the last full block is processed and written; when
			// i is 0 an empty array is written.
			if (i < bufferSize) {
				soundTouch.putSamples(bufferShorts, i);
				soundTouch.receiveSamples(effectedBufferShorts, i);

				byte[] byteArray = new byte[i * 2];
				for (int inc = 0; inc < i; inc++) {
					byte bytes[] = AudioUtils
							.shortToBytes(effectedBufferShorts[inc]);
					byteArray[inc * 2] = bytes[0];
					byteArray[inc * 2 + 1] = bytes[1];
				}
				dos.write(byteArray, 0, byteArray.length);
			}

			// stop reading and close pipe data input from file
			dis.close();
			dos.flush();
			dos.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}

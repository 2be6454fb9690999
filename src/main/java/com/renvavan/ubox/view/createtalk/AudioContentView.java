/*
 * Records microphone audio into a temporary file, lets the user play it back, and shows the
 * progress on two buttons and a waveform. A record button starts and stops a MediaRecorder, and an
 * action button starts and stops a MediaPlayer. Each session runs a daemon Timer that ticks every
 * 100 ms and posts its work to the view's thread. recordElapsed counts ticks while recording and
 * fixes the length used later for display, playback countdown and getAudioDuration. An optional
 * Handler receives progress messages, and updateView switches the layout between the empty state
 * and the recorded state.
 */
package com.renvavan.ubox.view.createtalk;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cnc.image.editor.custom.FakeWaveformView;

import com.renvavan.ubox.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppPaths;
import unnamed.ChatRecordPaths;
import unnamed.TimeFormatter;
import unnamed.UboxLog;

public class AudioContentView extends RelativeLayout implements View.OnClickListener{
	static final String logTag = AudioContentView.class.getSimpleName();
	private MediaPlayer mediaPlayer = null;
	MediaRecorder recorder = null;
	private Timer recordTimer = null;
	private Timer playTimer = null;
	TextView recordButton = null;
	TextView actionButton = null;
	FakeWaveformView waveformView;
	/**
	 * Optional receiver for progress messages: what 0 when the recorder hits its duration limit,
	 * what 1 on each whole second of recording with arg1 in ms, and what 2 on each playback tick
	 * with arg1 as the remaining ms.
	 */
	Handler recordHandler;
	// recording length, counted in 100 ms ticks
	long recordElapsed = -1;
	// remaining playback time, counted in 100 ms ticks
	long playRemaining = 0;
	/**
	 * True only after stopRecording(true), and it selects which layout updateView shows.
	 */
	private boolean recorded = false;
	/**
	 * Playback source; it stays empty until saveRecording or setFilePath sets it.
	 */
	private String filePath = "";
	private boolean recording = false;

	public AudioContentView(Context context) {
		super(context);
		init(context);
	}
	
	public AudioContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public AudioContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public MediaPlayer getmMediaPlayer() {
		return mediaPlayer;
	}

	public void setmMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setHandlerRecord(Handler handler)
	{
		this.recordHandler = handler;
	}

	public String getFilePath() {
		return filePath;
	}

	private void init(Context context){
		View view = inflate(getContext(), R.layout.layout_audio_content, this);
		this.recordButton = (TextView) view.findViewById(R.id.tvRecord);
		this.actionButton = (TextView) view.findViewById(R.id.tvContentAction);
		this.waveformView = (FakeWaveformView)view.findViewById(R.id.pbPlayAudio);
		this.recordButton.setOnClickListener(this);
		this.actionButton.setOnClickListener(this);
		updateView();
	}

	public void updateView(){
		UboxLog.debug(logTag, "display audio");
		if(recorded){
			// Ticks become whole seconds, so 25 ticks show as 2 seconds, and the waveform gets the
			// length in ms, here 2500.
			long elapsednow = this.recordElapsed/10;
			recordButton.setText(TimeFormatter.formatMinutesSeconds(elapsednow));
			recordButton.setVisibility(View.VISIBLE);
			recordButton.setBackgroundResource(R.drawable.img_btn_record_again);
			actionButton.setVisibility(View.VISIBLE);
			waveformView.setVisibility(View.VISIBLE);
			recordButton.setText("");
			waveformView.loadWaveform(this.recordElapsed * 100);
			actionButton.setText(TimeFormatter.formatMinutesSeconds(elapsednow));
		}else{
			recordButton.setVisibility(View.VISIBLE);
			recordButton.setBackgroundResource(R.drawable.img_btn_record_start);
			actionButton.setVisibility(View.GONE);
			waveformView.setVisibility(View.INVISIBLE);
		}
	}

	private void cancelPlayTimer(){
		if(playTimer != null){
			playTimer.cancel();
			playTimer.purge();
			playTimer = null;
		}
	}

	public void startRecording(){
		this.recorded = false;
		this.recording = true;

		updateView();
		this.recordButton.setText("00:00");
		recordButton.setBackgroundResource(R.drawable.img_btn_record_stop);		
		recordButton.setSelected(true);		
		this.waveformView.setVisibility(View.INVISIBLE);
		this.actionButton.setVisibility(View.GONE);
		// Playback is stopped before the recorder is created.
		if(isPlaying())
			stopPlayback();
		// The temp directory is created if it is absent, and saveRecording later moves the
		// finished file into it.
		File recordFile = new File(AppPaths.tempDir);
		if (!recordFile.exists()){
			recordFile.mkdirs();
		}
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);  
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);  
		recorder.setMaxDuration(300000);//set max duration = 5 minutes
		recorder.setOutputFile(ChatRecordPaths.tempRecordPath);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);  		
		recorder.setOnInfoListener(new MediaRecorder.OnInfoListener(){

			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				// Only the max-duration code is handled, and it sends an empty message with what
				// 0.
				if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
					UboxLog.error(logTag, "Media Recorder has reached limit!");
					if(recordHandler != null)
						recordHandler.sendEmptyMessage(0);
				}				
			}			
		});
		try {
			recorder.prepare();  
		}  catch (IOException e)  {  
			UboxLog.error(logTag, "prepare() failed");
			recorder.reset();
			recorder.release();
			recorder = null;
			return;
		}  
		recorder.start();  
		// Counting restarts only once start has succeeded; until then recordElapsed keeps its old
		// value, which is -1 before any recording.
		this.recordElapsed = 0;		
		this.recordTimer = new Timer(true);
		this.recordTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				AudioContentView.this.post(new Runnable(){
					@Override
					public void run() {
						// Ticks already posted when stopRecording nulls the recorder are skipped
						// here.
						if(recorder != null){
							recordElapsed ++;
							// Every tenth tick is a full second: at tick 30 the button shows 3
							// seconds and the handler gets what 1 with arg1 3000.
							if(recordElapsed % 10 == 0){
								long elapsednow = recordElapsed/10;
								recordButton.setText(TimeFormatter.formatMinutesSeconds(elapsednow));
								if(recordHandler != null)
								{
									Message m = recordHandler.obtainMessage();
									m.what = 1;
									m.arg1 = (int)recordElapsed * 100;
									recordHandler.sendMessage(m);
								}
							}
						}
					}
				});
			}			
		}, 0, 100);
	}

	/**
	 * The argument decides whether the capture is kept. True marks it recorded and moves it to a
	 * final file, while false leaves the view unrecorded.
	 */
	public void stopRecording(boolean recorded){
		this.recorded = recorded;
		this.recording = false;
		updateView();
		recordButton.setSelected(false);
		if(this.recordTimer != null){
			this.recordTimer.cancel();
			this.recordTimer = null;
		}
		if(this.recorder != null){
			UboxLog.debug(logTag, "There's a record");
			try{
				this.recorder.stop();
				this.recorder.reset();
				this.recorder.release();
			}catch(Exception ex)
			{
				UboxLog.error(logTag, "stop recording exception:" + ex.getMessage());
				ex.printStackTrace();
			}
			this.recorder = null;
		}
		// The file is saved before the second updateView, so filePath is already final when the
		// recorded layout appears.
		if(this.recorded)
			saveRecording();
		updateView();
	}

	public void startPlayback(){		
		this.mediaPlayer = new MediaPlayer();
		try{ 
			if(this.filePath != "")
				this.mediaPlayer.setDataSource(this.filePath);
			this.mediaPlayer.prepare();
			recordTimer = new Timer(true);
			// The countdown starts from the recorded tick count, for example 25 ticks, which is
			// 2.5 s.
			playRemaining = this.recordElapsed ; 
			actionButton.setText(TimeFormatter.formatMinutesSeconds(this.playRemaining/10));
			this.actionButton.setSelected(true);
			playTimer = new Timer(true);
			playTimer.schedule(new TimerTask(){
				@Override
				public void run(){
					AudioContentView.this.post(new Runnable(){
						@Override
						public void run() {
							// The decrement comes first. With 25 ticks, the first tick, which
							// fires at once, marks 100 ms as played, the tick reaching 0 marks
							// 2500 ms, and the next tick (-1) stops playback. The label changes at
							// 20, 10 and 0.
							playRemaining -- ;
							if (playRemaining < 0) {
								stopPlayback();
							} else {
								if(playRemaining % 10 == 0){
									actionButton.setText(TimeFormatter.formatMinutesSeconds(playRemaining/10));
								}
								waveformView.setPlayedRange(0, (long)(recordElapsed - playRemaining)*100);
								if(recordHandler != null)
								{
									Message m = recordHandler.obtainMessage();
									m.what = 2;
									m.arg1 = (int)playRemaining * 100;
									recordHandler.sendMessage(m);
								}
							}
						}		
					});
				}
			}, 0, 100);
			mediaPlayer.start();

		}catch(Exception ex) { 
			UboxLog.error(logTag, "Media player prepared fail. Exception:" + ex.getMessage());
		}
	}

	public void stopPlayback(){
		// The label goes back to the full length and the waveform progress is cleared. The player
		// is reset and the timer canceled only once a length exists, meaning recordElapsed is not
		// -1.
		actionButton.setText(TimeFormatter.formatMinutesSeconds(recordElapsed/10));
		actionButton.setSelected(false);
		waveformView.setPlayedRange(0, 0);
		if(recordElapsed != -1){
			mediaPlayer.reset();
			cancelPlayTimer();
		}
	}

	public boolean isPlaying(){
		if(this.mediaPlayer != null)
			return this.mediaPlayer.isPlaying();		
		return false;
	}
	
	public boolean isRecording(){
		return this.recording;
	}

	public boolean hasRecorded(){
		return this.recorded;
	}

	@Override
	public void onClick(View v) {
		// The start methods set a button's selected state and the stop methods clear it, so that
		// state decides whether a click starts or stops.
		switch (v.getId()) {
		case R.id.tvRecord:
			if(v.isSelected())
				stopRecording(true);
			else
				startRecording();
			break;

		case R.id.tvContentAction:
			if(v.isSelected())
				stopPlayback();
			else
				startPlayback();
			break;
		}
	}

	public long getAudioDuration()
	{
		//unit : millisecond
		return this.recordElapsed * 100;
	}
	
	public void saveRecording() {
		// filePath points at a new name in tempDir stamped with the current millis. It changes
		// even when the temp file is missing or renameTo returns false.
		File record = new File(ChatRecordPaths.tempRecordPath);
		this.filePath = AppPaths.tempDir + "temp_final_record_{timestamp}.m4a".replace("{timestamp}", String.valueOf(System.currentTimeMillis()));		
		File recordFinal = new File(this.filePath);
		if(record.exists())
			record.renameTo(recordFinal);
	}
}

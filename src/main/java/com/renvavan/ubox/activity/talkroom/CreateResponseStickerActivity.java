/*
 * Lets the user pick a sticker and attach either a voice clip or top and bottom meme captions,
 * then returns the choice to the calling screen. onCreate binds views and listeners, adds the
 * sticker chooser fragment and shows the user's avatar. The chooser calls onStickerSelected, which
 * shows the sticker, runs updateGuide to choose between a one-time voice guide and the current
 * mode, and clears the captions. The mode field, switched by the audio and meme buttons or by
 * recording in the guide, decides which extras submitResult packs. The companion handler and
 * listener classes read the package-visible fields directly.
 */
package com.renvavan.ubox.activity.talkroom;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cnc.image.editor.custom.FakeWaveformView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.view.createtalk.AudioContentView;
import com.renvavan.ubox.view.widgets.TextViewWithOutline;

import java.io.File;

import org.holoeverywhere.widget.EditText;

import unnamed.BaseActivity;
import unnamed.ChooseStickerFragment;
import unnamed.DisplayOptions2;
import unnamed.TimeFormatter;
import unnamed.UboxLog;
import unnamed.UboxUris;
import unnamed.UserTable;

/**
 * Activity for adding/picking a sticker in conversation
 */
public class CreateResponseStickerActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener
{
    private static final String TAG = CreateResponseStickerActivity.class.getSimpleName();

    private ImageView avatarView;
    private ImageView stickerView;
    private ImageView discardButton;
    private ImageView okButton;
    private ImageView audioButton;
    private ImageView memeButton;
    private RelativeLayout topTextLayout;
    /**
     * Package-visible, as are the other non-private fields below, so the companion listener and
     * handler classes can reach them.
     */
    RelativeLayout bottomTextLayout;
    EditText memeTopEdit;
    EditText memeBottomEdit;
    private TextViewWithOutline topMessageView;
    private TextViewWithOutline bottomMessageView;
    private View overlapView;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ChooseStickerFragment stickerFragment;
    /**
     * Both are set by applySticker and returned in every result; they stay empty if OK is pressed
     * before a sticker is chosen.
     */
    private String stickerUrl = "";
    private String stickerCode = "";
    /**
     * onCreate overwrites this with -1, which matches neither constant until something sets a
     * mode.
     */
    private int mode = AUDIO_MODE;
    private static final int MEME_MODE = 1;
    private static final int AUDIO_MODE = 2;

    /**
     * Records and plays the voice clip; bindListeners gives it the guide timer handler.
     */
    AudioContentView audioContent = null;
    private Handler recordHandler;
    
    private RelativeLayout guideVoiceLayout;
    private RelativeLayout guidePlayLayout;
    FakeWaveformView guideWaveform;
    
    private ImageView guideOkButton;
    TextView guideActionView;
    TextView recordButton;
    /**
     * Read by the timer handler, which drops every message while this is false.
     */
    boolean guideVisible = false;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        UboxLog.info(TAG, "IN onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_response_sticker);
        setActionBarType(10);
        
        // With -1, the first updateGuide after a sticker pick falls through to audio mode, and a
        // submit before any mode is set takes the meme branch.
        this.mode = -1;
        // Must run before loadAvatar, which draws into the avatarView found here.
        this.setupActionBar();
        this.addStickerFragment();
        this.loadAvatar();
    }

    @Override
    protected void onPause()
    {
        UboxLog.info(TAG, "IN onPause");

        super.onPause();
        // Leaving the screen stops any recording and then any playback, so neither keeps running
        // in the background.
        if (audioContent != null) {
            audioContent.stopRecording(false);
        }
        if (audioContent != null && audioContent.isPlaying()) {
            audioContent.stopPlayback();
        }
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onBackPressed()
    {
        // Going back deletes the recorded clip file first, so it is not left on disk when the
        // screen closes without a result.
        deleteRecordedAudio();
        super.onBackPressed();
    }
    
    @Override
    public boolean shouldShowActionBar()
    {
        // Each time the base class asks whether to show the action bar, the recorded clip is
        // deleted first.
        deleteRecordedAudio();
        return super.shouldShowActionBar();
    }

    /**
     * Binding views to actions.
     */
    private void setupActionBar()
    {
        this.avatarView = (ImageView) findViewById(R.id.imgAvatarMe);
        this.stickerView = (ImageView) findViewById(R.id.imgShowSticker);
        this.discardButton = (ImageView) findViewById(R.id.btnDiscard);
        this.okButton = (ImageView) findViewById(R.id.btnOk);
        this.audioButton = (ImageView) findViewById(R.id.btnAudio);
        this.memeButton = (ImageView) findViewById(R.id.btnMeme);
        this.audioContent = (AudioContentView) findViewById(R.id.tvAttachAudioContent);
        this.memeTopEdit = (EditText) findViewById(R.id.etMemeTop);
        this.memeBottomEdit = (EditText) findViewById(R.id.etMemeBottom);
        this.topTextLayout = (RelativeLayout) findViewById(R.id.layoutEditTextTop);
        this.bottomTextLayout = (RelativeLayout) findViewById(R.id.layoutEditTextBottom);
        this.topMessageView = (TextViewWithOutline) findViewById(R.id.tvAttachMessageTop);
        this.bottomMessageView = (TextViewWithOutline) findViewById(R.id.tvAttachMessageBottom);
        this.overlapView = findViewById(R.id.viewOverlap);
        this.guideVoiceLayout = (RelativeLayout) findViewById(R.id.rlGuideVoice);
        this.guidePlayLayout = (RelativeLayout) findViewById(R.id.rlGuidePlay);
        // The guide OK button is looked up inside the play guide layout, and the waveform and
        // action label inside the voice guide layout, so those layouts must be found first.
        this.guideOkButton = (ImageView) this.guidePlayLayout.findViewById(R.id.btnGuideStickerOk);
        this.recordButton = (TextView) findViewById(R.id.btnRecordGuide);
        this.guideWaveform = (FakeWaveformView) this.guideVoiceLayout.findViewById(R.id.pbGuidePlayAudio);
        this.guideActionView = (TextView) this.guideVoiceLayout.findViewById(R.id.tvGuideContentAction);
        
        this.bindListeners();
    }
    
    private void bindListeners() 
    {
        this.stickerView.setOnClickListener(this);
        this.discardButton.setOnClickListener(this);
        this.memeTopEdit.setOnFocusChangeListener(this);
        this.memeBottomEdit.setOnFocusChangeListener(this);
        this.topMessageView.setOnClickListener(this);
        this.bottomMessageView.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.overlapView.setOnClickListener(this);
        this.recordButton.setOnClickListener(this);
        this.audioButton.setOnClickListener(this);
        this.memeButton.setOnClickListener(this);
        this.audioContent.setOnClickListener(this);
        this.guideOkButton.setOnClickListener(this);
        this.guideActionView.setOnClickListener(this);
        // The handler is created here and handed to audioContent, so the guide timer logic in the
        // handler class receives its messages.
        this.recordHandler = new CreateResponseStickerActivity$1(this);
        
        this.audioContent.setHandlerRecord(this.recordHandler);
        
        memeTopEdit.setOnEditorActionListener(new CreateResponseStickerActivity$2(this));

        memeBottomEdit.setOnEditorActionListener(new CreateResponseStickerActivity$3(this));
        
    }
    
    /**
     * Showing sticker view
     */
    private void addStickerFragment()
    {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        fragmentManager.beginTransaction();

        this.stickerFragment = new ChooseStickerFragment();
        transaction.add(R.id.layoutResponseSelectSticker, this.stickerFragment,
            "AddChatSticker");
        transaction.commit();
    }

    /**
     * Generating sticker file name from its metadata
     */
    private String getStickerFileName(ContentValues metaData)
    {
        // For example, an AvailableIndex of "7" gives "000_07.png".
        String stickerName = "000_0" + metaData.getAsString("AvailableIndex");

        return stickerName + ".png";
    }

    /**
     * Displaying user's avatar
     */
    private void loadAvatar()
    {
        // Matches the users row whose _id equals the current user's id from prefs.
        String whereClause = UboxUris.joinWithDot("users", "_id")
            + "='" + prefs.getMyId() + "'";
        Cursor cursor = this.getContentResolver().query(
            UserTable.contentUri,
            null,
            whereClause,
            null,
            null);
       
        // Nothing is drawn when no row matches or the avatar_thumb column is absent, since
        // getColumnIndex returns -1 then.
        if (cursor != null && cursor.moveToFirst()) {
            int colIndex = cursor.getColumnIndex("avatar_thumb");
            if (colIndex > -1) {
                String avatarUrl = cursor.getString(colIndex);
                imageLoader.displayImage(
                    avatarUrl,
                    this.avatarView,
                    DisplayOptions2.avatarNormalOptions);
            }
        }
        
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Showing meme mode
     */
    private void showMemeMode()
    {
        this.mode = MEME_MODE;
        this.audioButton.setSelected(false);
        this.memeButton.setSelected(true);
        this.audioContent.setVisibility(View.GONE);

        // Each caption shows its edit box while empty and its outlined label once it has text;
        // INVISIBLE keeps the edit box's space, so the layout does not shift.
        if (TextUtils.isEmpty(memeTopEdit.getText().toString()))
        {
            topTextLayout.setVisibility(View.VISIBLE);
            topMessageView.setVisibility(View.GONE);
        }
        else 
        {
            topTextLayout.setVisibility(View.INVISIBLE);
            topMessageView.setVisibility(View.VISIBLE);
        }
        
        if (TextUtils.isEmpty(memeBottomEdit.getText().toString()))
        {
            bottomTextLayout.setVisibility(View.VISIBLE);
            bottomMessageView.setVisibility(View.GONE);
        }
        else 
        {
            bottomTextLayout.setVisibility(View.INVISIBLE);
            bottomMessageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing audio mode
     */
    private void showAudioMode()
    {
        this.mode = AUDIO_MODE;
        this.audioButton.setSelected(true);
        this.memeButton.setSelected(false);
        // Audio mode hides every caption view, but the caption text stays in the edit fields and
        // reappears if meme mode is chosen again.
        this.audioContent.setVisibility(View.VISIBLE);
        this.bottomTextLayout.setVisibility(View.INVISIBLE);
        this.topTextLayout.setVisibility(View.INVISIBLE);
        this.topMessageView.setVisibility(View.GONE);
        this.bottomMessageView.setVisibility(View.GONE);
    }

    /**
     * Showing guide layout for first time
     * 
     * @param visible on/off
     */
    private void setGuideVisible(boolean visible)
    {
        // Hiding also closes the play guide, which showing the voice guide does not open.
        this.guideVisible = visible;
        if (visible) {
          this.overlapView.setVisibility(View.VISIBLE);
          this.guideVoiceLayout.setVisibility(View.VISIBLE);
          this.setNotificationVisible(true);
        }
        else {
          this.overlapView.setVisibility(View.GONE);
          this.guideVoiceLayout.setVisibility(View.GONE);
          this.guidePlayLayout.setVisibility(View.GONE);
          this.setNotificationVisible(false);
        }
    }

    /**
     * Showing guide view
     */
    private void updateGuide() 
    {
        // The guide shows only when the stored count is exactly 1, and the count then becomes 2,
        // so it shows once; a count of 0, or of 2 or more, goes straight to the current mode.
        int numShow = prefs.loadInt("guide_create_response_sticker_activity", 0);
        if (numShow == 1) {
          this.setGuideVisible(true);
          this.prefs.saveIntValue("guide_create_response_sticker_activity", numShow + 1);
        }
        else {
          this.setGuideVisible(false);
          // Any mode other than MEME_MODE, including the initial -1, lands in audio mode.
          if (this.mode == MEME_MODE) {
            this.showMemeMode();
          }
          else {
            this.showAudioMode();
          }
        }
    }

    /**
     * Submitting data by returning them to calling activity
     */
    private void submitResult()
    {
        if (this.mode == AUDIO_MODE) {
            Intent data = new Intent();
            // The sticker extra carries the mode constant, 2 here and 1 in the meme branch, so the
            // caller can tell the two apart.
            data.putExtra("sticker", AUDIO_MODE);
            data.putExtra("sticker_url", stickerUrl);
            data.putExtra("post[sticker_code]", this.stickerCode);
            data.putExtra("post[audio]", audioContent.getFilePath());
            // The duration goes from milliseconds to whole seconds; for example 4500 ms becomes 4.
            data.putExtra("post[audio_length]", this.audioContent.getAudioDuration()/1000L);
            this.setResult(RESULT_OK, data);
            this.finish();
            // finish only schedules the close, so this log line still runs.
            UboxLog.debug(TAG, "Audio duration = " + audioContent.getAudioDuration());
        }
        else {
            // save meme text
            Intent data = new Intent();
            data.putExtra("sticker", MEME_MODE);
            data.putExtra("sticker_url", stickerUrl);
            data.putExtra("post[sticker_code]", this.stickerCode);
            // Captions are trimmed and added only when non-blank, so the caller finds a missing
            // extra rather than an empty string.
            if (memeTopEdit.getText().toString().trim().length() > 0) {
                data.putExtra("post[meme_text_top]", memeTopEdit.getText().toString().trim());
            }
            if (memeBottomEdit.getText().toString().trim().length() > 0) {
                data.putExtra("post[meme_text_bottom]", memeBottomEdit.getText().toString().trim());
            }
            this.setResult(RESULT_OK, data);
            this.finish();
        }
    }
    
    final void applyTopText()
    {
        // The label is always updated, but only non-blank text swaps the edit box for the label;
        // blank text leaves the edit box showing.
        topMessageView.setText(memeTopEdit.getText().toString().trim());
        if (memeTopEdit.getText().toString().trim().length() > 0) {
            topTextLayout.setVisibility(View.INVISIBLE);
            topMessageView.setVisibility(View.VISIBLE);
        }
    }
    
    final void applyBottomText()
    {
        bottomMessageView.setText(memeBottomEdit.getText().toString().trim());
        if (memeBottomEdit.getText().toString().trim().length() > 0) {
            bottomTextLayout.setVisibility(View.INVISIBLE);
            bottomMessageView.setVisibility(View.VISIBLE);
            // The keyboard is hidden only after a non-blank bottom caption, and only if some view
            // holds focus.
            if (getCurrentFocus() != null) {
                hideKeyboard(getCurrentFocus());
            }
        }
    }
    
    private void deleteRecordedAudio()
    {
        // Deletes only when a recording exists and its path is non-empty; the return value of
        // delete is ignored.
        if (this.audioContent.hasRecorded() 
                && !TextUtils.isEmpty(this.audioContent.getFilePath())) {
            
            File recordedFile = new File(this.audioContent.getFilePath());
            recordedFile.delete();
        }
    }
    
    public void onStickerSelected(String tab, ContentValues metaData)
    {
        // The fragment is told the sticker was obtained, then the sticker is applied and the
        // chooser tabs are hidden.
        this.stickerFragment.onDownloadSuccess(tab, metaData);
        this.applySticker(tab, metaData);
        this.stickerFragment.setTabHostVisibility(View.GONE);
    }

    public void applySticker(String tab, ContentValues metaData)
    {
        String stickerUrl;
        // "available" stickers are named from their index. "recent" ones prefer DownloadDisplay
        // and fall back to the index name when it is null. Any other tab uses DownloadDisplay
        // alone.
        if (tab.equals("available")) {
          stickerUrl = this.getStickerFileName(metaData);
        }
        else if (tab.equals("recent")) {
          stickerUrl = metaData.getAsString("DownloadDisplay");
          if (stickerUrl == null) {
            stickerUrl = this.getStickerFileName(metaData);
          }
        }
        else {
          stickerUrl = metaData.getAsString("DownloadDisplay");
        }
        this.stickerCode = metaData.getAsString("code");
        this.stickerUrl = stickerUrl;
        // load the image from the sticker url in to the view
        this.imageLoader.displayImage(
            this.stickerUrl,
            this.stickerView,
            DisplayOptions2.resizedOptions);
        this.updateGuide();
        // Both captions are cleared for each newly chosen sticker.
        this.memeTopEdit.setText("");
        this.memeBottomEdit.setText("");
    }

    @Override
    public void onClick(View view)
    {
        InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (view.getId()) {
            case R.id.btnDiscard:
                this.finish();
                break;
            case R.id.btnOk:
            // The guide's OK button submits exactly as the main OK button does.
            case R.id.btnGuideStickerOk:
                this.submitResult();
                break;

            case R.id.tvAttachMessageTop:
                // Tapping a caption label reopens editing: the label hides, the edit box is
                // refilled from the label's text and focused, and the keyboard is requested.
                this.topMessageView.setVisibility(View.GONE);
                this.memeTopEdit.setText("");
                this.memeTopEdit.append(this.topMessageView.getText().toString());
                this.topTextLayout.setVisibility(View.VISIBLE);
                memeTopEdit.requestFocus();
                imm.showSoftInput(memeTopEdit, InputMethodManager.SHOW_IMPLICIT);
                break;

            case R.id.tvAttachMessageBottom:
                this.bottomMessageView.setVisibility(View.GONE);
                this.memeBottomEdit.setText("");
                this.memeBottomEdit.append(this.bottomMessageView.getText()
                        .toString());
                this.bottomTextLayout.setVisibility(View.VISIBLE);
                memeBottomEdit.requestFocus();
                imm.showSoftInput(memeBottomEdit, InputMethodManager.SHOW_IMPLICIT);
                break;

            case R.id.imgShowSticker:
                stickerFragment.setTabHostVisibility(View.VISIBLE);
                break;
    
            case R.id.tvAttachAudioContent:
                // While recording, taps on the audio view do not reopen the sticker tabs.
                if (!this.audioContent.isRecording()) {
                    stickerFragment.setTabHostVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnAudio:
                this.showAudioMode();
                break;
            case R.id.btnMeme:
                this.showMemeMode();
                break;
            case R.id.tvGuideContentAction:
              // The label's selected state serves as the play/stop toggle. Stopping restores the
              // full-duration text, and the timer handler deselects the label when playback runs
              // out.
              if (view.isSelected()) {
                view.setSelected(false);
                this.audioContent.stopPlayback();
                this.guideActionView.setText(TimeFormatter.formatMinutesSeconds(this.audioContent.getAudioDuration()/1000L));
              }
              else {
                view.setSelected(true);
                this.audioContent.startPlayback();
              }
              break;
            case R.id.btnRecordGuide:
              // The record guide button toggles. A tap while recording stops it, switches the
              // button to the record-again look, and opens the play guide with a waveform and the
              // clip length.
              if (this.audioContent.isRecording()) {
                this.audioContent.stopRecording(true);
                this.recordButton.setBackgroundResource(R.drawable.img_btn_record_again);
                this.recordButton.setText("");
                //take a guide to play this audio content
                this.guidePlayLayout.setVisibility(View.VISIBLE);
                TextView txt2 = (TextView)this.guideVoiceLayout.findViewById(R.id.tvGuideStickerStop);
                txt2.setText(R.string.guide_sticker_start_record_again);
                this.guideWaveform.setVisibility(View.VISIBLE);
                this.guideWaveform.loadWaveform(this.audioContent.getAudioDuration());
                this.guideActionView.setVisibility(View.VISIBLE);
                this.guideActionView.setText(TimeFormatter.formatMinutesSeconds(this.audioContent.getAudioDuration()/1000L));
              }
              else {
                // Starting a recording forces audio mode, so OK returns the clip; it also hides
                // the play guide and swaps the guide hints for the stop-recording prompt.
                this.mode = AUDIO_MODE;
                this.guidePlayLayout.setVisibility(View.GONE);

                this.audioContent.startRecording();
                this.recordButton.setBackgroundResource(R.drawable.img_btn_record_stop);
                // Reset to zero; while the guide is visible the timer handler replaces it with the
                // elapsed time.
                this.recordButton.setText("00:00");
                View imgArrow1 = this.guideVoiceLayout.findViewById(R.id.imgGuideStickerArrow1);
                TextView txt2 = (TextView)this.guideVoiceLayout.findViewById(R.id.tvGuideStickerStop);
                View txt3 = this.guideVoiceLayout.findViewById(R.id.tvGuideStickerAddVoice);
                View imgArrow2 = this.guideVoiceLayout.findViewById(R.id.imgGuideStickerArrow2);
                View txt4 = this.guideVoiceLayout.findViewById(R.id.tvGuideStickerStart);
                imgArrow1.setVisibility(View.VISIBLE);
                txt2.setVisibility(View.VISIBLE);
                txt2.setText(R.string.guide_sticker_stop_record);
                txt3.setVisibility(View.GONE);
                imgArrow2.setVisibility(View.GONE);
                txt4.setVisibility(View.GONE);
                this.guideActionView.setVisibility(View.GONE);
                this.guideWaveform.setVisibility(View.INVISIBLE);
              }
              break;
              
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // When one caption field gains focus, the other field's text is committed to its label, so
        // moving between the fields keeps both captions shown.
        if (v == memeTopEdit && hasFocus) {
            applyBottomText();
        }
        else if (v == memeBottomEdit && hasFocus) {
            applyTopText();
        }
    }
}

/*
 * Records a voice response and hands it back to the screen that opened it. onCreate reads
 * chat_type from the launching Intent, then setupActionBar adds a recording fragment for "audio"
 * and wires the OK and discard buttons to the two click-handler classes. The fragment reports back
 * through RecordCallback. onRecordFinished keeps the latest recording's path and length in
 * package-visible fields, which the OK handler reads when it builds the result, and it reveals the
 * bottom menu.
 */
package com.renvavan.ubox.activity.talkroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.createtalk.CreateTalkActivity;

import org.holoeverywhere.widget.Button;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.RecordCallback;
import unnamed.RecordVoiceFragment;
import unnamed.UboxLog;

public class CreateResponseAudioActivity extends BaseActivity implements RecordCallback 
{
    private static final String TAG = CreateTalkActivity.class.getSimpleName();
    
    private BaseFragment inputFragment = null;
    private Button okButton = null;
    private Button discardButton = null;
    
    /**
     * Set from the chat_type extra in onCreate; it decides which input fragment is added and
     * whether the bottom menu appears.
     */
    private String chatType = "";
    
    /**
     * Package-visible so the OK click handler can copy them into the result; both keep their
     * previous values when a recording finishes without data.
     */
    String audioPath;
    long audioLength = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        UboxLog.info(TAG, "IN onCreate");
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_response_audio);
        
        Intent triggeringIntent = getIntent();
        this.chatType = triggeringIntent.getStringExtra("chat_type");
        
        this.setupActionBar();
    }

    private void setupActionBar()
    {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        
        // Only "audio" creates an input fragment here.
        if (this.chatType.equals("audio")) {
            inputFragment = new RecordVoiceFragment();
        }
        
        transaction.add(R.id.layoutCreatePost, inputFragment, "CreateChatInput");
        transaction.commit();
        
        this.okButton = (Button)this.findViewById(R.id.btnOk);
        // Each button gets its own listener class holding a reference to this activity.
        this.okButton.setOnClickListener(new CreateResponseAudioActivity$1(this));
        this.discardButton = (Button)this.findViewById(R.id.btnDiscard);
        this.discardButton.setOnClickListener(new CreateResponseAudioActivity$2(this));
    }

    @Override
    public void onRecordStart(String recordingData) {
    }

    @Override
    public void onRecordPlay(String recordingData) {
    }

    @Override
    public void onRecordToggled(boolean hasRecordedData) {
    }

    @Override
    public void onRecordError(String audioPath, int audioDuration, int errorCode) {
    }

    @Override
    public void onRecordFinished(boolean hasRecordedData, String recordingData, long length) 
    {
        if (hasRecordedData) {
            this.audioPath = recordingData;
            this.audioLength = length;
        }
        // The bottom menu is revealed once an audio recording with data finishes; nothing here
        // hides it again.
        if (this.chatType.equals("audio") && hasRecordedData) {
            View layoutBottomMenu = this.findViewById(R.id.layoutBottomMenu);
            layoutBottomMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecordDelete(String audioFilePath) {
    }
    
    @Override
    public void onRecordStatus(String errorStatus, String errorDesc)
    {
    }
}

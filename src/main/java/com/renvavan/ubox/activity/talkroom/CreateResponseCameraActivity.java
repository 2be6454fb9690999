/*
 * Reuses the inherited capture-and-choose screen for responses. openCreateTalk starts
 * CreateResponseActivity with the chosen image and the topic, location and private-friend tags,
 * using request code 201. A RESULT_OK reply to that request is forwarded unchanged to this
 * screen's own caller, and then this screen closes.
 */
package com.renvavan.ubox.activity.talkroom;

import android.app.Activity;
import android.content.Intent;

import com.renvavan.ubox.activity.createtalk.CreateTalkChooseActionActivity;

public class CreateResponseCameraActivity extends CreateTalkChooseActionActivity {
    @Override
    protected void openCreateTalk() 
    {
        Intent intent = new Intent(this, CreateResponseActivity.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("chat_type", "image");
        intent.putExtra("tag_topic", topicTag);
        intent.putExtra("tag_location", locationTag);
        intent.putExtra("private_friend_avatar", privateFriendAvatar);
        intent.putExtra("private_friend_id", privateFriendId);
        this.startActivityForResult(intent, 201);
    }
    
    @Override 
    protected void onResume()
    {
        // Cleared before the base onResume runs, so the inherited resume code sees false each time
        // the screen comes back.
        cameraLaunched = false;
        super.onResume();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 201 
                && resultCode == Activity.RESULT_OK) {
            this.setResult(Activity.RESULT_OK, data);
            this.finish();
        }
        else {
            // Other request codes, and cancelled responses, fall through to the base handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

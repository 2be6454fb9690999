/*
 * Turns the inherited talk composer into a response composer that hands its content back to the
 * calling screen instead of posting it. setImage keeps the chosen photo's size as well as doing
 * the base work. When no friends were chosen, submit packs the photo, its size and either meme
 * text or voice data into a result Intent, then closes the screen. The chatType and extras it
 * reads come from the base class.
 */
package com.renvavan.ubox.activity.talkroom;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renvavan.ubox.activity.createtalk.CreateTalkActivity;

public class CreateResponseActivity extends CreateTalkActivity 
{
    /**
     * Width and height from the last setImage call, returned as photo_width and photo_height.
     */
    private int photoWidth;
    private int photoHeight;
    
    @Override
    public void setImage(String path, int width, int height) 
    {
        super.setImage(path, width, height);
        photoWidth = width;
        photoHeight = height;
    }
    
    @Override
    public void submit(boolean friendsChosen)
    {
        // The result is built and the screen closes; responses pick no friends.
        if (!friendsChosen) {
            this.putRetagParams();
        }
    }
    
    private void putRetagParams()
    {
        Intent retagParams = new Intent();
        // Only "image" responses carry content; for any other chat type the caller gets an empty
        // Intent with RESULT_OK.
        if (this.chatType.equals("image")) {
            retagParams.putExtra("post[photo]", extras.getString("post[photo]"));
            retagParams.putExtra("photo_width", photoWidth);
            retagParams.putExtra("photo_height", photoHeight);

            // Either meme line being non-empty makes this a text-on-photo response; with both
            // empty the photo is paired with the recorded audio instead.
            if (!TextUtils.isEmpty(extras.getString("post[meme_text_top]")) 
                    || !TextUtils.isEmpty(extras.getString("post[meme_text_bottom]"))) {
                retagParams.putExtra("chat_type", "text_photo");
                retagParams.putExtra("post[meme_text_top]", extras.getString("post[meme_text_top]"));
                retagParams.putExtra("post[meme_text_bottom]", extras.getString("post[meme_text_bottom]"));
                retagParams.putExtra("post[is_meme_embedded]", "1");
            }
            else {
                retagParams.putExtra("chat_type", "voice_photo");
                retagParams.putExtra("post[audio]", extras.getString("post[audio]"));
                // The length is read from extras as an int and widened to long before it is
                // returned.
                retagParams.putExtra("post[audio_length]", (long)extras.getInt("post[audio_length]"));
                retagParams.putExtra("post[is_meme_embedded]", "0");
            }
        }
        
        this.setResult(Activity.RESULT_OK, retagParams);
        this.finish();
    }
}

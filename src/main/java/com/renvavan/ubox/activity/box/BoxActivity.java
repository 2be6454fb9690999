/*
 * Menu screen with five tiles that open the stream, add-friend, nearby, sticker shop and settings
 * screens. Each tile layout has this activity as both its touch and click listener. onTouch swaps
 * the tile image to its on drawable on press and back to off on release, and returns false so the
 * click still fires and onClick picks the target by view id. Badge counts come from the prefs
 * field of BaseActivity. The stream and sticker badges are set once when the views are built,
 * while the add-friend badge is re-read on every onResume.
 */
package com.renvavan.ubox.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.box.addfriends.BoxAddFriendActivity;
import com.renvavan.ubox.activity.box.settings.SettingsActivity;
import com.renvavan.ubox.activity.home.childpage.NearByActivity;
import com.renvavan.ubox.activity.home.childpage.StreamActivity;
import com.renvavan.ubox.activity.talkroom.StickerShopActivity;

import unnamed.BaseActivity;

public class BoxActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private ImageView streamImage;
    private ImageView addFriendImage;
    private ImageView nearbyImage;
    private ImageView stickerImage;
    private ImageView settingImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view and listeners are set up here, before onResume looks up the add-friend
        // badge view.
        setupActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a count stored while another screen was in front shows on
        // return; zero or below hides the badge.
        int count = prefs.getHomeNotificationCount("connection_count");
        TextView tvNotify = (TextView) findViewById(R.id.tvNotifyAddfriend);
        if (count > 0) {
            // Adding an empty string makes this text. A bare int passed to setText would be looked
            // up as a string resource id.
            tvNotify.setText(count + "");
            tvNotify.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.GONE);
        }
    }

    private void setupActionBar() {
        setContentView(R.layout.activity_box);
        initViews();
    }

    private void initViews() {
        streamImage = (ImageView) findViewById(R.id.imgBoxStream);
        settingImage = (ImageView) findViewById(R.id.imgBoxSetting);
        addFriendImage = (ImageView) findViewById(R.id.imgBoxAddfriend);
        nearbyImage = (ImageView) findViewById(R.id.imgBoxNearby);
        stickerImage = (ImageView) findViewById(R.id.imgBoxSticker);

        findViewById(R.id.rlBoxSetting).setOnTouchListener(this);
        findViewById(R.id.rlBoxSetting).setOnClickListener(this);

        findViewById(R.id.rlBoxNearby).setOnTouchListener(this);
        findViewById(R.id.rlBoxNearby).setOnClickListener(this);

        findViewById(R.id.rlBoxSticker).setOnTouchListener(this);
        findViewById(R.id.rlBoxSticker).setOnClickListener(this);

        findViewById(R.id.rlBoxAddfriend).setOnTouchListener(this);
        findViewById(R.id.rlBoxAddfriend).setOnClickListener(this);

        findViewById(R.id.rlBoxStream).setOnTouchListener(this);
        findViewById(R.id.rlBoxStream).setOnClickListener(this);

        // Shown only when the count is above zero. These two badges are not re-read on resume and
        // are left as the layout has them when the count is zero.
        int count = prefs.getHomeNotificationCount("stream_count");
        if (count>0){
	        TextView tvNotify = (TextView) findViewById(R.id.tvNotifyStream);
	        tvNotify.setText(count+"");
	        tvNotify.setVisibility(View.VISIBLE);
        }

        count = prefs.getHomeNotificationCount("sticker_count");
        if (count>0){
	        TextView tvNotify = (TextView) findViewById(R.id.tvNotifySticker);
	        tvNotify.setText(count+"");
	        tvNotify.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An id that matches no case leaves intent null, so nothing is started.
        Intent intent = null;
        switch (id) {
        case R.id.rlBoxSetting:
            intent = new Intent(this, SettingsActivity.class);
            break;

        case R.id.rlBoxAddfriend:
            intent = new Intent(this, BoxAddFriendActivity.class);
            break;

        case R.id.rlBoxSticker:
            intent = new Intent(this, StickerShopActivity.class);
            break;

        case R.id.rlBoxNearby:
            intent = new Intent(this, NearByActivity.class);
            break;

        case R.id.rlBoxStream:
            intent = new Intent(this, StreamActivity.class);
            break;

        default:
            break;
        }

        if (intent != null)
            startActivity(intent);
    }

    /**
     * Only ACTION_DOWN and ACTION_UP change images; other actions leave the image as it is.
     * Returning false leaves the event unconsumed so that onClick still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            switch (id) {
            case R.id.rlBoxSetting:
                settingImage.setImageResource(R.drawable.img_btn_box_settings_on);
                break;

            case R.id.rlBoxAddfriend:
                addFriendImage.setImageResource(R.drawable.img_btn_box_add_friends_on);
                break;

            case R.id.rlBoxSticker:
                stickerImage.setImageResource(R.drawable.img_btn_box_sticker_on);
                break;

            case R.id.rlBoxNearby:
                nearbyImage.setImageResource(R.drawable.img_btn_box_nearby_on);
                break;

            case R.id.rlBoxStream:
                streamImage.setImageResource(R.drawable.img_btn_box_stream_on);
                break;

            default:
                break;
            }
            break;

        case MotionEvent.ACTION_UP:
            switch (id) {
            case R.id.rlBoxSetting:
                settingImage.setImageResource(R.drawable.img_btn_box_settings_off);
                break;

            case R.id.rlBoxAddfriend:
                addFriendImage.setImageResource(R.drawable.img_btn_box_add_friends_off);
                break;

            case R.id.rlBoxSticker:
                stickerImage.setImageResource(R.drawable.img_btn_box_sticker_off);
                break;

            case R.id.rlBoxNearby:
                nearbyImage.setImageResource(R.drawable.img_btn_box_nearby_off);
                break;

            case R.id.rlBoxStream:
                streamImage.setImageResource(R.drawable.img_btn_box_stream_off);
                break;

            default:
                break;
            }
            break;
        default:
            break;
        }
        return false;
    }
}

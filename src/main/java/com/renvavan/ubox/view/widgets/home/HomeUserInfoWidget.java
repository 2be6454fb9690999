/*
 * Shows the current user's summary: avatar, cover, name, note and star count. The data comes from
 * the first row of a Cursor, read through User2. Tapping the info area opens TimelineActivity for
 * that user. bindCursor stores the userId that onClick sends, so a tap before a successful bind
 * sends a null user_id.
 */
package com.renvavan.ubox.view.widgets.home;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.timeline.TimelineActivity;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import unnamed.DisplayOptions2;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.SettingsStore;
import unnamed.User2;

public class HomeUserInfoWidget extends LinearLayout implements View.OnClickListener {

    private String userId, userName;
    private View rootView;
    private ImageView avatarView, coverView;
    private TextView nameView, noteView, starCountView;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public HomeUserInfoWidget(Context context) {
        super(context);
        initViews();
    }

    public HomeUserInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void bindCursor(Cursor cursor) {
        // A null or empty cursor leaves the earlier content in place. Otherwise the cursor is
        // moved to its first row, and only that row is read.
        if (cursor != null && cursor.moveToFirst()) {
            User2 user = new User2(cursor);
            userId = user.getId();
            String avatar = user.getAvatar();
            userName = user.getName();
            String note = user.getNote();

            // An empty avatar URL, like an empty cover URL below, skips loading, so the previous
            // image stays.
            if (!TextUtils.isEmpty(avatar))
                imageLoader.displayImage(avatar, avatarView, DisplayOptions2.avatarLargeOptions);

            nameView.setText(userName);
            noteView.setText(note);

            // Appending "" turns the star total into text.
            starCountView.setText(user.getTotalStars() + "");

            if (!TextUtils.isEmpty(user.getCover()))
                imageLoader.displayImage(user.getCover(), coverView, DisplayOptions2.resizedOptions);
        }
    }

    private void initViews() {
        rootView = inflate(getContext(), R.layout.home_new_user_info, this);
        RelativeLayout layoutInfo = (RelativeLayout) rootView.findViewById(R.id.rlUserInfo);
        avatarView = (ImageView) rootView.findViewById(R.id.imgAvatar);
        nameView = (TextView) rootView.findViewById(R.id.tvUserName);
        noteView = (TextView) rootView.findViewById(R.id.tvUserNote);
        coverView = (ImageView) rootView.findViewById(R.id.imgCover);
        starCountView = (TextView) rootView.findViewById(R.id.tvStar);

        layoutInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlUserInfo:
                // Stores 2 under "guide_home_new_activity" before navigating, on every tap.
                SettingsStore.getInstance().saveIntValue("guide_home_new_activity", 2);
                Intent profileIntent = new Intent(getContext(), TimelineActivity.class);
                profileIntent.putExtra("user_id", userId);
                // If TimelineActivity is already in the task, the activities above it are finished
                // instead of a copy being stacked on top.
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(profileIntent);
                break;
        }
    }
}

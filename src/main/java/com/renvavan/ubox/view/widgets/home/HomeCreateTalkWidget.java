/*
 * Offers two ways to start a new talk: tapping the camera text opens
 * CreateTalkChooseActionActivity, and tapping the URL text opens CreateTalkFromUrlActivity. Both
 * intents carry the public tagTopic and tagLocation fields. When user is set, they also carry that
 * friend's id and avatar thumbnail. The fields are read at tap time, so callers assign them before
 * the tap. The add-talk text gets no listener; only its label can be changed.
 */
package com.renvavan.ubox.view.widgets.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.createtalk.CreateTalkChooseActionActivity;
import com.renvavan.ubox.activity.createtalk.CreateTalkFromUrlActivity;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import unnamed.Friend;

public class HomeCreateTalkWidget extends LinearLayout implements View.OnClickListener {

    protected Context context;
    protected View rootView;
    protected TextView addTalkView, cameraView, urlView;

    /**
     * These public fields are read only in onClick; when unset they go into the intent as null
     * extras.
     */
    public String tagTopic;
    public String tagLocation;
    public Friend user;

    public HomeCreateTalkWidget(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HomeCreateTalkWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Protected so subclasses can replace it; both constructors call it, so the three views and
     * their listeners exist before any other method runs.
     */
    protected void initViews() {
        rootView = inflate(getContext(), R.layout.home_create_talk, this);
        addTalkView = (TextView) rootView.findViewById(R.id.tvAddTalk);
        cameraView = (TextView) rootView.findViewById(R.id.tvCreateCamera);
        urlView = (TextView) rootView.findViewById(R.id.tvCreateUrl);

        cameraView.setOnClickListener(this);
        urlView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCreateCamera:
                Intent actionIntent = new Intent(getContext(), CreateTalkChooseActionActivity.class);
                actionIntent.putExtra("tag_topic", this.tagTopic);
                actionIntent.putExtra("tag_location", this.tagLocation);
                // Without a user, both private-friend extras are left out of the intent rather
                // than sent as null.
                if (this.user != null) {
                    actionIntent.putExtra("private_friend_id", this.user.getId());
                    actionIntent.putExtra("private_friend_avatar", this.user.getAvatarThumb());
                }
                getContext().startActivity(actionIntent);
                break;

            case R.id.tvCreateUrl:
                Intent createTalkIntentFromURL = new Intent(getContext(), CreateTalkFromUrlActivity.class);
                createTalkIntentFromURL.putExtra("tag_topic", tagTopic);
                createTalkIntentFromURL.putExtra("tag_location", tagLocation);
                if (user != null) {
                    createTalkIntentFromURL.putExtra("private_friend_id", this.user.getId());
                    createTalkIntentFromURL.putExtra("private_friend_avatar", this.user.getAvatarThumb());
                }
                getContext().startActivity(createTalkIntentFromURL);
                break;
        }
    }

    public void setAddNewText(int textResourceId) {
        addTalkView.setText(textResourceId);
    }

    /**
     * Returns the screen Y of the camera view's vertical centre: a top at 300 px with a height of
     * 80 gives 300 + 40 = 340. Before layout, the height is 0 and the result is just the top.
     */
    public int getBottomPositionOfCreateCamera() {
        int xy[] = new int[2];
        this.cameraView.getLocationOnScreen(xy);
        return xy[1] + cameraView.getHeight() / 2;
    }
}

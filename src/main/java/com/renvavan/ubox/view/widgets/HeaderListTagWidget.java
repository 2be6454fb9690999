/*
 * Keeps the header's state in its child views. onFinishInflate binds the name and both tabs, so
 * the setters work only after inflation. setActivity must come before setTagInfo, which reads its
 * strings through that activity. A tab tap selects that tab, deselects the other, and then tells
 * the listener, if one is set, which side was chosen. The show methods only move the selection,
 * without the callback.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvavan.ubox.R;

import unnamed.BaseActivity;
import unnamed.OnTagHeaderClickListener;
import unnamed.SearchTag;

/**
 * Header of a tag or location board (root of header_list_tag_location): the name, and two tabs
 * with the talk and follower counts that switch the list between topics and followers.
 */
public class HeaderListTagWidget extends LinearLayout implements View.OnClickListener {
    private BaseActivity activity;
    private TextView tagText;
    private TextView topicTab;
    private TextView followerTab;
    private OnTagHeaderClickListener listener;

    public HeaderListTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tagText = (TextView) findViewById(R.id.tvTag);
        topicTab = (TextView) findViewById(R.id.tvTopicTab);
        followerTab = (TextView) findViewById(R.id.tvFollowerTab);
        topicTab.setOnClickListener(this);
        followerTab.setOnClickListener(this);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void initData(String boardType, String tag, double lng, double lat) {
        tagText.setText(tag);
    }

    /**
     * "location" boards show the location pin before the name.
     */
    public void setTagType(String type) {
        // Resource 0 means no drawable, so any other type clears a pin set earlier.
        tagText.setCompoundDrawablesWithIntrinsicBounds("location".equals(type) ? R.drawable.img_icon_tag_location_on : 0, 0, 0, 0);
    }

    public void setOnClickListner(OnTagHeaderClickListener listener) {
        this.listener = listener;
    }

    public void setTagInfo(SearchTag info) {
        tagText.setText(info.tag);
        // Only counts above one take the plural string, so 0 and 1 both read with the singular and
        // 2 with the plural.
        topicTab.setText(info.totalTalkRooms + " "
                + activity.getString(info.totalTalkRooms > 1 ? R.string.tagboard_follower_total_chats : R.string.tagboard_follower_total_chat));
        followerTab.setText(info.totalFollowers + " "
                + activity.getString(info.totalFollowers > 1 ? R.string.common_followers : R.string.common_follower));
    }

    /**
     * Only the selected state changes here; the listener is not called, unlike a tap.
     */
    public void showTopicTab() {
        topicTab.setSelected(true);
        followerTab.setSelected(false);
    }

    public void showFollowerTab() {
        topicTab.setSelected(false);
        followerTab.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not the topic tab is treated as the follower tab; in this class only
        // the two tabs register this listener.
        if (v == topicTab) {
            showTopicTab();
            if (listener != null) {
                listener.onTopicClick();
            }
        } else {
            showFollowerTab();
            if (listener != null) {
                listener.onFollowerClick();
            }
        }
    }
}

/*
 * Builds its four rows and an audio player in the constructor. setTalk fills the rows from one
 * Talk and keeps it for the audio and star handlers. playAudio and stopAudio drive the owned
 * player with the post's audio url, length and id and with the content widget's two progress bars.
 * setJoiners fills the private-room joiner list from a cursor. A star tap, when requireLogin
 * returns true, sends its bundle to the callback. It then raises the shown count by one locally
 * without waiting for any reply.
 */
package com.renvavan.ubox.view.widgets;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.view.widgets.timeline.PrivateTalkJoinerWidget;
import com.renvavan.ubox.view.widgets.timeline.TagLocationWidget;
import com.renvavan.ubox.view.widgets.timeline.TalkContentWidget;

import java.util.ArrayList;

import unnamed.AudioPlayer;
import unnamed.BaseActivity;
import unnamed.BundleReceiver;
import unnamed.SettingsStore;
import unnamed.Talk;
import unnamed.TalkPost;
import unnamed.User2;

/**
 * First post of a talk room above its replies: tag and location, the content, the joiners of a
 * private room and the star count. A star tap goes to the callback as a callback_like_dislike
 * bundle.
 */
public class HeaderListTalkRoom extends LinearLayout implements View.OnClickListener {
    private final AudioPlayer audioPlayer;
    private final TagLocationWidget tagLocationWidget;
    private final TalkContentWidget contentWidget;
    private final PrivateTalkJoinerWidget joinerWidget;
    private final TextView starText;
    private BundleReceiver callback;
    private Talk talk;

    public HeaderListTalkRoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Each header owns its own player; stopAudio resets it.
        audioPlayer = new AudioPlayer(context);
        tagLocationWidget = new TagLocationWidget(context);
        contentWidget = new TalkContentWidget(context);
        joinerWidget = new PrivateTalkJoinerWidget(context);
        starText = new TextView(context);
        addView(tagLocationWidget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentWidget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(joinerWidget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(starText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The joiner widget stays hidden until setTalk sees a private room.
        joinerWidget.setVisibility(GONE);
        starText.setOnClickListener(this);
    }

    public void setIAdapterCallBack(BundleReceiver callback) {
        this.callback = callback;
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public TalkContentWidget getTalkContentWidget() {
        return contentWidget;
    }

    /**
     * One listener serves both the content image and the action button, so it has to tell them
     * apart by the view it is given.
     */
    public void setOnClickPlayAudioOrVideo(View.OnClickListener listener) {
        contentWidget.getImgContent().setOnClickListener(listener);
        contentWidget.setOnClickActionButton(listener);
    }

    public void setTalk(Talk talk) {
        this.talk = talk;
        // Only the exact string "private" marks a private room; null or any other value counts as
        // public.
        boolean isPrivate = "private".equals(talk.getPrivacy());
        tagLocationWidget.setIsPrivateTalk(isPrivate);
        tagLocationWidget.setTextTag(talk.getTag());
        tagLocationWidget.setLocation(talk.getLocationName(), talk.getLocationLong(), talk.getLocationLat());
        // A null or empty location name hides the location row, even though the coordinates were
        // just set.
        if (TextUtils.isEmpty(talk.getLocationName())) {
            tagLocationWidget.hideLocation();
        } else {
            tagLocationWidget.showLocation();
        }
        tagLocationWidget.setTextCreatedDate(talk.getCreatedDate());
        TalkPost post = talk.getContent();
        // With no content post the content widget is left untouched and keeps its previous
        // binding.
        if (post != null) {
            contentWidget.bindContent(post.getType(), post.getImageUrl(), post.getVideoThumbnail(), post.getPhotoWidth(),
                    post.getPhotoHeight(), post.getAudioUrl(), post.getAudioLength(), post.getTopText(), post.getBottomText(),
                    post.getLinkUrl(), post.getUrlSize(), post.getIsMemeEmbedded(), post.getNote(), post.getNoteBg());
        }
        // The ids and user are set only for a private room with a user; the visibility below
        // depends on privacy alone.
        if (isPrivate && talk.getUser() != null) {
            joinerWidget.setTalkId(talk.getTalkId());
            joinerWidget.setCurrentUserId(SettingsStore.getInstance().getMyId());
            joinerWidget.setUser(talk.getUser());
        }
        joinerWidget.setVisibility(isPrivate ? VISIBLE : GONE);
        showStars(talk.getTotalLikes());
    }

    private void showStars(long stars) {
        // Only above one is the plural used, so 0 and 1 stars read with the singular string and 2
        // with the plural.
        starText.setText(stars + " " + getResources().getString(stars > 1 ? R.string.common_star_even : R.string.common_star_one));
    }

    /**
     * Reads every row from the first one. A null or empty cursor yields an empty list that still
     * replaces the previous joiners. The cursor is left open for its owner.
     */
    public void setJoiners(Cursor cursor) {
        ArrayList<User2> users = new ArrayList<User2>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                users.add(new User2(cursor));
            } while (cursor.moveToNext());
        }
        joinerWidget.setListJoiner(users);
    }

    /**
     * A second tap on the playing button stops it.
     */
    public void playAudio(TextView view) {
        // Safe to call before setTalk: with no talk there is no post, so only the stop branch can
        // act.
        TalkPost post = talk == null ? null : talk.getContent();
        // The selected state marks the playing button, and it is checked before the post, so
        // stopping works even without a post.
        if (view.isSelected()) {
            stopAudio();
        } else if (post != null) {
            audioPlayer.play(view, post.getAudioUrl(), post.getAudioLength(), post.getId(), contentWidget.getPbLoadAudio(),
                    contentWidget.getPbPlayAudio());
        }
    }

    public void stopAudio() {
        audioPlayer.reset();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until both a talk and a callback are set. requireLogin is asked last,
        // so it runs only when there is something to send. The cast requires the header to sit in
        // a BaseActivity.
        if (talk == null || callback == null || !((BaseActivity) getContext()).requireLogin()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "talks");
        bundle.putString("_id", talk.getTalkId());
        bundle.putBoolean("callback_like_dislike", true);
        bundle.putLong("total_likes", talk.getTotalLikes());
        bundle.putInt("total_voted_stars", talk.getLikeStatus());
        // getLocationInWindow fills x and then y, so the callback gets the star's window position,
        // e.g. {40, 900}.
        int[] position = new int[2];
        v.getLocationInWindow(position);
        bundle.putIntArray("textview_star_position", position);
        callback.onBundleReceived(bundle);
        // Each tap adds one to the total and one to the like status after the callback, so the new
        // count shows at once.
        talk.setTotalLikes(talk.getTotalLikes() + 1);
        talk.setLikeStatus(talk.getLikeStatus() + 1);
        showStars(talk.getTotalLikes());
    }
}

/*
 * Shows a private talk's participants as a row of six fixed avatar slots inflated from one layout.
 * Slot 0 holds the talk's owner, set through setUser, and slots 1 to 5 hold the first five joiners
 * from setListJoiner, with a count label when there are more. Each avatar carries its user id as
 * its view tag, so one click handler serves all six and opens that user's timeline unless it is
 * the viewer's own id. Tapping the count opens the full joiner list for the stored talk id. Both
 * handlers read talkId and currentUserId at click time, so setTalkId and setCurrentUserId need to
 * run before the user taps.
 */
package com.renvavan.ubox.view.widgets.timeline;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.talkroom.ListJoinersActivity;
import com.renvavan.ubox.activity.timeline.TimelineActivity;

import java.util.ArrayList;

import unnamed.DisplayOptions2;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ImageTouchFeedback;
import unnamed.User2;

public class PrivateTalkJoinerWidget extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private View rootView;
    /**
     * Six slot containers in layout order: index 0 is the owner slot and indexes 1 to 5 are joiner
     * slots. avatarViews and statusViews are filled in the same order, so one index addresses the
     * same slot in all three lists.
     */
    private ArrayList<RelativeLayout> joinerLayouts;
    private ArrayList<ImageView> avatarViews;
    private ArrayList<ImageView> statusViews;
    private TextView moreTextView;
    private ArrayList<User2> joiners;

    private User2 user;
    private String talkId;
    private String currentUserId;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public PrivateTalkJoinerWidget(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PrivateTalkJoinerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PrivateTalkJoinerWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this widget as parent attaches the layout and returns the widget itself,
        // so rootView is this view.
        rootView = inflate(context, R.layout.layout_private_users_view, this);
        moreTextView = (TextView) rootView.findViewById(R.id.tvMore);
        avatarViews = new ArrayList<ImageView>();
        statusViews = new ArrayList<ImageView>();
        joinerLayouts = new ArrayList<RelativeLayout>();
        joiners = new ArrayList<User2>();

        RelativeLayout joiner1View = (RelativeLayout) rootView.findViewById(R.id.layoutJoiner1);
        RelativeLayout joiner2View = (RelativeLayout) rootView.findViewById(R.id.layoutJoiner2);
        RelativeLayout joiner3View = (RelativeLayout) rootView.findViewById(R.id.layoutJoiner3);
        RelativeLayout joiner4View = (RelativeLayout) rootView.findViewById(R.id.layoutJoiner4);
        RelativeLayout joiner5View = (RelativeLayout) rootView.findViewById(R.id.layoutJoiner5);
        RelativeLayout joiner6View = (RelativeLayout) rootView.findViewById(R.id.layoutJoiner6);

        joinerLayouts.add(joiner1View);
        joinerLayouts.add(joiner2View);
        joinerLayouts.add(joiner3View);
        joinerLayouts.add(joiner4View);
        joinerLayouts.add(joiner5View);
        joinerLayouts.add(joiner6View);

        // Every slot has the same child ids, so each lookup is scoped to its slot container;
        // searching rootView would return the first slot's avatar every time.
        ImageView avatarImgView = (ImageView) joiner1View.findViewById(R.id.imgAvatarJoiner);
        ImageView avatarImgView2 = (ImageView) joiner2View.findViewById(R.id.imgAvatarJoiner);
        ImageView avatarImgView3 = (ImageView) joiner3View.findViewById(R.id.imgAvatarJoiner);
        ImageView avatarImgView4 = (ImageView) joiner4View.findViewById(R.id.imgAvatarJoiner);
        ImageView avatarImgView5 = (ImageView) joiner5View.findViewById(R.id.imgAvatarJoiner);
        ImageView avatarImgView6 = (ImageView) joiner6View.findViewById(R.id.imgAvatarJoiner);

        avatarViews.add(avatarImgView);
        avatarViews.add(avatarImgView2);
        avatarViews.add(avatarImgView3);
        avatarViews.add(avatarImgView4);
        avatarViews.add(avatarImgView5);
        avatarViews.add(avatarImgView6);

        ImageView statusImgView = (ImageView) joiner1View.findViewById(R.id.imgOnlineStatusJoiner);
        ImageView statusImgView2 = (ImageView) joiner2View.findViewById(R.id.imgOnlineStatusJoiner);
        ImageView statusImgView3 = (ImageView) joiner3View.findViewById(R.id.imgOnlineStatusJoiner);
        ImageView statusImgView4 = (ImageView) joiner4View.findViewById(R.id.imgOnlineStatusJoiner);
        ImageView statusImgView5 = (ImageView) joiner5View.findViewById(R.id.imgOnlineStatusJoiner);
        ImageView statusImgView6 = (ImageView) joiner6View.findViewById(R.id.imgOnlineStatusJoiner);

        statusViews.add(statusImgView);
        statusViews.add(statusImgView2);
        statusViews.add(statusImgView3);
        statusViews.add(statusImgView4);
        statusViews.add(statusImgView5);
        statusViews.add(statusImgView6);

        // Listeners are bound only after the lists are filled, because bindListeners iterates
        // avatarViews.
        bindListeners();
    }

    private void bindListeners() {
        moreTextView.setOnClickListener(this);

        // Only the avatars and the count label get the click handler; the status icons are left
        // without one.
        for (ImageView imgView : avatarViews) {
            imgView.setOnClickListener(this);
            ImageTouchFeedback.applyPressEffect(imgView);
        }
    }

    /**
     * Set list joiner
     * 
     * @param users
     */
    public void setListJoiner(ArrayList<User2> users) {
        // The caller's list is kept by reference and must not be null, since size() is called on
        // it directly.
        this.joiners = users;

        int joinerSize = joiners.size();

        // The count label shows the total, not the overflow: with 8 joiners it reads "8", the loop
        // fills slots 1 to 5, and the hiding loop starting at index 6 has nothing left to hide.
        if (joinerSize > 5) {
            moreTextView.setText(String.valueOf(joinerSize));
            setViewVisible(moreTextView);

            // only show 6 avatar images.
            joinerSize = 5;

        } else {
            setViewGone(moreTextView);
        }
        // Show 5 avatar

        for (int i = 0; i < joinerSize; i++) {

            User2 joiner = users.get(i);
            String avatarUrl = joiner.getAvatarThumb();
            String userId = joiner.getId();

            // Joiner i goes to slot i + 1 because slot 0 belongs to the owner; this tag is what
            // onClick later passes to openProfile.
            avatarViews.get(i + 1).setTag(userId);
            setViewVisible(joinerLayouts.get(i + 1));

            // Any online value other than 1 is shown with the offline icon.
            if (joiner.getOnline() == 1) {
                statusViews.get(i + 1).setImageResource(R.drawable.img_icon_status_online);
            } else {
                statusViews.get(i + 1).setImageResource(R.drawable.img_icon_status_offline);
            }

            imageLoader.displayImage(avatarUrl, avatarViews.get(i + 1), DisplayOptions2.avatarSmallOptions);
        }
        // Hides the unused slots: with 3 joiners, slots 4 and 5 become gone, so a reused widget
        // drops avatars left from an earlier, longer list. Slot 0 is never hidden here.
        for (int i = joinerSize + 1; i < joinerLayouts.size(); i++) {
            setViewGone(joinerLayouts.get(i));
        }
    }

    /**
     * Set user of private talk
     * 
     * @param user
     */
    public void setUser(User2 user) {
        this.user = user;

        // The owner's id is tagged the same way as the joiners', so tapping slot 0 takes the same
        // openProfile path; user must not be null.
        avatarViews.get(0).setTag(this.user.getId());
        imageLoader.displayImage(this.user.getAvatarThumb(), avatarViews.get(0), DisplayOptions2.avatarSmallOptions);

        if (user.getOnline() == 1) {
            statusViews.get(0).setImageResource(R.drawable.img_icon_status_online);
        } else {
            statusViews.get(0).setImageResource(R.drawable.img_icon_status_offline);
        }
    }

    /**
     * Set talk id
     * 
     * @param talkId
     */
    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    /**
     * Set current user id
     * 
     * @param userId
     */
    public void setCurrentUserId(String userId) {
        this.currentUserId = userId;
    }

    private void setViewVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void setViewGone(View view) {
        view.setVisibility(View.GONE);
    }

    private void openProfile(String userId) {
        // No profile opens when either id is empty, which includes any tap before
        // setCurrentUserId, or when the tapped avatar is the viewer's own.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(currentUserId)) {
            if (!currentUserId.equals(userId)) {
                Intent intent = new Intent(context, TimelineActivity.class);
                intent.putExtra("user_id", userId);

                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Object object = view.getTag();

        // A view without a tag yields an empty string, which openProfile then ignores.
        String tag = "";
        if (object != null) {
            tag = object.toString();
        }

        // All six avatars share one id, so this case only tells that an avatar was tapped; which
        // user it was comes from the tag.
        switch (id) {
        case R.id.tvMore: {

            Intent intent = new Intent(context, ListJoinersActivity.class);
            // Carries talkId as last set by setTalkId, or null if it was never set.
            intent.putExtra("talk_room_id", talkId);
            context.startActivity(intent);
            break;
        }

        case R.id.imgAvatarJoiner:
            openProfile(tag);
            break;

        default:
            break;
        }
    }
}

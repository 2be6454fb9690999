/*
 * Menu fragment that either starts creating a talk as a note, image or URL, or, once bound to
 * another user, offers friendship buttons, a send-message button or a be-fan button.
 * bindFriendInfo, setLayoutMode and bindViews pick which of the four layouts is visible.
 * Friend-action clicks go through sendFriendAction, which flips the buttons at once and builds a
 * request Bundle. dispatchFriendAction then enqueues the Bundle on RequestManager, and
 * friendActionCallback handles the reply. show and hide slide the root view vertically over 300
 * ms, and a Handler clears the animating flag afterwards.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.renvavan.ubox.R;
import com.renvavan.ubox.UboxApplication;
import com.renvavan.ubox.activity.createtalk.CreateTalkActivity;
import com.renvavan.ubox.activity.createtalk.CreateTalkChooseActionActivity;
import com.renvavan.ubox.activity.createtalk.CreateTalkFromUrlActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.activity.timeline.TimelineActivity;
import com.google.analytics.tracking.android.MapBuilder;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class MenuCreateTalkFragment extends BaseListFragment implements View.OnClickListener {
    /**
     * Built on the first hide and reused, so its offset is the view height at that moment.
     */
    private TranslateAnimation hideAnimation;
    /**
     * Set through setCallback; only the be-fan click uses it, so it must be set before that button
     * can be tapped.
     */
    private FriendActionListener friendActionListener;
    private Handler handler;
    private Runnable endAnimationRunnable;
    private Runnable hideViewRunnable;
    private String tagTopic;
    private Friend friend;
    private String tagLocation;
    /**
     * While true, sendFriendAction ignores every friend-action click.
     */
    private boolean locked;
    private View layoutCreateChat;
    private View layoutAddFriend;
    private View layoutSendMessage;
    private View layoutBeFan;
    /**
     * Read once in bindViews, so setSource must run before onCreateView; "use_at_home" opens the
     * create-chat layout.
     */
    private String source;
    private TextView btnTextPhoto;
    private TextView btnVoicePhoto;
    private TextView btnVideoClip;
    private TextView tvSendMessage;
    private TextView tvAddFriend;
    private TextView tvCancelRequest;
    private TextView tvAccept;
    private TextView tvDeny;
    private TextView tvFollow;
    private TextView tvBeFan;
    private View rootView;
    /**
     * True from the start of show or hide until endAnimationRunnable runs 300 ms later; hide is
     * skipped while it is set, but show is not.
     */
    private boolean animating = false;
    /**
     * Row id of the notification that deleteTalkRecord removes.
     */
    private String localId;
    private TranslateAnimation showAnimation = null;
    /**
     * Reply handler for every friend-action request. onValueChanged refreshes the list, deletes
     * the notification row for friend-request responses, and rebuilds the timeline action bar;
     * accept and deny share that response action. onStatusChanged passes the result and message to
     * the list, then restores the buttons that sendFriendAction changed for that action. A follow
     * request has no restoring branch, so its button stays hidden.
     */
    private EventListener friendActionCallback = new EventListener() {
        @Override
        public void onValueChanged(String action, Object response) {
            refreshList();
            if (action.equals("com.renvavan.ubox.RESPONSE_ADD_FRIEND")) {
                deleteTalkRecord();
            }
            refreshTimeline();
        }

        @Override
        public void onStatusChanged(String action, int result, String message) {
            notifyItemChanged(result, message);
            if (action.equals("com.renvavan.ubox.ADD_FRIEND")) {
                showAddFriendButton();
            } else if (action.equals("com.renvavan.ubox.RESPONSE_ADD_FRIEND")) {
                showAcceptDenyButtons();
            } else if (action.equals("com.renvavan.ubox.CANCEL_REQUEST")) {
                showCancelRequestButton();
            }
        }
    };
    /**
     * Reply handler for the lookup started by openPrivateTalk. After a value arrives, the chat id
     * is read again from ChatDbHelper, and the room opens only if an id is now stored. Both
     * replies end with retry(), after the loadNext() made before the request.
     */
    private EventListener privateTalkCallback = new EventListener() {
        @Override
        public void onValueChanged(String action, Object response) {
            String str = ChatDbHelper.getPrivateChatId(getHost(), friendId);
            if (!TextUtils.isEmpty(str)) {
                openTalkRoom(str);
            }
            retry();
        }

        @Override
        public void onStatusChanged(String action, int result, String message) {
            retry();
        }
    };
    /**
     * Set by bindFriendInfo; sent as the target of add-friend and follow requests and used to look
     * up the private chat.
     */
    String friendId;
    /**
     * Friendship record id sent with accept, deny and cancel requests; bindFriendInfo does not set
     * it when the bound user is the current user.
     */
    private String friendshipId;

    /**
     * Static accessors used by the runnables built in onCreateView.
     */
    public static void setAnimating(MenuCreateTalkFragment fragment, boolean animating) {
        fragment.animating = animating;
    }

    public static View getRootView(MenuCreateTalkFragment fragment) {
        return fragment.rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_menu_create_talk, container, false);
        bindViews();
        // The handler and both runnables exist only after onCreateView, so show and hide must not
        // be called earlier.
        this.handler = new Handler();
        this.endAnimationRunnable = new Runnable() {
            public void run() {
                MenuCreateTalkFragment.setAnimating(MenuCreateTalkFragment.this, false);
                // clearAnimation also drops the fill-after transform, so the view returns to its
                // laid-out position.
                MenuCreateTalkFragment.getRootView(MenuCreateTalkFragment.this).clearAnimation();
            }
        };
        this.hideViewRunnable = new Runnable() {
            public void run() {
                // 8 is View.GONE. This is posted at 290 ms, just before endAnimationRunnable at
                // 300 ms, so the view is already gone when the fill-after transform is cleared and
                // cannot reappear in place.
                MenuCreateTalkFragment.getRootView(MenuCreateTalkFragment.this).setVisibility(8);
            }
        };
        return this.rootView;
    }

    private void bindViews() {
        this.layoutCreateChat = this.rootView.findViewById(R.id.layoutCreateChat);
        this.layoutSendMessage = this.rootView.findViewById(R.id.layoutSendMessage);
        this.layoutAddFriend = this.rootView.findViewById(R.id.layoutAddfriend);
        this.layoutBeFan = this.rootView.findViewById(R.id.layoutBeFan);
        this.btnTextPhoto = (TextView) this.rootView.findViewById(R.id.btnTextPhoto);
        this.btnVoicePhoto = (TextView) this.rootView.findViewById(R.id.btnVoicePhoto);
        this.btnVideoClip = (TextView) this.rootView.findViewById(R.id.btnVideoClip);
        this.tvSendMessage = (TextView) this.rootView.findViewById(R.id.tvSendMessage);
        this.tvAddFriend = (TextView) this.rootView.findViewById(R.id.tvAddfriend);
        this.tvCancelRequest = (TextView) this.rootView.findViewById(R.id.tvCancelRequest);
        this.tvAccept = (TextView) this.rootView.findViewById(R.id.tvAccept);
        this.tvDeny = (TextView) this.rootView.findViewById(R.id.tvDeny);
        this.tvFollow = (TextView) this.rootView.findViewById(R.id.tvFollow);
        this.tvBeFan = (TextView) this.rootView.findViewById(R.id.tvBeFan);
        this.btnTextPhoto.setOnClickListener(this);
        this.btnVoicePhoto.setOnClickListener(this);
        this.btnVideoClip.setOnClickListener(this);
        this.tvAddFriend.setOnClickListener(this);
        this.tvAccept.setOnClickListener(this);
        this.tvDeny.setOnClickListener(this);
        this.tvCancelRequest.setOnClickListener(this);
        this.tvFollow.setOnClickListener(this);
        this.tvSendMessage.setOnClickListener(this);
        this.tvBeFan.setOnClickListener(this);
        if ("use_at_home".equals(this.source)) {
            showCreateChatLayout();
        }
    }

    /**
     * btnVoicePhoto starts an image talk and btnVideoClip a URL talk. Deny is sent as an empty
     * status, which falls to the deny branch of sendFriendAction. Be-fan runs only if requireLogin
     * returns true, and then switches to the create-chat layout.
     */
    public void onClick(View v) {
        if (v == this.btnTextPhoto) {
            startCreateTalk("note");
        } else if (v == this.btnVoicePhoto) {
            startCreateTalk("image");
        } else if (v == this.btnVideoClip) {
            startCreateTalk("url");
        } else if (v == this.tvAddFriend) {
            sendFriendAction("add_friend");
        } else if (v == this.tvAccept) {
            sendFriendAction("accepted");
        } else if (v == this.tvDeny) {
            sendFriendAction("");
        } else if (v == this.tvCancelRequest) {
            sendFriendAction("cancel_request");
        } else if (v == this.tvFollow) {
            sendFriendAction("follow");
        } else if (v == this.tvSendMessage) {
            openPrivateTalk();
        } else if (v == this.tvBeFan && ((BaseActivity) getHost()).requireLogin()) {
            this.friendActionListener.onBecomeFan();
            setLayoutMode(1);
        }
    }

    /**
     * Opens the stored private chat with friendId if one exists; otherwise it enqueues a lookup
     * and lets privateTalkCallback open the room.
     */
    private void openPrivateTalk() {
        String s = ChatDbHelper.getPrivateChatId(getHost(), this.friendId);
        if (TextUtils.isEmpty(s)) {
            loadNext();
            Bundle args = new Bundle();
            args.putString("ID", this.friendId);
            RequestManager.getInstance().enqueue("com.renvavan.ubox.GET_PRIVATE_TALK_TWO_USERS_ACTION", args, this.privateTalkCallback);
            return;
        }
        openTalkRoom(s);
    }

    final void openTalkRoom(String id) {
        Intent intent = new Intent(getHost(), TalkRoomActivity.class);
        intent.putExtra("talk_room_id", id);
        getHost().startActivity(intent);
    }

    /**
     * Does nothing while locked or when requireLogin returns false. Button visibility (0 is
     * visible, 8 is gone) changes before the request is sent, and friendActionCallback puts it
     * back if onStatusChanged fires. Any status other than add_friend, accepted, follow and
     * cancel_request is treated as deny, including the empty string from the deny button.
     */
    private void sendFriendAction(String status) {
        BaseActivity activity = (BaseActivity) getHost();
        if (!this.locked && activity.requireLogin()) {
            Bundle args = new Bundle();
            args.putString("token", AccessTokenStore.getInstance(getHost()).getAccessToken());
            if ("add_friend".equals(status)) {
                this.tvAddFriend.setVisibility(8);
                this.tvCancelRequest.setVisibility(0);
                this.tvFollow.setVisibility(8);
                args.putString("friendId", this.friendId);
                args.putBoolean("add_friend", true);
            } else if ("accepted".equals(status)) {
                this.layoutAddFriend.setVisibility(8);
                this.layoutSendMessage.setVisibility(0);
                // These boolean flags are read back only by dispatchFriendAction to choose the
                // request; the deny branch sets none.
                args.putBoolean("accepted", true);
                args.putString("status", "accepted");
                args.putString("result", "accepted");
                args.putString("ID", this.friendshipId);
            } else if ("follow".equals(status)) {
                this.tvFollow.setVisibility(8);
                args.putBoolean("follow", true);
                args.putString("token", AccessTokenStore.getInstance(getHost()).getAccessToken());
                args.putString("type", "follow");
                args.putString("user_ids", this.friendId);
            } else if ("cancel_request".equals(status)) {
                this.tvCancelRequest.setVisibility(8);
                this.tvAddFriend.setVisibility(0);
                this.tvFollow.setVisibility(8);
                args.putBoolean("cancel_request", true);
                args.putString("friendshipId", this.friendshipId);
            } else {
                this.tvDeny.setVisibility(8);
                this.tvAccept.setVisibility(8);
                args.putString("result", "deny");
                args.putString("ID", this.friendshipId);
            }
            dispatchFriendAction(args);
       }
    }

    /**
     * Checks the flags in order, and sendFriendAction sets at most one. Accept and deny both go to
     * RESPONSE_ADD_FRIEND and differ only by their result value. A deny bundle holds only token,
     * result=deny and ID, so every getBoolean returns false and the final branch runs.
     */
    private void dispatchFriendAction(Bundle params) {
        if (params.getBoolean("add_friend")) {
            RequestManager.getInstance().enqueue("com.renvavan.ubox.ADD_FRIEND", params, this.friendActionCallback);
        } else if (params.getBoolean("accepted")) {
            RequestManager.getInstance().enqueue("com.renvavan.ubox.RESPONSE_ADD_FRIEND", params, this.friendActionCallback);
        } else if (params.getBoolean("follow")) {
            RequestManager.getInstance().enqueue("com.renvavan.ubox.FOLLOW_USERS_ACTION", params, this.friendActionCallback);
        } else if (params.getBoolean("cancel_request")) {
            RequestManager.getInstance().enqueue("com.renvavan.ubox.CANCEL_REQUEST", params, this.friendActionCallback);
        } else {
            RequestManager.getInstance().enqueue("com.renvavan.ubox.RESPONSE_ADD_FRIEND", params, this.friendActionCallback);
        }
    }

    /**
     * Called from onStatusChanged; this and showCancelRequestButton each reverse the matching
     * branch in sendFriendAction.
     */
    final void showAddFriendButton() {
        this.tvCancelRequest.setVisibility(8);
        this.tvAddFriend.setVisibility(0);
    }

    final void showCancelRequestButton() {
        this.tvCancelRequest.setVisibility(0);
        this.tvAddFriend.setVisibility(8);
    }

    /**
     * Removes the notifications row whose _id equals localId, as set by setLocalId.
     */
    final void deleteTalkRecord() {
        String selection = "_id='" + this.localId + "'";
        getHost().getContentResolver().delete(NotificationsTable.contentUri, selection, null);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    /**
     * Mode 1 shows the create-chat layout; any other value shows only the be-fan layout.
     */
    public void setLayoutMode(int mode) {
        if (1 == mode) {
            showCreateChatLayout();
        } else {
            this.layoutBeFan.setVisibility(0);
            this.layoutCreateChat.setVisibility(8);
            this.layoutAddFriend.setVisibility(8);
            this.layoutSendMessage.setVisibility(8);
        }
    }

    private void showCreateChatLayout() {
        this.layoutCreateChat.setVisibility(0);
        this.layoutAddFriend.setVisibility(8);
        this.layoutSendMessage.setVisibility(8);
        this.layoutBeFan.setVisibility(8);
    }

    public void setCallback(FriendActionListener callback) {
        this.friendActionListener = callback;
    }

    /**
     * Slides the root view up into place from one view height below over 300 ms, and does nothing
     * if it is already visible. fillAfter keeps the end position until endAnimationRunnable clears
     * the animation.
     */
    public void show() {
        if (this.rootView.getVisibility() != 0) {
            this.rootView.setVisibility(0);
            if (this.showAnimation == null) {
                this.showAnimation = new TranslateAnimation(0.0f, 0.0f, this.rootView.getHeight(), 0.0f);
                this.showAnimation.setDuration(300);
                this.showAnimation.setFillAfter(true);
            }
            this.animating = true;
            this.rootView.startAnimation(this.showAnimation);
            this.handler.postDelayed(this.endAnimationRunnable, 300);
        }
    }

    /**
     * Slides the root view down by its height and then sets it gone; skipped when it is already
     * gone or while a show or hide is still running.
     */
    public void hide() {
        if (this.rootView.getVisibility() != 8 && !this.animating) {
            if (this.hideAnimation == null) {
                this.hideAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, this.rootView.getHeight());
                this.hideAnimation.setDuration(300);
                this.hideAnimation.setFillAfter(true);
            }
            this.animating = true;
            this.rootView.startAnimation(this.hideAnimation);
            this.handler.postDelayed(this.endAnimationRunnable, 300);
            this.handler.postDelayed(this.hideViewRunnable, 290);
        }
    }

    /**
     * Nothing changes unless hasMore() is true. For the current user only the create-chat layout
     * shows, and friend is not updated. Otherwise, status accepted shows send-message; pending
     * shows accept and deny; requested shows cancel-request and hides follow; anything else,
     * including null, shows add-friend. Except for requested, follow is shown unless the following
     * status is 1.
     */
    public void bindFriendInfo(Friend friend) {
        if (hasMore()) {
            this.friendId = friend.getId();
            if (SettingsStore.getInstance().getMyId().equals(this.friendId)) {
                showCreateChatLayout();
            } else {
                this.friend = friend;
                this.friendshipId = friend.getFriendshipId();
                String status = friend.getFriendshipStatus();
                if ("accepted".equals(status)) {
                    this.layoutCreateChat.setVisibility(8);
                    this.layoutAddFriend.setVisibility(8);
                    this.layoutSendMessage.setVisibility(0);
                    return;
                }
                this.layoutCreateChat.setVisibility(8);
                this.layoutAddFriend.setVisibility(0);
                this.layoutSendMessage.setVisibility(8);
                if (friend.getFollowingStatus() == 1) {
                    this.tvFollow.setVisibility(8);
                } else {
                    this.tvFollow.setVisibility(0);
                }
                if ("pending".equals(status)) {
                    this.tvAccept.setVisibility(0);
                    this.tvDeny.setVisibility(0);
                    this.tvAddFriend.setVisibility(8);
                    this.tvCancelRequest.setVisibility(8);
                } else if ("requested".equals(status)) {
                    this.tvCancelRequest.setVisibility(0);
                    this.tvAddFriend.setVisibility(8);
                    this.tvFollow.setVisibility(8);
                    this.tvAccept.setVisibility(8);
                    this.tvDeny.setVisibility(8);
                } else {
                    this.tvAddFriend.setVisibility(0);
                    this.tvCancelRequest.setVisibility(8);
                    this.tvAccept.setVisibility(8);
                    this.tvDeny.setVisibility(8);
                }
            }
        }
    }

    /**
     * Logs a CREATE_POST_CLICK analytics event and opens the editor. "url" and "note" have their
     * own activities, and any other type goes to CreateTalkChooseActionActivity. Tag topic and
     * location are passed even when null.
     */
    private void startCreateTalk(String photoType) {
        Intent intent;
        if ("url".equals(photoType)) {
            UboxApplication.getTracker().send(MapBuilder.createEvent("CREATE_POST_CLICK", "URL", "", null).build());
            intent = new Intent(getHost(), CreateTalkFromUrlActivity.class);
        } else if ("note".equals(photoType)) {
            UboxApplication.getTracker().send(MapBuilder.createEvent("CREATE_POST_CLICK", "Note", "", null).build());
            intent = new Intent(getHost(), CreateTalkActivity.class);
            intent.putExtra("chat_type", "note");
        } else {
            UboxApplication.getTracker().send(MapBuilder.createEvent("CREATE_POST_CLICK", "Image", "", null).build());
            intent = new Intent(getHost(), CreateTalkChooseActionActivity.class);
        }
        intent.putExtra("tag_topic", this.tagTopic);
        intent.putExtra("tag_location", this.tagLocation);
        // friend is set only by bindFriendInfo for another user.
        if (this.friend != null) {
            intent.putExtra("private_friend_id", this.friend.getId());
            intent.putExtra("private_friend_name", this.friend.getName());
        }
        getHost().startActivity(intent);
    }

    public void setTagTopic(String chatTopicId) {
        this.tagTopic = chatTopicId;
    }

    public void setTagLocation(String locationId) {
        this.tagLocation = locationId;
    }

    /**
     * Only a TimelineActivity host rebuilds its action bar; other hosts are left as they are.
     */
    private void refreshTimeline() {
        if (getHost() instanceof TimelineActivity) {
            ((TimelineActivity) getHost()).setupActionBar();
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Reverses both the accept branch (layouts) and the deny branch (buttons) of sendFriendAction,
     * since both send RESPONSE_ADD_FRIEND.
     */
    public void showAcceptDenyButtons() {
        this.layoutAddFriend.setVisibility(0);
        this.layoutSendMessage.setVisibility(8);
        this.tvAccept.setVisibility(0);
        this.tvDeny.setVisibility(0);
    }
}

/*
 * Binds rows of notification cursor data to swipeable list items and routes taps on them. newView
 * inflates each row once and builds a holder with its child views. It tags the clickable children
 * with that holder and installs one shared click listener, plus a gesture listener that slides the
 * info panel left to expose three option buttons. bindView, run on every reuse, first snaps the
 * panel back to offset zero and then fills the avatar, image, tag and the four counter sections
 * from a NotificationPublic built from the cursor. A tap either clears counters in the content
 * provider and opens another activity, or writes mute state locally and hands a Bundle describing
 * a delete, leave, mute or unmute request to the BundleReceiver.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvavan.ubox.activity.talkroom.ListLikersTalkRoomActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.activity.talkroom.TalkroomActivityLogActivity;
import com.renvavan.ubox.view.common.RefreshableListView;
import com.renvavan.ubox.view.widgets.GestureViewWidget;

public class NotificationPublicAdapter extends CursorAdapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private RefreshableListView listView;
    /**
     * Display width in pixels, read once in the constructor. Every bind and every slide frame sets
     * the info panel to this width, so a margin change shifts the panel instead of resizing it.
     */
    int screenWidth;

    /**
     * Receiver for delete, leave, mute and unmute requests. When it is null, those option taps do
     * nothing at all, including the local mute-state write.
     */
    BundleReceiver actionListener;

    public NotificationPublicAdapter(Context context, Cursor c, BundleReceiver actionListener, RefreshableListView listView) {
        // The true flag makes CursorAdapter requery automatically when the cursor's content
        // changes.
        super(context, c, true);
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        // One listener serves every clickable child of every row. It recovers the row's data from
        // the holder stored as the clicked view's tag, so each such view must be tagged in
        // newView.
        this.clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NotificationPublicHolder holder = (NotificationPublicHolder) v.getTag();
                NotificationPublic notification = holder.notification;
                ContentValues values = new ContentValues();
                Intent intent = null;
                // Dispatch is on the tapped child's id; an id with no case falls through without
                // effect.
                switch (v.getId()) {
                    case R.id.layoutInfo:
                    case R.id.layoutReply:
                        // Counters are zeroed in the provider before the talk room opens, so after
                        // the requery bindView hides the unread counts for this row.
                        resetCounters(notification.getNotificationId());
                        intent = new Intent(mContext, TalkRoomActivity.class);
                        intent.putExtra("talk_room_id", notification.getNotificationId());
                        // CLEAR_TOP removes any activities above an existing talk room instance in
                        // the task instead of stacking another one on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                        break;
                    case R.id.rlOptionDelete:
                        if (NotificationPublicAdapter.this.actionListener != null) {
                            Bundle data = new Bundle();
                            // The access token is read at tap time and sent with both the delete
                            // request and the leave request.
                            String token = AccessTokenStore.getInstance(mContext).getAccessToken();
                            data.putString("token", token);
                            // If the current user created this room, the request is a delete keyed
                            // by ID. Otherwise it is an unfollow keyed by talk_room_id, and
                            // action_delete marks which of the two was built.
                            if (SettingsStore.getInstance().getMyId().equals(notification.getCreatorId())) {
                                data.putString("ID", notification.getNotificationId());
                                data.putBoolean("action_delete", true);
                            } else {
                                data.putString("type", "unfollow");
                                data.putString("talk_room_id", notification.getNotificationId());
                                data.putBoolean("action_delete", false);
                            }
                            NotificationPublicAdapter.this.actionListener.onBundleReceived(data);
                        }
                        break;
                    case R.id.rlOptionMute:
                        if (NotificationPublicAdapter.this.actionListener != null) {
                            String token = AccessTokenStore.getInstance(mContext).getAccessToken();
                            Bundle data = new Bundle();
                            data.putString("token", token);
                            // Unlike the delete branch, the mute request keys the room by _id.
                            data.putString("_id", notification.getNotificationId());
                            // State 1 means muted, matching the labels chosen in bindView. A muted
                            // row flips to 0 and an unmute request is sent; any other state flips
                            // to 1 with a mute request.
                            if (1 == notification.getState()) {
                                values.put("state", 0);
                                data.putString("type", "unmute");
                            } else {
                                values.put("state", 1);
                                data.putString("type", "mute");
                            }
                            // The local state row is written before the request reaches the
                            // receiver, and the change notification in updateRow refreshes the
                            // list so the mute label toggles at once.
                            updateRow(TalkNotificationStateTable.contentUri, notification.getNotificationId(), values);
                            NotificationPublicAdapter.this.actionListener.onBundleReceived(data);
                        }
                        break;
                    case R.id.rlOptionActivity:
                    case R.id.tvViewAll:
                    case R.id.layoutRetalk:
                    case R.id.layoutMention:
                        // Four different targets all open the activity log for this room, passing
                        // its id and tag, after zeroing all counters.
                        resetCounters(notification.getNotificationId());
                        intent = new Intent(mContext, TalkroomActivityLogActivity.class);
                        intent.putExtra("_id", notification.getNotificationId());
                        intent.putExtra("tag", notification.getTag());
                        mContext.startActivity(intent);
                        break;
                    case R.id.layoutStar:
                        // Only the star counter is zeroed here, unlike resetCounters, which clears
                        // all four. The likers screen then receives the same id under both _id and
                        // talk_room_id.
                        values.put("star_number", 0);
                        updateRow(NotificationPublicTable.contentUri, notification.getNotificationId(), values);
                        intent = new Intent(mContext, ListLikersTalkRoomActivity.class);
                        intent.putExtra("type", "talk");
                        intent.putExtra("_id", notification.getNotificationId());
                        intent.putExtra("talk_room_id", notification.getNotificationId());
                        mContext.startActivity(intent);
                        break;
                }
            }
        };
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.actionListener = actionListener;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final NotificationPublicHolder holder = (NotificationPublicHolder) view.getTag();
        // Reset any slide offset left over from a recycled row
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.layoutInfo.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.setMargins(0, 0, 0, 0);
        // A slideOffset of 0 lets the next swipe run the open animation, because onStart opens
        // only when the offset is not negative.
        holder.slideOffset = 0;
        holder.layoutInfo.requestLayout();

        // A fresh NotificationPublic is built from the cursor's current row and stored on the
        // holder. The click listener therefore acts on the row this view now shows, not one it
        // showed before being recycled.
        final NotificationPublic notification = new NotificationPublic(cursor);
        holder.notification = notification;
        String url = notification.getAvatarThumb();
        imageLoader.displayImage(url, holder.imgAvatar, DisplayOptions2.avatarNormalOptions);

        // Note items show a note icon instead of a thumbnail; any other item type loads its thumb
        // image.
        if ("note".equals(notification.getItemType())) {
            holder.imgNote.setVisibility(View.VISIBLE);
            holder.imgContent.setVisibility(View.GONE);
        } else {
            url = notification.getThumbImage();
            imageLoader.displayImage(url, holder.imgContent, DisplayOptions2.resizedOptions);
            holder.imgNote.setVisibility(View.GONE);
            holder.imgContent.setVisibility(View.VISIBLE);
        }

        String content = notification.getTag();
        holder.tvTag.setText(content);

        // All four sections follow one pattern. The names line hides when its text is empty, and
        // the count shows only when positive, which also picks the on or off icon. The whole
        // section and its divider hide only when both are absent; for example, count 0 with names
        // present keeps the section visible with the off icon and no number.
        long number = notification.getReplyNumber();
        String users = notification.getReplyUsers();
        if (TextUtils.isEmpty(users)) {
            holder.tvUserReply.setVisibility(View.GONE);
        } else {
            holder.tvUserReply.setText(users);
            holder.tvUserReply.setVisibility(View.VISIBLE);
        }

        if (number > 0) {
            holder.tvReplyNumber.setText(new StringBuilder(String.valueOf(number)).toString());
            holder.tvReplyNumber.setVisibility(View.VISIBLE);
            holder.tvUserReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_icon_reply_on, 0, 0, 0);
        } else {
            holder.tvReplyNumber.setVisibility(View.GONE);
            holder.tvUserReply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_icon_reply_off, 0, 0, 0);
        }

        if (number <= 0 && TextUtils.isEmpty(users)) {
            holder.layoutReply.setVisibility(View.GONE);
            holder.viewDividerReply.setVisibility(View.GONE);
        } else {
            holder.layoutReply.setVisibility(View.VISIBLE);
            holder.viewDividerReply.setVisibility(View.VISIBLE);
        }

        // number and users are reused for the star section, since the reply values are no longer
        // needed.
        number = notification.getStarNumber();
        users = notification.getStarUsers();
        if (TextUtils.isEmpty(users)) {
            holder.tvUserStar.setVisibility(View.GONE);
        } else {
            holder.tvUserStar.setText(users);
            holder.tvUserStar.setVisibility(View.VISIBLE);
        }
        if (number > 0) {
            holder.tvStarNumber.setText(new StringBuilder(String.valueOf(number)).toString());
            holder.tvStarNumber.setVisibility(View.VISIBLE);
            holder.tvUserStar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_btn_star_off, 0, 0, 0);
        } else {
            holder.tvStarNumber.setVisibility(View.GONE);
            holder.tvUserStar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_icon_star_off_gray, 0, 0, 0);
        }

        if (number <= 0 && TextUtils.isEmpty(users)) {
            holder.layoutStar.setVisibility(View.GONE);
            holder.viewDividerStar.setVisibility(View.GONE);
        } else {
            holder.layoutStar.setVisibility(View.VISIBLE);
            holder.viewDividerStar.setVisibility(View.VISIBLE);
        }

        number = notification.getRetagNumber();
        users = notification.getRetagUsers();
        if (TextUtils.isEmpty(users)) {
            holder.tvUserRetalk.setVisibility(View.GONE);
        } else {
            holder.tvUserRetalk.setText(users);
            holder.tvUserRetalk.setVisibility(View.VISIBLE);
        }
        if (number > 0) {
            holder.tvRetalkNumber.setText(new StringBuilder(String.valueOf(number)).toString());
            holder.tvRetalkNumber.setVisibility(View.VISIBLE);
            holder.tvUserRetalk.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_icon_retag_on, 0, 0, 0);
        } else {
            holder.tvRetalkNumber.setVisibility(View.GONE);
            holder.tvUserRetalk.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_icon_retag_off, 0, 0, 0);
        }

        if (number <= 0 && TextUtils.isEmpty(users)) {
            holder.layoutRetalk.setVisibility(View.GONE);
            holder.viewDividerRetalk.setVisibility(View.GONE);
        } else {
            holder.layoutRetalk.setVisibility(View.VISIBLE);
            holder.viewDividerRetalk.setVisibility(View.VISIBLE);
        }

        number = notification.getMentionNumber();
        users = notification.getMentionUsers();
        if (TextUtils.isEmpty(users)) {
            holder.tvUserMention.setVisibility(View.GONE);
        } else {
            holder.tvUserMention.setText(users);
            holder.tvUserMention.setVisibility(View.VISIBLE);
        }
        if (number > 0) {
            holder.tvMentionNumber.setText(new StringBuilder(String.valueOf(number)).toString());
            holder.tvMentionNumber.setVisibility(View.VISIBLE);
            holder.tvUserMention.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_icon_notify_mention_on, 0, 0, 0);
        } else {
            holder.tvMentionNumber.setVisibility(View.GONE);
            holder.tvUserMention.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_icon_notify_mention_off, 0, 0, 0);
        }
        if (number <= 0 && TextUtils.isEmpty(users)) {
            holder.layoutMention.setVisibility(View.GONE);
            holder.viewDividerMention.setVisibility(View.GONE);
        } else {
            holder.layoutMention.setVisibility(View.VISIBLE);
            holder.viewDividerMention.setVisibility(View.VISIBLE);
        }

        // This creator check matches the delete branch of the click listener, so the label shown
        // (delete or leave) agrees with the request that will be sent.
        if (SettingsStore.getInstance().getMyId().equals(notification.getCreatorId())) {
            holder.tvOptionDelete.setText(R.string.notification_public_action_lbl_delete);
            holder.tvOptionDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_icon_notify_delete, 0, 0);
        } else {
            holder.tvOptionDelete.setText(R.string.notification_public_action_lbl_leave);
            holder.tvOptionDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_icon_notify_leave, 0, 0);
        }

        // State 1 shows the unmute action, mirroring the toggle in the mute click branch.
        if (notification.getState() == 1) {
            holder.tvOptionMute.setText(R.string.notification_public_action_lbl_unmute);
            holder.tvOptionMute.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_icon_notify_unmute, 0, 0);
        } else {
            holder.tvOptionMute.setText(R.string.notification_public_action_lbl_mute);
            holder.tvOptionMute.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_icon_notify_mute, 0, 0);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The view is inflated without attaching it to the parent. Its root must be a
        // GestureViewWidget, because it is cast to one below.
        View view = inflater.inflate(R.layout.item_list_notification_public, parent, false);
        final NotificationPublicHolder holder = new NotificationPublicHolder(this);
        holder.gestureView = (GestureViewWidget) view;
        holder.imgContent = (ImageView) view.findViewById(R.id.imgContent);
        holder.imgNote = (ImageView) view.findViewById(R.id.imgNote);
        holder.imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
        holder.layoutInfo = (RelativeLayout) view.findViewById(R.id.layoutInfo);
        holder.layoutReply = (RelativeLayout) view.findViewById(R.id.layoutReply);
        holder.layoutStar = (RelativeLayout) view.findViewById(R.id.layoutStar);
        holder.layoutRetalk = (RelativeLayout) view.findViewById(R.id.layoutRetalk);
        holder.layoutMention = (RelativeLayout) view.findViewById(R.id.layoutMention);
        holder.rlOptionDelete = (RelativeLayout) view.findViewById(R.id.rlOptionDelete);
        holder.rlOptionMute = (RelativeLayout) view.findViewById(R.id.rlOptionMute);
        holder.rlOptionActivity = (RelativeLayout) view.findViewById(R.id.rlOptionActivity);
        holder.tvViewAll = (TextView) view.findViewById(R.id.tvViewAll);
        holder.tvTag = (TextView) view.findViewById(R.id.tvTag);
        holder.tvReplyNumber = (TextView) view.findViewById(R.id.tvReplyNumber);
        holder.tvUserReply = (TextView) view.findViewById(R.id.tvUserReply);
        holder.tvStarNumber = (TextView) view.findViewById(R.id.tvStarNumber);
        holder.tvUserStar = (TextView) view.findViewById(R.id.tvUserStar);
        holder.tvRetalkNumber = (TextView) view.findViewById(R.id.tvRetalkNumber);
        holder.tvUserRetalk = (TextView) view.findViewById(R.id.tvUserRetalk);
        holder.tvMentionNumber = (TextView) view.findViewById(R.id.tvMentionNumber);
        holder.tvUserMention = (TextView) view.findViewById(R.id.tvUserMention);
        holder.tvOptionDelete = (TextView) view.findViewById(R.id.tvOptionDelete);
        holder.tvOptionMute = (TextView) view.findViewById(R.id.tvOptionMute);
        holder.viewDividerReply = view.findViewById(R.id.viewDividerReply);
        holder.viewDividerStar = view.findViewById(R.id.viewDividerStar);
        holder.viewDividerRetalk = view.findViewById(R.id.viewDividerRetalk);
        holder.viewDividerMention = view.findViewById(R.id.viewDividerMention);

        // Each clickable child carries the holder as its own tag, because the shared listener
        // reads the tag of the clicked view, not of the row root.
        holder.layoutInfo.setTag(holder);
        holder.layoutReply.setTag(holder);
        holder.layoutStar.setTag(holder);
        holder.layoutRetalk.setTag(holder);
        holder.layoutMention.setTag(holder);
        holder.tvViewAll.setTag(holder);
        holder.rlOptionDelete.setTag(holder);
        holder.rlOptionMute.setTag(holder);
        holder.rlOptionActivity.setTag(holder);

        // Only these nine views get the listener, and the switch has a case for each. A new
        // clickable child needs a tag, this listener and a case.
        holder.layoutInfo.setOnClickListener(this.clickListener);
        holder.layoutReply.setOnClickListener(this.clickListener);
        holder.layoutStar.setOnClickListener(this.clickListener);
        holder.layoutRetalk.setOnClickListener(this.clickListener);
        holder.layoutMention.setOnClickListener(this.clickListener);
        holder.tvViewAll.setOnClickListener(this.clickListener);
        holder.rlOptionDelete.setOnClickListener(this.clickListener);
        holder.rlOptionMute.setOnClickListener(this.clickListener);
        holder.rlOptionActivity.setOnClickListener(this.clickListener);

        holder.gestureView.setListViewParent(listView);
        // Only onStart and onPause act; the stop, reset and progress callbacks are empty. The row
        // therefore moves only in whole 200 ms open or close animations, not along with
        // intermediate offsets.
        holder.gestureView.setOnGestureViewListener(new ActionCallbacks() {
            @Override
            public void onStart() {
                // Slide the row left to reveal the option buttons
                if (holder.slideOffset >= 0) {
                    // The open distance is three times the delete button's measured width, so a
                    // 100 px button gives an end margin of -300. The guard skips the animation
                    // when the row is already open.
                    int endOffset = 0 - holder.rlOptionDelete.getWidth() * 3;
                    ListItemSlideAnimation animation = new ListItemSlideAnimation(NotificationPublicAdapter.this, holder, 0, endOffset);
                    animation.setDuration(200);
                    holder.layoutInfo.startAnimation(animation);
                }
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onProgress(int offset) {
            }

            @Override
            public void onPause() {
                // Slide the row back over the option buttons
                if (holder.slideOffset < 0) {
                    // Closing starts from the same three-width offset, not from the current
                    // slideOffset.
                    int startOffset = 0 - holder.rlOptionDelete.getWidth() * 3;
                    ListItemSlideAnimation animation = new ListItemSlideAnimation(NotificationPublicAdapter.this, holder, startOffset, 0);
                    animation.setDuration(200);
                    holder.layoutInfo.startAnimation(animation);
                }
            }
        });

        view.setTag(holder);
        return view;
    }

    /**
     * Zeroes all four counters for one row of the public notification table; updateRow then
     * notifies observers of the change.
     */
    final void resetCounters (String _id) {
        ContentValues v = new ContentValues();
        v.put("reply_number", 0);
        v.put("star_number", 0);
        v.put("retag_number", 0);
        v.put("mention_number", 0);
        updateRow(NotificationPublicTable.contentUri, _id, v);
    }

    /**
     * Updates the rows whose _id matches in the given table. It then notifies the join URI
     * whatever table was written, so observers of that join see changes to either table.
     * String.valueOf turns a null id into the text null.
     */
    final void updateRow(Uri contentUri, String _id, ContentValues cv) {
        String where = "_id=?";
        mContext.getContentResolver().update(contentUri, cv, where, new String[] { String.valueOf(_id) });
        mContext.getContentResolver().notifyChange(NotificationPublicTable.notificationPublicJoinTalkStateUri, null);
    }
}

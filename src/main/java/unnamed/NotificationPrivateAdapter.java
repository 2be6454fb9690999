/*
 * The row view is set up once in newView, with the note image hidden and the adapter itself as
 * click listener. It is rebound in bindView from a NotificationPrivate read at the cursor's
 * current position. The notification id stored as the view tag is what onClick later passes as the
 * talk room id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.view.common.RefreshableListView;

/**
 * Cursor adapter for private talk notifications, drawn in the tag notification row: the first
 * user's avatar, the talk's tag, and the actor with the time. A tap opens the talk room.
 */
public class NotificationPrivateAdapter extends CursorAdapter implements View.OnClickListener {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;

    public NotificationPrivateAdapter(Context context, Cursor c, BundleReceiver actionListener, RefreshableListView listView) {
        // true makes the adapter requery when the cursor's content changes.
        super(context, c, true);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_list_notification_tag, parent, false);
        view.findViewById(R.id.imgNote).setVisibility(View.GONE);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        NotificationPrivate notification = new NotificationPrivate(cursor);
        // Recycled rows get the tag rewritten on every bind, so a tap opens the current row's
        // room.
        view.setTag(notification.getNotificationId());
        // tvAction joins actor and time with a space. It shows either one alone if the other is
        // null, and is empty when both are null.
        imageLoader.displayImage(notification.user1AvatarThumb, (ImageView) view.findViewById(R.id.imgContent),
                DisplayOptions2.avatarNormalOptions);
        ((TextView) view.findViewById(R.id.tvTag)).setText(notification.tag);
        ((TextView) view.findViewById(R.id.tvAction)).setText(notification.actor == null ? notification.timeShow
                : notification.timeShow == null ? notification.actor : notification.actor + " " + notification.timeShow);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, TalkRoomActivity.class);
        intent.putExtra("talk_room_id", (String) v.getTag());
        mContext.startActivity(intent);
    }
}

/*
 * Writes a fetched Facebook friend list into three content-provider tables (users, friendships and
 * friend-type mappings) and reports the outcome to an optional Handler. Existing friend-type 2
 * entries are removed first. Then one row per friend is built at the same index in each array, and
 * the three arrays are bulk-inserted.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.Activity;

class FriendsListCallback implements Request.GraphUserListCallback {

    private final Handler handler;
    private final Activity activity;

    FriendsListCallback(final Handler handler, final Activity activity) {
        super();

        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onCompleted(final List<GraphUser> friends,
                            final Response response) {
        // A null list, a null response or a response error counts as failure, and the only result
        // is that handler gets what 400.
        if (friends != null && response != null && response.getError() == null) {
            // Runs before the inserts below, which write the same friend type 2.
            ChatDbHelper.deleteByFriendType(activity, 2);

            ArrayList<String> ids = new ArrayList<String>();
            // Three parallel arrays sized to the list, where index i in each holds the row for
            // friend i. An empty list gives empty arrays, so nothing is inserted, but handler
            // still gets 200 with an empty id list.
            ContentValues[] users = new ContentValues[friends.size()];
            ContentValues[] friendships = new ContentValues[friends.size()];
            ContentValues[] friendTypes = new ContentValues[friends.size()];

            for (int i = 0; i < friends.size(); i++) {
                GraphUser user = friends.get(i);
                String id = user.getId();
                String name = user.getName();
                // default user avatar
                String avatarUrl = "http://graph.facebook.com/{name}/picture?width=100&height=100".replace("{name}",
                        id);

                ContentValues values = new ContentValues();
                values.put("_id", id);
                values.put("name", name);
                users[i] = values;
                ids.add(id);

                values = new ContentValues();
                values.put("friend_id", id);
                values.put("friend_type", 2);
                values.put("friend_status", "old");
                values.put("friend_real_name", name);
                values.put("friend_real_avatar", avatarUrl);
                friendTypes[i] = values;

                values = new ContentValues();
                // Each friendship row links the user's own id from SettingsStore to the friend's
                // id.
                values.put("uid", SettingsStore.getInstance().getMyId());
                values.put("fid", id);
                values.put("friendship_status", "other");
                friendships[i] = values;
            }

            activity.getContentResolver().bulkInsert(
                    UserTable.contentUri, users);
            activity.getContentResolver().bulkInsert(
                    FriendshipTable.contentUri, friendships);
            activity.getContentResolver().bulkInsert(
                    FriendTypeMappingTable.contentUri, friendTypes);

            // Observers of the friend-search URI are notified once, after all three inserts.
            activity.getContentResolver().notifyChange(UserTable.findFriendUri,
                    null);

            // On success handler gets what 200 with the list of friend ids as obj.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 200;
                msg.obj = ids;
                handler.sendMessage(msg);
            }
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(400);
            }
        }
    }

}

/*
 * Static helpers that run update, delete and query calls through a ContentResolver on the
 * notifications, friend-type mapping and private-chat tables.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class ChatDbHelper {
    public static void markRead(ContentResolver resolver, int page, int type) {
        // With page > 0 the update is limited to one type and page: page 2, type 3 gives "type=3
        // AND page=2 AND read=0". Otherwise every unread row is marked and type is ignored.
        String where = page > 0 ? "type=" + type + " AND "
            + "page=" + page+ " AND " + "read=" + 0  
            : "read" + "=" + 0;
            ContentValues cv = new ContentValues();
            cv.put("read", 1);
            resolver.update(NotificationsTable.contentUri, cv, where, null);
    }

    public static void deleteByFriendType(Context context, int type) {
        String where = "friend_type=" + type;
        context.getContentResolver().delete(FriendTypeMappingTable.contentUri, where, null);
    }
    
    public static String getPrivateChatId(Context context, String otherId) {
        // Returns the first matching private_chat_id for the other user and the current user, or
        // "" when there is no row or the cursor is null.
        String where = "fid=? AND uid=?";
        String[] whereArgs = new String[] { String.valueOf(otherId),
            String.valueOf(SettingsStore.getInstance().getMyId()) };
        String columns[] = new String[] { "private_chat_id" };
        Cursor c = context.getContentResolver().query(PrivateChatTwoUsersTable.contentUri, columns, where, whereArgs, null);
        String privateChatId = "";
        if (c != null) {
            if (c.moveToFirst()) {
                privateChatId = c.getString(0);
            }  
            c.close();
        }
        return privateChatId;
    }
}

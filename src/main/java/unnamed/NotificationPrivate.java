/*
 * Turns one private notification, either a server JSON object or a row from a database query, into
 * public fields, and turns those fields back into ContentValues for storage. The JSON constructor
 * maps server keys onto the fields and builds timeShow from updatedDate. The Cursor constructor
 * reads prefixed column aliases and restores timeShow as stored. toContentValues writes the same
 * data under bare column names, so a parsed object can be inserted and later read back through the
 * Cursor constructor. Up to three acting users are flattened into numbered fields instead of a
 * list.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationPrivate {
    public String notificationId;
    public String creatorId;
    public String actor;
    public String tag;
    public String updatedDate;
    /**
     * Display text for updatedDate. The JSON path computes it with TimeFormatter.formatMonthDay.
     * The Cursor path reads it back from the time_show column, so the stored text is reused and
     * not recomputed.
     */
    public String timeShow;
    public String type;
    /**
     * Taken from the JSON key "num" and stored in the number_action column.
     */
    public long numberAction;
    /**
     * The three numbered user slots come from positions 0, 1 and 2 of the JSON "users" array. A
     * slot stays null when the array is shorter or that entry lacks the key.
     */
    public String user1Id;
    public String user2Id;
    public String user3Id;
    public String user1AvatarThumb;
    public String user2AvatarThumb;
    public String user3AvatarThumb;
    /**
     * Filled from JSON "is_muted" or from the talk_notification_state table in a query.
     * toContentValues does not write it, so it is not saved with the other columns.
     */
    public int state;

    /**
     * A null object, or a key that is absent or JSON null, leaves the field at its Java default.
     * One exception stops the parse: fields set before it keep their values and later ones stay at
     * defaults.
     */
    public NotificationPrivate(JSONObject jsonObj) {
        try {
            if (jsonObj != null) {
                if (!jsonObj.isNull("_id")) {
                    notificationId = jsonObj.getString("_id");
                }
                if (!jsonObj.isNull("user_id")) {
                    creatorId = jsonObj.getString("user_id");
                }
                if (!jsonObj.isNull("actor")) {
                    actor = jsonObj.getString("actor");
                }
                if (!jsonObj.isNull("num")) {
                    numberAction = jsonObj.getLong("num");
                }
                if (!jsonObj.isNull("tag")) {
                    tag = jsonObj.getString("tag");
                }
                if (!jsonObj.isNull("updated_date")) {
                    updatedDate = jsonObj.getString("updated_date");
                    // Only a non-empty date is formatted, so "" leaves timeShow null while
                    // updatedDate holds "".
                    if (!TextUtils.isEmpty(updatedDate)) {
                        timeShow = TimeFormatter.formatMonthDay(updatedDate);
                    }
                }
                if (!jsonObj.isNull("type")) {
                    type = jsonObj.getString("type");
                }
                if (!jsonObj.isNull("is_muted")) {
                    state = jsonObj.getInt("is_muted");
                }
                // With five users, indexes 0 to 2 fill user1 to user3. Indexes 3 and 4 match no
                // case and are skipped, but the loop still visits them.
                if (!jsonObj.isNull("users")) {
                    JSONArray arr = jsonObj.getJSONArray("users");
                    // only the first three users are kept
                    for (int i = 0; i < arr.length(); i++) {
                        // An element that is not an object throws here. The outer catch then ends
                        // the loop, and slots not yet reached stay null.
                        JSONObject user = arr.getJSONObject(i);
                        switch (i) {
                            case 0:
                                if (user != null && !user.isNull("_id"))
                                    user1Id = user.getString("_id");
                                if (user != null && !user.isNull("avatar_thumb_image"))
                                    user1AvatarThumb = user.getString("avatar_thumb_image");
                                break;
                            case 1:
                                if (user != null && !user.isNull("_id"))
                                    user2Id = user.getString("_id");
                                if (user != null && !user.isNull("avatar_thumb_image"))
                                    user2AvatarThumb = user.getString("avatar_thumb_image");
                                break;
                            case 2:
                                if (user != null && !user.isNull("_id"))
                                    user3Id = user.getString("_id");
                                if (user != null && !user.isNull("avatar_thumb_image"))
                                    user3AvatarThumb = user.getString("avatar_thumb_image");
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every column name except _id is built with UboxUris.joinWithUnderscore from a table name and
     * a column name. The query must expose those exact names, or the fields keep their defaults.
     * state comes from talk_notification_state, so it is set only when the query includes that
     * table.
     */
    public NotificationPrivate(Cursor cursor) {
        // getColumnIndex returns -1 for a name the query does not expose, and every assignment
        // below is guarded on that, so a partial projection fills only the columns it has.
        int idCol = cursor.getColumnIndex("_id");
        int creatorIdCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_private", "creator_id"));
        int actorCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_private", "actor"));
        int tagCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_private", "tag"));
        int updatedDateCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_private", "updated_date"));
        int timeShowCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_private", "time_show"));
        int typeCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_private", "type"));
        int numberActionCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_private", "number_action"));
        int user1IdCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_private", "user_id_1"));
        int user2IdCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_private", "user_id_2"));
        int user3IdCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_private", "user_id_3"));
        int user1AvatarThumbCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_private", "user_avatar_thumb_1"));
        int user2AvatarThumbCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_private", "user_avatar_thumb_2"));
        int user3AvatarThumbCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_private", "user_avatar_thumb_3"));
        int notificationMuteCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talk_notification_state", "state"));
        if (idCol > -1) {
            this.notificationId = cursor.getString(idCol);
        }
        if (creatorIdCol > -1) {
            this.creatorId = cursor.getString(creatorIdCol);
        }
        if (actorCol > -1) {
            this.actor = cursor.getString(actorCol);
        }
        if (tagCol > -1) {
            this.tag = cursor.getString(tagCol);
        }
        if (updatedDateCol > -1) {
            this.updatedDate = cursor.getString(updatedDateCol);
        }
        if (timeShowCol > -1) {
            this.timeShow = cursor.getString(timeShowCol);
        }
        if (typeCol > -1) {
            this.type = cursor.getString(typeCol);
        }
        if (numberActionCol > -1) {
            this.numberAction = cursor.getLong(numberActionCol);
        }
        if (user1IdCol > -1) {
            this.user1Id = cursor.getString(user1IdCol);
        }
        if (user2IdCol > -1) {
            this.user2Id = cursor.getString(user2IdCol);
        }
        if (user3IdCol > -1) {
            this.user3Id = cursor.getString(user3IdCol);
        }
        if (user1AvatarThumbCol > -1) {
            this.user1AvatarThumb = cursor.getString(user1AvatarThumbCol);
        }
        if (user2AvatarThumbCol > -1) {
            this.user2AvatarThumb = cursor.getString(user2AvatarThumbCol);
        }
        if (user3AvatarThumbCol > -1) {
            this.user3AvatarThumb = cursor.getString(user3AvatarThumbCol);
        }
        if (notificationMuteCol > -1) {
            this.state = cursor.getInt(notificationMuteCol);
        }
    }

    /**
     * Keys are the table's bare column names, while the Cursor constructor reads names joined with
     * the table name. JSON key "user_id" is saved as creator_id. Null fields are put as SQL nulls,
     * and state is not included.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", notificationId);
        values.put("creator_id", creatorId);
        values.put("actor", actor);
        values.put("tag", tag);
        values.put("number_action", numberAction);
        values.put("updated_date", updatedDate);
        values.put("time_show", timeShow);
        values.put("type", type);
        values.put("user_id_1", user1Id);
        values.put("user_id_2", user2Id);
        values.put("user_id_3", user3Id);
        values.put("user_avatar_thumb_1", user1AvatarThumb);
        values.put("user_avatar_thumb_2", user2AvatarThumb);
        values.put("user_avatar_thumb_3", user3AvatarThumb);
        return values;
    }

    public String getNotificationId() {
        return notificationId;
    }
}

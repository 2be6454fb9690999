/*
 * Holds one user who follows a tag, with name, avatar, note and count and status figures. It is
 * built from server JSON or a database row, and toContentValues turns it back into a row that also
 * records which tag and type it belongs to. The JSON and column names differ for the id and the
 * avatar: "_id" is stored as uid, and "avatar_thumb" as avatar.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class TagFollower {

    public String userId;
    public String avatarThumb;
    public String name;
    public String note;
    public int totalChats;
    public int totalFollowers;
    public int totalFriends;
    public int followingStatus;

    /**
     * Filled only by the Cursor constructor. JSON parsing never sets it, and toContentValues
     * writes its parameter instead.
     */
    public String type;

    /**
     * Missing or null keys keep defaults. Any exception is logged and stops the remaining fields
     * from being parsed.
     */
    public TagFollower(JSONObject json) {
        if (json != null) {
            try {

                if (!json.isNull("_id")) {
                    userId = json.getString("_id");
                }

                if (!json.isNull("avatar_thumb")) {
                    avatarThumb = json.getString("avatar_thumb");
                }

                if (!json.isNull("name")) {
                    name = json.getString("name");
                }

                if (!json.isNull("note")) {
                    note = json.getString("note");
                }
                if (!json.isNull("total_chats")) {
                    totalChats = json.getInt("total_chats");
                }

                if (!json.isNull("total_followers")) {
                    totalFollowers = json.getInt("total_followers");
                }

                if (!json.isNull("total_friends")) {
                    totalFriends = json.getInt("total_friends");
                }

                if (!json.isNull("following_status")) {
                    followingStatus = json.getInt("following_status");
                }
            } catch (Exception e) {
                UboxLog.error("TagFollowerResource", "Error when parse tag follower json");
                e.printStackTrace();
            }
        }
    }

    public TagFollower(Cursor cursor) {
        // Each lookup returns -1 for a column not in the query, and the field is then left at its
        // default. The tag column is not read back.
        int userCol = cursor.getColumnIndex("uid");
        int nameCol = cursor.getColumnIndex("name");
        int avatarCol = cursor.getColumnIndex("avatar");
        int noteCol = cursor.getColumnIndex("note");

        int statusCol = cursor.getColumnIndex("following_status");
        int chatToatlCol = cursor.getColumnIndex("total_chats");
        int followerCol = cursor.getColumnIndex("total_followers");
        int friendTotalCol = cursor.getColumnIndex("total_friends");
        int typeCol = cursor.getColumnIndex("type");

        if (userCol > -1) {
            this.userId = cursor.getString(userCol);
        }

        if (avatarCol > -1) {
            this.avatarThumb = cursor.getString(avatarCol);
        }

        if (nameCol > -1) {
            this.name = cursor.getString(nameCol);
        }

        if (noteCol > -1) {
            this.note = cursor.getString(noteCol);
        }

        if (chatToatlCol > -1) {
            this.totalChats = cursor.getInt(chatToatlCol);
        }

        if (followerCol > -1) {
            this.totalFollowers = cursor.getInt(followerCol);
        }

        if (friendTotalCol > -1) {
            this.totalFriends = cursor.getInt(friendTotalCol);
        }

        if (statusCol > -1) {
            this.followingStatus = cursor.getInt(statusCol);
        }

        if (typeCol > -1) {
            this.type = cursor.getString(typeCol);
        }
    }

    /**
     * The tag and type parameters let one follower be stored once per tag and type. The type
     * parameter shadows the field, so the field's value is never written here.
     */
    public ContentValues toContentValues(String tag, String type) {
        ContentValues values = new ContentValues();
        values.put("uid", userId);
        values.put("avatar", avatarThumb);
        values.put("name", name);
        values.put("note", note);
        values.put("total_chats", totalChats);
        values.put("total_followers", totalFollowers);
        values.put("total_friends", totalFriends);
        values.put("following_status", followingStatus);

        values.put("tag", tag);
        values.put("type", type);

        return values;
    }

    public String getUserId() {
        return userId;
    }
}

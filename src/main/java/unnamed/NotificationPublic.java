/*
 * Holds one public notification, with counts and user lists for replies, stars, retags and
 * mentions. It is built from a server JSON object or a database row and turned back into
 * ContentValues for storage. The JSON constructor flattens the four nested objects into number and
 * user fields. The Cursor constructor reads table-prefixed column aliases. toContentValues writes
 * bare column names, so stored rows can be read back through the Cursor constructor. Fields are
 * private and exposed only through getters. updatedDate has no getter, and it reaches callers only
 * through toContentValues.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class NotificationPublic {
    private String notificationId;
    private String creatorId;
    private String tag;
    /**
     * Filled from JSON "thumb_image" and stored as image_thumb. The key and column names differ,
     * so both must change together.
     */
    private String thumbImage;
    private String avatarThumb;
    /**
     * Comes from JSON "type" and is stored in item_type.
     */
    private String itemType;
    private String updatedDate;
    /**
     * Each of the four user fields holds the nested "users" value as a single string, not a parsed
     * list.
     */
    private String replyUsers;
    private String starUsers;
    private String retagUsers;
    private String mentionUsers;
    /**
     * Each of the four counts defaults to 0 when its nested object or its "num" key is absent.
     */
    private long replyNumber;
    private long starNumber;
    private long retagNumber;
    private long mentionNumber;
    /**
     * Set from JSON "is_muted" or from talk_notification_state in a query. It is never written by
     * toContentValues.
     */
    private int state;

    public String getNotificationId() {
        return notificationId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getTag() {
        return tag;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public String getItemType() {
        return itemType;
    }

    public String getReplyUsers() {
        return replyUsers;
    }

    public String getStarUsers() {
        return starUsers;
    }

    public String getRetagUsers() {
        return retagUsers;
    }

    public String getMentionUsers() {
        return mentionUsers;
    }

    public long getReplyNumber() {
        return replyNumber;
    }

    public long getStarNumber() {
        return starNumber;
    }

    public long getRetagNumber() {
        return retagNumber;
    }

    public long getMentionNumber() {
        return mentionNumber;
    }

    public int getState() {
        return state;
    }

    /**
     * Missing or null keys keep defaults. One exception aborts the rest of the parse, and fields
     * assigned earlier remain.
     */
    public NotificationPublic(JSONObject jsonObj) {
        if (jsonObj != null) {
            try {
                if (!jsonObj.isNull("_id")) {
                    notificationId = jsonObj.getString("_id");
                }
                if (!jsonObj.isNull("user_id")) {
                    creatorId = jsonObj.getString("user_id");
                }
                if (!jsonObj.isNull("tag")) {
                    tag = jsonObj.getString("tag");
                }
                if (!jsonObj.isNull("thumb_image")) {
                    thumbImage = jsonObj.getString("thumb_image");
                }
                if (!jsonObj.isNull("avatar_thumb_image")) {
                    avatarThumb = jsonObj.getString("avatar_thumb_image");
                }
                if (!jsonObj.isNull("type")) {
                    itemType = jsonObj.getString("type");
                }
                if (!jsonObj.isNull("updated_date")) {
                    updatedDate = jsonObj.getString("updated_date");
                }
                if (!jsonObj.isNull("is_muted")) {
                    state = jsonObj.getInt("is_muted");
                }
                // For {"replies":{"num":3}}, replyNumber becomes 3 and replyUsers stays null. If
                // "replies" is present but not an object, getJSONObject throws and the stars,
                // retags and mentions sections are skipped.
                if (!jsonObj.isNull("replies")) {
                    JSONObject replies = jsonObj.getJSONObject("replies");
                    if (!replies.isNull("num")) {
                        replyNumber = replies.getLong("num");
                    }
                    if (!replies.isNull("users")) {
                        // The users value is kept as text through getString, so callers have to
                        // parse it again if they need individual users.
                        replyUsers = replies.getString("users");
                    }
                }
                if (!jsonObj.isNull("stars")) {
                    JSONObject stars = jsonObj.getJSONObject("stars");
                    if (!stars.isNull("num")) {
                        starNumber = stars.getLong("num");
                    }
                    if (!stars.isNull("users")) {
                        starUsers = stars.getString("users");
                    }
                }
                if (!jsonObj.isNull("retags")) {
                    JSONObject retags = jsonObj.getJSONObject("retags");
                    if (!retags.isNull("num")) {
                        retagNumber = retags.getLong("num");
                    }
                    if (!retags.isNull("users")) {
                        retagUsers = retags.getString("users");
                    }
                }
                if (!jsonObj.isNull("mentions")) {
                    JSONObject mentions = jsonObj.getJSONObject("mentions");
                    if (!mentions.isNull("num")) {
                        mentionNumber = mentions.getLong("num");
                    }
                    if (!mentions.isNull("users")) {
                        mentionUsers = mentions.getString("users");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every column name except _id is built with UboxUris.joinWithUnderscore from
     * notification_public and a column name. Columns absent from the query leave defaults. state
     * is read from talk_notification_state.
     */
    public NotificationPublic(Cursor cursor) {
        // Each index is -1 when the projection lacks that alias, and the field then keeps its
        // default. Aliases follow the column names used in toContentValues, not the JSON keys.
        int idCol = cursor.getColumnIndex("_id");
        int creatorIdCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_public", "creator_id"));
        int tagCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_public", "tag"));
        int thumbImageCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_public", "image_thumb"));
        int avatarThumbCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_public", "avatar_thumb"));
        int itemTypeCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_public", "item_type"));
        int updatedDateCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_public", "updated_date"));
        int replyNumberCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_public", "reply_number"));
        int replyUserCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_public", "reply_users"));
        int starNumberCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_public", "star_number"));
        int starUserCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_public", "star_users"));
        int retagNumberCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_public", "retag_number"));
        int retagUserCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_public", "retag_users"));
        int mentionNumberCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_public", "mention_number"));
        int mentionUserCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notification_public", "mention_users"));
        int notificationMuteCol = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talk_notification_state", "state"));
        if (idCol > -1) {
            this.notificationId = cursor.getString(idCol);
        }
        if (creatorIdCol > -1) {
            this.creatorId = cursor.getString(creatorIdCol);
        }
        if (tagCol > -1) {
            this.tag = cursor.getString(tagCol);
        }
        if (thumbImageCol > -1) {
            this.thumbImage = cursor.getString(thumbImageCol);
        }
        if (avatarThumbCol > -1) {
            this.avatarThumb = cursor.getString(avatarThumbCol);
        }
        if (itemTypeCol > -1) {
            this.itemType = cursor.getString(itemTypeCol);
        }
        if (updatedDateCol > -1) {
            this.updatedDate = cursor.getString(updatedDateCol);
        }
        if (replyNumberCol > -1) {
            this.replyNumber = cursor.getLong(replyNumberCol);
        }
        if (replyUserCol > -1) {
            this.replyUsers = cursor.getString(replyUserCol);
        }
        if (starNumberCol > -1) {
            this.starNumber = cursor.getLong(starNumberCol);
        }
        if (starUserCol > -1) {
            this.starUsers = cursor.getString(starUserCol);
        }
        if (retagNumberCol > -1) {
            this.retagNumber = cursor.getLong(retagNumberCol);
        }
        if (retagUserCol > -1) {
            this.retagUsers = cursor.getString(retagUserCol);
        }
        if (mentionNumberCol > -1) {
            this.mentionNumber = cursor.getLong(mentionNumberCol);
        }
        if (mentionUserCol > -1) {
            this.mentionUsers = cursor.getString(mentionUserCol);
        }
        if (notificationMuteCol > -1) {
            this.state = cursor.getInt(notificationMuteCol);
        }
    }

    /**
     * Keys are bare column names. Each count and its users string go in as separate columns, for
     * example reply_number and reply_users. Null strings are put as SQL nulls.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", notificationId);
        values.put("creator_id", creatorId);
        values.put("tag", tag);
        values.put("image_thumb", thumbImage);
        values.put("avatar_thumb", avatarThumb);
        values.put("item_type", itemType);
        values.put("updated_date", updatedDate);
        values.put("reply_number", replyNumber);
        values.put("reply_users", replyUsers);
        values.put("star_number", starNumber);
        values.put("star_users", starUsers);
        values.put("retag_number", retagNumber);
        values.put("retag_users", retagUsers);
        values.put("mention_number", mentionNumber);
        values.put("mention_users", mentionUsers);
        return values;
    }
}

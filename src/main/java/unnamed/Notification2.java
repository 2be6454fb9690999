/*
 * Holds one notification, filled either from a JSON object or from a database cursor row, and
 * turned back into ContentValues for storage. Both constructors set only the fields whose keys or
 * columns are present and not null, and leave the rest at null or zero. The JSON path copies
 * top-level keys plus the nested "actor", "object" and "target_object" objects. The cursor path
 * also picks up friendship, following, connection-type and tag columns that toContentValues never
 * writes back. toContentValues reads the fields under unqualified column names and also rewrites
 * objectMessage in place, so its result can depend on earlier calls.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification2 {
    
    private String actorImage;
    /**
     * Read flag, copied as an int from the JSON "read" key or the cursor; 0 when absent.
     */
    private int read;
    private String verb;
    private String notificationId;
    private String actorId;
    private String objectId;
    private String publishedDate;
    private String userId;
    private String targetId;
    private String targetType;
    private String actorNote;
    private String actorType;
    private String objectType;
    private String actorName;
    /**
     * Neither constructor fills this; only setNotificationType sets it, and toContentValues writes
     * it as "type", so it is 0 unless set first.
     */
    private int notificationType;
    /**
     * Target image; from JSON, the last present of image, image_thumb and thumb_image wins.
     */
    private String image;
    /**
     * Object image, chosen from the same three keys with the same precedence as image.
     */
    private String objectImage;
    private String actorImageThumb;
    private String objectTypeText;

    //friendship
    private String friendshipStatus;

    //following
    private int followingStatus;

    /**
     * Filled only from the cursor; toContentValues writes the constant "connection" instead of
     * this value.
     */
    private String notifyConnType;

    //array tags
    private String arrayTags;

    /**
     * objectVersion, objectTopic, objectLength, objectMessage, targetMessage, targetLength and
     * targetTypeText are filled only by the JSON constructor, but toContentValues writes them all.
     */
    private String objectVersion;

    private String objectTopic;

    private int objectLength;

    private String objectMessage;

    private String targetMessage;

    private int targetLength;

    private String targetTypeText;

    /**
     * A null json leaves every field at its default. All top-level reads share one try block, so a
     * JSONException, such as "actor" holding a non-object or "read" not being a number, stops
     * parsing and leaves every later key unset. The two nested parsers catch their own exceptions,
     * so a failure inside them does not stop the keys that follow.
     */
    public Notification2(JSONObject json){
        if (json != null){
            try {
                if (!json.isNull("_id")) {
                    this.notificationId = json.getString("_id");
                }
                if (!json.isNull("verb")) {
                    this.verb = json.getString("verb");
                }
                if (!json.isNull("actor")){
                    JSONObject actor = json.getJSONObject("actor");
                    if (actor != null){
                        if (!actor.isNull("object_type")){
                            this.actorType = actor.getString("object_type");
                        }
                        if (!actor.isNull("id")){
                            this.actorId = actor.getString("id");
                        }
                        if (!actor.isNull("display_name")){
                            this.actorName = actor.getString("display_name");
                        }
                        if (!actor.isNull("note")){
                            this.actorNote = actor.getString("note");
                        }
                        if (!actor.isNull("image")){
                            this.actorImage = actor.getString("image");
                        }
                        if (!actor.isNull("image_thumb")){
                            this.actorImageThumb = actor.getString("image_thumb");
                        }
                    }
                }
                if (!json.isNull("object")){
                    // The whole json is passed in, and parseObject fetches "object" from it
                    // itself.
                    this.parseObject(json);
                }
                if (!json.isNull("published_date")){
                    this.publishedDate = json.getString("published_date");
                }
                if (!json.isNull("read")){
                    this.read = json.getInt("read");
                }
                if (!json.isNull("target_object")){
                    this.parseTargetObject(json);
                }
                if (!json.isNull("user_id")){
                    this.userId = json.getString("user_id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the nested "target_object" into the target fields and the shared image field. Its own
     * catch means a bad target loses only the target fields read after the failure, and the
     * constructor still goes on to user_id.
     */
    private void parseTargetObject(JSONObject json){
        try {
            JSONObject target = json.getJSONObject("target_object");
            if (target != null){
                if (!target.isNull("object_type")){
                    this.targetType = target.getString("object_type");
                }
                if (!target.isNull("id")){
                    this.targetId = target.getString("id");
                }
                // The three image keys are checked in order and each present one overwrites the
                // last. For example, image "a" plus thumb_image "c" ends as "c".
                if (!target.isNull("image")){
                    this.image = target.getString("image");
                }
                if (!target.isNull("image_thumb")){
                    this.image = target.getString("image_thumb");
                }
                if (!target.isNull("thumb_image")){
                    this.image = target.getString("thumb_image");
                }
                // The "type" key goes to targetTypeText; targetType comes from "object_type"
                // above.
                if (!target.isNull("type")){
                    this.targetTypeText = target.getString("type");
                }
                if (!target.isNull("length")){
                    this.targetLength = target.getInt("length");
                }
                if (!target.isNull("message")){
                    this.targetMessage = target.getString("message");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors parseTargetObject for the nested "object", filling the object fields. Its own catch
     * keeps a failure here from skipping published_date, read and the keys after them.
     */
    private void parseObject(JSONObject json){
        try {
            JSONObject object = json.getJSONObject("object");
            if (object != null){
                if (!object.isNull("object_type")){
                    this.objectType = object.getString("object_type");
                }
                if (!object.isNull("id")){
                    this.objectId = object.getString("id");
                }
                // Same precedence as the target image: thumb_image over image_thumb over image.
                if (!object.isNull("image")){
                    this.objectImage = object.getString("image");
                }
                if (!object.isNull("image_thumb")){
                    this.objectImage = object.getString("image_thumb");
                }
                if (!object.isNull("thumb_image")){
                    this.objectImage = object.getString("thumb_image");
                }
                if (!object.isNull("type")) {
                    this.objectTypeText = object.getString("type");
                }

                //object version
                if (!object.isNull("version")) {
                    this.objectVersion = object.getString("version");
                }

                //object topic
                if (!object.isNull("topic")){
                    this.objectTopic = object.getString("topic");
                }

                if (!object.isNull("length")){
                    this.objectLength = object.getInt("length");
                }

                if (!object.isNull("message")){
                    this.objectMessage = object.getString("message");
                }



            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only the columns the cursor has, because getColumnIndex returns -1 for a missing one,
     * so queries with different joins can share this constructor. The cursor must already be
     * positioned on a row.
     */
    public Notification2(Cursor cursor, int itemViewType) {

        // Each name comes from UboxUris.joinWithUnderscore, given a table name and a column name,
        // and must match a column name the query actually produces, or the field is silently left
        // unset.
        int typeIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "type"));
        int notificationIdIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "_id"));
        int actorIdIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "actor_id"));
        int actorImageIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "actor_image"));
        int actorImageThumbIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "actor_image_thumb"));
        int actorNameIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "actor_name"));
        int actorNoteIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "actor_note"));
        int actorTypeIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "actor_type"));
        int objectIdIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "object_id"));
        int objectTypeIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "object_type"));
        int publishedDateIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "published_date"));
        int readIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "read"));
        int targetTypeIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "target_type"));
        int targetIdIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "target_id"));
        int userIdIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "user_id"));
        int verbIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "verb"));
        int imageIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "image"));
        int objectImageIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "object_image"));
        int objectTypeTextIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "object_type_text"));

        // This and the next three lookups fill fields that toContentValues does not write back.
        int friendshipStatusIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("friendships", "friendship_status"));
        if (friendshipStatusIndex > -1) {
            this.friendshipStatus = cursor.getString(friendshipStatusIndex);
        }

        int followingStatusIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("users", "following_status"));
        if (followingStatusIndex > -1) {
            this.followingStatus = cursor.getInt(followingStatusIndex);
        }

        int notifyConnIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("notifications", "notify_conn_type"));
        if (notifyConnIndex > -1) {
            this.notifyConnType = cursor.getString(notifyConnIndex);
        }

        int tagIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("users", "array_tags"));
        if (tagIndex > -1) {
            String tagStr = cursor.getString(tagIndex);
            if (!TextUtils.isEmpty(tagStr)) {
                // Keeps the text between the first character and the first "}". For example,
                // "{a,b}" gives startIndex 1, endIndex 4 and "a,b". A non-empty value needs a "}"
                // after its first character, otherwise substring throws.
                int startIndex = 1;
                int endIndex = tagStr.indexOf("}");
                this.arrayTags = tagStr.substring(startIndex, endIndex);
            }
        }


        // the type column is read but not stored
        if (typeIndex > -1) {
            cursor.getInt(typeIndex);
        }

        if (notificationIdIndex > -1) {
            this.notificationId = cursor.getString(notificationIdIndex);
        }

        if (actorIdIndex > -1) {
            this.actorId = cursor.getString(actorIdIndex);
        }

        if (actorImageIndex > -1) {
            this.actorImage = cursor.getString(actorImageIndex);
        }
        if (actorImageThumbIndex > -1) {
            this.actorImageThumb = cursor.getString(actorImageThumbIndex);
        }
        if (actorNameIndex > -1) {
            this.actorName = cursor.getString(actorNameIndex);
        }
        if (actorNoteIndex > -1) {
            this.actorNote = cursor.getString(actorNoteIndex);
        }
        if (actorTypeIndex > -1) {
            this.actorType = cursor.getString(actorTypeIndex);
        }
        if (objectIdIndex > -1){
            this.objectId = cursor.getString(objectIdIndex);
        }
        if (objectTypeIndex > -1) {
            this.objectType = cursor.getString(objectTypeIndex);
        }
        if (publishedDateIndex > -1) {
            this.publishedDate = cursor.getString(publishedDateIndex);
        }
        if (readIndex > -1) {
            this.read = cursor.getInt(readIndex);
        }
        if (targetIdIndex > -1) {
            this.targetId = cursor.getString(targetIdIndex);
        }
        if (targetTypeIndex > -1) {
            this.targetType = cursor.getString(targetTypeIndex);
        }
        if (userIdIndex > -1) {
            this.userId = cursor.getString(userIdIndex);
        }
        if (verbIndex > -1) {
            this.verb = cursor.getString(verbIndex);
        }
        if (imageIndex > -1) {
            this.image = cursor.getString(imageIndex);
        }
        if (objectImageIndex > -1) {
            this.objectImage = cursor.getString(objectImageIndex);
        }
        if (objectTypeTextIndex > -1) {
            this.objectTypeText = cursor.getString(objectTypeTextIndex);
        }




    }
    
    /**
     * Builds a row holding every stored field, null ones included, under bare column names, unlike
     * the table-qualified lookups in the cursor constructor. The call is not read-only: the "@"
     * stripping below changes objectMessage itself.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("type", this.notificationType);
        cv.put("_id", this.notificationId);
        cv.put("actor_id", this.actorId);
        cv.put("actor_image", this.actorImage);
        cv.put("actor_image_thumb", this.actorImageThumb);
        cv.put("actor_name", this.actorName);
        cv.put("actor_note", this.actorNote);
        cv.put("actor_type", this.actorType);
        cv.put("object_id", this.objectId);
        cv.put("object_type", this.objectType);
        cv.put("published_date", this.publishedDate);
        cv.put("read", this.read);
        // A null or empty targetId falls back to the notification id, so target_id is filled
        // whenever the notification id is.
        if (!TextUtils.isEmpty(this.targetId)) {
            cv.put("target_id", this.targetId);
        } else {
            cv.put("target_id", this.notificationId);
        }
        cv.put("target_type", this.targetType);
        cv.put("user_id", this.userId);
        cv.put("verb", this.verb);
        cv.put("image", this.image);
        cv.put("object_image", this.objectImage);
        cv.put("object_type_text", this.objectTypeText);
        cv.put("object_version", this.objectVersion);
        cv.put("object_topic", this.objectTopic);
        cv.put("object_length", this.objectLength);

        // A message starting with "@" loses everything through the first "}". For example,
        // "@{u1}hello" gives index 4 and "hello". With no "}", indexOf is -1 and substring(0)
        // keeps the whole text. The field is overwritten, so a second call strips again if the
        // result also starts with "@".
        if (!TextUtils.isEmpty(this.objectMessage) && this.objectMessage.startsWith("@")) {
            int index = this.objectMessage.indexOf("}");
            this.objectMessage = this.objectMessage.substring(index + 1);
        }

        cv.put("object_message", this.objectMessage);

        cv.put("target_message", this.targetMessage);

        cv.put("target_length", this.targetLength);

        cv.put("target_type_text", this.targetTypeText);

        // Always this constant, whatever notifyConnType holds.
        cv.put("notify_conn_type", "connection");


        return cv;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getActorId() {
        return actorId;
    }

    public String getActorName() {
        return actorName;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getRead() {
        return read;
    }

    public String getVerb() {
        return verb;
    }

    /**
     * Call before toContentValues for the stored "type" to be anything but 0.
     */
    public void setNotificationType(int type){
        this.notificationType = type;
    }

    public String getActorImageThumb() {
        return actorImageThumb;
    }

    /**
     * 0 when the object was built from JSON or the cursor had no following_status column.
     */
    public int getFollowingStatus() {
        return followingStatus;
    }

    public String getFriendshipStatus() {
        return friendshipStatus;
    }

    public String getNotifyConnType() {
        return notifyConnType;
    }

    /**
     * Null unless built from a cursor with a non-empty array_tags column; it holds the trimmed
     * text, not a parsed list.
     */
    public String getArrayTags() {
        return arrayTags;
    }
}

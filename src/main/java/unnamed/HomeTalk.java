/*
 * Represents one talk on the home screen and converts it between a server JSON object, a database
 * cursor row and ContentValues for writing a row. The JSON constructor picks video or photo image
 * keys by the talk's type. The cursor constructor reads column names prefixed through
 * UboxUris.joinWithUnderscore, and toContentValues writes the matching bare names. A no-argument
 * constructor, the setters and the public note fields let other code build a partial talk by hand.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class HomeTalk {

    private static final String TAG = HomeTalk.class.getSimpleName();

    private String id;
    private String type;
    private String tag;
    private String imageUrl;
    private String imageMediumUrl;
    private String imageSmallUrl;
    private String uid;
    private String avatarThumb;
    private String locationName;
    /**
     * Read with getLong from both JSON and cursor. Stays 0 when neither source supplies it.
     */
    private long totalPosts;

    /**
     * Public so StreamEvent can set note and noteBgColor directly on the talks it rebuilds from
     * numbered stream columns.
     */
    public String note;
    public String noteBgColor;

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageMediumUrl() {
        return imageMediumUrl;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public String getLocationName() {
        return locationName;
    }

    /**
     * Each key is read only when present and non-null, so absent keys leave fields at their
     * defaults: null for strings and 0 for totalPosts.
     */
    public HomeTalk(JSONObject json) {

        // Any exception ends reading at that point and is only printed. Fields set before it keep
        // their values and the rest stay default. A null json fails on the first isNull and is
        // swallowed the same way.
        try {

            if (!json.isNull("_id"))
                id = json.getString("_id");
            if (!json.isNull("tag"))
                tag = json.getString("tag");
            if (!json.isNull("geo_address"))
                locationName = json.getString("geo_address");
            if (!json.isNull("total_posts"))
                totalPosts = json.getLong("total_posts");

            // The poster's id and avatar come from the nested user object, not from top-level
            // keys.
            if (!json.isNull("user")) {

                JSONObject userJson = json.getJSONObject("user");
                if (!userJson.isNull("_id"))
                    uid = userJson.getString("_id");

                if (!userJson.isNull("avatar_thumb"))
                    avatarThumb = userJson.getString("avatar_thumb");
            }

            if (!json.isNull("note"))
                note = json.getString("note");

            if (!json.isNull("note_bgcolor"))
                noteBgColor = json.getString("note_bgcolor");

            // type must be read before the branch below, because it decides which image keys are
            // used.
            if (!json.isNull("type"))
                type = json.getString("type");

            // Example: type "video" fills imageUrl from video_thumbnail. "photo", any other value,
            // or a missing type falls through to the photo keys.
            if ("video".equals(type)) {

                if (!json.isNull("video_thumbnail"))
                    imageUrl = json.getString("video_thumbnail");

                if (!json.isNull("video_thumbnail_medium"))
                    imageMediumUrl = json.getString("video_thumbnail_medium");

                if (!json.isNull("video_thumbnail_small"))
                    imageSmallUrl = json.getString("video_thumbnail_small");
            }
            else {

                if (!json.isNull("photo"))
                    imageUrl = json.getString("photo");

                if (!json.isNull("photo_thumbnail_medium"))
                    imageMediumUrl = json.getString("photo_thumbnail_medium");

                if (!json.isNull("photo_thumbnail_small"))
                    imageSmallUrl = json.getString("photo_thumbnail_small");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves every field null or 0. StreamEvent uses it and fills only id, image URL, type and the
     * two note fields.
     */
    public HomeTalk() {}

    /**
     * Each column name is built by UboxUris.joinWithUnderscore from home_talks and the column name.
     * getColumnIndex returns -1 for a column the cursor lacks, and that field keeps its default.
     */
    public HomeTalk(Cursor cursor) {

        int idIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("home_talks", "_id"));
        if (idIndex > -1) id = cursor.getString(idIndex);
        int uidIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("home_talks", "uid"));
        if (uidIndex > -1) uid = cursor.getString(uidIndex);
        int tagIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("home_talks", "tag"));
        if (tagIndex > -1) tag = cursor.getString(tagIndex);
        int locationNameIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("home_talks", "location_name"));
        if (locationNameIndex > -1) locationName = cursor.getString(locationNameIndex);
        int totalPostsIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("home_talks", "total_posts"));
        if (totalPostsIndex > -1) totalPosts = cursor.getLong(totalPostsIndex);
        int avatarThumbIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("home_talks", "avatar_thumb"));
        if (avatarThumbIndex > -1) avatarThumb = cursor.getString(avatarThumbIndex);

        int typeIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("home_talks", "type"));
        if (typeIndex > -1) type = cursor.getString(typeIndex);
        int imageThumbIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("home_talks", "image_url"));
        if (imageThumbIndex > -1) imageUrl = cursor.getString(imageThumbIndex);
        int imageThumbMediumIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("home_talks", "image_medium_url"));
        if (imageThumbMediumIndex > -1) imageMediumUrl = cursor.getString(imageThumbMediumIndex);
        int imageThumbSmallIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("home_talks", "image_small_url"));
        if (imageThumbSmallIndex > -1) imageSmallUrl = cursor.getString(imageThumbSmallIndex);

        int noteIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("home_talks", "note"));
        if (noteIndex > -1) note = cursor.getString(noteIndex);

        // The note background column is notebg, the same name toContentValues writes.
        int noteBgIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("home_talks", "notebg"));
        if (noteBgIndex > -1) noteBgColor = cursor.getString(noteBgIndex);

    }

    /**
     * Keys are bare column names, while the cursor constructor reads the same names joined with
     * home_talks, so renaming a column means changing both places. Null fields are stored as null
     * values.
     */
    public ContentValues toContentValues() {

        ContentValues cv = new ContentValues();
        UboxLog.debug(TAG, "prepare for home talks ");

        cv.put("_id", id);
        cv.put("tag", tag);
        cv.put("uid", uid);
        cv.put("type", type);
        cv.put("avatar_thumb", avatarThumb);
        cv.put("image_url", imageUrl);
        cv.put("image_medium_url", imageMediumUrl);
        cv.put("image_small_url", imageSmallUrl);
        cv.put("total_posts", totalPosts);
        cv.put("note", note);
        cv.put("notebg", noteBgColor);

        return cv;
    }
}

/*
 * Holds one tag summary, filled from a JSON object or a cursor row and written back as
 * ContentValues. Each constructor sets only the fields whose key or column is present, leaving the
 * others null or 0. The conference id is read from the JSON key "conference_id" but stored and
 * read back under the column "talk_id". So the cursor constructor and toContentValues agree with
 * each other but not with the JSON key.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class TagSummary {
    /**
     * A null json leaves every field at its default. Any exception, not only JSONException, stops
     * parsing and leaves the remaining keys unset; for example, a non-numeric other_num skips
     * conference_id.
     */
    public TagSummary(JSONObject json) {
        if (json != null) {
            try {
                if (!json.isNull("tag")) {
                    this.tag = json.getString("tag");
                }
                if (!json.isNull("thumb_image")) {
                    this.thumbImage = json.getString("thumb_image");
                }
                if (!json.isNull("avatar_thumb_image")) {
                    this.avatarThumbImage = json.getString("avatar_thumb_image");
                }
                if (!json.isNull("type")) {
                    this.type = json.getString("type");
                }
                if (!json.isNull("first_user")) {
                    this.firstUser = json.getString("first_user");
                }
                if (!json.isNull("updated_date")) {
                    this.updatedDate = json.getString("updated_date");
                }
                if (!json.isNull("other_num")) {
                    this.otherNum = json.getLong("other_num");
                }
                if (!json.isNull("conference_id")) {
                    this.conferenceId = json.getString("conference_id");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Copies only the columns the cursor has, since getColumnIndex gives -1 for a missing one.
     */
    public TagSummary(Cursor cursor) {
        int tagIndex = cursor.getColumnIndex("tag");
        int thumbImageIndex = cursor.getColumnIndex("thumb_image");
        int avatarThumbImageIndex = cursor.getColumnIndex("avatar_thumb_image");
        int typeIndex = cursor.getColumnIndex("type");
        int firstUserIndex = cursor.getColumnIndex("first_user");
        int updatedDateIndex = cursor.getColumnIndex("updated_date");
        int otherNumIndex = cursor.getColumnIndex("other_num");
        // Read from "talk_id", the same column toContentValues writes.
        int conferenceIndex = cursor.getColumnIndex("talk_id");


        if (tagIndex > -1) {
            this.tag = cursor.getString(tagIndex);
        }
        if (thumbImageIndex > -1) {
            this.thumbImage = cursor.getString(thumbImageIndex);
        }
        if (avatarThumbImageIndex > -1) {
            this.avatarThumbImage = cursor.getString(avatarThumbImageIndex);
        }
        if (typeIndex > -1) {
            this.type = cursor.getString(typeIndex);
        }
        if (firstUserIndex > -1) {
            this.firstUser = cursor.getString(firstUserIndex);
        }
        if (updatedDateIndex > -1) {
            this.updatedDate = cursor.getString(updatedDateIndex);
        }
        if (otherNumIndex > -1) {
            this.otherNum = cursor.getLong(otherNumIndex);
        }
        if (conferenceIndex > -1) {
            this.conferenceId = cursor.getString(conferenceIndex);
        }
    }
    public String tag;
    public String thumbImage;
    public String avatarThumbImage;
    public String type;
    public String firstUser;
    public String updatedDate;
    /**
     * 0 when the key or column is missing.
     */
    public long otherNum;
    public String conferenceId;

    /**
     * Writes all eight fields, null ones included, under the same column names the cursor
     * constructor reads, so a stored row reads back into the same values.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("tag", this.tag);
        cv.put("thumb_image", this.thumbImage);
        cv.put("avatar_thumb_image", this.avatarThumbImage);
        cv.put("type", this.type);
        cv.put("first_user", this.firstUser);
        cv.put("updated_date", this.updatedDate);
        cv.put("other_num", this.otherNum);
        cv.put("talk_id", this.conferenceId);

        return cv;
    }
}

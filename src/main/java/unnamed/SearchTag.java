/*
 * Holds one tag search result: type, tag text, location, follower statistics, following status and
 * up to four preview photos. It is built from server JSON or from a database row. toContentValues
 * writes part of those fields back under the same column names the Cursor constructor reads. The
 * JSON constructor takes the photos from the first four entries of the "talks" array.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTag {

    /**
     * Used as the log tag when a JSON parse error is logged.
     */
    private static final String TAG = SearchTag.class.getSimpleName();

    public String type;
    public String tag;
    /**
     * Default 0.0 when no location is parsed, which cannot be told apart from a real zero
     * coordinate.
     */
    public double lat;
    public double lng;
    /**
     * Taken from JSON "is_following" and stored in the following_status column.
     */
    public int followingStatus;
    /**
     * Taken from JSON "total_talk_rooms" but stored in the total_talks column.
     */
    public long totalTalkRooms;
    public long totalFollowers;
    public long totalFemaleFollowers;
    public long totalMaleFollowers;
    public String photo1;
    public String photo2;
    public String photo3;
    public String photo4;

    /**
     * Only JSONException is caught, so other exceptions reach the caller. After a caught error,
     * fields already parsed keep their values.
     */
    public SearchTag(JSONObject jsonObj) {
        try {
            if (jsonObj != null) {
                if (!jsonObj.isNull("type")) {
                    type = jsonObj.getString("type");
                }
                if (!jsonObj.isNull("tag")) {
                    tag = jsonObj.getString("tag");
                }
                // The presence of "geo_loc" only gates the read. lng and lat are then taken from
                // the top-level object, not from inside geo_loc.
                if (!jsonObj.isNull("geo_loc")) {
                    if (!jsonObj.isNull("lng")) {
                        lng = jsonObj.getDouble("lng");
                    }
                    if (!jsonObj.isNull("lat")) {
                        lat = jsonObj.getDouble("lat");
                    }
                }
                if (!jsonObj.isNull("total_talk_rooms")) {
                    totalTalkRooms = jsonObj.getLong("total_talk_rooms");
                }
                if (!jsonObj.isNull("total_followers")) {
                    totalFollowers = jsonObj.getLong("total_followers");
                }
                if (!jsonObj.isNull("total_female_followers")) {
                    totalFemaleFollowers = jsonObj.getLong("total_female_followers");
                }
                if (!jsonObj.isNull("total_male_followers")) {
                    totalMaleFollowers = jsonObj.getLong("total_male_followers");
                }
                if (!jsonObj.isNull("is_following")) {
                    followingStatus = jsonObj.getInt("is_following");
                }
                // With two talks, photo1 and photo2 are set and photo3 and photo4 stay null. With
                // six, entries 4 and 5 match no case and are ignored. A talk without "photo"
                // leaves its slot null.
                if (!jsonObj.isNull("talks")) {
                    JSONArray photosArr = jsonObj.getJSONArray("talks");
                    int length = photosArr.length();
                    if (length > 0) {
                        // only the first four talks provide preview photos
                        for (int i = 0; i < length; i++) {
                            // An element that is not an object throws JSONException here, and the
                            // catch below logs it. Later photo slots stay unset.
                            JSONObject photo = photosArr.getJSONObject(i);
                            switch (i) {
                                case 0:
                                    if (!photo.isNull("photo")) {
                                        photo1 = photo.getString("photo");
                                    }
                                    break;
                                case 1:
                                    if (!photo.isNull("photo")) {
                                        photo2 = photo.getString("photo");
                                    }
                                    break;
                                case 2:
                                    if (!photo.isNull("photo")) {
                                        photo3 = photo.getString("photo");
                                    }
                                    break;
                                case 3:
                                    if (!photo.isNull("photo")) {
                                        photo4 = photo.getString("photo");
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UboxLog.debug(TAG, "Parse json search tags error");
        }
    }


    /**
     * Columns are looked up by bare names. A name that is missing returns -1, and that field keeps
     * its default.
     */
    public SearchTag(Cursor cursor) {

        int typeCol = cursor.getColumnIndex("type");
        int tagCol = cursor.getColumnIndex("tag");
        int latCol = cursor.getColumnIndex("location_lat");
        int lngCol = cursor.getColumnIndex("location_lng");
        int followingStateCol = cursor.getColumnIndex("following_status");
        int totalRoomCol = cursor.getColumnIndex("total_talks");
        int totalFollowerCol = cursor.getColumnIndex("total_followers");
        int totalFolFemaCol = cursor.getColumnIndex("total_followers_female");
        int totalFolMaleCol = cursor.getColumnIndex("total_followers_male");
        int photo1Col = cursor.getColumnIndex("image1");
        int photo2Col = cursor.getColumnIndex("image2");
        int photo3Col = cursor.getColumnIndex("image3");
        int photo4Col = cursor.getColumnIndex("image4");

        if (typeCol > -1) {
            this.type = cursor.getString(typeCol);
        }

        if (tagCol > -1) {
            this.tag = cursor.getString(tagCol);
        }

        if (latCol > -1) {
            this.lat = cursor.getDouble(latCol);
        }

        if (lngCol > -1) {
            this.lng = cursor.getDouble(lngCol);
        }

        if (followingStateCol > -1) {
            this.followingStatus = cursor.getInt(followingStateCol);
        }

        if (totalRoomCol > -1) {
            this.totalTalkRooms = cursor.getLong(totalRoomCol);
        }

        if (totalFollowerCol > -1) {
            this.totalFollowers = cursor.getLong(totalFollowerCol);
        }

        if (totalFolFemaCol > -1) {
            this.totalFemaleFollowers = cursor.getLong(totalFolFemaCol);
        }

        if (totalFolMaleCol > -1) {
            this.totalMaleFollowers = cursor.getLong(totalFolMaleCol);
        }

        if (photo1Col > -1) {
            this.photo1 = cursor.getString(photo1Col);
        }

        if (photo2Col > -1) {
            this.photo2 = cursor.getString(photo2Col);
        }

        if (photo3Col > -1) {
            this.photo3 = cursor.getString(photo3Col);
        }

        if (photo4Col > -1) {
            this.photo4 = cursor.getString(photo4Col);
        }
    }

    /**
     * tag, lat and lng are not put, so a row written from these values carries none of them. The
     * Cursor constructor can still read location_lat and location_lng when a query supplies them.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("following_status", followingStatus);
        values.put("total_talks", totalTalkRooms);
        values.put("total_followers", totalFollowers);
        values.put("total_followers_female", totalFemaleFollowers);
        values.put("total_followers_male", totalMaleFollowers);
        values.put("image1", photo1);
        values.put("image2", photo2);
        values.put("image3", photo3);
        values.put("image4", photo4);
        return values;
    }
}

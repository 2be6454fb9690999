/*
 * Reads unread-badge counters from a JSON object, using the type string to choose which counters
 * to read. "type_home" fills the newsfeed and favorite counts, and "type_notification" fills the
 * connection, public, private and tag counts. Every other counter stays at 0, as do all counters
 * when the object is null or the type matches neither string. The public fields are read directly
 * by callers after construction.
 */
package unnamed;

import org.json.JSONObject;

public class HomeBadgeCounts {

    private static final String TAG = HomeBadgeCounts.class.getSimpleName();

    public int connectionCount = 0;
    public int publicCount = 0;
    public int privateCount = 0;
    public int tagCount = 0;

    public int newsfeedCount = 0;
    public int favoriteCount = 0;

    public HomeBadgeCounts(JSONObject json, String type) {

        UboxLog.debug(TAG, "read json home notification");

        if ( json != null ) {

            if ("type_home".equals(type)) {

                // Any exception is only printed. Counts read before the failing getInt keep their
                // values, and the failing one and any after it stay 0.
                try {

                    // isNull is true both for an absent key and for a JSON null, so either case
                    // gives a count of 0.
                    if (!json.isNull("newsfeed_count")) {
                        newsfeedCount = json.getInt("newsfeed_count");
                    }
                    else {
                        newsfeedCount = 0;
                    }

                    if (!json.isNull("favorite_count")) {
                        favoriteCount = json.getInt("favorite_count");
                    }
                    else {
                        favoriteCount = 0;
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if("type_notification".equals(type)) {

                // Same rules as the home branch: a missing or null key gives 0, and a failure
                // partway through leaves the remaining counts at 0.
                try {
                    if (!json.isNull("connection")) {
                        connectionCount = json.getInt("connection");
                    }
                    else {
                        connectionCount = 0;
                    }

                    if (!json.isNull("public")) {
                        publicCount = json.getInt("public");
                    }
                    else {
                        publicCount = 0;
                    }

                    if (!json.isNull("private")) {
                        privateCount = json.getInt("private");
                    }
                    else {
                        privateCount = 0;
                    }

                    if (!json.isNull("tag")) {
                        tagCount = json.getInt("tag");
                    }
                    else {
                        tagCount = 0;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }
}

/*
 * Follows or unfollows a tag or a location, setting the local is_following flag before the call
 * and undoing it if the call fails. applyExtras saves the extras in params and writes the expected
 * state. createRequest picks one of four endpoints from post_type and type. release restores the
 * previous flag when there is no request or the status is neither 201 nor 204; the response body
 * is not used.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;

public class FollowTagRequest extends ApiRequest<String> {
    /**
     * Extras kept from applyExtras so release can repeat the same row match when undoing.
     */
    private Bundle params;

    @Override
    public Object parseResponse(String response) {
        return parseText(response);
    }

    public FollowTagRequest(Context _context) {
        super(_context);
    }

    @Override
    public void applyExtras(Bundle _extras) {
        this.params = _extras;

        // The type extra must be present; any value other than "follow" is treated as unfollow and
        // writes 0.
        if (_extras.getString("type").equals("follow"))
            updateFollowing(_extras.getString("post_type"), _extras.getString("tag"), 1);
        else
            updateFollowing(_extras.getString("post_type"), _extras.getString("tag"), 0);
    }

    @Override
    public void release() {
        // A missing request counts as failure, so the change made in applyExtras is rolled back to
        // the opposite value.
        if (request == null || (request.getStatusCode() != 201 && request.getStatusCode() != 204)) {
            if (params.getString("type").equals("follow"))
                updateFollowing(params.getString("post_type"), params.getString("tag"), 0);
            else
                updateFollowing(params.getString("post_type"), params.getString("tag"), 1);
        }
    }

    /**
     * postType picks the table and match. The suggested-tag type updates PopularTable rows with
     * type_api '3' and the tag. "tag" matches SearchTags rows of type tag by tag. Anything else
     * matches location rows by geo_address. For example, postType "tag" and tag "sunset" give
     * type='tag' AND tag='sunset'.
     */
    private void updateFollowing(String postType, String tag, int update) {
        ContentValues value = new ContentValues();
        String condition = "tag" + "=" + DatabaseUtils.sqlEscapeString(tag);
        if ("type_start_suggest_follow_tag".equals(postType)) {
            condition = "type_api" + "='3'" + " AND " + condition;
            value.put("is_following", update);
            int resultUpdate = context.getContentResolver().update(PopularTable.contentUri, value, condition, null);
            UboxLog.debug(TAG, "resultUpdate update: " + resultUpdate);
            context.getContentResolver().notifyChange(PopularTable.contentUri, null);
        } else {
            if ("tag".equals(postType))
                condition = "type" + "='" + "tag" + "'"
                        + " AND " + condition;
            else
                condition = "type" + "='" + "location" + "'"
                        + " AND " + "geo_address" + "=" + DatabaseUtils.sqlEscapeString(tag);
            value.put("is_following", update);
            int resultUpdate = context.getContentResolver().update(SearchTagsTable.searchTagsUri, value, condition, null);
            UboxLog.debug(TAG, "resultUpdate update: " + resultUpdate);
            context.getContentResolver().notifyChange(SearchTagsTable.searchTagsUri, null);
        }
    }

    @Override
    protected ApiRequest2<String> createRequest() {
        // Stays empty when type is neither follow nor unfollow.
        String baseUrl = "";
        String token = getExtras().getString("token");
        String postType = getExtras().getString("post_type");

        String type = getExtras().getString("type");
        if ("location".equals(postType)) {
            if ("follow".equals(type)) {
                baseUrl = "http://api.example/api2/locations/follow.json/?auth_token=" + token;
            } else if ("unfollow".equals(type)) {
                baseUrl = "http://api.example/api2/locations/unfollow.json/?auth_token=" + token;
            }
        } else {
            if ("follow".equals(type)) {
                baseUrl = "http://api.example/follow/tag.json/?auth_token=" + token;
            } else if ("unfollow".equals(type)) {
                baseUrl = "http://api.example/unfollow/tag.json/?auth_token=" + token;
            }
        }

        ApiRequest2<String> request = new ApiRequest2<String>(baseUrl, this);
        if ("location".equals(postType)) {
            // Locations are sent as coordinates that default to 0 when the extras lack them, and
            // the tag text is not posted for them.
            double lat = getExtras().getDouble("lat", 0);
            double lng = getExtras().getDouble("lng", 0);
            request.addPostParam("lat", String.valueOf(lat));
            request.addPostParam("lng", String.valueOf(lng));
        } else  {
            request.addPostParam("tag", getExtras().getString("tag"));
        }
        request.addQueryParam("Content-Type", "application/x-www-form-urlencoded");
        request.setMethod(1);
        return request;
    }

    /**
     * Returns null for any body; release decides from the status code alone.
     */
    public String parseText(String jsonString) {
        return null;
    }
}

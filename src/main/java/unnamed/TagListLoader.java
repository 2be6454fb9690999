/*
 * Loads one page of tags and their talks for one list type and stores it across the tag-board,
 * talk and tag-info tables. applyExtras caches the type and page for release, while createRequest
 * reads them again from the extras to pick one of six endpoints and to add page and country
 * parameters. parseTags builds PopularTags from a JSON array. release walks the tags in order,
 * writing one board row per talk and upserting each talk; for start_suggest_follow_tags it also
 * upserts each tag's totals. The talk table URI is notified once at the end.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TagListLoader extends ApiRequest<PopularTags> {
    private static final String TAG11 = TagListLoader.class.getSimpleName();
    private String type;
    private int page;

    @Override
    public Object parseResponse(String jsonString) throws JSONException {
        return parseTags(jsonString);
    }

    public TagListLoader(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle extras) {
        type = extras.getString("type");
        // Defaults to 0 when absent, which release handles like the first page.
        page = extras.getInt("page", 0);
    }

    @Override
    public void release() {
        if (request == null || request.getResult() == null)
            return;

        PopularTags result = request.getResult();

        // Only rows of this type are cleared on the first page, so other list types keep their
        // cached tags.
        if (page <= 1) {
            String condition = "type=" + DatabaseUtils.sqlEscapeString(type);
            context.getContentResolver().delete(TagsBoardTable.contentUri, condition, null);
        }

        // The loop count comes from talksByTag, while each tag is read from result.tags by index
        // and then looked up by name, so both collections must hold the same tags.
        int n = result.talksByTag.size();
        // One-slot array reused to insert a single tag-info row at a time.
        ContentValues[] infoValues = new ContentValues[1];
        for (int i = 0; i < n; i++) {
            String tag = result.tags.get(i);
            ArrayList<HomeTalk> purpleNotes = result.talksByTag.get(tag);

            ContentValues[] values = new ContentValues[purpleNotes.size()];
            ContentValues[] tagBoardValues = new ContentValues[purpleNotes.size()];
            int k = 0;
            for (HomeTalk note : purpleNotes) {
                String favoriteId = note.getId();

                // The value depends on page and tag index, not on the talk: on page 2 every talk
                // of the fourth tag (i = 3) gets vote 23, and on page 0 the first tag gets -20.
                int orderPosition = (page - 1) * 20 + i;
                ContentValues value = new ContentValues();
                // The board row links the talk id to this type and tag; the talk's own data goes
                // to HomeTalkTable below.
                value.put("_id", favoriteId);
                value.put("type", type);
                value.put("tag", tag);
                value.put("location_name", note.getLocationName());
                value.put("vote", orderPosition);
                values[k] = value;

                value = note.toContentValues();
                String where = "_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(favoriteId));
                // Cached talks are updated in place; only new ones fill tagBoardValues, which
                // holds talk rows for HomeTalkTable.
                if(context.getContentResolver().update(HomeTalkTable.contentUri,value, where, null) == 0){
                    tagBoardValues[k] = value;
                }
                k++;
            }
            UboxLog.debug(TAG11, " insert talk connection to user table");

            // Board rows are bulk-inserted once per tag without an update check, after the page-1
            // clear above.
            context.getContentResolver().bulkInsert(TagsBoardTable.contentUri, values);
            //Update to tag boards table
            UboxLog.debug(TAG11, " insert home favorite to tag_boards table");
            context.getContentResolver().bulkInsert(HomeTalkTable.contentUri, tagBoardValues);


            // Only the suggestion list also records talk and follower totals, read from the
            // parallel lists at the same index i.
            if ("start_suggest_follow_tags".equals(type)) {
                ContentValues value = new ContentValues();
                value.put("tag", tag);
                value.put("type", "tag");
                value.put("total_talks", result.totalTalkRooms.get(i));
                value.put("total_followers", result.totalFollowers.get(i));

                String where = "tag=" + DatabaseUtils.sqlEscapeString(tag);
                int updateCount = context.getContentResolver().update(TagInfoTable.contentUri, value, where, null);
                // A tag with no existing info row is inserted at once through the reused one-slot
                // array.
                if(updateCount == 0){
                    infoValues[0] = value;
                    context.getContentResolver().bulkInsert(TagInfoTable.contentUri, infoValues);
                }

            }
        }

        UboxLog.debug(TAG11, " insert talk connection to talk table");
        context.getContentResolver().notifyChange(HomeTalkTable.contentUri, null);
    }

    @Override
    protected ApiRequest2<PopularTags> createRequest() {
        String accessToken = AccessTokenStore.getInstance(context).getAccessToken();
        // A missing token becomes empty so no null is appended; an empty token also adds the
        // country parameter below.
        if(TextUtils.isEmpty(accessToken))
            accessToken = "";
        String type = getExtras().getString("type");
        int page = getExtras().getInt("page", 0);
        String url = "";
        // Each known type selects its endpoint; an unknown type leaves url empty, and only the
        // page or country parts are appended to it.
        if ("news_trending".equals(type)) {
            url = "http://ws.uboxapp.com/api2/popular/trending.json/?auth_token=" + accessToken;
        } else if ("common_tags".equals(type)) {
            url = "http://ws.uboxapp.com/api2/feed/common_tags.json/?auth_token=" + accessToken;
        } else if ("search_tag".equals(type)) {
            String searchTag = getExtras().getString("SearchString");
            // A missing search string is sent as an empty, encoded tag.
            if (TextUtils.isEmpty(searchTag))
                searchTag = "";

            url = "http://ws.uboxapp.com/tags/searchtag.json/?auth_token={token}&tag=" + Uri.encode(searchTag);
            url = url.replace("{token}", accessToken);
        } else if ("start_suggest_follow_tags".equals(type)) {
            url = "http://ws.uboxapp.com/api2/tags/suggestion_new_user.json/?auth_token=" + accessToken;
        } else if ("user_tag_topic".equals(type)) {
            // Both user list types put the user_id extra into the path and the token after
            // auth_token=.
            String id = getExtras().getString("user_id");
            url = "http://ws.uboxapp.com/users/{id}/list_tag_topics.json?auth_token=";
            url = url.replace("{id}", id);
            url += accessToken;
        } else if ("user_tag_location".equals(type)) {
            String id = getExtras().getString("user_id");
            url = "http://ws.uboxapp.com/users/{id}/list_tag_locations.json?auth_token=";
            url = url.replace("{id}", id);
            url += accessToken;
        }

        // Page 0 or a missing page sends no page parameter.
        if (page > 0) {
            url += "&" + "page" + "=" + page;
        }

        if (TextUtils.isEmpty(accessToken)){
            // Without a token, the user's country from SettingsStore is sent instead, URI-encoded.
            String country = SettingsStore.getInstance().getUserCountry();
            url += "&" + "country" + "=" + Uri.encode(country);
        }

        // the access token is masked before logging
        UboxLog.debug(TAG11, "Get " + type + ": "
                + (TextUtils.isEmpty(accessToken) ? url : url.replace(accessToken, "***")));
        ApiRequest2<PopularTags> request = new ApiRequest2<PopularTags>(url, this);
        request.setMethod(0);
        return request;
    }

    public PopularTags parseTags(String jsonString) throws JSONException {
        JSONArray json = new JSONArray(jsonString);
        return new PopularTags(json);
    }
}

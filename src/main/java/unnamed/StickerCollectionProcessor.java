/*
 * Downloads the list of sticker collections and mirrors it into two tables, one row per collection
 * and one row per sticker item. The parser passes the raw body through unchanged, and release
 * hands it to insertStickers, which walks the JSON array, updates existing rows by key and
 * bulk-inserts the rest. Collections are keyed by _id and stickers by code. A new collection whose
 * icon code is one of four listed codes is stored as already downloaded and raises a persistent
 * counter of downloaded collections. The whole pass sits in one try block, so a parse failure
 * stops processing at that point.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerCollectionProcessor extends ApiRequest<String> {
    private static final String LOG_TAG = StickerCollectionProcessor.class.getSimpleName();

    public StickerCollectionProcessor(Context context) {
        super(context);
    }

    @Override
    public void applyExtras(Bundle values) {
    }

    /**
     * add parsed object to database
     */
    @Override
    public void release() {
        if (request != null) {
            if (request.getResult() != null) {
                String response = request.getResult();
                UboxLog.debug(LOG_TAG, "Status code: " + request.getStatusCode());
                UboxLog.debug(LOG_TAG, "Sticker Json string: " + response);
                insertStickers(response);
            }
        }
    }

    private void insertStickers(String stickers) {
        // A null or empty body is skipped; nothing is written or notified.
        if (stickers != null && stickers.length() != 0) {
            try {
                JSONArray stickerList = new JSONArray(stickers);
                UboxLog.debug(LOG_TAG, "Sticker number:" + stickerList.length() + "");
                // One slot per collection; slots stay null for collections that the update below
                // already matched.
                ContentValues[] valuesCollectionList = new ContentValues[stickerList.length()];
                for (int i = 0; i < valuesCollectionList.length; i++) {
                    JSONObject collection = stickerList.getJSONObject(i);
                    ContentValues values = new ContentValues();

                    String _id = collection.getString("_id");
                    String collection_icon_code = collection
                            .getString("collection_icon_code");

                    values.put("_id", _id);
                    values.put("collection_icon_link",
                            collection.getString("collection_icon_link"));
                    values.put("collection_icon_code", collection_icon_code);
                    values.put("name", collection.getString("name"));
                    values.put("price", collection.getString("price"));
                    String priceUnit = collection.getString("price_unit");
                    // An empty price_unit is left out of the values, so an update keeps whatever
                    // unit is already stored.
                    if (priceUnit.length() > 0) {
                        values.put("price_unit", priceUnit);
                    }
                    values.put("manufacturer",
                            collection.getString("manufacturer"));
                    values.put("status", collection.getString("status"));

                    UboxLog.debug(LOG_TAG,
                            "Collection id:" + values.getAsString("_id"));
                    UboxLog.debug(LOG_TAG,
                            "Collection link:"
                                    + values.getAsString("collection_icon_link"));
                    UboxLog.debug(LOG_TAG,
                            "Collection name:" + values.getAsString("name"));
                    UboxLog.debug(LOG_TAG,
                            "Collection price:" + values.getAsString("price"));
                    UboxLog.debug(
                            LOG_TAG,
                            "Collection price unit:"
                                    + values.getAsString("price_unit"));
                    UboxLog.debug(
                            LOG_TAG,
                            "Collection manufacturer:"
                                    + values.getAsString("manufacturer"));
                    UboxLog.debug(LOG_TAG,
                            "Collection status:" + values.getAsString("status"));

                    // Update first: an existing collection row keeps every column not in values,
                    // such as status_download, which is only added on the insert path.
                    String where = "_id" + "=?";
                    int effectedRows = context.getContentResolver().update(
                            StickerCollectionTable.contentUri, values, where,
                            new String[] {
                                _id
                            });
                    if (effectedRows <= 0) {
                        // these collections count as downloaded from the start
                        if ("000".equals(collection_icon_code)
                                || "001".equals(collection_icon_code)
                                || "002".equals(collection_icon_code)
                                || "005".equals(collection_icon_code)) {
                            values.put("status_download",
                                    "downloaded");
                            // The counter rises only when such a collection is first inserted;
                            // later runs update the row and skip this branch, so four matching new
                            // collections raise it by exactly 4.
                            int total = SettingsStore
                                    .getInstance()
                                    .getInt("number_sticker_collection_downloaded",
                                            0);
                            total++;
                            SettingsStore
                                    .getInstance()
                                    .setInt("number_sticker_collection_downloaded",
                                            total);
                        }
                        valuesCollectionList[i] = values;
                    }

                    // Same value as _id above; each sticker row is linked to its collection
                    // through it.
                    String collectionId = collection.getString("_id");
                    JSONArray stickerItemList = collection.getJSONArray("sticker_items");
                    // Stickers are bulk-inserted per collection inside the loop, while collections
                    // are inserted once after it.
                    ContentValues[] valuesStickerList = new ContentValues[stickerItemList.length()];

                    for (int j = 0; j < valuesStickerList.length; j++) {
                        JSONObject sticker = stickerItemList.getJSONObject(j);
                        // values is replaced rather than cleared, so the collection values already
                        // stored in the array are not overwritten.
                        values = new ContentValues();

                        String code = sticker.getString("code");
                        values.put("code", code);
                        values.put("collection_id", collectionId);
                        values.put("sticker_url", sticker.getString("sticker_url"));
                        values.put("sticker_thumb",
                                sticker.getString("sticker_thumb"));

                        where = "code" + "=?";
                        // Stickers are matched by code alone, so a code that appears in two
                        // collections keeps one row, whose collection_id is that of the last
                        // collection processed.
                        effectedRows = context.getContentResolver().update(
                                StickerTable.contentUri, values, where,
                                new String[] {
                                    code
                                });
                        if (effectedRows <= 0) {
                            valuesStickerList[j] = values;
                        }
                    }
                    context.getContentResolver()
                            .bulkInsert(StickerTable.contentUri, valuesStickerList);
                }
                // Runs only after every collection is parsed; an exception midway keeps earlier
                // sticker inserts but skips all collection inserts and the notification.
                context.getContentResolver()
                        .bulkInsert(StickerCollectionTable.contentUri, valuesCollectionList);
                context.getContentResolver()
                        .notifyChange(StickerCollectionTable.contentUri, null);
            } catch (Exception ex) {
                // Any failure, including a missing JSON key, is only logged.
                ex.printStackTrace();
                UboxLog.error(LOG_TAG, ex.getLocalizedMessage());
            }
        }
    }

    @Override
    protected ApiRequest2<String> createRequest() {
        String token = getExtras().getString("token");
        String strUrl = "http://api.service.example/sticker_collections/index.json/?auth_token=" + token;
        ApiRequest2<String> request = new ApiRequest2<String>(strUrl, this);
        request.setMethod(0);
        return request;
    }

    @Override
    public Object parseResponse(String response) {
        return parseResponse22(response);
    }

    public String parseResponse22(String response) {
        // Returns the body as is; the parsing happens in insertStickers during release.
        return response;
    }
}

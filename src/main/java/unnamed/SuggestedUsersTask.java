/*
 * Loads suggested users and rebuilds the local suggestion data from them. createRequest fetches
 * the list with the token from the extras, and parseResponse expects a top-level JSON array.
 * release clears the suggestion table, then for each suggestion writes the user, the tags shared
 * with the current user, a friend-type mapping, the friendship and up to eight talk previews. User
 * rows and tag rows are inserted in bulk after the loop.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SuggestedUsersTask extends ApiRequest<SuggestionList> {

	public SuggestedUsersTask(Context context) {
		super(context);
	}

	public void applyExtras(Bundle extras){
	}

	@Override
	public void release() {
        if (request == null || request.getResult() == null) {
            return;
        }
		
		// Emptied first so rows from an earlier suggestion list do not remain beside the new ones.
		context.getContentResolver().delete(StartSuggestPeopleTable.contentUri, null, null);

		List<SuggestionItem> infoList = request.getResult().getItems();
		int length = infoList.size();
		ContentValues[] ucvList = new ContentValues[length];
		ContentValues[] ctcvList = new ContentValues[length];
		// One slot per suggestion, holding the user id at the same index; slots of suggestions
		// without a user stay null.
		SettingsStore.labels = new String[length];
		for (int i = 0; i < length; i++)
		{
			SuggestionItem info = (SuggestionItem) infoList.get(i);
			Friend user = info.userInfo;
			// A suggestion without user info leaves null at index i in the labels and in both
			// ContentValues arrays.
			if (user == null)
			{
				continue;
			}
			
			SettingsStore.labels[i] = user.getId();
			
			user.setType("cover_info");
			ContentValues ucv = user.toContentValues();
			String selectConditon = "_id=?";
			// Existing user rows are updated here. Only ids with no row are queued in ucvList for
			// the bulk insert after the loop, so updated users leave null at their index.
			int updatedRowCount = context.getContentResolver().update(UserTable.contentUri, ucv, selectConditon, new String[]{user.getId()});
			if(updatedRowCount <= 0){
				ucvList[i] = ucv;
			}
			
			selectConditon = "uid = '" + SettingsStore.getInstance().getMyId() + "' and fid = '" + user.getId() + "'";
			// The old shared-tags row for this pair is deleted now; its replacement is inserted
			// only after the loop.
			context.getContentResolver().delete(CommonTagsTwoUsersTable.contentUri, selectConditon, null);
			CommonTags commonTags = info.commonTags;
			commonTags.setUserId(SettingsStore.getInstance().getMyId());
			commonTags.setFriendId(user.getId());
			ContentValues friendTypeContentValues = new ContentValues();
			friendTypeContentValues.put("friend_id", user.getId());
			friendTypeContentValues.put("friend_type", 6);
			ContentValues[] friendTypeContentValuesArray = new ContentValues[]{friendTypeContentValues};
			context.getContentResolver().bulkInsert(FriendTypeMappingTable.contentUri, friendTypeContentValuesArray);

			ContentValues cv = new ContentValues();
			cv.put("uid", SettingsStore.getInstance().getMyId());
			cv.put("fid", user.getId());
			cv.put("friendship_id", user.getFriendshipId());
			cv.put("friendship_status", user.getFriendshipStatus());
			selectConditon = "uid='" + SettingsStore.getInstance().getMyId() + "' and fid='" + user.getId() + "'";
			// The row is updated first and inserted only when none matched, so each user pair
			// keeps one friendship row.
			updatedRowCount = context.getContentResolver().update(FriendshipTable.contentUri, cv, selectConditon, null);
			if(updatedRowCount <= 0){
				ContentValues[] cvList = new ContentValues[]{cv};
				context.getContentResolver().bulkInsert(FriendshipTable.contentUri, cvList);
			}
			
			ctcvList[i] = commonTags.toContentValues();

			int size = info.talkUrls.size();
			// At most eight previews are kept per user, so 12 talk URLs give 8 rows. The note and
			// colour lists are read at the same index as the URL.
			if (size > 8)
			{
				size = 8;
			}
			ContentValues[] cvList = new ContentValues[size];
			for (int j = 0; j < size; j++)
			{
				cv = new ContentValues();
				cv.put("uid", user.getId());
				cv.put("image_url", info.talkUrls.get(j));
				cv.put("note", info.talkNotes.get(j));
				cv.put("note_bgcolor", info.talkNoteColors.get(j));
				cvList[j] = cv;
			}
			context.getContentResolver().bulkInsert(StartSuggestPeopleTable.contentUri, cvList);

		}

		// Done once after the loop, so all shared-tags rows are written in one call.
		context.getContentResolver().bulkInsert(CommonTagsTwoUsersTable.contentUri, ctcvList);
		context.getContentResolver().bulkInsert(UserTable.contentUri, ucvList);
	
	}

	@Override
	public SuggestionList parseResponse(String jsonString) throws JSONException{
		JSONArray jsonArray = new JSONArray(jsonString);
		SuggestionList local = new SuggestionList(jsonArray);
		return local;
	}

	@Override
	protected ApiRequest2<SuggestionList> createRequest() {
        String url = "https://ws.api-service.example/api2/users/suggest_users_new_user.json" + "/?auth_token=" + getExtras().getString("token");
        ApiRequest2 request = new ApiRequest2<SuggestionList>(url, this);
        request.setMethod(0);
		return request;
	}

}

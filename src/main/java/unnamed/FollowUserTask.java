/*
 * Follows or unfollows users and updates the local table before the server answers. applyExtras
 * must run before release: it keeps the bundle and at once sets following_status in the local user
 * table (1 for follow, 0 for unfollow), then notifies two URIs. createRequest picks the endpoint
 * and posts the ids from the same "type" and "user_ids" extras. release undoes the local change
 * when the server reply is not a success status, and after a successful follow shares each follow
 * to the Facebook wall.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.util.StringTokenizer;

public class FollowUserTask extends ApiRequest<String> {

	private Bundle arguments;
	
	public FollowUserTask(Context context) {
		super(context);
	}

	public void applyExtras(Bundle extras){
		this.arguments = extras;
		// update local db, SET following_status = "following"
		String type = extras.getString("type");
		if(type.equals("follow")){
			// For follow, "user_ids" holds ids separated by ";", so "a;b" updates rows a and b.
			String follower_ids = extras.getString("user_ids");
			StringTokenizer st = new StringTokenizer(follower_ids, ";");
			while(st.hasMoreElements())
			{
				String follower_id = st.nextElement().toString();
				
				updateFollowStatus(follower_id, 1);
			}
		}else if(type.equals("unfollow")){
			// For unfollow the whole string is used as one id and is not split.
			String follower_id = extras.getString("user_ids");
			updateFollowStatus(follower_id, 0);
		}

		context.getContentResolver().notifyChange(UserTable.findFriendUri, null);
		context.getContentResolver().notifyChange(NotificationsTable.userNotificationUri, null);
	}

	@Override
	public void release() {
		// Stays true unless the revert branch runs; it controls the wall post below.
		boolean isNeedShareToFacebook = true;

		// revert local db for errors
		String type = arguments.getString("type");
		// 201 and 204 are HTTP success statuses; any other status restores the values that
		// applyExtras set. When request is null, nothing is reverted.
		if(request != null && 
				(request.getStatusCode() != 201 && request.getStatusCode() != 204)){
			// revert following_status
			if(type.equals("follow")){
				String follower_ids = arguments.getString("user_ids");
				StringTokenizer st = new StringTokenizer(follower_ids, ";");
				while(st.hasMoreElements())
				{
					updateFollowStatus(st.nextElement().toString(), 0);
				}
			}else if(type.equals("unfollow")){
				String follower_ids = arguments.getString("user_ids");
				updateFollowStatus(follower_ids, 1);
			}

			context.getContentResolver().notifyChange(UserTable.findFriendUri, null);
			context.getContentResolver().notifyChange(NotificationsTable.userNotificationUri, null);
			isNeedShareToFacebook = false;
		}

		// Only follows are shared; an unfollow never posts.
		if(isNeedShareToFacebook && "follow".equals(type)){
			String follower_ids = arguments.getString("user_ids");
			if(follower_ids.contains(";")){
				StringTokenizer st = new StringTokenizer(follower_ids, ";");
				while(st.hasMoreElements())
				{
					String follower_id = st.nextElement().toString();
					SocialSharer.postToFacebookWall(context, follower_id, "{id}/og.follows", "profile", false, 0.0, 0.0);
				}
			}else{
				SocialSharer.postToFacebookWall(context, follower_ids, "{id}/og.follows", "profile", false, 0.0, 0.0);
			}
		}
	}
	
	@Override
	public String parseResponse(String jsonString) {		
		return null;
	}

	/**
	 * Changes only the row whose _id equals user_id; an id with no row changes nothing.
	 */
	private void updateFollowStatus(String user_id, int following_status){		
		ContentValues contentValues = new ContentValues();
		contentValues.put("following_status", following_status);
		String selectConditon = "_id=?";
		context.getContentResolver().update(UserTable.contentUri, contentValues, selectConditon,
				new String[]{user_id});
	}
	
	@Override
	protected ApiRequest2<String> createRequest() {
		String url = "";
		String auth_token = AccessTokenStore.getInstance(context).getAccessToken();
		String type = getExtras().getString("type");
		if(type.equals("follow")){
			url += "https://ws.api-service.example/follow/users.json/" +
					"?auth_token=" + auth_token;
		}else if(type.equals("unfollow")){
			url += "https://ws.api-service.example/unfollow/user.json/" +
					"?auth_token=" + auth_token;
		}
		ApiRequest2 request = new ApiRequest2<String>(url, this);
		request.setMethod(1);
		// Unfollow sends a single follower_id. Follow sends every ";"-separated id as a repeated
		// "follower_ids[]" parameter, so "a;b" gives two.
		if(type.equals("unfollow")){
			request.addPostParam("follower_id", getExtras().getString("user_ids"));			
		}else{
			String follower_ids = getExtras().getString("user_ids");
			StringTokenizer st = new StringTokenizer(follower_ids, ";");
			while(st.hasMoreElements())
			{
				request.addPostParam("follower_ids[]", st.nextElement().toString());
			}
		}
		
		return request;
	}

}

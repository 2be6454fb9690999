/*
 * Marks one page of notifications as read on the server, and in the local database once the server
 * answers 201. applyExtras stores page and type for release, and createRequest reads the same
 * extras again to build the URL.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class NotificationReadTask extends ApiRequest<String> {

	protected static final String LOG_TAG = NotificationReadTask.class.getSimpleName();
	/**
	 * Copied from the extras in applyExtras so release marks the same page and type locally.
	 */
	private int page;
	private int type;

	public NotificationReadTask(Context context) {
		super(context);
	}

	@Override
	public void applyExtras(Bundle extras){
		page = extras.getInt("page");
		type = extras.getInt("type");
	}

	@Override
	public void release() {
		// mark local db
		if(request != null && request.getStatusCode() == 201) {
			ChatDbHelper.markRead(context.getContentResolver(), page, type);
			// For type 1 the stored "connection_count" home counter is also reset to 0.
			if(1 == type) SettingsStore.getInstance().setHomeNotificationCount("connection_count", 0);
		}
	}
	
	@Override
	public String parseResponse(String jsonString) {
		return null;
	}

	@Override
	protected ApiRequest2<String> createRequest() {
		String accessToken = AccessTokenStore.getInstance(context).getAccessToken();
		int type = getExtras().getInt("type");
		int page = getExtras().getInt("page");
		String url = "";
		// type 0 marks talk notifications, any other type connection notifications
		if(type == 0){
			url += "https://ws.api-service.example/notifications/talk/read.json/" +
					"?auth_token=" + accessToken;
		}else{
			url += "https://ws.api-service.example/notifications/connection/read.json/" +
					"?auth_token=" + accessToken;
		}
		// For example, page 3 appends "&page=3" after the token query.
		url += "&page=" + page;
		ApiRequest2 request = new ApiRequest2<String>(url, this);
		request.setMethod(1);
		return request;
	}

}

/*
 * Uploads a new talk post, with optional photo, audio, video, location and invitations, and
 * applies the server's reply locally. applyExtras must run first: it keeps the argument bundle
 * that release later reads, and turns the local photo path into a file URI. createRequest turns
 * the extras into post parameters and per-field MIME types, and parseResponse builds a Talk from
 * the JSON reply. release branches on the HTTP status, sets the shared CreateTalkManager state and
 * the notification, and on success caches the photo and writes the talk into local tables.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.renvavan.ubox.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTalkTask extends ApiRequest<Talk> {

	/**
	 * Saved by applyExtras; release reads "privacy" and "create_talk_handler" from it, so release
	 * depends on applyExtras having run.
	 */
	private Bundle arguments;
	/**
	 * These location values are held as doubles in the extras, so they must be read with getDouble
	 * rather than getString.
	 */
	private Set<String> geoKeys = new HashSet<String>(Arrays.asList(new String[] {
			"geo_loc[lat]", "geo_loc[lng]"
	}));
	private CreateTalkManager uploadState = CreateTalkManager.getInstance();
	private String privacy;

	/**
	 * Stays null when no photo path was given, which makes release skip the disk cache copy.
	 */
	private String photoUri = null;
	
	public CreateTalkTask(Context context) {
		super(context);
	}

	public void applyExtras(Bundle extras){
		arguments = extras;
		String photo = arguments.getString("post[photo]");
		if(!TextUtils.isEmpty(photo)){
			photoUri = "file:///" + photo;
		}
	}

	@Override
	public void release() {
		UboxLog.debug(TAG, "result status code: " + request.getStatusCode());
		Resources res = context.getResources();
		int photoSize = res.getDimensionPixelSize(R.dimen.url_title_font_size);
        if (request.getStatusCode() == 201) {
        	// 201 is the HTTP Created status; any status other than 201 and 602 takes the failure
        	// branch below.
        	uploadState.state = 1;
        	Notifier n = new Notifier(context);
		    n.showResult(true);
			UboxLog.debug(TAG, "process create talk success");
			if (request.getResult() != null) {
				privacy = arguments.getString("privacy");
				Talk talk = request.getResult();

				// copy the local image file into the image loader's disk cache
				try {
					// The length check makes sure substring(8) leaves a non-empty path.
					if(!TextUtils.isEmpty(photoUri) && photoUri.length() > 8){
						File localCacheFile = new File(photoUri.substring(8));
						ImageLoader imageLoader = ImageLoader.getInstance();
						TalkPost content = talk.getContent();
						String imageUri = content.getImageUrl();
						
						InputStream in = new FileInputStream(localCacheFile);
						// Saving the local file under the server's image URL lets the image loader
						// serve that URL from disk instead of downloading the photo that was just
						// uploaded.
						imageLoader.getDiskCache().save(imageUri, in, null);
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// we are actually done, at this point, just update local
				Messenger mess = (Messenger) arguments.get("create_talk_handler");
				if (mess != null) {
					// The caller's handler receives only the new talk's id and tag.
					Bundle talkInfo = new Bundle();
					Message msg = Message.obtain();
					talkInfo.putString("_id", talk.getTalkId());
					talkInfo.putString("tag", talk.getTag());
					msg.setData(talkInfo);
					try {
						mess.send(msg);
					} catch (Exception e) {
						UboxLog.errorWithException(TAG, "Exception sending message", e);
					}
				}
				
				ContentValues contentValues = new ContentValues();
				contentValues.put("_id", talk.getTalkId());
				
				
				// A privacy value p gives the row type "timeline_p"; a missing privacy gives
				// "timeline_null".
				contentValues.put("type", "timeline_" + privacy);
				contentValues.put("user_id", SettingsStore.getInstance().getMyId());
				context.getContentResolver().insert(TagsBoardTable.contentUri, contentValues);
				

			
				contentValues = new ContentValues();
				talk.setLoadType("simple_talk");
				// The empty ContentValues above is replaced by the talk's own values; setLoadType
				// must come before toContentValues so the load type is included.
				contentValues = talk.toContentValues();
				TalkPost temp = talk.getContent();
				String imageUrl = temp.getImageUrl();
				String text = temp.getTopText();
				String postType = temp.getType();
				String talk_id = talk.getTalkId();
				// url_size is set only for image posts that have an image URL, top text and an id.
				if (!TextUtils.isEmpty(imageUrl) && "image".equals(postType) && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(talk_id)) {
					contentValues.put("url_size", photoSize);
				}
				context.getContentResolver().insert(TalkTable.contentUri, contentValues);
				// Observers of simpleTalkUri are notified after the insert, so when they reload
				// they see the new talk.
				context.getContentResolver().notifyChange(TalkTable.simpleTalkUri, null);
				
				SettingsStore.getInstance().setPrivateGroupChatId(talk.getTalkId());
			}
        } else if (request.getStatusCode() == 602) {
        	uploadState.state = 1;
        	Notifier n = new Notifier(context);
		    n.cancel();
			UboxLog.debug(TAG, "process create talk cancel");
        }
        else {
        	uploadState.state = 2;
        	Notifier n = new Notifier(context);
		    n.showResult(false);
			UboxLog.debug(TAG, "process create talk error network");
        }
	}

	@Override
	public Talk parseResponse(String jsonString) throws JSONException {
		Talk out = null;
		JSONObject jsonObject = new JSONObject(jsonString);
		
		// The reply either wraps the talk in a "conference" object or is the talk itself; both
		// cases give a Talk with the same type tag.
		if (!jsonObject.isNull("conference")) {
			jsonObject = jsonObject.getJSONObject("conference");
			out = new Talk(jsonObject, "type_create_talk");
		} else {
			out = new Talk(jsonObject, "type_create_talk");
		}
		return out;
	}

	@Override
	protected ApiRequest2<Talk> createRequest() {
		String urlTmp = "https://ws.api-service.example/conferences.json/?auth_token={token}";
		String url = urlTmp.replace("{token}", AccessTokenStore.getInstance(context).getAccessToken());

        ApiRequest2 request = new ApiRequest2<Talk>(url + "", this);
        request.setMethod(1);

		// Removed first so the loop below never posts them as form fields.
		getExtras().remove("token");
		getExtras().remove("_id");
        String postType = getExtras().getString("post[type]");
        Map<String,String> headers = new HashMap<String, String>();
        
        if ("image".equals(postType)) {
            request.setAuthRetry(true);
            headers.put("post[photo]", "image/jpeg");
            String audioPath = getExtras().getString("post[audio]");
            // The audio field is declared only when a non-empty audio path is present.
            if(audioPath != null && audioPath.length() != 0){
            	headers.put("post[audio]", "audio/mp4");
            }

		} else if ("video".equals(postType)) {
            request.setAuthRetry(true);
            headers.put("post[video]", "video/mp4");
            headers.put("post[video_thumbnail]", "image/jpeg");
		}
        request.setHeaders(headers);

        // Each value is posted according to its key: geo keys as doubles, length keys as ints,
        // invitation_ids expanded, and other String values as they are. Keys holding any other
        // type, such as the reply Messenger, are not posted.
        for (String key : getExtras().keySet()) {
            if (geoKeys.contains(key)) {
            	request.addPostParam(key, String.valueOf(getExtras().getDouble(key)));
            } else if("post[audio_length]".equals(key) || "post[video_length]".equals(key)){
            	request.addPostParam(key, String.valueOf(getExtras().getInt(key)));
            } else if("invitation_ids".equals(key)){
            	String[] invitation_ids = getExtras().getStringArray("invitation_ids");
            	// Each id becomes its own "invitation_ids[]" entry, so ids {a, b} give two
            	// parameters with that name.
            	for(String invitation_id : invitation_ids)
            		request.addPostParam("invitation_ids[]", invitation_id);
            } else if(getExtras().get(key) instanceof String){
            	request.addPostParam(key, getExtras().getString(key));
            }
        }
        

		return request;
	}

}

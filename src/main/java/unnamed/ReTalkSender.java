/*
 * Creates a re-talk of an existing conference on the web service, then stores the returned talk
 * locally and hands it to an optional Messenger. createRequest sends the remaining extras as form
 * parameters, and parseTalk accepts the talk either wrapped in a conference object or at the top
 * level. release saves the new talk id, inserts the talk row, and notifies the tags board and talk
 * table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ReTalkSender extends ApiRequest<Talk> {
	private Set<String> geoKeys;

	public ReTalkSender(Context context) {
		super(context);
		geoKeys = new HashSet<String>(Arrays.asList(new String[] {
				"geo_loc[lat]",
				"geo_loc[lng]" }));
	}

	@Override
	public void applyExtras(Bundle extras) {
	}

	@Override
	public void release() {
		if (null == request || null == request.getResult()) {
			return;
		}
		Talk talk = request.getResult();
        SettingsStore settings = SettingsStore.getInstance();
        // The new talk's id is stored under conference_id in the settings store before anything
        // else.
        settings.setString("conference_id", talk.getTalkId());
        // A Messenger stored under create_talk_handler in the extras receives the parsed Talk as
        // the message object. A RemoteException from sending is logged, and the table insert still
        // goes ahead.
        Messenger createTalkHandler = (Messenger) extras.get("create_talk_handler");
        if (createTalkHandler!=null){
            Message msg = Message.obtain();
            msg.obj = talk;
            try{	
                createTalkHandler.send(msg);
            } catch (RemoteException e){
                UboxLog.errorWithException(TAG, "Exception sending message", e);
            }
        }
        
		context.getContentResolver().bulkInsert(
				TalkTable.contentUri, 
				new ContentValues[] { 
						talk.toContentValues() 
						});

        context.getContentResolver().notifyChange(
                TagsBoardTable.contentUri,
                null);

		// notifyChange
		context.getContentResolver().notifyChange(
                TalkTable.contentUri,
                null);
	}
	

	@Override
	protected ApiRequest2<Talk> createRequest() {
		String accessToken = getExtras().getString("token");
		String talkId = getExtras().getString("talk_room_id");

		String urlPattern = "http://ws.talkservice.example/conferences/{id}/retalk.json/?auth_token={token}";
		urlPattern = urlPattern.replace("{token}", accessToken).replace("{id}",
				talkId);

		ApiRequest2<Talk> request = new ApiRequest2<Talk>(
				1,
				"" + urlPattern,
				this);

		// The token and ids are dropped after the url is built, so they are not repeated as
		// parameters.
		getExtras().remove("token");
		getExtras().remove("_id");
		getExtras().remove("talk_room_id");

		for (String key : getExtras().keySet()) {

			if (geoKeys.contains(key)) {
				request.addPostParam(
						key,
						String.valueOf(getExtras().getDouble(key)));
			} else if ("invitation_ids".equals(key)) {
				// An invitation_ids array becomes one invitation_ids[] parameter per id. Strings
				// are sent as they are, and values of other types are skipped.
				for (String id : getExtras().getStringArray(key)) {
					request.addPostParam("invitation_ids[]", id);
				}
			} else if (getExtras().get(key) instanceof String) {
				request.addPostParam(
						key,
						getExtras().getString(key));
			}
		}
		return request;
	}

	@Override
	public Object parseResponse(String data) throws JSONException {
		return parseTalk(data);
	}

    public Talk parseTalk(String data) throws JSONException{
        JSONObject json = new JSONObject(data);
        Talk talk;
        // isNull is true both for a missing key and for a JSON null, so either case falls back to
        // reading the talk from the top-level object.
        if (!json.isNull("conference")) {
            json = json.getJSONObject("conference");
            talk = new Talk(json, "type_re_talk");
        } else {
            talk = new Talk(json, "type_re_talk");
        }

        return talk;
    }
}

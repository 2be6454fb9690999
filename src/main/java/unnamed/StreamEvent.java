/*
 * Represents one activity-stream event and converts it between a server JSON object, a cursor row
 * and ContentValues. A "follow_tag" event carries a tag and up to four HomeTalk previews, and any
 * other verb carries a single Talk. Storage flattens the previews into four numbered column groups
 * (id, image, type, note, note background). The cursor constructor rebuilds partial HomeTalks from
 * those groups, and toContentValues writes them back in list order. Cursor columns are looked up
 * with the "stream" prefix via UboxUris.joinWithUnderscore, while ContentValues uses the bare
 * names.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamEvent {

    public String verb;
    public Talk talk;
    public User2 user;
    public String date;
    public String tag;
    /**
     * Starts as an empty list so both constructors can add to it without a null check.
     */
    public ArrayList<HomeTalk> talks = new ArrayList<HomeTalk>();
    public String replyType;

    /**
     * A null json leaves every field null and talks empty.
     */
    public StreamEvent(JSONObject json) {
        if(json!=null) {

            try {

                // Absent or null keys leave the matching field null.
                if(!json.isNull("user")) {
                    JSONObject userJson = json.getJSONObject("user");
                    user = new User2(userJson);
                }

                if(!json.isNull("verb")) {
                    verb = json.getString("verb");
                }

                if(!json.isNull("date")) {
                    date = json.getString("date");
                }

                if(!json.isNull("reply_type")) {
                    replyType = json.getString("reply_type");
                }

                // verb must already be read here. A missing verb is null and takes the else
                // branch, so the event is treated as carrying a single talk.
                if("follow_tag".equals(verb)) {

                    if(!json.isNull("tag")) {
                        tag = json.getString("tag");
                    }

                    if(!json.isNull("talks")) {

                        JSONArray talkJsonArray = json.getJSONArray("talks");

                        if(talkJsonArray.length() > 0) {

                            // At most four previews are kept, matching the four column groups.
                            // Example: an array of 6 talks keeps indices 0 to 3.
                            for(int i=0; i<talkJsonArray.length() && i < 4; i++) {
                                JSONObject talkJson = talkJsonArray.getJSONObject(i);
                                HomeTalk homeTalk = new HomeTalk(talkJson);
                                talks.add(homeTalk);
                            }
                        }
                    }
                }
                else {
                    if(!json.isNull("talk")) {
                        JSONObject talkJson = json.getJSONObject("talk");
                        // Non-follow_tag events get their Talk parsed with the "simple_talk" name.
                        // tag and talks stay unset for these events.
                        talk = new Talk(talkJson, "simple_talk");
                    }
                }


            } catch (JSONException e) {
                // A JSONException stops parsing at the failing step and is only printed. Fields
                // already set keep their values, and HomeTalk errors are absorbed inside HomeTalk.
                e.printStackTrace();
            }
        }
    }

    /**
     * Every column index is looked up first. getColumnIndex gives -1 for a column the cursor
     * lacks, and each read below is skipped on -1.
     */
    public StreamEvent(Cursor cursor) {

        int verbIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "verb"));
        int dateIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "date"));
        int tagIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag"));
        int replyIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "reply_type"));

        int uidIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "uid"));
        int userNameIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "user_name"));
        int avatarIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "avatar"));
        int talkId1Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_id1"));
        int talkId2Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_id2"));
        int talkId3Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_id3"));
        int talkId4Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_id4"));

        int talkImage1Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_image1"));
        int talkImage2Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_image2"));
        int talkImage3Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_image3"));
        int talkImage4Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_image4"));

        int talkType1Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_type1"));
        int talkType2Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_type2"));
        int talkType3Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_type3"));
        int talkType4Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_type4"));

        int note1Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_note1"));
        int note2Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_note2"));
        int note3Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_note3"));
        int note4Index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_note4"));

        int note1BgIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_notebg1"));
        int note2BgIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_notebg2"));
        int note3BgIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_notebg3"));
        int note4BgIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("stream", "tag_talk_notebg4"));

        if(verbIndex > -1) {
            verb = cursor.getString(verbIndex);
        }

        if(dateIndex > -1) {
            date = cursor.getString(dateIndex);
        }

        if(tagIndex > -1) {
            tag = cursor.getString(tagIndex);
        }

        if(replyIndex > -1) {
            replyType = cursor.getString(replyIndex);
        }

        // user is always created here, even when no user columns exist, so events rebuilt from the
        // cursor never have a null user.
        user = new User2();

        if(uidIndex > -1) {
            user.setId(cursor.getString(uidIndex));
        }

        if(userNameIndex > -1) {
            user.setName(cursor.getString(userNameIndex));
        }

        if(avatarIndex > -1) {
            user.setAvatarThumb(cursor.getString(avatarIndex));
        }

        // talk is always built from the same cursor row with "simple_talk", whatever the verb.
        talk = new Talk(cursor, "simple_talk");

        // A preview slot becomes a HomeTalk only if its id column exists and TextUtils.isEmpty
        // reports the id as neither null nor "". Example: ids "a", "", "c" and null give two
        // talks, "a" then "c". A later toContentValues writes them into slots 1 and 2, so "c"
        // moves from slot 3 to slot 2.
        if(talkId1Index > -1) {
            String talkId = cursor.getString(talkId1Index);
            if(!TextUtils.isEmpty(talkId)) {
                HomeTalk ht = new HomeTalk();
                ht.setId(talkId);

                // Only the image URL and type are restored, plus the notes below. Other HomeTalk
                // fields stay null or 0.
                if(talkImage1Index > -1) ht.setImageUrl(cursor.getString(talkImage1Index));
                if(talkType1Index > -1) ht.setType(cursor.getString(talkType1Index));

                //note data
                if(note1Index> -1)
                    ht.note = cursor.getString(note1Index);

                if(note1BgIndex > -1)
                    ht.noteBgColor = cursor.getString(note1BgIndex);

                talks.add(ht);
            }
        }

        // The second column group follows the same rules as the first.
        if(talkId2Index > -1) {
            String talkId = cursor.getString(talkId2Index);
            if(!TextUtils.isEmpty(talkId)) {
                HomeTalk ht = new HomeTalk();
                ht.setId(talkId);

                if(talkImage2Index > -1) ht.setImageUrl(cursor.getString(talkImage2Index));
                if(talkType2Index > -1) ht.setType(cursor.getString(talkType2Index));

                //note data
                if(note2Index > -1)
                    ht.note = cursor.getString(note2Index);

                if(note2BgIndex > -1)
                    ht.noteBgColor = cursor.getString(note2BgIndex);

                talks.add(ht);
            }
        }

        // The third column group follows the same rules as the first.
        if(talkId3Index > -1) {
            String talkId = cursor.getString(talkId3Index);
            if(!TextUtils.isEmpty(talkId)) {
                HomeTalk ht = new HomeTalk();
                ht.setId(talkId);

                if(talkImage3Index > -1) ht.setImageUrl(cursor.getString(talkImage3Index));
                if(talkType3Index > -1) ht.setType(cursor.getString(talkType3Index));

                //note data
                if(note3Index> -1)
                    ht.note = cursor.getString(note3Index);

                if(note3BgIndex > -1)
                    ht.noteBgColor = cursor.getString(note3BgIndex);

                talks.add(ht);
            }
        }

        // The fourth column group follows the same rules as the first.
        if(talkId4Index > -1) {
            String talkId = cursor.getString(talkId4Index);
            if(!TextUtils.isEmpty(talkId)) {
                HomeTalk ht = new HomeTalk();
                ht.setId(talkId);

                if(talkImage4Index > -1) ht.setImageUrl(cursor.getString(talkImage4Index));
                if(talkType4Index > -1) ht.setType(cursor.getString(talkType4Index));

                //note data
                if(note4Index > -1)
                    ht.note = cursor.getString(note4Index);

                if(note4BgIndex > -1)
                    ht.noteBgColor = cursor.getString(note4BgIndex);

                talks.add(ht);
            }
        }


    }

    /**
     * Null fields are written as null values.
     */
    public ContentValues toContentValues() {

        ContentValues cv = new ContentValues();

        cv.put("date", date);
        cv.put("reply_type", replyType);
        cv.put("tag", tag);
        cv.put("verb", verb);

        // talk is null after the JSON constructor for follow_tag events or a missing "talk" key,
        // and then no talk_id is written.
        if(talk != null)
            cv.put("talk_id", talk.getTalkId());

        // The JSON constructor leaves user null when the "user" key is absent, so the three user
        // columns are skipped then.
        if(user != null) {

            cv.put("uid", user.getId());
            cv.put("user_name", user.getName());
            cv.put("avatar", user.getAvatarThumb());
        }

        // talks is public and could be reassigned to null, hence the check.
        if(talks != null) {

            for(int i=0; i<talks.size();i++) {

                // List index i goes to column group i+1. Indices above 3 match no case and are
                // skipped, and groups with no list entry are not written at all.
                switch (i) {

                    case 0 : {
                        cv.put("tag_talk_id1", talks.get(i).getId());
                        cv.put("tag_talk_image1", talks.get(i).getImageUrl());
                        cv.put("tag_talk_type1", talks.get(i).getType());

                        //note data
                        cv.put("tag_talk_note1", talks.get(i).note);
                        cv.put("tag_talk_notebg1", talks.get(i).noteBgColor);
                        break;
                    }

                    case 1 : {
                        cv.put("tag_talk_id2", talks.get(i).getId());
                        cv.put("tag_talk_image2", talks.get(i).getImageUrl());
                        cv.put("tag_talk_type2", talks.get(i).getType());

                        //note data
                        cv.put("tag_talk_note2", talks.get(i).note);
                        cv.put("tag_talk_notebg2", talks.get(i).noteBgColor);
                        break;
                    }

                    case 2 : {
                        cv.put("tag_talk_id3", talks.get(i).getId());
                        cv.put("tag_talk_image3", talks.get(i).getImageUrl());
                        cv.put("tag_talk_type3", talks.get(i).getType());

                        //note data
                        cv.put("tag_talk_note3", talks.get(i).note);
                        cv.put("tag_talk_notebg3", talks.get(i).noteBgColor);

                        break;
                    }

                    case 3 : {
                        cv.put("tag_talk_id4", talks.get(i).getId());
                        cv.put("tag_talk_image4", talks.get(i).getImageUrl());
                        cv.put("tag_talk_type4", talks.get(i).getType());

                        //note data
                        cv.put("tag_talk_note4", talks.get(i).note);
                        cv.put("tag_talk_notebg4", talks.get(i).noteBgColor);

                        break;
                    }
                }
            }

        }

        return cv;
    }
}

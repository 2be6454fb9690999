/*
 * A talk entry moved between three forms: a server JSON object, a database Cursor row and
 * ContentValues for writing. From JSON it copies actor, action and date, and derives groupDate and
 * timeShow from the date via TimeFormatter. From a Cursor it reads each column that is present,
 * including those derived strings, and toContentValues writes all fields but rowId.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class TalkItem {
    /**
     * Set only from the Cursor's "_id" and left out of toContentValues, so inserts leave the row
     * id to the database.
     */
    public long rowId;

    public String talkId;
    
    public String actor;
    
    public String action;
    
    public String date;
    
    public String groupDate;
    
    public String timeShow;
    
    /**
     * talkId is never read from JSON, so toContentValues writes null for talk_id unless the caller
     * sets it.
     */
    public TalkItem(JSONObject json) {
        if (json != null) {
            try {
                // isNull is true for both missing keys and JSON null, so either leaves the field
                // null instead of throwing.
                if(!json.isNull("actor")) {
                    this.actor = json.getString("actor");
                }
                if(!json.isNull("action")) {
                    this.action = json.getString("action");
                }
                if(!json.isNull("date")) {
                    // An unparseable date makes reformat throw; the catch below leaves date set
                    // but groupDate and timeShow null.
                    this.date = json.getString("date");
                    this.groupDate = TimeFormatter.formatDay(date);
                    this.timeShow = TimeFormatter.formatAmPm(date);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public TalkItem(Cursor cursor) {
        int idCol = cursor.getColumnIndex("_id");
        int talkIdCol = cursor.getColumnIndex("talk_id");
        int actorCol = cursor.getColumnIndex("actor");
        int actionCol = cursor.getColumnIndex("action");
        int dateCol = cursor.getColumnIndex("date");
        int groupDateCol = cursor.getColumnIndex("group_date");
        int timeShowCol = cursor.getColumnIndex("time_show");
        
        // getColumnIndex returns -1 for absent columns, so a narrower projection leaves the
        // matching fields at their defaults.
        if(idCol > -1) {
            rowId = cursor.getLong(idCol);
        }
        if(talkIdCol > -1) {
            this.talkId = cursor.getString(talkIdCol);
        }
        if(actorCol > -1) {
            this.actor = cursor.getString(actorCol);
        }
        if(actionCol > -1) {
            this.action = cursor.getString(actionCol);
        }
        if(dateCol > -1) {
            this.date = cursor.getString(dateCol);
        }
        if(groupDateCol > -1) {
            this.groupDate = cursor.getString(groupDateCol);
        }
        if(timeShowCol > -1) {
            this.timeShow = cursor.getString(timeShowCol);
        }
    }
    
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("talk_id", this.talkId);
        cv.put("actor", this.actor);
        cv.put("action", this.action);
        cv.put("date", this.date);
        cv.put("group_date", this.groupDate);
        cv.put("time_show", this.timeShow);
        return cv;
    }
}

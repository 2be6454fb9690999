/*
 * Holds one talk post (message, sticker, photo, audio, video, meme captions, note, location,
 * counters and author) and converts it between a database Cursor row, a Bundle of compose values,
 * a server JSON object and ContentValues for a write. Each source constructor picks its columns or
 * keys from a mode string: the Cursor constructor handles "type_home_talk", "first_post" and
 * "type_talk_room", while the JSON constructor and toContentValues handle "type_talk_room" and
 * "type_create_talk". Any other mode leaves fields unset or returns empty values. The talk-room
 * Cursor branch looks up posts-table columns whose base names match the keys toContentValues
 * writes, so a written post can be read back by that branch. Missing columns, JSON nulls and
 * absent Bundle keys leave a field as it was, so a field no path covers stays null or zero.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import org.json.JSONObject;

public class TalkPost {
    /**
     * Like-status codes 0, 1 and 2. They are public static but not final, and nothing in this
     * class limits likeStatus to them; the JSON talk-room path copies total_voted_stars into
     * likeStatus as is.
     */
    public static int LIKE_NONE = 0;
    public static int LIKE_LIKED = 1;
    public static int LIKE_DISLIKED = 2;
    
    /**
     * Post id, taken from the cursor _id column, the Bundle key TempPostID or the JSON _id; the
     * home-list cursor branch never sets it.
     */
    private String id;
    /**
     * Raw date string. createdDateGroup and createdTime are derived from it through TimeFormatter
     * by the Bundle constructor, the home-list cursor branch and the JSON talk-room branch. The
     * talk-room cursor branch reads them from stored columns instead, and the JSON create-talk
     * branch leaves them null.
     */
    private String createdDate;
    private String createdDateGroup;
    private String createdTime;
    /**
     * Filled from the sticker_code key in JSON and post[sticker_code] in the Bundle, and from the
     * sticker_id column when reading a cursor.
     */
    private String stickerId;
    private String stickerUrl;
    /**
     * Filled from the photo key in JSON. The Bundle constructor sets it only for image posts and
     * then copies it into both thumbnail fields.
     */
    private String imageUrl;
    private String photoThumbnailMediumUrl;
    private String photoThumbnailSmallUrl;
    private String audioUrl;
    /**
     * Durations are ints here even though the Bundle supplies them as longs; see the narrowing
     * casts in the Bundle constructor.
     */
    private int audioLength;
    private String videoUrl;
    private String videoThumbnail;
    private String videoThumbnailMedium;
    private String videoThumbnailSmall;
    private int videoLength;
    
    /**
     * Top and bottom meme captions, read from meme_text_top and meme_text_bottom in JSON and the
     * Bundle, and from top_text and bottom_text columns.
     */
    private String topText;
    private String bottomText;
    /**
     * Read by both cursor branches from the talks columns and by the JSON create-talk branch;
     * toContentValues does not write it.
     */
    private String linkUrl;
    private int photoWidth;
    private int photoHeight;
    /**
     * Coordinates default to 0.0 when absent. JSON keeps them in a nested geo_loc object under lng
     * and lat, and the Bundle under post[geo_loc][lat] and post[geo_loc][lng].
     */
    private double locationLat;
    private double locationLong;
    private String locationName;
    /**
     * Set only from the Bundle key ID or the cursor posts talk_id column; neither JSON branch sets
     * it.
     */
    private String talkId;
    private String message;
    private String type;
    /**
     * Author of the post. toContentValues reads user.getId(), so this must be non-null before that
     * call.
     */
    private User2 user;
    /**
     * Counters start at zero. Only the talk-room cursor branch and the JSON talk-room branch
     * overwrite them, and each one skips a null value. The dislike count is stored under
     * total_unlikes in the database but arrives as total_dislikes in JSON.
     */
    private long totalLikes = 0;
    private long totalDislikes = 0;
    private long totalShare = 0;
    private int likeStatus;
    /**
     * seq comes from the talk-room cursor and JSON paths; status is filled only from the cursor
     * _status column or through setStatus.
     */
    private int seq;
    private int status;
    /**
     * Set only through setLocalId; no constructor fills it and toContentValues does not write it.
     */
    private String localId;
    /**
     * Kept as the string the source supplied, not parsed into a boolean.
     */
    private String isMemeEmbedded;
    /**
     * Note text and its background; the JSON key for the background is note_bgcolor, while the
     * column is note_bg.
     */
    private String note;
    private String noteBg;
    /**
     * Filled only by the talk-room cursor branch and written by toContentValues; the class has no
     * getter or setter for it.
     */
    private int showStatus;
    
    /**
     * Read only from the talks url_size column; toContentValues does not write it.
     */
    private int urlSize;
    
    public int getUrlSize() {
		return urlSize;
	}

	public void setUrlSize(int urlSize) {
		this.urlSize = urlSize;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLikeStatus() {
		return likeStatus;
	}

	public void setLikeStatus(int likeStatus) {
		this.likeStatus = likeStatus;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }
    
    public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNoteBg() {
		return noteBg;
	}

	public void setNoteBg(String noteBg) {
		this.noteBg = noteBg;
	}

	public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    /**
     * Leaves every field null or zero, including user, so setUser must be called before
     * toContentValues.
     */
    public TalkPost() {
        
    }
    
    /**
     * Copies one row of a joined query into fields. getColumnIndex returns -1 for a column the
     * query did not select, so each guarded read leaves the field at its default instead of
     * throwing. A requestedType other than the three handled strings sets nothing, and user stays
     * null.
     */
    public TalkPost(Cursor c, String requestedType) {

        // Home list and first-post rows are read from the talks columns
        if(("type_home_talk".equals(requestedType)) || ("first_post".equals(requestedType))) {
            // This branch never sets id, talkId, seq, status, showStatus, location or the
            // counters, so they keep null, 0 or 0.0.
            int index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "created_date"));
            if(index > -1) {
                createdDate = c.getString(index);
            }
            // Day group and am/pm time are computed here rather than read. They are computed even
            // when the created_date column was not selected, in which case createdDate is still
            // null when passed in.
            createdDateGroup = TimeFormatter.formatDay(createdDate);
            createdTime = TimeFormatter.formatAmPm(createdDate);
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "type"));
            if(index > -1) {
                type = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "message"));
            if(index > -1) {
                message = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "sticker_id"));
            if(index > -1) {
                stickerId = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "sticker_url"));
            if(index > -1) {
                stickerUrl = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "image_url"));
            if(index > -1) {
                imageUrl = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "photo_thumbnail_medium_url"));
            if(index > -1) {
                photoThumbnailMediumUrl = c.getString(index);
            }

            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "photo_thumbnail_small_url"));
            if(index > -1) {
                photoThumbnailSmallUrl = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "audio_url"));
            if(index > -1) {
                audioUrl = c.getString(index);
            }
            
            // Numeric columns are read with getInt, so the duration lands directly in the int
            // field.
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "audio_length"));
            if(index > -1) {
                audioLength = c.getInt(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "video"));
            if(index > -1) {
                videoUrl = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "video_thumbnail"));
            if(index > -1) {
                videoThumbnail = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "video_thumbnail_medium"));
            if(index > -1) {
                videoThumbnailMedium = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "video_thumbnail_small"));
            if(index > -1) {
                videoThumbnailSmall = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "video_length"));
            if(index > -1) {
                videoLength = c.getInt(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "top_text"));
            if(index > -1) {
                topText = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "bottom_text"));
            if(index > -1) {
                bottomText = c.getString(index);
            }
            
            // In this branch the like status comes from the talks table, not from a posts column.
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "like_status"));
            if(index > -1) {
                likeStatus = c.getInt(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "photo_width"));
            if(index > -1) {
                photoWidth = c.getInt(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "photo_height"));
            if(index > -1) {
                photoHeight = c.getInt(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "link_url"));
            if(index > -1) {
                linkUrl = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "url_size"));
            if(index > -1) {
                urlSize = c.getInt(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "is_meme_embedded"));
            if(index > -1) {
                isMemeEmbedded = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "note"));
            if(index > -1) {
                note = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "note_bg"));
            if(index > -1) {
                noteBg = c.getString(index);
            }
            
            // The author is built by User2 from the same cursor with the talk_room mode, so its
            // fields come from whatever user columns User2 looks up in this row.
            user = new User2(c, "talk_room");
        } else if("type_talk_room".equals(requestedType)) {
        	// Talk room rows are read mostly from the posts columns, a few from the talks columns
        	int index = c.getColumnIndex("_id");
            // Only _id is looked up without a table prefix; every other column in this branch goes
            // through UboxUris.joinWithUnderscore.
            if(index > -1) {
                id = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "created_date"));
            if(index > -1) {
                createdDate = c.getString(index);
            }
            
            // Here the day group and time are read from stored columns instead of being recomputed
            // from createdDate.
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "created_date_group"));
            if(index > -1) {
                createdDateGroup = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "created_time"));
            if(index > -1) {
                createdTime = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "sticker_id"));
            if(index > -1) {
                stickerId = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "sticker_url"));
            if(index > -1) {
                stickerUrl = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "image_url"));
            if(index > -1) {
                imageUrl = c.getString(index);
            }
            
            // Photo thumbnails, the medium and small video thumbnails, link_url and url_size are
            // read from talks-prefixed columns even in this posts branch, so they are filled only
            // if the query selects those talks columns.
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "photo_thumbnail_medium_url"));
            if(index > -1) {
                photoThumbnailMediumUrl = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "photo_thumbnail_small_url"));
            if(index > -1) {
                photoThumbnailSmallUrl = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "audio_url"));
            if(index > -1) {
                audioUrl = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "audio_length"));
            if(index > -1) {
                audioLength = c.getInt(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "video"));
            if(index > -1) {
                videoUrl = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "video_thumbnail"));
            if(index > -1) {
                videoThumbnail = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "video_thumbnail_medium"));
            if(index > -1) {
                videoThumbnailMedium = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "video_thumbnail_small"));
            if(index > -1) {
                videoThumbnailSmall = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "video_length"));
            if(index > -1) {
                videoLength = c.getInt(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "photo_height"));
            if(index > -1) {
                photoHeight = c.getInt(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "photo_width"));
            if(index > -1) {
                photoWidth = c.getInt(index);
            }
            
            // Location values are read with getDouble and default to 0.0 when the column is
            // missing.
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "location_lat"));
            if(index > -1) {
                locationLat = c.getDouble(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "location_long"));
            if(index > -1) {
                locationLong = c.getDouble(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "location_name"));
            if(index > -1) {
                locationName = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "talk_id"));
            if(index > -1) {
                talkId = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "message"));
            if(index > -1) {
                message = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "top_text"));
            if(index > -1) {
                topText = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "bottom_text"));
            if(index > -1) {
                bottomText = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "seq"));
            if(index > -1) {
                seq = c.getInt(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "type"));
            if(index > -1) {
                type = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "like_status"));
            if(index > -1) {
                likeStatus = c.getInt(index);
            }
            
            // The status column is named _status, matching the key toContentValues writes.
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "_status"));
            if(index > -1) {
                status = c.getInt(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "show_status"));
            if(index > -1) {
            	showStatus = c.getInt(index);
            }
            
            // The counters also check isNull, so a NULL total_likes keeps the initial 0. For
            // example, a row with total_likes NULL and total_unlikes 3 gives totalLikes 0 and
            // totalDislikes 3.
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "total_likes"));
            if (index > -1 && !c.isNull(index)) {
            	totalLikes = c.getLong(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "total_unlikes"));
            if (index > -1 && !c.isNull(index)) {
            	totalDislikes = c.getLong(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "total_share"));
            if (index > -1 && !c.isNull(index)) {
            	totalShare = c.getLong(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "link_url"));
            if(index > -1) {
                linkUrl = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("talks", "url_size"));
            if(index > -1) {
                urlSize = c.getInt(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "is_meme_embedded"));
            if(index > -1) {
                isMemeEmbedded = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "note"));
            if(index > -1) {
                note = c.getString(index);
            }
            
            index = c.getColumnIndex(UboxUris.joinWithUnderscore("posts", "note_bg"));
            if(index > -1) {
                noteBg = c.getString(index);
            }
            
            // Same User2 construction as the home branch, reading author columns from this row.
            user = new User2(c, "talk_room");
        }
         
    }
    
    /**
     * Builds a pending post from a Bundle of compose values keyed like post[message]. The date is
     * today's date from TimeFormatter, and the author carries only the id from SettingsStore, with
     * no name or avatar. Absent keys give null from getString and 0 from getInt, getLong and
     * getDouble.
     */
    public TalkPost(Bundle bundle) {
        id = bundle.getString("TempPostID");
        createdDate = TimeFormatter.getToday();
        createdDateGroup = TimeFormatter.formatDay(createdDate);
        createdTime = TimeFormatter.formatAmPm(createdDate);
        stickerId = bundle.getString("post[sticker_code]");
        stickerUrl = bundle.getString("sticker_url");
        if (null != bundle.getString("post[audio]"))
            audioUrl = "file:///" + bundle.getString("post[audio]");
        // Durations arrive as long and are narrowed to int. 1500 stays 1500, but a value above
        // Integer.MAX_VALUE would wrap.
        audioLength = (int) bundle.getLong("post[audio_length]");
        videoUrl = bundle.getString("post[video]");
        videoLength = (int) bundle.getLong("post[video_length]");
        // The one local thumbnail path is copied into all three video thumbnail sizes.
        videoThumbnail = "file:///" + bundle.getString("post[video_thumbnail]");
        videoThumbnailMedium = videoThumbnail;
        videoThumbnailSmall = videoThumbnail;
        // Only image posts get a photo URL, and both thumbnail sizes point at the same local file.
        if ("image".equals(bundle.getString("post[type]"))) {
        	imageUrl = "file:///" + bundle.getString("post[photo]");
        	photoThumbnailMediumUrl = imageUrl;
        	photoThumbnailSmallUrl = imageUrl;
        }
        // Photo size keys have no post[...] wrapper, unlike most other keys here.
        photoWidth = bundle.getInt("photo_width");
        photoHeight = bundle.getInt("photo_height");
        locationLat = bundle.getDouble("post[geo_loc][lat]");
        locationLong = bundle.getDouble("post[geo_loc][lng]");
        locationName = bundle.getString("post[geo_address]");
        // The author is a fresh User2 holding only the current id, which satisfies the non-null
        // user that toContentValues needs.
        user = new User2();
        user.setId(SettingsStore.getInstance().getMyId());
        talkId = bundle.getString("ID");
        message = bundle.getString("post[message]");
        topText = bundle.getString("post[meme_text_top]");
        bottomText = bundle.getString("post[meme_text_bottom]");
        // type is read from the same post[type] key used in the image check above. note, noteBg,
        // linkUrl, seq, status, likeStatus and the counters are not read here, so they stay null
        // or zero.
        type = bundle.getString("post[type]");
        isMemeEmbedded = bundle.getString("post[is_meme_embedded]");
    }
    
    /**
     * Parses a server post object in one of two shapes. A null json, or a responseType other than
     * the two handled, leaves every field unset. Each key is guarded by isNull, which is true for
     * an absent key as well as for JSON null, so missing data keeps the defaults.
     */
    public TalkPost(JSONObject json, String responseType) {
        
        if(null != json && responseType.equals("type_talk_room")) {
            // All parsing sits in one try. If a value has the wrong type, for example a
            // non-numeric audio_length, the exception is printed and every later key is skipped,
            // while fields already set keep their values.
            try {
            	if (!json.isNull("_id")) {
            		id = json.getString("_id");
	            }
	            
	            if (!json.isNull("audio")) {
	            	audioUrl = json.getString("audio");
	            }
	            
	            if (!json.isNull("audio_length")) {
	            	audioLength = json.getInt("audio_length");
	            }
	            
	            if (!json.isNull("video")) {
	            	videoUrl = json.getString("video");
	            }
	            
	            if (!json.isNull("video_thumbnail")) {
	            	videoThumbnail = json.getString("video_thumbnail");
	            }
	            
	            if (!json.isNull("video_thumbnail_medium")) {
	            	videoThumbnailMedium = json.getString("video_thumbnail_medium");
	            }
	            
	            if (!json.isNull("video_thumbnail_small")) {
	            	videoThumbnailSmall = json.getString("video_thumbnail_small");
	            }
	            
	            if (!json.isNull("video_length")) {
	            	videoLength = json.getInt("video_length");
	            }
	            
	            // The day group and am/pm time are derived only when created_date is present;
	            // otherwise all three date fields stay null.
	            if (!json.isNull("created_date")) {
	                createdDate = json.getString("created_date");
	                createdDateGroup = TimeFormatter.formatDay(createdDate);
	                createdTime = TimeFormatter.formatAmPm(createdDate);
	            }
	            
	            if (!json.isNull("geo_address")) {
	            	locationName = json.getString("geo_address");
	            }
	            
	            // Coordinates sit in a nested geo_loc object, and each of lng and lat is read only
	            // when present.
	            if (!json.isNull("geo_loc")) {
	                JSONObject geoLoc = json.getJSONObject("geo_loc");
	                if (!geoLoc.isNull("lng")) {
	                	locationLong = geoLoc.getDouble("lng");
	                }
	                if (!geoLoc.isNull("lat")) {
	                	locationLat = geoLoc.getDouble("lat");
	                }
	            }
	            if (!json.isNull("meme_text_top")) {
	            	topText = json.getString("meme_text_top");
	            }
	            if (!json.isNull("meme_text_bottom")) {
	            	bottomText = json.getString("meme_text_bottom");
	            }
	            if (!json.isNull("message")) {
	            	message = json.getString("message");
	            }
	            if (!json.isNull("note")) {
	            	note = json.getString("note");
	            }
	            // The JSON name note_bgcolor maps to the noteBg field, which is stored under
	            // note_bg.
	            if (!json.isNull("note_bgcolor")) {
	            	noteBg = json.getString("note_bgcolor");
	            }
	            if (!json.isNull("photo")) {
	            	imageUrl = json.getString("photo");
	            }
	            if (!json.isNull("photo_thumbnail_medium")) {
	            	photoThumbnailMediumUrl = json.getString("photo_thumbnail_medium");
	            }
	            if (!json.isNull("photo_thumbnail_small")) {
	            	photoThumbnailSmallUrl = json.getString("photo_thumbnail_small");
	            }
	            if (!json.isNull("photo_width")) {
	            	photoWidth = json.getInt("photo_width");
	            }
	            if (!json.isNull("photo_height")) {
	            	photoHeight = json.getInt("photo_height");
	            }
	            if(!json.isNull("seq")) {
	            	seq = json.getInt("seq");
	            }
	            if (!json.isNull("sticker_code")) {
	            	stickerId = json.getString("sticker_code");
	            }
	            if (!json.isNull("sticker_url")) {
	            	stickerUrl = json.getString("sticker_url");
	            }
	            if (!json.isNull("type")) {
	            	type = json.getString("type");
	            }
	            if (!json.isNull("total_likes")) {
	            	totalLikes = json.getLong("total_likes");
	            }
	            if (!json.isNull("total_dislikes")) {
	            	totalDislikes = json.getLong("total_dislikes");
	            }
	            // total_voted_stars is copied unchanged into likeStatus.
	            if (!json.isNull("total_voted_stars")) {
	            	likeStatus = json.getInt("total_voted_stars");
	            }
	            if (!json.isNull("total_share")) {
	            	totalShare = json.getLong("total_share");
	            }
	            
	            // The nested user object becomes a new User2 filled field by field. It is assigned
	            // to this.user only after all four reads, so a failure inside it leaves user null.
	            if(!json.isNull("user")) {
	                JSONObject user = json.getJSONObject("user");
	                User2 author = new User2();
	                if(!user.isNull("_id")) {
	                    author.setId(user.getString("_id"));
	                }
	                
	                if(!user.isNull("avatar")) {
	                    author.setAvatar(user.getString("avatar"));
	                }
	                
	                if(!user.isNull("name")) {
	                    author.setName(user.getString("name"));
	                }
	                
	                if(!user.isNull("avatar_thumb")) {
	                    author.setAvatarThumb(user.getString("avatar_thumb"));
	                }
	                this.user = author;
	            }
	            
	            // Read last, so a parse failure earlier in the object leaves it null.
	            if (!json.isNull("is_meme_embedded")) {
	            	isMemeEmbedded = json.getString("is_meme_embedded");
	            }
	            
            
           
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        } else if (null != json && responseType.equals("type_create_talk")) {
        	// Create-talk responses use a smaller key set: no video fields, audio_length, seq,
        	// counters or like status. created_date is stored without deriving createdDateGroup or
        	// createdTime, so those stay null unless set later. This is the only JSON branch that
        	// reads link_url.
        	try {
        		if (!json.isNull("_id")) {
            		id = json.getString("_id");
	            }
        		if (!json.isNull("audio")) {
            		audioUrl = json.getString("audio");
	            }
        		if (!json.isNull("created_date")) {
	                createdDate = json.getString("created_date");
	            }
        		if (!json.isNull("geo_address")) {
	            	locationName = json.getString("geo_address");
	            }
        		if (!json.isNull("geo_loc")) {
	                JSONObject geoLoc = json.getJSONObject("geo_loc");
	                if (!geoLoc.isNull("lng")) {
	                	locationLong = geoLoc.getDouble("lng");
	                }
	                if (!geoLoc.isNull("lat")) {
	                	locationLat = geoLoc.getDouble("lat");
	                }
	            }
        		if (!json.isNull("meme_text_top")) {
	            	topText = json.getString("meme_text_top");
	            }
        		if (!json.isNull("meme_text_bottom")) {
	            	bottomText = json.getString("meme_text_bottom");
	            }
        		if (!json.isNull("note")) {
	            	note = json.getString("note");
	            }
        		if (!json.isNull("note_bgcolor")) {
	            	noteBg = json.getString("note_bgcolor");
	            }
        		if(!json.isNull("link_url")){
        			linkUrl = json.getString("link_url");
        		}
        		if(!json.isNull("message")){
        			message = json.getString("message");
        		}
	            
	            if (!json.isNull("photo")) {
	            	imageUrl = json.getString("photo");
	            }
	            if (!json.isNull("photo_thumbnail_medium")) {
	            	photoThumbnailMediumUrl = json.getString("photo_thumbnail_medium");
	            }
	            if (!json.isNull("photo_thumbnail_small")) {
	            	photoThumbnailSmallUrl = json.getString("photo_thumbnail_small");
	            }
	            if (!json.isNull("photo_width")) {
	            	photoWidth = json.getInt("photo_width");
	            }
	            if (!json.isNull("photo_height")) {
	            	photoHeight = json.getInt("photo_height");
	            }
	            if (!json.isNull("sticker_code")) {
	            	stickerId = json.getString("sticker_code");
	            }
	            if (!json.isNull("sticker_url")) {
	            	stickerUrl = json.getString("sticker_url");
	            }
	            if (!json.isNull("type")) {
	            	type = json.getString("type");
	            }
	            if (!json.isNull("is_meme_embedded")) {
	            	isMemeEmbedded = json.getString("is_meme_embedded");
	            }
        		// Same author parsing as the talk-room branch, again assigned only after every
        		// user key has been read.
        		if(!json.isNull("user")) {
	                JSONObject user = json.getJSONObject("user");
	                User2 author = new User2();
	                if(!user.isNull("_id")) {
	                    author.setId(user.getString("_id"));
	                }
	                if(!user.isNull("avatar")) {
	                    author.setAvatar(user.getString("avatar"));
	                }
	                if(!user.isNull("name")) {
	                    author.setName(user.getString("name"));
	                }
	                if(!user.isNull("avatar_thumb")) {
	                    author.setAvatarThumb(user.getString("avatar_thumb"));
	                }
	                this.user = author;
	            }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedDateGroup() {
        return createdDateGroup;
    }

    public void setCreatedDateGroup(String createdDateGroup) {
        this.createdDateGroup = createdDateGroup;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public String getStickerUrl() {
        return stickerUrl;
    }

    public void setStickerUrl(String stickerUrl) {
        this.stickerUrl = stickerUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPhotoThumbnailMediumUrl() {
        return photoThumbnailMediumUrl;
    }

    public void setPhotoThumbnailMediumUrl(String photoThumbnailMediumUrl) {
        this.photoThumbnailMediumUrl = photoThumbnailMediumUrl;
    }

    public String getPhotoThumbnailSmallUrl() {
        return photoThumbnailSmallUrl;
    }

    public void setPhotoThumbnailSmallUrl(String photoThumbnailSmallUrl) {
        this.photoThumbnailSmallUrl = photoThumbnailSmallUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
    
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
    
    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }
    
    public String getVideoThumbnailMedium() {
        return videoThumbnailMedium;
    }

    public void setVideoThumbnailMedium(String videoThumbnailMedium) {
        this.videoThumbnailMedium = videoThumbnailMedium;
    }
    
    public String getVideoThumbnailSmall() {
        return videoThumbnailSmall;
    }

    public void setVideoThumbnailSmall(String videoThumbnailSmall) {
        this.videoThumbnailSmall = videoThumbnailSmall;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }
    
    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    public int getPhotoHeight() {
        return photoHeight;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
    }
    
    public User2 getUser() {
        return user;
    }

    public void setUser(User2 user) {
        this.user = user;
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getTotalLikes() {
		return totalLikes;
	}

	public void setTotalLikes(long totalLikes) {
		this.totalLikes = totalLikes;
	}

	public void setIsMemeEmbedded(String isMemeEmbedded) {
		this.isMemeEmbedded = isMemeEmbedded;
	}

	public String getIsMemeEmbedded() {
		return isMemeEmbedded;
	}

	public String getLocalId() {
		return localId;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}
	
	/**
	 * Flattens the post into column/value pairs, with the key set chosen by responseType; any
	 * other value returns an empty ContentValues. Both branches read user.getId(), so user must be
	 * non-null. linkUrl, urlSize and localId are never written.
	 */
	public ContentValues toContentValues(String responseType) {
        ContentValues cv = new ContentValues();
        UboxLog.debug("createtalk", "prepare for Post " + responseType);
        // The talk-room set is the full one, including audio_length and the four video fields.
        if(responseType.equals("type_talk_room")) {
	        cv.put("_id", id);
	        cv.put("audio_url", audioUrl);
	        cv.put("audio_length", audioLength);
	        cv.put("video", videoUrl);
	        cv.put("video_length", videoLength);
	        cv.put("video_thumbnail", videoThumbnail);
	        cv.put("video_thumbnail_medium", videoThumbnailMedium);
	        cv.put("video_thumbnail_small", videoThumbnailSmall);
	        cv.put("bottom_text", bottomText);
	        cv.put("created_date", createdDate);
	        cv.put("created_date_group", createdDateGroup);
	        cv.put("created_time", createdTime);
	        cv.put("image_url", imageUrl);
	        cv.put("photo_thumbnail_medium_url", photoThumbnailMediumUrl);
	        cv.put("photo_thumbnail_small_url", photoThumbnailSmallUrl);
	        // Coordinates are written even when they are the 0.0 default, so a post without a
	        // location stores zeros rather than leaving the columns out.
	        cv.put("location_lat", locationLat);
	        cv.put("location_long", locationLong);
	        cv.put("location_name", locationName);
	        cv.put("message", message);
	        cv.put("sticker_id", stickerId);
	        cv.put("sticker_url", stickerUrl);
	        cv.put("top_text", topText);
	        // Only the author id is written; the author's name and avatar are not part of these
	        // values.
	        cv.put("uid", user.getId());
	        cv.put("talk_id", talkId);
	        cv.put("type", type);
	        cv.put("total_likes", totalLikes);
	        // totalDislikes is written under total_unlikes, the same base name the talk-room
	        // cursor branch reads it back from.
	        cv.put("total_unlikes", totalDislikes);
	        cv.put("total_share", totalShare);
	        cv.put("like_status", likeStatus);
	        cv.put("photo_width", photoWidth);
	        cv.put("photo_height", photoHeight);
	        cv.put("seq", seq);
	        // show_status and _status carry values that only the cursor path or setters fill, so a
	        // post built from JSON writes 0 for both.
	        cv.put("show_status", showStatus);
	        cv.put("_status", status);
	        cv.put("is_meme_embedded", isMemeEmbedded);
	        cv.put("note", note);
	        cv.put("note_bg", noteBg);
        } else if(responseType.equals("type_create_talk")) {
        	cv.put("_id", id);
            cv.put("audio_url", audioUrl);
            cv.put("created_date", createdDate);
            cv.put("created_date_group", createdDateGroup);
            cv.put("created_time", createdTime);
            cv.put("image_url", imageUrl);
            cv.put("photo_thumbnail_medium_url", photoThumbnailMediumUrl);
            cv.put("photo_thumbnail_small_url", photoThumbnailSmallUrl);
            cv.put("location_lat", locationLat);
            cv.put("location_long", locationLong);
            cv.put("location_name", locationName);
            cv.put("message", message);
            cv.put("sticker_id", stickerId);
            cv.put("sticker_url", stickerUrl);
            cv.put("top_text", topText);
            cv.put("bottom_text", bottomText);
            cv.put("uid", user.getId());
            cv.put("talk_id", talkId);
            cv.put("type", type);
            cv.put("total_likes", totalLikes);
            cv.put("total_unlikes", totalDislikes);
            cv.put("total_share", totalShare);
            cv.put("like_status", likeStatus);
            cv.put("photo_width", photoWidth);
            cv.put("photo_height", photoHeight);
            cv.put("seq", seq);
            cv.put("show_status", showStatus);
            cv.put("is_meme_embedded", isMemeEmbedded);
            cv.put("note", note);
            cv.put("note_bg", noteBg);
            cv.put("_status", status);
        }
        
        // The ContentValues is returned even when empty for an unhandled responseType.
        return cv;
    }
}

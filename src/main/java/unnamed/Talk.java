/*
 * Holds one talk and moves it between three forms: a joined database Cursor row, a JSON object,
 * and ContentValues for writing back. A talk here is its id, author, optional original creator, a
 * TalkPost with the message and media fields, location, counters, a like summary and up to five
 * joiner slots. Both constructors switch on a load-type string that decides which columns or keys
 * are read. toContentValues switches on the loadType field, which only the JSON constructor and
 * setLoadType assign, so a Talk built from a cursor yields empty ContentValues until setLoadType
 * is called. Anything not found keeps its Java default (null, 0 or 0.0), and each JSON branch
 * parses inside one try block, so a failure keeps the fields set before it and skips the rest.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Talk {
	/**
	 * Talk id as a string; read from the talks table's _id column or the JSON "_id" key, and null
	 * when neither is present.
	 */
	private String talkId;
	/**
	 * Author of the talk. toContentValues reads its id without a null check in the home/search and
	 * create/re-talk branches, so it must be set before those branches run; the JSON joiner loops
	 * also compare each joiner id against it.
	 */
	private User2 user2;

	/**
	 * Filled from the rating_points column or the JSON "point" key.
	 */
	private int ratingPoints;
	/**
	 * Holds -1 when a home/search JSON object has no "is_following" key; toContentValues then
	 * leaves following_status out of its values instead of writing -1. The create/re-talk JSON
	 * branch always sets 1.
	 */
	private int followingStatus;
	/**
	 * Like count from the total_likes column or key; forced to 0 when parsing a create or re-talk
	 * response.
	 */
	private long totalLikes;
	/**
	 * Read from total_unlikes in the cursor but from "total_dislikes" in JSON.
	 */
	private long totalUnlikes;
	/**
	 * Read from the total_view column in the cursor but from the "total_views" key in JSON.
	 */
	private long totalViews;
	/**
	 * Read from the like_status column in the cursor and from the "total_voted_stars" key in JSON.
	 */
	private int likeStatus;
	/**
	 * Privacy value as received; the create/re-talk branch of toContentValues ignores it and
	 * writes "public" instead.
	 */
	private String privacy;
	
	/**
	 * Date strings are copied as they arrive and never parsed.
	 */
	private String createdDate;
	private String updatedDate;
	
	/**
	 * Message and media body. toContentValues dereferences it in every branch except
	 * type_talk_room, so it must be non-null there; the cursor home/search and first_post paths
	 * only create it when the talk _id column exists.
	 */
	private TalkPost content;

	/**
	 * Place name; the JSON paths take it from "geo_address".
	 */
	private String locationName;
	/**
	 * Longitude, from the "lng" key inside the JSON "geo_loc" object or the location_long column.
	 */
	private double locationLong;
	/**
	 * Latitude, from the "lat" key inside "geo_loc" or the location_lat column.
	 */
	private double locationLat;
	/**
	 * Read only by the cursor home/search branch, from the tags_boards table rather than talks;
	 * toContentValues does not write it.
	 */
	private int vote;

	/**
	 * Joiner count: the total_users column in the cursor, the "total_joiners" key in JSON.
	 */
	private long totalUsers;
	private long totalPosts;
	private long totalRetalk;
	private long totalShare;

	/**
	 * Creator of the talk this one was re-talked from; null unless a creator column or key was
	 * present, except in simple_talk cursor loads, which always create it.
	 */
	private User2 originalCreator;
	private String tag;
	/**
	 * Like-summary fields are read by the cursor first_post branch and the JSON home/search
	 * branch, and written back only when non-empty or positive.
	 */
	private String likeSummaryUserName;
	private String likeSummaryUserId;
	private long likeSummaryTotalUsers;

	// for "type_talk_room"
	private List<TalkPost> comments;

	// for joiner
	private String joinerId1;
	/**
	 * Together with joinerId1 above, these five slots hold the first five joiners other than the
	 * author, in the order they appear in joiner_ids; any further joiners are dropped because the
	 * filling switch has no case past 5.
	 */
	private String joinerId2;
	private String joinerId3;
	private String joinerId4;
	private String joinerId5;
	/**
	 * Avatar thumbnails paired by number with the joinerId slots; a slot can have an id but a null
	 * thumbnail when "avatar_thumb" is missing.
	 */
	private String joinerAvatarThumb1;
	private String joinerAvatarThumb2;
	private String joinerAvatarThumb3;
	private String joinerAvatarThumb4;
	private String joinerAvatarThumb5;

	/**
	 * Set only by the cursor simple_talk branch, from the talks _status column.
	 */
	private String status;

	/**
	 * Selects the branch of toContentValues. The JSON constructor stores its argument here; the
	 * cursor constructor does not, so it stays null until setLoadType.
	 */
	private String loadType;
	
	/**
	 * Null unless a JSON home/search or create/re-talk object carries "joiner_ids"; no getter
	 * exposes it.
	 */
	private ArrayList<String> joinerIds;
	/**
	 * Full joiner users, filled only by the JSON home/search branch from the objects in
	 * "joiner_ids".
	 */
	private List<User2> joiners;
	/**
	 * Only written and read through setExtra and getExtra.
	 */
	private String extra;

	/**
	 * Starts with empty comment and joiner lists so getComments and getJoiners never return null;
	 * every other field keeps its default.
	 */
	public Talk() {
		this.comments = new ArrayList<TalkPost>();
		this.joiners = new ArrayList<User2>();
	}

	/**
	 * Reads one row of a joined query. Every column name comes from UboxUris.joinWithUnderscore
	 * with a table and a column, and every read is guarded by getColumnIndex returning more than
	 * -1, so a column missing from the projection leaves the field at its default. A loadType
	 * other than the four strings tested reads nothing, and the loadType is not stored.
	 */
	public Talk(Cursor cursor, String loadType) {
		this.comments = new ArrayList<TalkPost>();
		this.joiners = new ArrayList<User2>();
		// Home and search rows share this branch; it reads neither updated_date, total_view,
		// like_status nor the like-summary columns.
		if ("type_home_talk".equals(loadType) || "search_tags".equals(loadType)) {
			int index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "_id"));
			if (index > -1) {
				talkId = cursor.getString(index);
				// The content is built from the same row with "type_home_talk" even for
				// search_tags rows, and only when the talk _id column exists; without it content
				// stays null.
				content = new TalkPost(cursor, "type_home_talk");
			}
			
			// The author is built from this row only when the users table's _id column is part of
			// the projection.
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("users", "_id"));
			if (index > -1) {
				user2 = new User2(cursor, "home_talks");
			}
			
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "original_creator_id"));
			if (index > -1) {
				// The creator object is created whenever the column exists in the projection,
				// whatever value the row holds, so it can be non-null with a null id.
				originalCreator = new User2(cursor, "original_creator");
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "created_date"));
			if (index > -1) {
				createdDate = cursor.getString(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "tag"));
			if (index > -1) {
				tag = cursor.getString(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "location_name"));
			if (index > -1) {
				locationName = cursor.getString(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "location_long"));
			if (index > -1) {
				locationLong = cursor.getDouble(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "location_lat"));
			if (index > -1) {
				locationLat = cursor.getDouble(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "rating_points"));
			if (index > -1) {
				ratingPoints = cursor.getInt(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "following_status"));
			if (index > -1) {
				followingStatus = cursor.getInt(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_likes"));
			if (index > -1) {
				totalLikes = cursor.getLong(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_unlikes"));
			if (index > -1) {
				totalUnlikes = cursor.getLong(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_users"));
			if (index > -1) {
				totalUsers = cursor.getLong(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_posts"));
			if (index > -1) {
				totalPosts = cursor.getLong(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_retalk"));
			if (index > -1) {
				totalRetalk = cursor.getLong(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_share"));
			if (index > -1) {
				totalShare = cursor.getLong(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "privacy"));
			if (index > -1) {
				privacy = cursor.getString(index);
			}

			// This column belongs to the tags_boards table, so it is only found when the query
			// joins that table.
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("tags_boards", "vote"));
			if (index > -1) {
				vote = cursor.getInt(index);
			}

		} else if ("first_post".equals(loadType)) {
			// First-post rows read the same talk fields as home rows plus updated_date,
			// total_view, like_status and the like summary.
			int index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "_id"));
			if (index > -1) {
				talkId = cursor.getString(index);
				content = new TalkPost(cursor, "first_post");
				// Overwrites whatever id the TalkPost constructor took from the row, so the
				// content always carries the talk id in this branch.
				content.setId(talkId);
			}
			
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("users", "_id"));
			if (index > -1) {
				user2 = new User2(cursor, "first_post");
			}
			
			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "original_creator_id"));
			if (index > -1) {
				originalCreator = new User2(cursor, "original_creator");
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "created_date"));
			if (index > -1) {
				createdDate = cursor.getString(index);
			}
			
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "updated_date"));
			if (index > -1) {
				updatedDate = cursor.getString(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "tag"));
			if (index > -1) {
				tag = cursor.getString(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "location_name"));
			if (index > -1) {
				locationName = cursor.getString(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "location_long"));
			if (index > -1) {
				locationLong = cursor.getDouble(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "location_lat"));
			if (index > -1) {
				locationLat = cursor.getDouble(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "rating_points"));
			if (index > -1) {
				ratingPoints = cursor.getInt(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "following_status"));
			if (index > -1) {
				followingStatus = cursor.getInt(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_likes"));
			if (index > -1) {
				totalLikes = cursor.getLong(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_unlikes"));
			if (index > -1) {
				totalUnlikes = cursor.getLong(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_users"));
			if (index > -1) {
				totalUsers = cursor.getLong(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_posts"));
			if (index > -1) {
				totalPosts = cursor.getLong(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_retalk"));
			if (index > -1) {
				totalRetalk = cursor.getLong(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_share"));
			if (index > -1) {
				totalShare = cursor.getLong(index);
			}

			// Column name is total_view, singular, unlike the JSON key total_views.
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_view"));
			if (index > -1) {
				totalViews = cursor.getLong(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "like_status"));
			if (index > -1) {
				likeStatus = cursor.getInt(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "privacy"));
			if (index > -1) {
				privacy = cursor.getString(index);
			}

			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "like_summary_user_name"));
			if (index > -1) {
				likeSummaryUserName = cursor.getString(index);
			}

			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "like_summary_user_id"));
			if (index > -1) {
				likeSummaryUserId = cursor.getString(index);
			}

			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "like_summary_total_users"));
			if (index > -1) {
				likeSummaryTotalUsers = cursor.getLong(index);
			}

		} else if ("simple_talk".equals(loadType)) {
			// Simple rows store the user, creator and content as flat talks columns, so they are
			// rebuilt through setters instead of the cursor constructors of User2 and TalkPost.
			int index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "_id"));
			if (index > -1) {
				talkId = cursor.getString(index);
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "uid"));
			// The author object is always created here, so later code that reads user2 gets a
			// non-null user even when no user columns exist.
			user2 = new User2();
			if (index > -1) {
				user2.setId(cursor.getString(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "user_name"));
			if (index > -1) {
				user2.setName(cursor.getString(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "avatar_thumb"));
			if (index > -1) {
				user2.setAvatarThumb(cursor.getString(index));
			}
			
			// Likewise always created, which makes toContentValues write the creator columns for
			// simple_talk even when both are null.
			originalCreator = new User2();
			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "original_creator_id"));
			if (index > -1) {
				originalCreator.setId(cursor.getString(index));
			}
			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "original_creator_name"));
			if (index > -1) {
				originalCreator.setName(cursor.getString(index));
			}

			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "created_date"));
			if (index > -1) {
				createdDate = cursor.getString(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "tag"));
			if (index > -1) {
				tag = cursor.getString(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "location_name"));
			if (index > -1) {
				locationName = cursor.getString(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "location_lat"));
			if (index > -1) {
				locationLat = cursor.getDouble(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "location_long"));
			if (index > -1) {
				locationLong = cursor.getDouble(index);
			}

			// content
			TalkPost content0 = new TalkPost();
			// Each content column is copied only when present; content0 is assigned to content at
			// the end, so content is never null after this branch.
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "type"));
			if (index > -1) {
				content0.setType(cursor.getString(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "message"));
			if (index > -1) {
				content0.setMessage(cursor.getString(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "sticker_url"));
			if (index > -1) {
				content0.setStickerUrl(cursor.getString(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "image_url"));
			if (index > -1) {
				content0.setImageUrl(cursor.getString(index));
			}
			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "photo_thumbnail_medium_url"));
			if (index > -1) {
				content0.setPhotoThumbnailMediumUrl(cursor.getString(index));
			}
			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "photo_thumbnail_small_url"));
			if (index > -1) {
				content0.setPhotoThumbnailSmallUrl(cursor.getString(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "photo_width"));
			if (index > -1) {
				content0.setPhotoWidth(cursor.getInt(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "photo_height"));
			if (index > -1) {
				content0.setPhotoHeight(cursor.getInt(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "audio_url"));
			if (index > -1) {
				content0.setAudioUrl(cursor.getString(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "audio_length"));
			if (index > -1) {
				content0.setAudioLength(cursor.getInt(index));
			}
			// The column is named video but holds the value passed to setVideoUrl.
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "video"));
			if (index > -1) {
				content0.setVideoUrl(cursor.getString(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "video_length"));
			if (index > -1) {
				content0.setVideoLength(cursor.getInt(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "video_thumbnail"));
			if (index > -1) {
				content0.setVideoThumbnail(cursor.getString(index));
			}
			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "video_thumbnail_medium"));
			if (index > -1) {
				content0.setVideoThumbnailMedium(cursor.getString(index));
			}
			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "video_thumbnail_small"));
			if (index > -1) {
				content0.setVideoThumbnailSmall(cursor.getString(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "top_text"));
			if (index > -1) {
				content0.setTopText(cursor.getString(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "bottom_text"));
			if (index > -1) {
				content0.setBottomText(cursor.getString(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "link_url"));
			if (index > -1) {
				content0.setLinkUrl(cursor.getString(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "url_size"));
			if (index > -1) {
				content0.setUrlSize(cursor.getInt(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "is_meme_embedded"));
			if (index > -1) {
				// Stored as a string, not a boolean, both here and in the JSON paths.
				content0.setIsMemeEmbedded(cursor.getString(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "note"));
			if (index > -1) {
				content0.setNote(cursor.getString(index));
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "note_bg"));
			if (index > -1) {
				content0.setNoteBg(cursor.getString(index));
			}

			content = content0;

			// joiner
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "joiner_id_1"));
			// Five fixed joiner columns mirror the five joiner slots written by toContentValues
			// for simple_talk.
			if (index > -1) {
				joinerId1 = cursor.getString(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "joiner_id_2"));
			if (index > -1) {
				joinerId2 = cursor.getString(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "joiner_id_3"));
			if (index > -1) {
				joinerId3 = cursor.getString(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "joiner_id_4"));
			if (index > -1) {
				joinerId4 = cursor.getString(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "joiner_id_5"));
			if (index > -1) {
				joinerId5 = cursor.getString(index);
			}
			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "joiner_avatar_thumb_1"));
			if (index > -1) {
				joinerAvatarThumb1 = cursor.getString(index);
			}
			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "joiner_avatar_thumb_2"));
			if (index > -1) {
				joinerAvatarThumb2 = cursor.getString(index);
			}
			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "joiner_avatar_thumb_3"));
			if (index > -1) {
				joinerAvatarThumb3 = cursor.getString(index);
			}
			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "joiner_avatar_thumb_4"));
			if (index > -1) {
				joinerAvatarThumb4 = cursor.getString(index);
			}
			index = cursor.getColumnIndex(
					UboxUris.joinWithUnderscore("talks", "joiner_avatar_thumb_5"));
			if (index > -1) {
				joinerAvatarThumb5 = cursor.getString(index);
			}

			// status
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_users"));
			// Counters for simple rows; total_unlikes, rating_points and following_status are not
			// read here.
			if (index > -1) {
				totalUsers = cursor.getLong(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_posts"));
			if (index > -1) {
				totalPosts = cursor.getLong(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_share"));
			if (index > -1) {
				totalShare = cursor.getLong(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_retalk"));
			if (index > -1) {
				totalRetalk = cursor.getLong(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_view"));
			if (index > -1) {
				totalViews = cursor.getLong(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "total_likes"));
			if (index > -1) {
				totalLikes = cursor.getLong(index);
			}
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "like_status"));
			if (index > -1) {
				likeStatus = cursor.getInt(index);
			}

			// privacy
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "privacy"));
			if (index > -1) {
				privacy = cursor.getString(index);
			}

			// Only this branch reads a status value.
			index = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "_status"));
			if (index > -1) {
				status = cursor.getString(index);
			}
		}
	}

	/**
	 * Parses a JSON object according to loadType and stores loadType so toContentValues later
	 * picks the matching branch. A null object or an unknown loadType leaves only the two empty
	 * lists. Each branch tests isNull before each get, so missing or JSON-null keys are skipped
	 * rather than thrown.
	 */
	public Talk(JSONObject jo, String loadType) {
		this.comments = new ArrayList<TalkPost>();
		this.joiners = new ArrayList<User2>();
		this.loadType = loadType;
		if (("type_home_talk".equals(loadType) || "search_tags".equals(loadType))
				&& jo != null) {
			// Home and search responses: the fullest parse, covering the talk fields, the author
			// and creator as nested objects, the content, joiners and like summary.
			try {
				if (!jo.isNull("_id"))
					talkId = jo.getString("_id");
				if (!jo.isNull("created_date"))
					createdDate = jo.getString("created_date");
				if (!jo.isNull("updated_date"))
					updatedDate = jo.getString("updated_date");
				if (!jo.isNull("point"))
					ratingPoints = jo.getInt("point");
				// Example: with no "is_following" key this stores -1, and toContentValues for
				// home/search then omits following_status; with {"is_following":0} it stores 0 and
				// writes it.
				if (!jo.isNull("is_following"))
					followingStatus = jo.getInt("is_following");
				else
					followingStatus = -1;
				if (!jo.isNull("tag"))
					tag = jo.getString("tag");
				if (!jo.isNull("geo_address"))
					locationName = jo.getString("geo_address");
				// Coordinates come from a nested object; a "geo_loc" without "lng" or "lat" leaves
				// that coordinate at 0.0.
				if (!jo.isNull("geo_loc")) {
					JSONObject geoLoc = jo.getJSONObject("geo_loc");
					if (!geoLoc.isNull("lng"))
						locationLong = geoLoc.getDouble("lng");
					if (!geoLoc.isNull("lat"))
						locationLat = geoLoc.getDouble("lat");
				}
				
				if (!jo.isNull("total_likes"))
					totalLikes = jo.getLong("total_likes");
				if (!jo.isNull("total_dislikes"))
					totalUnlikes = jo.getLong("total_dislikes");
				if (!jo.isNull("total_joiners"))
					totalUsers = jo.getLong("total_joiners");
				if (!jo.isNull("total_posts"))
					totalPosts = jo.getLong("total_posts");
				if (!jo.isNull("total_retalk"))
					totalRetalk = jo.getLong("total_retalk");
				if (!jo.isNull("total_share"))
					totalShare = jo.getLong("total_share");
				if (!jo.isNull("total_views"))
					totalViews = jo.getLong("total_views");
				// The same key feeds both this field and the content's like status set further
				// down.
				if (!jo.isNull("total_voted_stars"))
					likeStatus = jo.getInt("total_voted_stars");
				if (!jo.isNull("privacy"))
					privacy = jo.getString("privacy");
				// The author is parsed by User2's JSON constructor; without a "user" key user2
				// stays null, which toContentValues does not tolerate in this branch.
				if (!jo.isNull("user")) {
					JSONObject objUser = jo.getJSONObject("user");
					user2 = new User2(objUser);
				}
				if (!jo.isNull("original_creator")) {
					JSONObject objCreator = jo.getJSONObject("original_creator");
					originalCreator = new User2(objCreator);
				}
				
				TalkPost content0 = new TalkPost();
				if (!jo.isNull("type"))
					content0.setType(jo.getString("type"));
				if (!jo.isNull("message"))
					content0.setMessage(jo.getString("message"));
				// Home/search responses name the sticker id "sticker_id", while create/re-talk
				// responses use "sticker_code".
				if (!jo.isNull("sticker_id"))
					content0.setStickerId(jo.getString("sticker_id"));
				if (!jo.isNull("sticker_url"))
					content0.setStickerUrl(jo.getString("sticker_url"));
				// The JSON key is "photo" but it fills the content's image URL.
				if (!jo.isNull("photo"))
					content0.setImageUrl(jo.getString("photo"));
				if (!jo.isNull("photo_thumbnail_medium"))
					content0.setPhotoThumbnailMediumUrl(jo.getString("photo_thumbnail_medium"));
				if (!jo.isNull("photo_thumbnail_small"))
					content0.setPhotoThumbnailSmallUrl(jo.getString("photo_thumbnail_small"));
				if (!jo.isNull("photo_width"))
					content0.setPhotoWidth(jo.getInt("photo_width"));
				if (!jo.isNull("photo_height"))
					content0.setPhotoHeight(jo.getInt("photo_height"));
				if (!jo.isNull("audio"))
					content0.setAudioUrl(jo.getString("audio"));
				if (!jo.isNull("audio_length"))
					content0.setAudioLength(jo.getInt("audio_length"));
				if (!jo.isNull("video"))
					content0.setVideoUrl(jo.getString("video"));
				if (!jo.isNull("video_length"))
					content0.setVideoLength(jo.getInt("video_length"));
				if (!jo.isNull("video_thumbnail"))
					content0.setVideoThumbnail(jo.getString("video_thumbnail"));
				if (!jo.isNull("video_thumbnail_medium"))
					content0.setVideoThumbnailMedium(jo.getString("video_thumbnail_medium"));
				if (!jo.isNull("video_thumbnail_small"))
					content0.setVideoThumbnailSmall(jo.getString("video_thumbnail_small"));
				if (!jo.isNull("meme_text_top"))
					content0.setTopText(jo.getString("meme_text_top"));
				if (!jo.isNull("meme_text_bottom"))
					content0.setBottomText(jo.getString("meme_text_bottom"));
				if (!jo.isNull("note"))
					content0.setNote(jo.getString("note"));
				if (!jo.isNull("note_bgcolor"))
					content0.setNoteBg(jo.getString("note_bgcolor"));
				if (!jo.isNull("link_url"))
					content0.setLinkUrl(jo.getString("link_url"));
				if (!jo.isNull("total_voted_stars"))
					content0.setLikeStatus(jo.getInt("total_voted_stars"));
				if (!jo.isNull("is_meme_embedded"))
					content0.setIsMemeEmbedded(jo.getString("is_meme_embedded"));
				
				// content is always assigned here, even when no content keys were present, so
				// toContentValues has a TalkPost to read.
				content = content0;
				
				// joiners
				if (!jo.isNull("joiner_ids")) {
					JSONArray joinerIdArray = jo.getJSONArray("joiner_ids");
					if (joinerIds == null) {
						joinerIds = new ArrayList<String>();
					}
					for (int idx = 0; idx < joinerIdArray.length(); idx++) {
						joinerIds.add(joinerIdArray.getString(idx));
					}
				}
				if (!jo.isNull("privacy"))
					privacy = jo.getString("privacy");
				// Second pass over the same array, this time reading each element as an object and
				// building a User2 with the "type_talk_room" mode. An element that is not an
				// object throws; the catch below absorbs it, leaving the like-summary fields
				// unread.
				if (!jo.isNull("joiner_ids")) {
					JSONArray joinerArray = jo.getJSONArray("joiner_ids");
					for (int i = 0; i < joinerArray.length(); i++) {
						JSONObject joinerObj = joinerArray.getJSONObject(i);
						joiners.add(new User2(joinerObj, "type_talk_room"));
					}
				}
				if (!jo.isNull("like_summary_user_name"))
					likeSummaryUserName = jo.getString("like_summary_user_name");
				if (!jo.isNull("like_summary_user_id"))
					likeSummaryUserId = jo.getString("like_summary_user_id");
				if (!jo.isNull("like_summary_total_users"))
					likeSummaryTotalUsers = jo.getLong("like_summary_total_users");
				
			} catch (Exception ex) {
				// Any parse error ends this branch at the failing key; fields filled earlier stay
				// set and content may still be null if the failure came before it was assigned.
				ex.printStackTrace();
			}
		} else if ("update_talk".equals(loadType) && jo != null) {
			// Partial update: only the id, both like counters and a fresh TalkPost holding just
			// the like status, which are the three values toContentValues writes for update_talk.
			try {
				if (!jo.isNull("_id"))
					talkId = jo.getString("_id");

				if (!jo.isNull("total_likes"))
					totalLikes = jo.getLong("total_likes");
				if (!jo.isNull("total_dislikes"))
					totalUnlikes = jo.getLong("total_dislikes");

				TalkPost content0 = new TalkPost();
				if (!jo.isNull("total_voted_stars"))
					content0.setLikeStatus(jo.getInt("total_voted_stars"));
				content = content0;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if ("type_talk_room".equals(loadType) && jo != null) {

			// Talk-room responses carry the talk id, its updated date and the list of comments.
			try {
				if (!jo.isNull("_id"))
					talkId = jo.getString("_id");

				if (!jo.isNull("updated_date"))
					updatedDate = jo.getString("updated_date");

				// Each comment is parsed by TalkPost and tagged with this talk's id; the id must
				// be read above first, and is null for every comment when "_id" is missing.
				if (!jo.isNull("comments")) {
					JSONArray commentsArray = jo.getJSONArray("comments");
					for (int i = 0; i < commentsArray.length(); i++) {
						JSONObject commentObj = commentsArray.getJSONObject(i);
						TalkPost comment = new TalkPost(commentObj, "type_talk_room");
						comment.setTalkId(talkId);
						comments.add(comment);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (("type_create_talk".equals(loadType) ||
						"type_re_talk".equals(loadType)) && jo != null) {
			// Responses to creating or re-talking: the current user follows the new talk, so
			// followingStatus is set to 1 before anything is read, and the like counts are forced
			// to 0.
			try {
				followingStatus = 1;

				if (!jo.isNull("_id"))
					talkId = jo.getString("_id");
				if (!jo.isNull("created_date"))
					createdDate = jo.getString("created_date");

				if (!jo.isNull("point"))
					ratingPoints = jo.getInt("point");

				if (!jo.isNull("tag"))
					tag = jo.getString("tag");

				if (!jo.isNull("geo_address"))
					locationName = jo.getString("geo_address");

				if (!jo.isNull("geo_loc")) {
					JSONObject geoLoc = jo.getJSONObject("geo_loc");
					if (!geoLoc.isNull("lng"))
						locationLong = geoLoc.getDouble("lng");
					if (!geoLoc.isNull("lat"))
						locationLat = geoLoc.getDouble("lat");
				}
				totalLikes = 0;
				totalUnlikes = 0;

				// parse user
				if (!jo.isNull("user")) {
					JSONObject objUser = jo.getJSONObject("user");
					user2 = new User2(objUser);
				}

				// parse creator
				if ("type_re_talk".equals(loadType) && !jo.isNull("original_creator")) {
					// The original creator is only parsed for re-talks; for a plain create it
					// stays null and toContentValues skips its columns.
					JSONObject objCreator = jo.getJSONObject("original_creator");
					originalCreator = new User2(objCreator);
				}

				// content
				TalkPost content0 = new TalkPost();
				
				if (!jo.isNull("type"))
					content0.setType(jo.getString("type"));
				
				if (!jo.isNull("message"))
					content0.setMessage(jo.getString("message"));
				
				// Sticker id comes from "sticker_code" in this response shape.
				if (!jo.isNull("sticker_code"))
					content0.setStickerId(jo.getString("sticker_code"));
					
				if (!jo.isNull("sticker_url"))
					content0.setStickerUrl(jo.getString("sticker_url"));
				
				if (!jo.isNull("photo"))
					content0.setImageUrl(jo.getString("photo"));
				
				if (!jo.isNull("photo_thumbnail_medium"))
					content0.setPhotoThumbnailMediumUrl(jo.getString("photo_thumbnail_medium"));
				
				if (!jo.isNull("photo_thumbnail_small"))
					content0.setPhotoThumbnailSmallUrl(jo.getString("photo_thumbnail_small"));
				
				if (!jo.isNull("photo_width"))
					content0.setPhotoWidth(jo.getInt("photo_width"));
						
				if (!jo.isNull("photo_height"))
					content0.setPhotoHeight(jo.getInt("photo_height"));
				
				if (!jo.isNull("audio"))
					content0.setAudioUrl(jo.getString("audio"));
				
				if (!jo.isNull("audio_length"))
					content0.setAudioLength(jo.getInt("audio_length"));
				
				if (!jo.isNull("meme_text_top"))
					content0.setTopText(jo.getString("meme_text_top"));
				
				if (!jo.isNull("meme_text_bottom"))
					content0.setBottomText(jo.getString("meme_text_bottom"));
				
				if (!jo.isNull("note"))
					content0.setNote(jo.getString("note"));
				
				if (!jo.isNull("note_bgcolor"))
					content0.setNoteBg(jo.getString("note_bgcolor"));
				
				if (!jo.isNull("link_url"))
					content0.setLinkUrl(jo.getString("link_url"));
				
				if (!jo.isNull("video"))
					content0.setVideoUrl(jo.getString("video"));
				
				if (!jo.isNull("video_thumbnail"))
					content0.setVideoThumbnail(jo.getString("video_thumbnail"));
				
				if (!jo.isNull("video_thumbnail_medium"))
					content0.setVideoThumbnailMedium(jo.getString("video_thumbnail_medium"));
				
				if (!jo.isNull("video_thumbnail_small"))
					content0.setVideoThumbnailSmall(jo.getString("video_thumbnail_small"));
				
				if (!jo.isNull("video_length"))
					content0.setVideoLength(jo.getInt("video_length"));
				
				if (!jo.isNull("is_meme_embedded"))
					content0.setIsMemeEmbedded(jo.getString("is_meme_embedded"));
				
				
				
				content = content0;
				
				// joiners
				int joinerIndex = 0;
				// joinerIndex counts non-author joiners so each one lands in the next free slot.
				if (!jo.isNull("total_joiners"))
					totalUsers = jo.getLong("total_joiners");
				
				if (!jo.isNull("joiner_ids")) {
					JSONArray joinerIdArray = jo.getJSONArray("joiner_ids");
					// Here joiner_ids holds objects, and only their "_id" values are kept;
					// elements without an "_id" are skipped.
					joinerIds = new ArrayList<String>();
					for (int idx = 0; idx < joinerIdArray.length(); idx++) {
						if (!joinerIdArray.getJSONObject(idx).isNull("_id")) {
							joinerIds.add(joinerIdArray.getJSONObject(idx).getString("_id"));
						}
					}
				}
				if (!jo.isNull("total_posts"))
					totalPosts = jo.getLong("total_posts");
				
				if (!jo.isNull("total_retalk"))
					totalRetalk = jo.getLong("total_retalk");
				
				if (!jo.isNull("total_share"))
					totalShare = jo.getLong("total_share");
				
				if (!jo.isNull("privacy"))
					privacy = jo.getString("privacy");
				
				// Fills the five joiner slots, skipping the author. Example: joiner_ids
				// [{"_id":"a"},{"_id":"u"},{"_id":"b"}] with author id "u" gives joinerId1 "a" and
				// joinerId2 "b". A sixth non-author joiner reaches joinerIndex 6, which no case
				// matches, so it is ignored; a repeated id takes a slot each time.
				if (!jo.isNull("joiner_ids")) {
					JSONArray joinerArray = jo.getJSONArray("joiner_ids");
					
					for (int i = 0; i < joinerArray.length(); i++) {
						JSONObject joinerObj = joinerArray.getJSONObject(i);
						if (!joinerObj.isNull("_id")) {
							String _id = joinerObj.getString("_id");
							
							// Compares against the author's id, so user2 must have been parsed
							// from "user"; if user2 is null this throws and the catch below ends
							// parsing. A null author id never equals a joiner id, so every joiner
							// is counted.
							if (!_id.equals(user2.getId())) {
								joinerIndex++;
								switch (joinerIndex) {
									case 1:
										joinerId1 = _id;
										if (!joinerObj.isNull("avatar_thumb")) {
											joinerAvatarThumb1 = joinerObj.getString("avatar_thumb");
										}
										break;
									case 2:
										joinerId2 = _id;
										if (!joinerObj.isNull("avatar_thumb")) {
											joinerAvatarThumb2 = joinerObj.getString("avatar_thumb");
										}
										break;
									case 3:
										joinerId3 = _id;
										if (!joinerObj.isNull("avatar_thumb")) {
											joinerAvatarThumb3 = joinerObj.getString("avatar_thumb");
										}
										break;
									case 4:
										joinerId4 = _id;
										if (!joinerObj.isNull("avatar_thumb")) {
											joinerAvatarThumb4 = joinerObj.getString("avatar_thumb");
										}
										break;
									case 5:
										joinerId5 = _id;
										if (!joinerObj.isNull("avatar_thumb")) {
											joinerAvatarThumb5 = joinerObj.getString("avatar_thumb");
										}
										break;
								}
							}
						}
					}
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else if (jo != null && "type_talkroom_following_status".equals(loadType)) {
			try {
				// Only the follow flag is read; an absent key leaves followingStatus at 0 rather
				// than -1.
				if (!jo.isNull("is_following"))
					followingStatus = jo.getInt("is_following");

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else if (jo != null && "simple_talk".equals(loadType)) {
			try {
				// Simple responses keep a reduced copy of the talk: the user and creator are built
				// by hand with only id, name and, for the user, avatar thumbnail.
				if (!jo.isNull("_id"))
					talkId = jo.getString("_id");

				// parse user
				if (!jo.isNull("user")) {
					JSONObject objUser = jo.getJSONObject("user");
					user2 = new User2();
					if (!objUser.isNull("_id"))
						user2.setId(objUser.getString("_id"));
					if (!objUser.isNull("name"))
						user2.setName(objUser.getString("name"));
					if (!objUser.isNull("avatar_thumb"))
						user2.setAvatarThumb(objUser.getString("avatar_thumb"));
				}

				// parse creator
				if (!jo.isNull("original_creator")) {
					JSONObject objCreator = jo.getJSONObject("original_creator");
					originalCreator = new User2();
					if (!objCreator.isNull("_id"))
						originalCreator.setId(objCreator.getString("_id"));
					if (!objCreator.isNull("name"))
						originalCreator.setName(objCreator.getString("name"));
				}

				if (!jo.isNull("created_date"))
					createdDate = jo.getString("created_date");

				if (!jo.isNull("tag"))
					tag = jo.getString("tag");

				if (!jo.isNull("geo_address"))
					locationName = jo.getString("geo_address");

				if (!jo.isNull("geo_loc")) {
					JSONObject geoLoc = jo.getJSONObject("geo_loc");
					if (!geoLoc.isNull("lng"))
						locationLong = geoLoc.getDouble("lng");
					if (!geoLoc.isNull("lat"))
						locationLat = geoLoc.getDouble("lat");
				}

				// content
				TalkPost content0 = new TalkPost();
				// Content keys match the home/search shape except that sticker_id and
				// total_voted_stars are not copied into the content.
				if (!jo.isNull("type"))
					content0.setType(jo.getString("type"));
				if (!jo.isNull("message"))
					content0.setMessage(jo.getString("message"));
				if (!jo.isNull("sticker_url"))
					content0.setStickerUrl(jo.getString("sticker_url"));
				if (!jo.isNull("photo"))
					content0.setImageUrl(jo.getString("photo"));
				if (!jo.isNull("photo_thumbnail_medium"))
					content0.setPhotoThumbnailMediumUrl(jo.getString("photo_thumbnail_medium"));
				if (!jo.isNull("photo_thumbnail_small"))
					content0.setPhotoThumbnailSmallUrl(jo.getString("photo_thumbnail_small"));
				if (!jo.isNull("photo_width"))
					content0.setPhotoWidth(jo.getInt("photo_width"));
				if (!jo.isNull("photo_height"))
					content0.setPhotoHeight(jo.getInt("photo_height"));
				if (!jo.isNull("audio"))
					content0.setAudioUrl(jo.getString("audio"));
				if (!jo.isNull("audio_length"))
					content0.setAudioLength(jo.getInt("audio_length"));
				if (!jo.isNull("video"))
					content0.setVideoUrl(jo.getString("video"));
				if (!jo.isNull("video_length"))
					content0.setVideoLength(jo.getInt("video_length"));
				if (!jo.isNull("video_thumbnail"))
					content0.setVideoThumbnail(jo.getString("video_thumbnail"));
				if (!jo.isNull("video_thumbnail_medium"))
					content0.setVideoThumbnailMedium(jo.getString("video_thumbnail_medium"));
				if (!jo.isNull("video_thumbnail_small"))
					content0.setVideoThumbnailSmall(jo.getString("video_thumbnail_small"));
				if (!jo.isNull("meme_text_top"))
					content0.setTopText(jo.getString("meme_text_top"));
				if (!jo.isNull("meme_text_bottom"))
					content0.setBottomText(jo.getString("meme_text_bottom"));
				if (!jo.isNull("note"))
					content0.setNote(jo.getString("note"));
				if (!jo.isNull("note_bgcolor"))
					content0.setNoteBg(jo.getString("note_bgcolor"));
				if (!jo.isNull("link_url"))
					content0.setLinkUrl(jo.getString("link_url"));
				if (!jo.isNull("is_meme_embedded"))
					content0.setIsMemeEmbedded(jo.getString("is_meme_embedded"));

				content = content0;

				// joiners
				int joinerIndex = 0;
				// Counters and privacy for the simple form; this is the only JSON branch besides
				// home/search that reads total_views.
				if (!jo.isNull("total_joiners"))
					totalUsers = jo.getLong("total_joiners");
				if (!jo.isNull("total_posts"))
					totalPosts = jo.getLong("total_posts");
				if (!jo.isNull("total_share"))
					totalShare = jo.getLong("total_share");
				if (!jo.isNull("total_retalk"))
					totalRetalk = jo.getLong("total_retalk");
				if (!jo.isNull("total_views"))
					totalViews = jo.getLong("total_views");
				if (!jo.isNull("total_likes"))
					totalLikes = jo.getLong("total_likes");
				if (!jo.isNull("total_voted_stars"))
					likeStatus = jo.getInt("total_voted_stars");
				if (!jo.isNull("privacy"))
					privacy = jo.getString("privacy");

				// Same slot filling as in the create/re-talk branch: up to five joiners other than
				// the author, in array order, each with an optional avatar thumbnail.
				if (!jo.isNull("joiner_ids")) {
					JSONArray joinerArray = jo.getJSONArray("joiner_ids");
					for (int i = 0; i < joinerArray.length(); i++) {
						JSONObject joinerObj = joinerArray.getJSONObject(i);
						if (!joinerObj.isNull("_id")) {
							String _id = joinerObj.getString("_id");
							// A missing "user" key leaves user2 null, so this comparison throws
							// and parsing stops at the first joiner with an id.
							if (!_id.equals(user2.getId())) {
								joinerIndex++;
								switch (joinerIndex) {
									case 1:
										joinerId1 = _id;
										if (!joinerObj.isNull("avatar_thumb")) {
											joinerAvatarThumb1 = joinerObj.getString("avatar_thumb");
										}
										break;
									case 2:
										joinerId2 = _id;
										if (!joinerObj.isNull("avatar_thumb")) {
									joinerAvatarThumb2 = joinerObj.getString("avatar_thumb");
										}
										break;
									case 3:
										joinerId3 = _id;
										if (!joinerObj.isNull("avatar_thumb")) {
									joinerAvatarThumb3 = joinerObj.getString("avatar_thumb");
								}
										break;
									case 4:
										joinerId4 = _id;
										if (!joinerObj.isNull("avatar_thumb")) {
									joinerAvatarThumb4 = joinerObj.getString("avatar_thumb");
								}
										break;
									case 5:
										joinerId5 = _id;
										if (!joinerObj.isNull("avatar_thumb")) {
									joinerAvatarThumb5 = joinerObj.getString("avatar_thumb");
								}
										break;
								}
							}
						}
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public String getTag() {
		return tag;
	}

	public TalkPost getContent() {
		return content;
	}

	/**
	 * Returns the field itself, so callers that add or remove comments change this Talk's list.
	 */
	public List<TalkPost> getComments() {
		return comments;
	}

	/**
	 * Also returns the live list; it is empty unless the JSON home/search branch found joiner
	 * objects.
	 */
	public List<User2> getJoiners() {
		return joiners;
	}

	public String getTalkId() {
		return talkId;
	}

	public User2 getUser() {
		return user2;
	}

	public User2 getOriginalCreator() {
		return originalCreator;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getLocationName() {
		return locationName;
	}

	public double getLocationLong() {
		return locationLong;
	}

	public double getLocationLat() {
		return locationLat;
	}


	/**
	 * Can return -1, which means the home/search response had no follow information.
	 */
	public int getFollowingStatus() {
		return followingStatus;
	}

	/**
	 * Meaning depends on the source: the like_status column or the JSON total_voted_stars count.
	 */
	public int getLikeStatus() {
		return likeStatus;
	}

	public void setLikeStatus(int likeStatus) {
		this.likeStatus = likeStatus;
	}

	public long getTotalLikes() {
		return totalLikes;
	}

	public void setTotalLikes(long totalLikes) {
		this.totalLikes = totalLikes;
	}

	public long getTotalUsers() {
		return totalUsers;
	}

	public long getTotalPosts() {
		return totalPosts;
	}

	public long getTotalRetalk() {
		return totalRetalk;
	}

	public long getTotalViews() {
		return totalViews;
	}

	public long getLikeSummaryTotalUsers() {
		return likeSummaryTotalUsers;
	}

	/**
	 * Needed before toContentValues on a Talk built from a cursor, since that constructor leaves
	 * loadType null.
	 */
	public void setLoadType(String loadType) {
		this.loadType = loadType;
	}

	public String getPrivacy() {
		return privacy;
	}

	public String getJoinerId1() {
		return joinerId1;
	}

	public String getJoinerId2() {
		return joinerId2;
	}

	public String getJoinerId3() {
		return joinerId3;
	}

	public String getJoinerId4() {
		return joinerId4;
	}

	public String getJoinerId5() {
		return joinerId5;
	}

	public String getJoinerAvatarThumb1() {
		return joinerAvatarThumb1;
	}

	public String getJoinerAvatarThumb2() {
		return joinerAvatarThumb2;
	}

	public String getJoinerAvatarThumb3() {
		return joinerAvatarThumb3;
	}

	public String getJoinerAvatarThumb4() {
		return joinerAvatarThumb4;
	}

	public String getJoinerAvatarThumb5() {
		return joinerAvatarThumb5;
	}

	public String getLikeSummaryUserName() {
		return likeSummaryUserName;
	}

	public String getLikeSummaryUserId() {
		return likeSummaryUserId;
	}

	/**
	 * Builds column values for the talks table, choosing fields by loadType; a null or
	 * unrecognised loadType returns empty values. Keys are bare column names, not the
	 * table-qualified names the cursor constructor reads.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		UboxLog.debug("createtalk", "prepare for Talk " + loadType);

		// Home/search values require user2 and content to be non-null; they are read without
		// checks.
		if ("type_home_talk".equals(loadType) || "search_tags".equals(loadType)) {
			values.put("_id", talkId);
			values.put("created_date", createdDate);
			values.put("updated_date", updatedDate);
			values.put("privacy", privacy);
			values.put("tag", tag);
			values.put("rating_points", ratingPoints);
			// -1 marks a missing follow flag from JSON, so the column is left out instead of being
			// written.
			if (followingStatus != -1) {
				values.put("following_status", followingStatus);
			}
			values.put("total_posts", totalPosts);
			values.put("total_retalk", totalRetalk);
			values.put("total_users", totalUsers);
			values.put("total_likes", totalLikes);
			values.put("total_unlikes", totalUnlikes);
			values.put("total_share", totalShare);
			// A zero view count is treated as unknown and not written, since home/search JSON may
			// lack total_views.
			if (totalViews > 0) {
				values.put("total_view", totalViews);
			}
			// user id
			values.put("uid", user2.getId());

			// orig creator
			if (originalCreator != null) {
				// Creator columns are only written when a creator object exists; its id or name
				// may still be null.
				values.put("original_creator_id", originalCreator.getId());
				values.put("original_creator_name", originalCreator.getName());
			}

			// content
			values.put("type", content.getType());
			// Every content field is written even when null, so a stored row takes on the null
			// values too.
			values.put("audio_url", content.getAudioUrl());
			values.put("audio_length", content.getAudioLength());
			values.put("video", content.getVideoUrl());
			values.put("video_thumbnail", content.getVideoThumbnail());
			values.put("video_thumbnail_medium", content.getVideoThumbnailMedium());
			values.put("video_thumbnail_small", content.getVideoThumbnailSmall());
			values.put("video_length", content.getVideoLength());
			values.put("image_url", content.getImageUrl());
			values.put("photo_thumbnail_medium_url",
					content.getPhotoThumbnailMediumUrl());
			values.put("photo_thumbnail_small_url", content.getPhotoThumbnailSmallUrl());
			values.put("sticker_id", content.getStickerId());
			values.put("sticker_url", content.getStickerUrl());
			values.put("photo_width", content.getPhotoWidth());
			values.put("photo_height", content.getPhotoHeight());
			values.put("message", content.getMessage());
			values.put("top_text", content.getTopText());
			values.put("bottom_text", content.getBottomText());
			values.put("link_url", content.getLinkUrl());
			values.put("is_meme_embedded", content.getIsMemeEmbedded());
			values.put("note", content.getNote());
			values.put("note_bg", content.getNoteBg());

			// location
			values.put("location_lat", locationLat);
			// Location is written even when unset, which stores 0.0 for both coordinates.
			values.put("location_long", locationLong);
			values.put("location_name", locationName);

			// Written as read from JSON total_voted_stars, without a guard.
			values.put("like_status", likeStatus);

			values.put("privacy", privacy);

			// TextUtils.isEmpty is true for both null and "", so an empty summary leaves any
			// existing column value out of the values.
			if (!TextUtils.isEmpty(likeSummaryUserName)) {
				values.put("like_summary_user_name", likeSummaryUserName);
			}
			if (!TextUtils.isEmpty(likeSummaryUserId)) {
				values.put("like_summary_user_id", likeSummaryUserId);
			}
			// Zero or negative totals are omitted for the same reason.
			if (likeSummaryTotalUsers > 0) {
				values.put("like_summary_total_users", likeSummaryTotalUsers);
			}
		} else if ("update_talk".equals(loadType)) {
			// Like status comes from content, because the update_talk JSON branch stored it there
			// and not in likeStatus.
			values.put("total_likes", totalLikes);
			values.put("total_unlikes", totalUnlikes);
			values.put("like_status", content.getLikeStatus());
		} else if ("type_talk_room".equals(loadType)) {
			// Only the date is written; the parsed comments are not part of these values.
			values.put("updated_date", updatedDate);
		} else if ("type_create_talk".equals(loadType) || "type_re_talk".equals(loadType)) {
			// For create and re-talk, updated_date is written as null because those branches never
			// read it.
			values.put("_id", talkId);
			values.put("created_date", createdDate);
			values.put("updated_date", updatedDate);
			// Privacy is always written as "public" here, whatever the response held.
			values.put("privacy", "public");
			values.put("tag", tag);

			values.put("rating_points", ratingPoints);
			// Always 1 for talks built by the create/re-talk JSON branch.
			values.put("following_status", followingStatus);
			values.put("total_posts", totalPosts);
			values.put("total_retalk", totalRetalk);
			values.put("total_users", totalUsers);
			values.put("total_likes", totalLikes);
			values.put("total_unlikes", totalUnlikes);

			// user id
			values.put("uid", user2.getId());

			// orig creator
			if (originalCreator != null) {
				values.put("original_creator_id", originalCreator.getId());
				values.put("original_creator_name", originalCreator.getName());
			}

			// content
			values.put("type", content.getType());
			values.put("audio_url", content.getAudioUrl());
			values.put("audio_length", content.getAudioLength());
			values.put("image_url", content.getImageUrl());
			values.put("photo_thumbnail_medium_url",
					content.getPhotoThumbnailMediumUrl());
			values.put("photo_thumbnail_small_url", content.getPhotoThumbnailSmallUrl());
			values.put("sticker_id", content.getStickerId());
			values.put("sticker_url", content.getStickerUrl());
			values.put("photo_width", content.getPhotoWidth());
			values.put("photo_height", content.getPhotoHeight());
			values.put("message", content.getMessage());
			values.put("top_text", content.getTopText());
			values.put("bottom_text", content.getBottomText());
			values.put("link_url", content.getLinkUrl());
			// Taken from the content object rather than the likeStatus field.
			values.put("like_status", content.getLikeStatus());

			// location
			values.put("location_lat", locationLat);
			values.put("location_long", locationLong);
			values.put("location_name", locationName);

			// Video fields come after location here but map to the same columns as in the
			// home/search branch.
			values.put("video", content.getVideoUrl());
			values.put("video_thumbnail", content.getVideoThumbnail());
			values.put("video_thumbnail_medium", content.getVideoThumbnailMedium());
			values.put("video_thumbnail_small", content.getVideoThumbnailSmall());
			values.put("video_length", content.getVideoLength());

			values.put("is_meme_embedded", content.getIsMemeEmbedded());
			values.put("note", content.getNote());
			values.put("note_bg", content.getNoteBg());
		} else if ("simple_talk".equals(loadType)) {
			// The simple form checks user2 for null before writing the user columns, but content
			// is still read unchecked.
			values.put("_id", talkId);
			if (user2 != null) {
				values.put("uid", user2.getId());
				values.put("user_name", user2.getName());
				values.put("avatar_thumb", user2.getAvatarThumb());
			}
			if (originalCreator != null) {
				values.put("original_creator_id", originalCreator.getId());
				values.put("original_creator_name", originalCreator.getName());
			}
			values.put("created_date", createdDate);
			values.put("tag", tag);
			values.put("location_name", locationName);
			values.put("location_lat", locationLat);
			values.put("location_long", locationLong);

			values.put("type", content.getType());
			values.put("message", content.getMessage());
			values.put("sticker_url", content.getStickerUrl());
			values.put("image_url", content.getImageUrl());
			values.put("photo_thumbnail_medium_url", content.getPhotoThumbnailMediumUrl());
			values.put("photo_thumbnail_small_url", content.getPhotoThumbnailSmallUrl());
			values.put("photo_width", content.getPhotoWidth());
			values.put("photo_height", content.getPhotoHeight());
			values.put("audio_url", content.getAudioUrl());
			values.put("audio_length", content.getAudioLength());
			values.put("video", content.getVideoUrl());
			values.put("video_length", content.getVideoLength());
			values.put("video_thumbnail", content.getVideoThumbnail());
			values.put("video_thumbnail_medium", content.getVideoThumbnailMedium());
			values.put("video_thumbnail_small", content.getVideoThumbnailSmall());
			values.put("top_text", content.getTopText());
			values.put("bottom_text", content.getBottomText());
			values.put("link_url", content.getLinkUrl());
			values.put("is_meme_embedded", content.getIsMemeEmbedded());
			values.put("note", content.getNote());
			values.put("note_bg", content.getNoteBg());
			// Joiner slots are written even when empty, so unused slots are stored as null.
			values.put("joiner_id_1", joinerId1);
			values.put("joiner_id_2", joinerId2);
			values.put("joiner_id_3", joinerId3);
			values.put("joiner_id_4", joinerId4);
			values.put("joiner_id_5", joinerId5);
			values.put("joiner_avatar_thumb_1", joinerAvatarThumb1);
			values.put("joiner_avatar_thumb_2", joinerAvatarThumb2);
			values.put("joiner_avatar_thumb_3", joinerAvatarThumb3);
			values.put("joiner_avatar_thumb_4", joinerAvatarThumb4);
			values.put("joiner_avatar_thumb_5", joinerAvatarThumb5);

			values.put("total_users", totalUsers);
			values.put("total_posts", totalPosts);
			values.put("total_share", totalShare);
			values.put("total_retalk", totalRetalk);
			// Unlike the home/search branch, the view count is written even when 0.
			values.put("total_view", totalViews);
			values.put("total_likes", totalLikes);
			values.put("like_status", likeStatus);

			// total_unlikes, rating_points and following_status are not written for simple talks.
			values.put("privacy", privacy);
		}
		return values;
	}

	/**
	 * Non-null only for Talks built from a cursor in simple_talk mode.
	 */
	public String getStatus() {
		return status;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}

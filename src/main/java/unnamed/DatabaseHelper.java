/*
 * Creates and migrates the app's local SQLite file "ubox.sqlite" at schema version 8 through
 * Android's SQLiteOpenHelper. onCreate runs on a device with no schema yet: it builds each CREATE
 * TABLE statement in a StringBuilder, runs it with execSQL, and then calls the private create
 * helpers for the tables that came later. onUpgrade runs when the stored version is lower than 8;
 * it walks the versions one at a time and calls the matching upgradeToVersionN step, which adds
 * columns through addColumn or calls those same create helpers. Because of this, every column that
 * an upgrade step adds must also appear in onCreate, so that a fresh install and an upgraded
 * install end up with the same schema.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper that creates and upgrades the local database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public final String logTag = "UboxDbHelper";

    public DatabaseHelper(Context context) {
        // The file name must match the one used in deleteDatabase, and version 8 must match the
        // highest case in the onUpgrade switch. The null cursor factory makes queries use the
        // platform's default cursors. Raising the version needs three changes: a new switch case,
        // a new upgrade step, and the same columns added in onCreate.
        super(context, "ubox.sqlite", null, 8);
    }

    /**
     * SQLiteOpenHelper calls this only when the file has no schema version yet. IF NOT EXISTS on
     * every statement means running it against a database whose tables already exist does nothing,
     * and does not throw.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // One builder holds one statement. It is replaced with a new StringBuilder before each
        // table so that the SQL text never carries over from the previous table.
        StringBuilder sbSql = new StringBuilder();

        sbSql.append("CREATE TABLE IF NOT EXISTS users (");
        // A TEXT primary key is not an alias for the rowid, so the id strings come from whoever
        // inserts the rows. Inserting a second row with the same _id fails unless a conflict
        // clause is used.
        sbSql.append("_id TEXT PRIMARY KEY, ");
        sbSql.append("created_date TEXT, ");
        sbSql.append("address TEXT, ");
        sbSql.append("city TEXT, ");
        sbSql.append("country TEXT, ");
        sbSql.append("area_code TEXT, ");
        sbSql.append("avatar TEXT, ");
        sbSql.append("avatar_thumb TEXT, ");
        sbSql.append("birth_day TEXT, ");
        sbSql.append("cover TEXT, ");
        sbSql.append("email TEXT, ");
        sbSql.append("facebook_id TEXT, ");
        sbSql.append("gcm_token TEXT, ");
        sbSql.append("language TEXT, ");
        sbSql.append("name TEXT, ");
        sbSql.append("note TEXT, ");
        sbSql.append("phone TEXT, ");
        // Some fragments end with "," and no space. SQL does not need whitespace after a comma, so
        // "sex INTEGER,twitter_id TEXT" still parses. What matters is that every fragment except
        // the last column ends with a comma.
        sbSql.append("sex INTEGER,");
        sbSql.append("twitter_id TEXT, ");
        sbSql.append("total_friends INTEGER,");
        sbSql.append("total_mutual_friends INTEGER,");
        sbSql.append("total_tag_topics INTEGER,");
        sbSql.append("total_tag_locations INTEGER,");
        sbSql.append("total_followers INTEGER,");
        sbSql.append("total_followings INTEGER,");
        sbSql.append("level INTEGER,");
        sbSql.append("online INTEGER,");
        sbSql.append("following_status INTEGER,");
        sbSql.append("array_tags TEXT, ");
        sbSql.append("token TEXT, ");
        sbSql.append("type TEXT, ");
        sbSql.append("tag TEXT, ");
        sbSql.append("lat REAL, ");
        sbSql.append("lng REAL, ");
        sbSql.append("geo_address TEXT, ");
        // has_password is added to older databases by upgradeToVersion5, and is_new by
        // upgradeToVersion7. Listing them here gives fresh installs the same columns.
        sbSql.append("has_password INTEGER, "); 
        sbSql.append("is_new INTEGER, "); 
        // The last column has no trailing comma because the closing parenthesis comes next. An
        // extra comma here would make the statement a syntax error.
        sbSql.append("_status TEXT ");
        sbSql.append(")");
        // execSQL runs exactly one statement and throws SQLException on malformed SQL. A typo in
        // any fragment above therefore stops onCreate at this table.
        db.execSQL(sbSql.toString());

        sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS talks (");
        sbSql.append("_id TEXT PRIMARY KEY, ");
        sbSql.append("title TEXT, ");
        sbSql.append("created_date TEXT, ");
        sbSql.append("updated_date TEXT, ");
        sbSql.append("privacy TEXT, ");
        sbSql.append("tag TEXT, ");
        sbSql.append("rating_points INTEGER,");
        sbSql.append("total_posts INTEGER,");
        sbSql.append("total_users INTEGER,");
        sbSql.append("total_likes INTEGER,");
        sbSql.append("total_unlikes INTEGER,");
        sbSql.append("total_retalk INTEGER,");
        sbSql.append("total_share INTEGER,");
        sbSql.append("total_view INTEGER,");
        // uid is the column the FOREIGN KEY clause at the end of this statement points at
        // users(_id). SQLite checks foreign keys only when enforcement is switched on for the
        // connection, and nothing in this class switches it on.
        sbSql.append("uid TEXT, ");
        sbSql.append("user_name TEXT, ");
        sbSql.append("avatar_thumb TEXT, ");
        sbSql.append("original_creator_id TEXT, ");
        sbSql.append("original_creator_name TEXT, ");
        sbSql.append("type TEXT, ");
        sbSql.append("audio_url TEXT, ");
        sbSql.append("audio_length INTEGER, ");
        sbSql.append("video TEXT, ");
        sbSql.append("video_thumbnail TEXT, ");
        sbSql.append("video_thumbnail_medium TEXT, ");
        sbSql.append("video_thumbnail_small TEXT, ");
        sbSql.append("video_length INTEGER, ");
        sbSql.append("image_url TEXT, ");
        sbSql.append("photo_thumbnail_medium_url TEXT, ");
        sbSql.append("photo_thumbnail_small_url TEXT, ");
        sbSql.append("sticker_id TEXT, ");
        sbSql.append("sticker_url TEXT, ");
        sbSql.append("photo_width INTEGER, ");
        sbSql.append("photo_height INTEGER, ");
        sbSql.append("location_lat REAL, ");
        sbSql.append("location_long REAL, ");
        sbSql.append("location_name TEXT, ");
        sbSql.append("message TEXT, ");
        sbSql.append("top_text TEXT, ");
        sbSql.append("bottom_text TEXT, ");
        // is_meme_embedded is declared TEXT, not INTEGER, both here and in upgradeToVersion4.
        // Values keep TEXT affinity.
        sbSql.append("is_meme_embedded TEXT, ");
        sbSql.append("link_url TEXT, ");
        sbSql.append("like_status INTEGER, ");
        sbSql.append("following_status INTEGER, ");
        sbSql.append("_status TEXT, ");
        
        // A talk holds a fixed set of five joiner slots, numbered 1 to 5. The avatar columns below
        // pair with these ids by the same number, and a sixth joiner has no column.
        sbSql.append("joiner_id_1 TEXT, ");        
        sbSql.append("joiner_id_2 TEXT, "); 
        sbSql.append("joiner_id_3 TEXT, "); 
        sbSql.append("joiner_id_4 TEXT, "); 
        sbSql.append("joiner_id_5 TEXT, ");         
        
        sbSql.append("joiner_avatar_thumb_1 TEXT, ");        
        sbSql.append("joiner_avatar_thumb_2 TEXT, "); 
        sbSql.append("joiner_avatar_thumb_3 TEXT, "); 
        sbSql.append("joiner_avatar_thumb_4 TEXT, "); 
        sbSql.append("joiner_avatar_thumb_5 TEXT, ");   
        // The three like_summary columns, note and note_bg are added to older databases by
        // upgradeToVersion5.
        sbSql.append("like_summary_user_name TEXT, ");                
        sbSql.append("like_summary_user_id TEXT, ");                
        sbSql.append("like_summary_total_users INTEGER, ");                
        // url_size comes from upgradeToVersion2, and post_on_facebook_when_reply on the next line
        // comes from upgradeToVersion3.
        sbSql.append("url_size INTEGER, ");   
        sbSql.append("post_on_facebook_when_reply TEXT, ");          
        sbSql.append("note TEXT, ");   
        sbSql.append("note_bg TEXT, ");           
        
        // A table constraint must follow every column definition. That is why the column before it
        // ends with ", " and why this clause is the last thing before the closing parenthesis.
        sbSql.append(" FOREIGN KEY (").append("uid").append(")")
                .append(" REFERENCES users(_id) ");
        
        sbSql.append(")");
        db.execSQL(sbSql.toString());

        sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS posts (");
        sbSql.append("_id TEXT PRIMARY KEY, ");        
        sbSql.append("audio_url TEXT, ");
        sbSql.append("audio_length INTEGER, ");
        sbSql.append("video TEXT, ");
        sbSql.append("video_thumbnail TEXT, ");
        sbSql.append("video_thumbnail_medium TEXT, ");
        sbSql.append("video_thumbnail_small TEXT, ");
        sbSql.append("video_length INTEGER, ");         
        sbSql.append("bottom_text TEXT, ");
        sbSql.append("created_date TEXT, ");
        // created_date_group and created_time are stored separately from created_date. Nothing in
        // this class derives one from another.
        sbSql.append("created_date_group TEXT, ");
        sbSql.append("created_time TEXT, ");
        sbSql.append("image_url TEXT, ");
        sbSql.append("photo_thumbnail_medium_url TEXT, ");
        sbSql.append("photo_thumbnail_small_url TEXT, ");
        sbSql.append("location_lat REAL, ");
        sbSql.append("location_long REAL, ");
        sbSql.append("location_name TEXT, ");
        sbSql.append("message TEXT, ");
        sbSql.append("sticker_id TEXT, ");
        sbSql.append("sticker_url TEXT, ");
        sbSql.append("top_text TEXT, ");
        sbSql.append("uid TEXT, ");
        sbSql.append("talk_id TEXT, ");
        sbSql.append("type TEXT, ");
        sbSql.append("total_likes INTEGER,");
        sbSql.append("total_unlikes INTEGER,");
        sbSql.append("total_share INTEGER,");        
        sbSql.append("like_status INTEGER,");        
        sbSql.append("photo_width INTEGER, ");
        sbSql.append("photo_height INTEGER, ");
        sbSql.append("seq INTEGER, ");
        sbSql.append("show_status INTEGER, ");
        // posts._status is declared INTEGER, while _status is TEXT in the other tables. With
        // INTEGER affinity, SQLite converts numeric-looking text to integers when it stores a
        // value.
        sbSql.append("_status INTEGER, "); 
        sbSql.append("is_meme_embedded TEXT, ");
        sbSql.append("note TEXT, ");
        sbSql.append("note_bg TEXT, ");
        

        // Same constraint as in talks: posts.uid refers to users(_id), and it is checked only when
        // foreign key enforcement is on.
        sbSql.append(" FOREIGN KEY (").append("uid").append(")")
                .append(" REFERENCES users(_id) ");
        
        sbSql.append(")");
        db.execSQL(sbSql.toString());

        sbSql = new StringBuilder();        

        sbSql.append("CREATE TABLE IF NOT EXISTS friendships (");
        sbSql.append("uid TEXT, ");
        sbSql.append("fid TEXT, ");
        sbSql.append("friendship_status TEXT, ");
        sbSql.append("friendship_id TEXT, ");
        sbSql.append("_status TEXT, ");
        // The composite key allows one row per ordered (uid, fid) pair. (a, b) and (b, a) are two
        // different rows, and a second insert of (a, b) conflicts.
        sbSql.append(" PRIMARY KEY (uid, fid) ");

        sbSql.append(")");
        db.execSQL(sbSql.toString());

        sbSql = new StringBuilder();
        // This table has no primary key, so rows with the same friend_id can coexist. Each row is
        // told apart only by its implicit rowid.
        sbSql.append("CREATE TABLE IF NOT EXISTS friend_type_mapping (");
        sbSql.append("friend_id TEXT, ");
        sbSql.append("friend_status TEXT, ");
        sbSql.append("friend_real_name TEXT, ");
        sbSql.append("friend_real_avatar TEXT, ");
        sbSql.append("friend_type INTEGER ");

        sbSql.append(")");
        db.execSQL(sbSql.toString());

        sbSql = new StringBuilder();
        // Here _id is a plain column, not a key, so several rows may share an _id.
        sbSql.append("CREATE TABLE IF NOT EXISTS tags_boards (");
        sbSql.append("_id TEXT, ");
        sbSql.append("type TEXT, ");
        sbSql.append("user_id TEXT, ");
        sbSql.append("tag TEXT, ");
        sbSql.append("location_name TEXT, ");
        sbSql.append("vote INTEGER ");

        sbSql.append(")");
        db.execSQL(sbSql.toString());

        sbSql = new StringBuilder();
        // Two text columns with no key or constraint. Duplicate (_id, talk_id_user_joiner) pairs
        // are accepted.
        sbSql.append("CREATE TABLE IF NOT EXISTS talks_joiners (");
        sbSql.append("_id TEXT, ");
        sbSql.append("talk_id_user_joiner TEXT ");

        sbSql.append(")");
        db.execSQL(sbSql.toString());
        

        sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS home_feature (");
        sbSql.append("_id TEXT, ");
        sbSql.append("create_date TEXT, ");
        sbSql.append("message TEXT, ");
        sbSql.append("photo TEXT, ");
        sbSql.append("photo_width INTEGER, ");
        sbSql.append("photo_height INTEGER, ");
        sbSql.append("tag TEXT, ");
        sbSql.append("talk_id TEXT, ");
        sbSql.append("type TEXT, ");
        sbSql.append("user_id TEXT ");

        sbSql.append(")");
        db.execSQL(sbSql.toString());
        
        sbSql = new StringBuilder();
        // The table name is appended as a separate piece, but the output is the same as writing
        // the name inline. Inserts into this table fail when a NOT NULL column gets no value.
        sbSql.append("CREATE TABLE IF NOT EXISTS ").append("sticker_collection").append(" (");
        sbSql.append("_id").append(" TEXT PRIMARY KEY NOT NULL , ");
        sbSql.append("collection_icon_code").append(" TEXT, ");
        sbSql.append("collection_icon_link").append(" TEXT NOT NULL, ");  
        sbSql.append("name").append(" TEXT NOT NULL, ");  
        sbSql.append("manufacturer").append(" TEXT NOT NULL, ");  
        sbSql.append("price").append(" TEXT NOT NULL, ");  
        sbSql.append("price_unit").append(" TEXT, ");     
        sbSql.append("status").append(" TEXT NOT NULL, ");   
        sbSql.append("status_download").append(" TEXT ");        
        sbSql.append(")");
        db.execSQL(sbSql.toString());

        sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS ").append("sticker").append(" (");
        // code is the sticker's key. collection_id is required and refers to
        // sticker_collection(_id), which is created just above so that the reference names a table
        // that already exists.
        sbSql.append("code").append(" TEXT PRIMARY KEY NOT NULL , ");
        sbSql.append("collection_id").append(" TEXT NOT NULL, ");
        sbSql.append("sticker_url").append(" TEXT NOT NULL, ");
        sbSql.append("sticker_thumb").append(" TEXT, ");  
        sbSql.append(" FOREIGN KEY (").append("collection_id").append(")")
                .append(" REFERENCES sticker_collection(_id) ");
        sbSql.append(")");
        db.execSQL(sbSql.toString());
        
        sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS search_tags (");
        // INTEGER PRIMARY KEY makes _id the rowid. AUTOINCREMENT also stops SQLite from reusing
        // the ids of deleted rows, and it makes SQLite keep a sqlite_sequence table. Inserts may
        // leave _id out.
        sbSql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
        sbSql.append("type TEXT NOT NULL, ");
        sbSql.append("tag TEXT, ");
        sbSql.append("geo_address TEXT, ");
        sbSql.append("lng REAL, ");
        sbSql.append("lat REAL, ");
        // search_tags keeps three talk-room slots per tag, numbered 1 to 3, for each kind of
        // media. popular below keeps five.
        sbSql.append("talk_room_id_1 TEXT, ");
        sbSql.append("talk_room_id_2 TEXT, ");
        sbSql.append("talk_room_id_3 TEXT, ");
        sbSql.append("photo_talk_room_id_1 TEXT, ");
        sbSql.append("photo_talk_room_id_2 TEXT, ");
        sbSql.append("photo_talk_room_id_3 TEXT, ");
        sbSql.append("photo_thumb_medium_talk_room_1 TEXT, ");
        sbSql.append("photo_thumb_medium_talk_room_2 TEXT, ");
        sbSql.append("photo_thumb_medium_talk_room_3 TEXT, ");
        sbSql.append("photo_thumb_small_talk_room_1 TEXT, ");
        sbSql.append("photo_thumb_small_talk_room_2 TEXT, ");
        sbSql.append("photo_thumb_small_talk_room_3 TEXT, ");
        sbSql.append("video_talk_room_1 TEXT, ");
        sbSql.append("video_talk_room_2 TEXT, ");
        sbSql.append("video_talk_room_3 TEXT, ");
        sbSql.append("video_thumb_talk_room_1 TEXT, ");
        sbSql.append("video_thumb_talk_room_2 TEXT, ");
        sbSql.append("video_thumb_talk_room_3 TEXT, ");
        sbSql.append("video_thumb_medium_talk_room_1 TEXT, ");
        sbSql.append("video_thumb_medium_talk_room_2 TEXT, ");
        sbSql.append("video_thumb_medium_talk_room_3 TEXT, ");
        sbSql.append("video_thumb_small_talk_room_1 TEXT, ");
        sbSql.append("video_thumb_small_talk_room_2 TEXT, ");
        sbSql.append("video_thumb_small_talk_room_3 TEXT, ");
        sbSql.append("meme_text_top_room1 TEXT, ");
        sbSql.append("meme_text_top_room2 TEXT, ");
        sbSql.append("meme_text_top_room3 TEXT, ");
        sbSql.append("meme_text_bottom_room1 TEXT, ");
        sbSql.append("meme_text_bottom_room2 TEXT, ");
        sbSql.append("meme_text_bottom_room3 TEXT, ");
        sbSql.append("audio_talk_room_1 TEXT, ");
        sbSql.append("audio_talk_room_2 TEXT, ");
        sbSql.append("audio_talk_room_3 TEXT, ");
        sbSql.append("total_talk_in_tag INTEGER, ");
        sbSql.append("total_talk_rooms INTEGER, ");
        sbSql.append("is_following INTEGER, ");
        sbSql.append("user_id TEXT, ");
        sbSql.append("_status TEXT ");  
        sbSql.append(")");
        db.execSQL(sbSql.toString());

        sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS notifications (");
        // _id is both NOT NULL and the key, so every notification row needs a unique id string.
        // notify_conn_type at the end is added to older databases by upgradeToVersion4.
        sbSql.append("_id TEXT PRIMARY KEY NOT NULL, ");
        sbSql.append("type INTEGER, ");
        sbSql.append("actor_type TEXT, ");
        sbSql.append("actor_id TEXT, ");
        sbSql.append("actor_name TEXT, ");
        sbSql.append("actor_note TEXT, ");
        sbSql.append("actor_image TEXT, ");
        sbSql.append("actor_image_thumb TEXT, ");
        sbSql.append("object_type TEXT, ");
        sbSql.append("object_id TEXT, ");
        sbSql.append("object_type_text TEXT, ");
        sbSql.append("object_length INTEGER, ");
        sbSql.append("object_message TEXT, ");
        sbSql.append("object_image TEXT, ");
        sbSql.append("object_version TEXT, ");
        sbSql.append("object_topic TEXT, ");
        sbSql.append("target_type TEXT, ");
        sbSql.append("target_id TEXT, ");
        sbSql.append("target_type_text TEXT, ");
        sbSql.append("target_length INTEGER, ");
        sbSql.append("target_message TEXT, ");
        sbSql.append("published_date TEXT, ");
        sbSql.append("read INTEGER, ");
        sbSql.append("user_id TEXT, ");
        sbSql.append("image TEXT, ");
        sbSql.append("verb TEXT, ");
        sbSql.append("page INTEGER, ");
        sbSql.append("notify_conn_type TEXT "); 

        sbSql.append(")");
        db.execSQL(sbSql.toString());

        sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS popular (");
        sbSql.append("_id TEXT PRIMARY KEY, ");
        sbSql.append("type TEXT, ");
        sbSql.append("tag TEXT, ");
        sbSql.append("geo_address TEXT, ");
        sbSql.append("lng REAL, ");
        sbSql.append("lat REAL, ");
        sbSql.append("total_talk_rooms INTEGER, ");
        sbSql.append("is_following INTEGER, ");
        sbSql.append("total_creators INTEGER, ");
        sbSql.append("total_followers INTEGER, ");
        // Five room slots, numbered 1 to 5, run through every per-room group in this table. Each
        // group (ids, thumbnails, types, reply totals, meme texts, audio, notes) must stay five
        // columns wide.
        sbSql.append("talk_room_id_1 TEXT, ");
        sbSql.append("talk_room_id_2 TEXT, ");
        sbSql.append("talk_room_id_3 TEXT, ");
        sbSql.append("talk_room_id_4 TEXT, ");
        sbSql.append("talk_room_id_5 TEXT, ");
        sbSql.append("photo_talk_room_id_1 TEXT, ");
        sbSql.append("photo_talk_room_id_2 TEXT, ");
        sbSql.append("photo_talk_room_id_3 TEXT, ");
        sbSql.append("photo_talk_room_id_4 TEXT, ");
        sbSql.append("photo_talk_room_id_5 TEXT, ");
        sbSql.append("photo_thumb_medium_talk_room_1 TEXT, ");
        sbSql.append("photo_thumb_medium_talk_room_2 TEXT, ");
        sbSql.append("photo_thumb_medium_talk_room_3 TEXT, ");
        sbSql.append("photo_thumb_medium_talk_room_4 TEXT, ");
        sbSql.append("photo_thumb_medium_talk_room_5 TEXT, ");
        sbSql.append("photo_thumb_small_talk_room_1 TEXT, ");
        sbSql.append("photo_thumb_small_talk_room_2 TEXT, ");
        sbSql.append("photo_thumb_small_talk_room_3 TEXT, ");
        sbSql.append("photo_thumb_small_talk_room_4 TEXT, ");
        sbSql.append("photo_thumb_small_talk_room_5 TEXT, ");
        sbSql.append("video_thumb_talk_room_1 TEXT, ");
        sbSql.append("video_thumb_talk_room_2 TEXT, ");
        sbSql.append("video_thumb_talk_room_3 TEXT, ");
        sbSql.append("video_thumb_talk_room_4 TEXT, ");
        sbSql.append("video_thumb_talk_room_5 TEXT, ");
        sbSql.append("video_thumb_medium_talk_room_1 TEXT, ");
        sbSql.append("video_thumb_medium_talk_room_2 TEXT, ");
        sbSql.append("video_thumb_medium_talk_room_3 TEXT, ");
        sbSql.append("video_thumb_medium_talk_room_4 TEXT, ");
        sbSql.append("video_thumb_medium_talk_room_5 TEXT, ");
        sbSql.append("video_thumb_small_talk_room_1 TEXT, ");
        sbSql.append("video_thumb_small_talk_room_2 TEXT, ");
        sbSql.append("video_thumb_small_talk_room_3 TEXT, ");
        sbSql.append("video_thumb_small_talk_room_4 TEXT, ");
        sbSql.append("video_thumb_small_talk_room_5 TEXT, ");
        sbSql.append("type_talk_room_1 TEXT, ");
        sbSql.append("type_talk_room_2 TEXT, ");
        sbSql.append("type_talk_room_3 TEXT, ");
        sbSql.append("type_talk_room_4 TEXT, ");
        sbSql.append("type_talk_room_5 TEXT, ");
        sbSql.append("total_reply_talk_room_1 INTEGER, ");
        sbSql.append("total_reply_talk_room_2 INTEGER, ");
        sbSql.append("total_reply_talk_room_3 INTEGER, ");
        sbSql.append("total_reply_talk_room_4 INTEGER, ");
        sbSql.append("total_reply_talk_room_5 INTEGER, ");
        sbSql.append("meme_text_top_room1 TEXT, ");
        sbSql.append("meme_text_top_room2 TEXT, ");
        sbSql.append("meme_text_top_room3 TEXT, ");
        sbSql.append("meme_text_top_room4 TEXT, ");
        sbSql.append("meme_text_top_room5 TEXT, ");
        sbSql.append("meme_text_bottom_room1 TEXT, ");
        sbSql.append("meme_text_bottom_room2 TEXT, ");
        sbSql.append("meme_text_bottom_room3 TEXT, ");
        sbSql.append("meme_text_bottom_room4 TEXT, ");
        sbSql.append("meme_text_bottom_room5 TEXT, ");
        sbSql.append("total_talk_in_tag INTEGER, ");
        // total_update is added to older databases by upgradeToVersion2.
        sbSql.append("total_update INTEGER, ");
        sbSql.append("type_api INTEGER, ");
        sbSql.append("audio_talk_room_1 TEXT, ");
        sbSql.append("audio_talk_room_2 TEXT, ");
        sbSql.append("audio_talk_room_3 TEXT, ");
        sbSql.append("audio_talk_room_4 TEXT, ");
        sbSql.append("audio_talk_room_5 TEXT, ");
        // The note_talk_room and notebg_talk_room groups are added to older databases by
        // upgradeToVersion5. Each group holds five columns.
        sbSql.append("note_talk_room_1 TEXT, ");
        sbSql.append("note_talk_room_2 TEXT, ");
        sbSql.append("note_talk_room_3 TEXT, ");
        sbSql.append("note_talk_room_4 TEXT, ");
        sbSql.append("note_talk_room_5 TEXT, ");
        sbSql.append("notebg_talk_room_1 TEXT, ");
        sbSql.append("notebg_talk_room_2 TEXT, ");
        sbSql.append("notebg_talk_room_3 TEXT, ");
        sbSql.append("notebg_talk_room_4 TEXT, ");
        sbSql.append("notebg_talk_room_5 TEXT, ");
        sbSql.append("_status TEXT "); 
        
        sbSql.append(")");
        db.execSQL(sbSql.toString()); 

        sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS home_talks (");
            // The deeper indentation from here on has no effect. These appends build one
            // statement, and it closes at the execSQL below.
            sbSql.append("_id TEXT PRIMARY KEY, ");
            sbSql.append("tag TEXT, ");
            sbSql.append("location_name TEXT, ");
            sbSql.append("total_posts INTEGER,");
            sbSql.append("type TEXT, ");
            sbSql.append("uid TEXT, ");
            sbSql.append("avatar_thumb TEXT, ");
            sbSql.append("note TEXT, ");
            // home_talks has note and notebg; upgradeToVersion5 adds both to older databases under
            // the same names.
            sbSql.append("notebg TEXT, ");
            sbSql.append("image_medium_url TEXT, ");
            sbSql.append("image_small_url TEXT, ");
            sbSql.append("image_url TEXT ");

            sbSql.append(")");
            db.execSQL(sbSql.toString());

        sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS tag_info (");
            // tag alone is the key, so there is one row per tag string whatever its type. A second
            // row for the same tag with a different type conflicts.
            sbSql.append("tag TEXT PRIMARY KEY NOT NULL, ");
            sbSql.append("type TEXT, ");
            sbSql.append("location_lat REAL, ");
            sbSql.append("location_lng REAL, ");
            sbSql.append("total_followers INTEGER, ");
            // The follower split by female and male and the columns image1 to image4 are added to
            // older databases by upgradeToVersion4.
            sbSql.append("total_followers_female INTEGER, ");
            sbSql.append("total_followers_male INTEGER, ");
            sbSql.append("following_status INTEGER, ");
            sbSql.append("image1 TEXT, ");
            sbSql.append("image2 TEXT, ");
            sbSql.append("image3 TEXT, ");
            sbSql.append("image4 TEXT, ");
            sbSql.append("total_talks INTEGER ");

            sbSql.append(")");
            db.execSQL(sbSql.toString());


        sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS tag_follower (");
            // tag_follower has no key, so the same uid can be stored more than once for a tag.
            // type and the four count and status columns are added to older databases by
            // upgradeToVersion4.
            sbSql.append("tag TEXT, ");
            sbSql.append("type TEXT, ");
            sbSql.append("uid TEXT, ");
            sbSql.append("name TEXT, ");
            sbSql.append("note TEXT, ");
            sbSql.append("total_chats INTEGER, ");
            sbSql.append("total_followers INTEGER, ");
            sbSql.append("total_friends INTEGER, ");
            sbSql.append("following_status INTEGER, ");
            sbSql.append("avatar TEXT ");
        sbSql.append(")");
        db.execSQL(sbSql.toString());

        // These tables are built by helpers, not inline, because the version steps create the same
        // tables for older databases. Keeping one definition means the two paths cannot drift
        // apart.
        createCommonTagsTwoUserTable(db);
        createUsersLikeObjectTable(db);
        createNotificationPublicTable(db);
        createTalkNotificationStateTable(db);
        createNotificationPrivateTable(db);
        createTalkRoomActivityLogTable(db);
        createNotificationTagTable(db);
        createPrivateChatTwoUserTable(db);
        createStartSuggestPeopleTable(db);
        createStreamTable(db);
    }
    
    /**
     * Static, so it can be called without a helper instance. It removes the file named in the
     * constructor through Context.deleteDatabase, and it ignores that call's boolean result.
     */
    public static void deleteDatabase(Context context) {
        context.deleteDatabase("ubox.sqlite");
    }

    /**
     * Example: a database stored at version 5 gives oldVersion 5 and newVersion 8. The loop runs i
     * = 5, 6, 7, so curVersion is 6, 7, 8 and upgradeToVersion6, 7 and 8 run in that order. Steps
     * 2 to 5 are skipped because the database already has those columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /*
         * NOTE: just call addColumn(...) method to add new column to the table
         */
        if (newVersion > oldVersion) {
            int fromVersion = oldVersion;
            // All steps run inside one transaction. setTransactionSuccessful is reached only if
            // every step returns without throwing.
            db.beginTransaction();
            // Each pass applies the step that brings the schema from i to i + 1. The steps must
            // run in ascending order and each one exactly once, because ALTER TABLE ADD COLUMN
            // fails on a column that already exists.
            for (int i = fromVersion; i < newVersion; i++) {
                int curVersion = i + 1;
                switch (curVersion) {
                    case 2:
                        upgradeToVersion2(db);
                        break;
                    case 3:
                        upgradeToVersion3(db);
                        break;
                    case 4:
                        upgradeToVersion4(db);
                        break;
                    case 5:
                        upgradeToVersion5(db);
                        break;
                    case 6:
                        upgradeToVersion6(db);
                        break;
                    case 7:
                        upgradeToVersion7(db);
                        break;
                    case 8:
                        upgradeToVersion8(db);
                        break;
                    // Any curVersion without a case, meaning anything outside 2 to 8, falls
                    // through here and changes nothing.
                    default:
                        break;
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }
    
    /**
     * Each addColumn here is unguarded, so running it against a table that already has the column
     * throws a duplicate-column error.
     */
    private void upgradeToVersion2(SQLiteDatabase db) {
        //add a column in talks
        addColumn(db, "talks", "url_size", " INTEGER");
        //add a column in popular
        addColumn(db, "popular", "total_update", " INTEGER");
    }
    
    /**
     * This is the only version that adds just one column.
     */
    private void upgradeToVersion3(SQLiteDatabase db) {
        addColumn(db, "talks", "post_on_facebook_when_reply", " TEXT");
    }
    
    /**
     * Adds tag_info's follower split and image columns, and tag_follower's type, count and status
     * columns. It also adds notify_conn_type to notifications and is_meme_embedded to both talks
     * and posts.
     */
    private void upgradeToVersion4(SQLiteDatabase db) {
        addColumn(db, "tag_info", "total_followers_female", " INTEGER");
        addColumn(db, "tag_info", "total_followers_male", " INTEGER");
        addColumn(db, "tag_info", "image1", " TEXT");
        addColumn(db, "tag_info", "image2", " TEXT");
        addColumn(db, "tag_info", "image3", " TEXT");
        addColumn(db, "tag_info", "image4", " TEXT");

        addColumn(db, "tag_follower", "type", " TEXT");
        addColumn(db, "tag_follower", "total_chats", " INTEGER");
        addColumn(db, "tag_follower", "total_followers", " INTEGER");
        addColumn(db, "tag_follower", "total_friends", " INTEGER");
        addColumn(db, "tag_follower", "following_status", " INTEGER");

        addColumn(db, "notifications", "notify_conn_type", " TEXT");

        addColumn(db, "talks", "is_meme_embedded", " TEXT");
        addColumn(db, "posts", "is_meme_embedded", " TEXT");
    }

    /**
     * The seven create helpers use IF NOT EXISTS, so they are harmless if a table is already
     * present. The addColumn calls that follow are not guarded in the same way.
     */
    private void upgradeToVersion5(SQLiteDatabase db) {
        createCommonTagsTwoUserTable(db);
        createUsersLikeObjectTable(db);
        createNotificationPublicTable(db);
        createTalkNotificationStateTable(db);
        createNotificationPrivateTable(db);
        createTalkRoomActivityLogTable(db);
        createNotificationTagTable(db);

        addColumn(db, "talks", "like_summary_user_name", " TEXT");
        addColumn(db, "talks", "like_summary_user_id", " TEXT");
        addColumn(db, "talks", "like_summary_total_users", " INTEGER");

        addColumn(db, "talks", "note", " TEXT");
        addColumn(db, "talks", "note_bg", " TEXT");

        addColumn(db, "posts", "note", " TEXT");
        addColumn(db, "posts", "note_bg", " TEXT");

        addColumn(db, "popular", "note_talk_room_1", " TEXT");
        addColumn(db, "popular", "note_talk_room_2", " TEXT");
        addColumn(db, "popular", "note_talk_room_3", " TEXT");
        addColumn(db, "popular", "note_talk_room_4", " TEXT");
        addColumn(db, "popular", "note_talk_room_5", " TEXT");

        addColumn(db, "popular", "notebg_talk_room_1", " TEXT");
        addColumn(db, "popular", "notebg_talk_room_2", " TEXT");
        addColumn(db, "popular", "notebg_talk_room_3", " TEXT");
        addColumn(db, "popular", "notebg_talk_room_4", " TEXT");
        addColumn(db, "popular", "notebg_talk_room_5", " TEXT");

        addColumn(db, "home_talks", "note", " TEXT");
        addColumn(db, "home_talks", "notebg", " TEXT");
        
        // These two columns bring users in line with the has_password and total_followings columns
        // that onCreate declares.
        addColumn(db, "users", "has_password", " INTEGER");
        addColumn(db, "users", "total_followings", " INTEGER");
        
        // private_chat_two_user is created after the column additions. As a new table, it does not
        // depend on them.
        createPrivateChatTwoUserTable(db);
    }

    /**
     * Version 6 makes no schema change. The case still exists, so moving through version 6 passes
     * through this empty step.
     */
    private void upgradeToVersion6(SQLiteDatabase db) {
        
    }

    /**
     * Creates the start_suggest_people table and adds is_new to users, the column listed near the
     * end of users in onCreate.
     */
    private void upgradeToVersion7(SQLiteDatabase db) {
        createStartSuggestPeopleTable(db);
        addColumn(db, "users", "is_new", " INTEGER");
    }
    
    /**
     * Version 8 only adds the stream table, and 8 is the version the constructor passes.
     */
    private void upgradeToVersion8(SQLiteDatabase db) {
        createStreamTable(db);
    }
    
    /**
     * Builds the statement by concatenating strings, so type must carry its own leading space.
     * Example: addColumn(db, "talks", "url_size", " INTEGER") gives "ALTER TABLE talks ADD COLUMN
     * url_size INTEGER". With "INTEGER" and no space, the column would be named url_sizeINTEGER
     * and have no declared type. Rows that already exist read NULL in the new column.
     */
    private void addColumn(SQLiteDatabase db, String tableName,
            String columnName, String type) {
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + type);
    }
    
    /**
     * Called from onCreate and from upgradeToVersion5. Unlike friendships and
     * private_chat_two_user, this table has no key, so the same (uid, fid) pair can repeat.
     */
    private void createCommonTagsTwoUserTable(SQLiteDatabase db) {
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS common_tags_two_user (");
        sbSql.append("uid TEXT, ");
        sbSql.append("fid TEXT, ");
        sbSql.append("total_common_tags INTEGER, ");
        sbSql.append("common_tags_two_users TEXT ");
        sbSql.append(")");

        db.execSQL(sbSql.toString());
    }
    
    /**
     * Called from onCreate and from upgradeToVersion5. No key is declared, so duplicate _id rows
     * are accepted.
     */
    private void createUsersLikeObjectTable(SQLiteDatabase db) {
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS users_like_object (");        
        sbSql.append("_id TEXT, ");
        sbSql.append("talk_id TEXT, ");
        sbSql.append("uid TEXT, ");
        sbSql.append("object_type TEXT, ");
        sbSql.append("total_voted_stars INTEGER ");
        sbSql.append(")");

        db.execSQL(sbSql.toString());
    }
    
    /**
     * Called from onCreate and from upgradeToVersion5. The reply, star, retag and mention columns
     * come in pairs: an INTEGER count and a TEXT column of users.
     */
    private void createNotificationPublicTable(SQLiteDatabase db) {
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS notification_public (");        
        sbSql.append("_id TEXT, ");
        sbSql.append("creator_id TEXT, ");
        sbSql.append("tag TEXT, ");
        sbSql.append("image_thumb TEXT, ");
        sbSql.append("avatar_thumb TEXT, ");
        sbSql.append("item_type TEXT, ");
        sbSql.append("updated_date TEXT, ");
        sbSql.append("reply_number INTEGER, ");
        sbSql.append("reply_users TEXT, ");
        sbSql.append("star_number INTEGER, ");
        sbSql.append("star_users TEXT, ");
        sbSql.append("retag_number INTEGER, ");
        sbSql.append("retag_users TEXT, ");
        sbSql.append("mention_number INTEGER, ");
        sbSql.append("mention_users TEXT ");
        sbSql.append(")");

        db.execSQL(sbSql.toString());
    }
    
    /**
     * Called from onCreate and from upgradeToVersion5. It holds only an _id and an INTEGER state,
     * and _id is not unique.
     */
    private void createTalkNotificationStateTable(SQLiteDatabase db) {
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS talk_notification_state (");        
        sbSql.append("_id TEXT, ");
        sbSql.append("state INTEGER ");        
        sbSql.append(")");

        db.execSQL(sbSql.toString());
    }
    
    /**
     * Called from onCreate and from upgradeToVersion5. It keeps three user slots, numbered 1 to 3,
     * with a matching avatar column for each, alongside number_action.
     */
    private void createNotificationPrivateTable(SQLiteDatabase db) {
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS notification_private (");        
        sbSql.append("_id TEXT, ");
        sbSql.append("creator_id TEXT, ");
        sbSql.append("actor TEXT, ");
        sbSql.append("tag TEXT, ");
        sbSql.append("updated_date TEXT, ");
        sbSql.append("time_show TEXT, ");
        sbSql.append("type TEXT, ");
        sbSql.append("number_action INTEGER, ");
        sbSql.append("user_id_1 TEXT, ");
        sbSql.append("user_id_2 TEXT, ");
        sbSql.append("user_id_3 TEXT, ");
        sbSql.append("user_avatar_thumb_1 TEXT, ");
        sbSql.append("user_avatar_thumb_2 TEXT, ");
        sbSql.append("user_avatar_thumb_3 TEXT ");
        sbSql.append(")");

        db.execSQL(sbSql.toString());
    }
    
    /**
     * Called from onCreate and from upgradeToVersion5. As in search_tags, _id is an AUTOINCREMENT
     * rowid alias, so inserts leave it out and ids of deleted rows are not reused.
     */
    private void createTalkRoomActivityLogTable(SQLiteDatabase db) {
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS talk_room_activity_log (");        
        sbSql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
        sbSql.append("talk_id TEXT, ");
        sbSql.append("actor TEXT, ");
        sbSql.append("action TEXT, ");   
        sbSql.append("date TEXT, ");    
        sbSql.append("group_date TEXT, ");   
        sbSql.append("time_show TEXT ");
        sbSql.append(")");

        db.execSQL(sbSql.toString());
    }
    
    /**
     * Called from onCreate and from upgradeToVersion5. It has no key, and other_num is the only
     * numeric column.
     */
    private void createNotificationTagTable(SQLiteDatabase db) {
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS notification_tag (");        
        sbSql.append("_id TEXT, ");
        sbSql.append("tag TEXT, ");
        sbSql.append("thumb_image TEXT, ");
        sbSql.append("avatar_thumb_image TEXT, ");
        sbSql.append("type TEXT, ");   
        sbSql.append("first_user TEXT, ");    
        sbSql.append("updated_date TEXT, ");   
        sbSql.append("other_num INTEGER, ");
        sbSql.append("talk_id TEXT ");
        sbSql.append(")");

        db.execSQL(sbSql.toString());
    }
    
    /**
     * Called from onCreate and at the end of upgradeToVersion5. The composite key stores one
     * private_chat_id per ordered (uid, fid) pair.
     */
    private void createPrivateChatTwoUserTable(SQLiteDatabase db) {
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS private_chat_two_user (");        
        sbSql.append("uid TEXT, ");
        sbSql.append("fid TEXT, ");
        sbSql.append("private_chat_id TEXT, ");
        sbSql.append(" PRIMARY KEY (uid, fid) ");
        sbSql.append(")");

        db.execSQL(sbSql.toString());
    }
    
    /**
     * Called from onCreate and from upgradeToVersion7. It has four text columns and no key.
     */
    private void createStartSuggestPeopleTable(SQLiteDatabase db) {
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS start_suggest_people (");     
        sbSql.append("uid TEXT, ");
        sbSql.append("image_url TEXT, ");
        sbSql.append("note TEXT, ");
        sbSql.append("note_bgcolor TEXT ");
        sbSql.append(")");

        db.execSQL(sbSql.toString());
    }
    
    /**
     * Called from onCreate and from upgradeToVersion8. It keeps four tag-talk slots, numbered 1 to
     * 4, for id, image, type, note and note background. Every one of those groups must stay four
     * columns wide.
     */
    private void createStreamTable(SQLiteDatabase db) {
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("CREATE TABLE IF NOT EXISTS stream (");       
        sbSql.append("uid TEXT, ");
        sbSql.append("user_name TEXT, ");
        sbSql.append("avatar TEXT, ");
        sbSql.append("verb TEXT, ");
        sbSql.append("date TEXT, ");
        sbSql.append("reply_type TEXT, ");
        sbSql.append("talk_id TEXT, ");
        sbSql.append("tag_talk_id1 TEXT, ");
        sbSql.append("tag_talk_id2 TEXT, ");
        sbSql.append("tag_talk_id3 TEXT, ");
        sbSql.append("tag_talk_id4 TEXT, ");
        sbSql.append("tag_talk_image1 TEXT, ");
        sbSql.append("tag_talk_image2 TEXT, ");
        sbSql.append("tag_talk_image3 TEXT, ");
        sbSql.append("tag_talk_image4 TEXT, ");
        sbSql.append("tag_talk_type1 TEXT, ");
        sbSql.append("tag_talk_type2 TEXT, ");
        sbSql.append("tag_talk_type3 TEXT, ");
        sbSql.append("tag_talk_type4 TEXT, ");
        sbSql.append("tag_talk_note1 TEXT, ");
        sbSql.append("tag_talk_note2 TEXT, ");
        sbSql.append("tag_talk_note3 TEXT, ");
        sbSql.append("tag_talk_note4 TEXT, ");
        sbSql.append("tag_talk_notebg1 TEXT, ");
        sbSql.append("tag_talk_notebg2 TEXT, ");
        sbSql.append("tag_talk_notebg3 TEXT, ");
        sbSql.append("tag_talk_notebg4 TEXT, ");
        sbSql.append("tag TEXT ");
        sbSql.append(")");

        db.execSQL(sbSql.toString());
    }
}

/*
 * Exposes the app's local SQLite data as an Android ContentProvider. A UriMatcher turns each
 * content URI under one authority into an integer code, and that code picks the tables to use.
 * Reads go through buildJoinQuery, which for some codes joins tables and installs a projection map
 * that renames qualified columns to prefixed aliases. Writes go through buildTableQuery and use
 * only the one table name it holds. Inserts skip conflicting rows, bulkInsert and applyBatch each
 * run in one transaction, and deleting UboxUris.baseUri recreates the whole database through the
 * shared databaseHelper.
 */
package com.renvavan.ubox.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import unnamed.DatabaseHelper;
import unnamed.PostTable;
import unnamed.TagsBoardTable;
import unnamed.TalkTable;
import unnamed.UboxLog;
import unnamed.UboxUris;
import unnamed.UserTable;

/**
 * The platform calls query, insert, update, delete and applyBatch for ContentResolver clients,
 * possibly from several binder threads at once. All of these calls read the same databaseHelper
 * field.
 */
public class UboxProvider extends ContentProvider {

    /**
     * Log tag passed to UboxLog.debug by query, insert, bulkInsert, delete and update.
     */
    private static final String TAG = "UboxProvider";

    /**
     * Created in onCreate and replaced by resetDatabase. Every database access in this class
     * fetches its SQLiteDatabase from this helper at call time, so nothing keeps a database handle
     * across calls.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Built once per provider instance from the static table in buildUriMatcher. match() returns
     * one of the codes below, or UriMatcher.NO_MATCH (-1) for unknown URIs.
     */
    private UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Match codes. They are used only as switch keys in getType, buildTableQuery and
     * buildJoinQuery, so each value must be unique. The numbers carry no other meaning; 14 is not
     * assigned.
     */
    private static final int USER = 0;
    private static final int USER_ID = 1;
    private static final int TALK = 2;
    private static final int TALK_ID = 3;
    private static final int POST = 4;
    private static final int POST_ID = 5;
    private static final int TAGS_BOARD = 6;
    private static final int FIRST_POST = 15;

    private static final int TAGS_BOARD_ID = 7;
    private static final int FRIEND = 8;
    private static final int FRIEND_ID = 9;
    private static final int FRIENDSHIP = 10;
    private static final int FRIENDSHIP_ID = 11;
    private static final int FRIEND_TYPE_MAPPING = 12;
    private static final int FIND_FRIEND = 13;
    private static final int USER_NOTIFICATION = 22;
    private static final int STREAM = 25;
    /**
     * Code for the "home_talk" path; the constant name is used as it stands throughout the
     * switches.
     */
    private static final int HOME_TALFK = 24;

    private static final int HOME_FEATURE = 16;

    private static final int POPULAR = 23;
    private static final int STICKER = 17;
    private static final int STICKER_COLLECTON = 18;
    private static final int SEARCH_TAGS = 20;

    private static final int NOTIFICATIONS = 21;

    private static final int TALKS_JOINERS = 19;
    private static final int SIMPLE_TALK = 26;
    private static final int TAG_INFO = 27;
    private static final int TAG_FOLLOWER = 28;
    private static final int COMMON_TAGS_TWO_USER = 29;
    private static final int USERS_LIKE_OBJECT = 30;
    private static final int NOTIFY_PUBLIC_WITH_TALK_NOTIFY_STATE = 31;
    private static final int NOTIFY_ACTIVITY_LOG = 36;
    private static final int NOTIFY_TAG = 37;
    private static final int PRIVATE_CHAT_TWO_USER = 38;
    private static final int START_SUGGEST_PEOPLE = 39;

    private static final int TALK_NOTIFY_STATE = 32;
    private static final int SINGLE_NOTIFY_PUBLIC_WITH_TALK_NOTIFY_STATE = 33;
    private static final int NOTIFY_PRIVATE_WITH_TALK_NOTIFY_STATE = 34;
    private static final int SINGLE_NOTIFY_PRIVATE_WITH_TALK_NOTIFY_STATE = 35;

    private static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Any URI with a different authority yields NO_MATCH. Every switch in this class then ends
        // in its default branch and throws UnsupportedOperationException.
        String authority = "com.renvavan.ubox";
        uriMatcher.addURI(authority, "user", USER);
        // The id segment is not parsed here. The *_ID cases later pull it out of the URI with the
        // table classes' getIdFromUri and use it as a quoted string, not a number.
        uriMatcher.addURI(authority, "user/*", USER_ID);
        uriMatcher.addURI(authority, "talk", TALK);
        uriMatcher.addURI(authority, "talk/*", TALK_ID);
        uriMatcher.addURI(authority, "first_post", FIRST_POST);
        uriMatcher.addURI(authority, "post", POST);
        uriMatcher.addURI(authority, "post/*", POST_ID);
        uriMatcher.addURI(authority, "tags_board", TAGS_BOARD);
        uriMatcher.addURI(authority, "tags_board/*", TAGS_BOARD_ID);
        uriMatcher.addURI(authority, "friend", FRIEND);
        uriMatcher.addURI(authority, "friend/*", FRIEND_ID);
        uriMatcher.addURI(authority, "friendship", FRIENDSHIP);
        uriMatcher.addURI(authority, "friendship/*", FRIENDSHIP_ID);
        uriMatcher.addURI(authority, "friend_type_mapping", FRIEND_TYPE_MAPPING);
        uriMatcher.addURI(authority, "find_friend", FIND_FRIEND);
        uriMatcher.addURI(authority, "home_feature", HOME_FEATURE);
        uriMatcher.addURI(authority, "sticker", STICKER);
        uriMatcher.addURI(authority, "sticker_collection", STICKER_COLLECTON);
        uriMatcher.addURI(authority, "talks_joiners", TALKS_JOINERS);
        uriMatcher.addURI(authority, "search_tags", SEARCH_TAGS);
        uriMatcher.addURI(authority, "notifications", NOTIFICATIONS);
        uriMatcher.addURI(authority, "user_notification", USER_NOTIFICATION);
        // Path strings and code names do not always agree. For example, "popular_table" gives
        // POPULAR and "home_talk" gives HOME_TALFK, so callers must use the exact path strings
        // listed here.
        uriMatcher.addURI(authority, "popular_table", POPULAR);
        uriMatcher.addURI(authority, "home_talk", HOME_TALFK);
        uriMatcher.addURI(authority, "simple_talk", SIMPLE_TALK);
        uriMatcher.addURI(authority, "tag_info", TAG_INFO);
        uriMatcher.addURI(authority, "tag_follower", TAG_FOLLOWER);
        uriMatcher.addURI(authority, "common_tags_two_users", COMMON_TAGS_TWO_USER);
        uriMatcher.addURI(authority, "users_like_object", USERS_LIKE_OBJECT);

        // The plain "notification_public" path and the "_join_" path below share the same write
        // table, but only the "_join_" path is read through a join with talk_notification_state.
        uriMatcher.addURI(authority, "notification_public", NOTIFY_PUBLIC_WITH_TALK_NOTIFY_STATE);
        uriMatcher.addURI(authority, "talk_notification_state", TALK_NOTIFY_STATE);
        uriMatcher.addURI(authority, "notification_public_join_talk_notification_state", SINGLE_NOTIFY_PUBLIC_WITH_TALK_NOTIFY_STATE);

        uriMatcher.addURI(authority, "notification_private", NOTIFY_PRIVATE_WITH_TALK_NOTIFY_STATE);
        uriMatcher.addURI(authority, "notification_private_join_talk_notification_state", SINGLE_NOTIFY_PRIVATE_WITH_TALK_NOTIFY_STATE);

        uriMatcher.addURI(authority, "talk_room_activity_log", NOTIFY_ACTIVITY_LOG);
        // The path must be sent spelled exactly as registered here to reach NOTIFY_TAG.
        uriMatcher.addURI(authority, "notificaiton_tag", NOTIFY_TAG);
        uriMatcher.addURI(authority, "private_chat_two_users", PRIVATE_CHAT_TWO_USER);
        uriMatcher.addURI(authority, "start_suggest_people", START_SUGGEST_PEOPLE);
        uriMatcher.addURI(authority, "stream", STREAM);
        // The returned matcher is never changed after this point.
        return uriMatcher;
    }

    @Override
    public boolean onCreate() {
        // Only the helper object is created here. The database is requested later, on demand, by
        // each query or write through getReadableDatabase or getWritableDatabase.
        databaseHelper = new DatabaseHelper(getContext());
        // Returning true tells the platform the provider loaded successfully.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The same match codes drive both query builders, so a code listed here answers getType
        // even if a builder has no case for it.
        final int match = uriMatcher.match(uri);
        // Maps each code to a MIME type. The "cursor.dir" types mark URIs that may return many
        // rows, and the "cursor.item" types mark URIs that name a single row.
        switch (match) {
            case USER:
            case FRIEND:
            case FIND_FRIEND:
            case TALKS_JOINERS:
                // The list, friend, friend-search and talk-joiner URIs all report the same user
                // directory type, even though their queries join different tables.
                return "vnd.android.cursor.dir/vnd.ubox.user";
            case USER_ID:
            case FRIEND_ID:
                return "vnd.android.cursor.item/vnd.ubox.user";
            case TAGS_BOARD:
            case TALK:
            case SIMPLE_TALK:
                return "vnd.android.cursor.dir/vnd.ubox.talk";
            // FIRST_POST and TALK_ID report the single-talk item type; TAGS_BOARD_ID below reports
            // the same type.
            case FIRST_POST:
            case TALK_ID:
                return "vnd.android.cursor.item/vnd.ubox.talk";
            case POST:
                return "vnd.android.cursor.dir/vnd.ubox.post";
            case POST_ID:
                return "vnd.android.cursor.item/vnd.ubox.post";
            case TAGS_BOARD_ID:
                return "vnd.android.cursor.item/vnd.ubox.talk";
            case FRIENDSHIP:
                return "vnd.android.cursor.dir/vnd.ubox.friendship";
            case FRIENDSHIP_ID:
                return "vnd.android.cursor.item/vnd.ubox.friendship";
            case FRIEND_TYPE_MAPPING:
                return "vnd.android.cursor.dir/vnd.ubox.friend_type_mapping";
            case HOME_FEATURE:
                return "vnd.android.cursor.dir/vnd.ubox.home_feature";
            case STICKER:
                // STICKER and STICKER_COLLECTON report item types even though their paths carry no
                // id segment.
                return "vnd.android.cursor.item/vnd.ubox.sticker";
            case STICKER_COLLECTON:
                return "vnd.android.cursor.item/vnd.ubox.sticker_collection";
            case NOTIFICATIONS:
            case USER_NOTIFICATION:
                return "vnd.android.cursor.dir/vnd.ubox.notifications";
            case SEARCH_TAGS:
                return "vnd.android.cursor.dir/vnd.ubox.search_tags";
            case POPULAR:
                return "vnd.android.cursor.dir/vnd.ubox.popular_table";
            case HOME_TALFK:
                return "vnd.android.cursor.dir/vnd.ubox.home_talks";
            case TAG_INFO:
                return "vnd.android.cursor.dir/vnd.ubox.tag_info";
            case TAG_FOLLOWER:
                return "vnd.android.cursor.dir/vnd.ubox.tag_follower";
            case COMMON_TAGS_TWO_USER:
                return "vnd.android.cursor.dir/vnd.ubox.common_tags_two_users";
            case USERS_LIKE_OBJECT:
                return "vnd.android.cursor.dir/vnd.ubox.users_like_object";
            case START_SUGGEST_PEOPLE:
                return "vnd.android.cursor.dir/vnd.ubox.start_suggest_people";
            case NOTIFY_ACTIVITY_LOG:
                return "vnd.android.cursor.dir/vnd.ubox.talk_room_activity_log";
            case NOTIFY_TAG:
                return "vnd.android.cursor.dir/vnd.ubox.notification_tag";
            case STREAM:
                return "vnd.android.cursor.dir/vnd.ubox.stream";
            case NOTIFY_PUBLIC_WITH_TALK_NOTIFY_STATE:
            case SINGLE_NOTIFY_PUBLIC_WITH_TALK_NOTIFY_STATE:
                // The plain and the joined public-notification URIs share one type; the private
                // pair below does the same.
                return "vnd.android.cursor.dir/vnd.ubox.notification_public_join_talk_notification_state";
            case NOTIFY_PRIVATE_WITH_TALK_NOTIFY_STATE:
            case SINGLE_NOTIFY_PRIVATE_WITH_TALK_NOTIFY_STATE:
                return "vnd.android.cursor.dir/vnd.ubox.notification_private_join_talk_notification_state";
            case TALK_NOTIFY_STATE:
                return "vnd.android.cursor.dir/vnd.ubox.talk_notification_state";
            case PRIVATE_CHAT_TWO_USER:
                return "vnd.android.cursor.dir/vnd.ubox.private_chat_two_users";
            // Reached for NO_MATCH, that is any URI this provider did not register.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /** Builder naming only the plain table behind the uri; used for writes. */
    private SQLiteQueryBuilder buildTableQuery(final Uri uri) {
        // A fresh builder on each call. insert, bulkInsert, delete and update read only
        // getTables() from it, so the table name set here is all that reaches the database.
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // The match is repeated here, independently of any match done by the caller.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case START_SUGGEST_PEOPLE: {
                queryBuilder.setTables("start_suggest_people");
                break;
            }
            case STICKER: {
                queryBuilder.setTables("sticker");
                break;
            }
            case STICKER_COLLECTON: {
                queryBuilder.setTables("sticker_collection");
                break;
            }
            // TALK writes go to talks, while buildJoinQuery reads TALK from posts joined with
            // users. The table a URI writes to can differ from what it reads.
            case TALK: {
                queryBuilder.setTables("talks");
                break;
            }
            // SIMPLE_TALK also writes to talks, while its read joins tags_boards with talks.
            case SIMPLE_TALK: {
                queryBuilder.setTables("talks");
                break;
            }
            case TALKS_JOINERS: {
                queryBuilder.setTables("talks_joiners");
                break;
            }
            // TAGS_BOARD writes only to tags_boards, although its read joins tags_boards with
            // talks the same way SIMPLE_TALK does.
            case TAGS_BOARD: {
                queryBuilder.setTables("tags_boards");
                break;
            }
            case TALK_ID: {
                String id = TalkTable.getIdFromUri(uri);
                queryBuilder.setTables("talks");
                queryBuilder.appendWhereEscapeString(BaseColumns._ID + "='" + id + "'");
                break;
            }
            case TAGS_BOARD_ID: {
                String id = TagsBoardTable.getIdFromUri(uri);
                queryBuilder.setTables("tags_boards");
                queryBuilder.appendWhereEscapeString(BaseColumns._ID + "='" + id + "'");
                break;
            }
            case USER: {
                queryBuilder.setTables("users");
                break;
            }
            case USER_ID: {
                String id = UserTable.getIdFromUri(uri);
                queryBuilder.setTables("users");
                queryBuilder.appendWhereEscapeString(BaseColumns._ID + "='" + id + "'");
                break;
            }
            // FRIEND and FIND_FRIEND both write plain users rows; the friendship tables they join
            // on reads are written through their own URIs.
            case FRIEND: {
                queryBuilder.setTables("users");
                break;
            }
            case FRIEND_ID: {
                String id = UserTable.getIdFromUri(uri);
                queryBuilder.setTables("users");
                queryBuilder.appendWhereEscapeString(BaseColumns._ID + "='" + id + "'");
                break;
            }
            case FRIENDSHIP: {
                queryBuilder.setTables("friendships");
                break;
            }
            case FRIEND_TYPE_MAPPING: {
                queryBuilder.setTables("friend_type_mapping");
                break;
            }
            case FIND_FRIEND: {
                queryBuilder.setTables("users");
                break;
            }
            case POST: {
                queryBuilder.setTables("posts");
                break;
            }
            case POST_ID: {
                String id = PostTable.getIdFromUri(uri);
                queryBuilder.setTables("posts");
                queryBuilder.appendWhereEscapeString(BaseColumns._ID + "='" + id + "'");
                break;
            }
            // FIRST_POST writes to talks, the same table its read joins with users.
            case FIRST_POST: {
                queryBuilder.setTables("talks");
                break;
            }
            case HOME_FEATURE: {
                queryBuilder.setTables("home_feature");
                break;
            }
            case NOTIFICATIONS: {
                queryBuilder.setTables("notifications");
                break;
            }
            case POPULAR: {
                queryBuilder.setTables("popular");
                break;
            }
            case HOME_TALFK: {
                queryBuilder.setTables("home_talks");
                break;
            }
            case TAG_INFO: {
                queryBuilder.setTables("tag_info");
                break;
            }
            case TAG_FOLLOWER: {
                queryBuilder.setTables("tag_follower");
                break;
            }
            case COMMON_TAGS_TWO_USER: {
                queryBuilder.setTables("common_tags_two_user");
                break;
            }

            case USERS_LIKE_OBJECT: {
                queryBuilder.setTables("users_like_object");
                break;
            }
            case SEARCH_TAGS: {
                queryBuilder.setTables("search_tags");
                break;
            }
            case NOTIFY_ACTIVITY_LOG: {
                queryBuilder.setTables("talk_room_activity_log");
                break;
            }
            case NOTIFY_TAG: {
                queryBuilder.setTables("notification_tag");
                break;
            }
            // The plain and the "_join_" public-notification codes write to the same table; only
            // their reads differ.
            case NOTIFY_PUBLIC_WITH_TALK_NOTIFY_STATE:
            case SINGLE_NOTIFY_PUBLIC_WITH_TALK_NOTIFY_STATE:
                queryBuilder.setTables("notification_public");
                break;
            // The private pair follows the same rule, with notification_private.
            case NOTIFY_PRIVATE_WITH_TALK_NOTIFY_STATE:
            case SINGLE_NOTIFY_PRIVATE_WITH_TALK_NOTIFY_STATE:
                queryBuilder.setTables("notification_private");
                break;
            // Rows for talk_notification_state are written here, and the two "_join_" reads then
            // combine them with the public or private notification rows that share their _id.
            case TALK_NOTIFY_STATE:
                queryBuilder.setTables("talk_notification_state");
                break;

            case PRIVATE_CHAT_TWO_USER:
                queryBuilder.setTables("private_chat_two_user");
                break;

            case STREAM:
                queryBuilder.setTables("stream");
                break;

            // Codes with no case in this switch land here and throw, along with NO_MATCH. This
            // includes USER_NOTIFICATION, which only buildJoinQuery handles, so that URI can be
            // read but not written.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Callers of this method use only the builder's table name. None of them runs a query with
        // it.
        return queryBuilder;
    }

    /** Builder for reads; some matches join related tables and alias their columns. */
    private SQLiteQueryBuilder buildJoinQuery(final Uri uri, final int match) {
        // Built again on each query. Join cases also set distinct mode and a projection map built
        // fresh from the helper methods below.
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (match) {
            case START_SUGGEST_PEOPLE: {
                queryBuilder.setTables("start_suggest_people");
                break;
            }
            case STICKER_COLLECTON: {
                queryBuilder.setTables("sticker_collection");
                break;
            }
            case SIMPLE_TALK: {
                // SIMPLE_TALK and TAGS_BOARD have the same read setup. An inner join keeps only
                // tags_boards rows whose _id also exists in talks.
                queryBuilder.setTables("tags_boards INNER JOIN talks ON tags_boards._id = talks._id");
                queryBuilder.setProjectionMap(talkTagsProjectionMap());
                // DISTINCT drops result rows that are identical in every selected column, which
                // can occur when a join repeats the same data.
                queryBuilder.setDistinct(true);
                break;
            }
            case STICKER: {
                queryBuilder.setTables("sticker");
                break;
            }
            case TALK: {
                // Each post row is paired with its author row from users through posts.uid, so
                // posts whose uid has no users row are left out.
                queryBuilder.setTables("posts INNER JOIN users ON posts.uid = users._id");
                queryBuilder.setProjectionMap(postsProjectionMap());
                queryBuilder.setDistinct(true);
                break;
            }
            case TALK_ID: {
                String id = TalkTable.getIdFromUri(uri);
                queryBuilder.setTables("talks");
                // The id goes through appendWhereEscapeString, which wraps it in single quotes and
                // doubles any quote inside it. For example, id 42 gives _id='42'.
                // SQLiteQueryBuilder combines this clause with the caller's selection using AND.
                queryBuilder.appendWhere(BaseColumns._ID + "=");
                queryBuilder.appendWhereEscapeString(id);
                break;
            }
            case TALKS_JOINERS: {
                // Pairs users with talks_joiners rows that have the same _id. In the result,
                // users._id is renamed to _id by talksJoinersProjectionMap.
                queryBuilder.setTables("users INNER JOIN talks_joiners ON users._id = talks_joiners._id");
                queryBuilder.setProjectionMap(talksJoinersProjectionMap());
                queryBuilder.setDistinct(true);
                break;
            }
            case TAGS_BOARD: {
                queryBuilder.setTables("tags_boards INNER JOIN talks ON tags_boards._id = talks._id");
                queryBuilder.setProjectionMap(talkTagsProjectionMap());
                queryBuilder.setDistinct(true);
                break;
            }
            case USER: {
                queryBuilder.setTables("users");
                break;
            }
            case USER_ID: {
                String id = UserTable.getIdFromUri(uri);
                queryBuilder.setTables("users");
                queryBuilder.appendWhere(BaseColumns._ID + "=");
                queryBuilder.appendWhereEscapeString(id);
                break;
            }
            case FRIEND: {
                // FRIEND joins on friendships.uid, while FIND_FRIEND below joins users on
                // friendships.fid. The same tables therefore give different user rows depending on
                // the URI.
                queryBuilder.setTables("users INNER JOIN friendships ON users._id = friendships.uid");
                queryBuilder.setProjectionMap(friendshipsProjectionMap());
                queryBuilder.setDistinct(true);
                break;
            }
            case FRIENDSHIP: {
                queryBuilder.setTables("friendships");
                break;
            }
            case FRIEND_TYPE_MAPPING: {
                queryBuilder.setTables("friend_type_mapping");
                break;
            }
            case FIND_FRIEND: {
                // A chain of two inner joins. A user appears only if a friendships row has that
                // user as fid and a friend_type_mapping row has the same friend_id.
                queryBuilder.setTables("users INNER JOIN friendships ON users._id = friendships.fid "
                        + " INNER JOIN friend_type_mapping ON friendships.fid = friend_type_mapping.friend_id");
                queryBuilder.setProjectionMap(friendsProjectionMap());
                queryBuilder.setDistinct(true);
                break;
            }
            case POST: {
                queryBuilder.setTables("posts");
                break;
            }
            case POST_ID: {
                String id = PostTable.getIdFromUri(uri);
                queryBuilder.setTables("posts");
                queryBuilder.appendWhere(BaseColumns._ID + "=");
                queryBuilder.appendWhereEscapeString(id);
                break;
            }
            case FIRST_POST: {
                // Each talk is paired with its creator through talks.uid. The talks columns come
                // back under aliases that talksUsersProjectionMap builds.
                queryBuilder.setTables("talks INNER JOIN users ON users._id = talks.uid");
                queryBuilder.setProjectionMap(talksUsersProjectionMap());
                queryBuilder.setDistinct(true);
                break;
            }
            case HOME_FEATURE: {
                queryBuilder.setTables("home_feature");
                break;
            }
            case NOTIFICATIONS: {
                queryBuilder.setTables("notifications");
                break;
            }
            case SEARCH_TAGS: {
                queryBuilder.setTables("search_tags");
                // search_tags is read without a projection map but with DISTINCT, so duplicate
                // rows are merged while requested columns pass through unchanged.
                queryBuilder.setDistinct(true);
                break;
            }
            case USER_NOTIFICATION: {
                // Left joins keep every notification row even when no matching user or friendship
                // exists. In those rows the users and friendships columns, including the _id
                // alias, are null. A notification matching several friendships rows can produce
                // several rows; DISTINCT then merges only the ones that are fully identical.
                queryBuilder.setTables(
                        "notifications LEFT JOIN users ON notifications.actor_id = users._id"
                                + " LEFT JOIN friendships ON notifications.actor_id=friendships.fid"
                );
                queryBuilder.setProjectionMap(notificationsProjectionMap());
                queryBuilder.setDistinct(true);
                break;
            }
            case POPULAR: {
                queryBuilder.setTables("popular");
                break;
            }
            case HOME_TALFK: {
                // Only home_talks rows whose _id is also present in tags_boards are returned.
                queryBuilder.setTables("tags_boards INNER JOIN home_talks ON tags_boards._id = home_talks._id");
                queryBuilder.setProjectionMap(homeTalksProjectionMap());
                queryBuilder.setDistinct(true);
                break;
            }
            case TAG_INFO: {
                queryBuilder.setTables("tag_info");

                break;
            }
            case TAG_FOLLOWER: {
                queryBuilder.setTables("tag_follower");

                break;
            }
            case COMMON_TAGS_TWO_USER: {
                queryBuilder.setTables("common_tags_two_user");
                break;
            }
            case USERS_LIKE_OBJECT: {
                // Each like row is paired with the liking user through users_like_object.uid;
                // likes whose uid has no users row are dropped.
                queryBuilder.setTables("users_like_object INNER JOIN users ON users_like_object.uid = users._id");
                queryBuilder.setProjectionMap(likeObjectsProjectionMap());
                queryBuilder.setDistinct(true);
                break;
            }

            case NOTIFY_ACTIVITY_LOG: {
                queryBuilder.setTables("talk_room_activity_log");
                break;
            }
            case NOTIFY_TAG: {
                queryBuilder.setTables("notification_tag");
                break;
            }
            case NOTIFY_PUBLIC_WITH_TALK_NOTIFY_STATE: {
                queryBuilder.setTables("notification_public");
                break;
            }
            case TALK_NOTIFY_STATE: {
                queryBuilder.setTables("talk_notification_state");
                break;
            }
            case SINGLE_NOTIFY_PUBLIC_WITH_TALK_NOTIFY_STATE: {
                // Public notifications are returned only when a talk_notification_state row shares
                // their _id. The plain NOTIFY_PUBLIC_WITH_TALK_NOTIFY_STATE case above reads the
                // table alone, despite its name.
                queryBuilder.setTables("notification_public INNER JOIN talk_notification_state"
                        + " ON notification_public._id = talk_notification_state._id");
                queryBuilder.setProjectionMap(publicNotificationsProjectionMap());
                queryBuilder.setDistinct(true);
                break;
            }
            case NOTIFY_PRIVATE_WITH_TALK_NOTIFY_STATE: {
                queryBuilder.setTables("notification_private");
                break;
            }
            case SINGLE_NOTIFY_PRIVATE_WITH_TALK_NOTIFY_STATE: {
                queryBuilder.setTables("notification_private INNER JOIN talk_notification_state"
                        + " ON notification_private._id = talk_notification_state._id");
                queryBuilder.setProjectionMap(privateNotificationsProjectionMap());
                queryBuilder.setDistinct(true);
                break;
            }

            case PRIVATE_CHAT_TWO_USER: {
                queryBuilder.setTables("private_chat_two_user");
                break;
            }

            case STREAM: {
                // A left join keeps every stream row. The talks columns are null when
                // stream.talk_id has no matching talk.
                queryBuilder.setTables("stream LEFT JOIN talks ON stream.talk_id = talks._id");
                queryBuilder.setProjectionMap(streamProjectionMap());
                queryBuilder.setDistinct(true);
                break;
            }

            // Besides NO_MATCH, the codes TAGS_BOARD_ID, FRIEND_ID and FRIENDSHIP_ID have no read
            // case, so querying them throws here.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return queryBuilder;
    }

    /**
     * Builds the map for TALK reads. Keys are built by UboxUris.joinWithDot from table and column,
     * and values are the same key followed by " AS " and an alias from
     * UboxUris.joinWithUnderscore. With a map set, a caller's projection entries must be these
     * keys, and a null projection selects every value in the map.
     */
    private HashMap<String, String> postsProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();

        final String[] posts = new String[]{
                "_id",
                "seq",
                "talk_id",
                "_status",
                "audio_url",
                "audio_length",
                "video",
                "video_length",
                "video_thumbnail",
                "video_thumbnail_medium",
                "video_thumbnail_small",
                "bottom_text",
                "is_meme_embedded",
                "created_date",
                "created_date_group",
                "created_time",
                "image_url",
                "photo_thumbnail_medium_url",
                "photo_thumbnail_small_url",
                "location_lat",
                "location_long",
                "location_name",
                "message",
                "sticker_id",
                "sticker_url",
                "top_text",
                "total_likes",
                "total_unlikes",
                "total_share",
                "like_status",
                "uid",
                "type",
                "photo_width",
                "photo_height",
                "show_status",
                "note",
                "note_bg"};

        // posts._id is the only column given the plain alias _id, which Android's CursorAdapter
        // requires. users._id below keeps a prefixed alias so the two id columns do not collide.
        for (String name : posts) {
            String columnName = UboxUris.joinWithDot("posts", name);
            if (columnName.equals(UboxUris.joinWithDot("posts", BaseColumns._ID))) {
                projectionMap.put(columnName, columnName + " AS " + BaseColumns._ID);
            } else {
                projectionMap.put(columnName, columnName + " AS " + UboxUris.joinWithUnderscore("posts", name));
            }
        }
        final String[] users = new String[]{
                "_id",
                "avatar",
                "avatar_thumb",
                "name",
                "online"
        };
        // Only these five users columns can be requested on a TALK read; any other users column is
        // missing from the map.
        for (String name : users) {
            String column = UboxUris.joinWithDot("users", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("users", name));
        }
        return projectionMap;
    }

    /**
     * Shared by SIMPLE_TALK and TAGS_BOARD reads. Both tables have _id and type, but the keys
     * include the table name, so the two sets of entries never overwrite each other in the map.
     */
    private HashMap<String, String> talkTagsProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();
        final String[] talksProjection = new String[]{
                "privacy",
                "rating_points",
                "tag",
                "type",
                "title",
                "total_posts",
                "total_retalk",
                "total_share",
                "total_users",
                "_id",
                "_status",
                "audio_url",
                "audio_length",
                "video",
                "video_length",
                "video_thumbnail",
                "video_thumbnail_medium",
                "video_thumbnail_small",
                "bottom_text",
                "is_meme_embedded",
                "created_date",
                "image_url",
                "photo_thumbnail_medium_url",
                "photo_thumbnail_small_url",
                "location_lat",
                "location_long",
                "location_name",
                "message",
                "sticker_id",
                "sticker_url",
                "photo_width",
                "photo_height",
                "top_text",
                "total_likes",
                "total_unlikes",
                "uid",
                "like_status",
                "original_creator_id",
                "original_creator_name",
                "following_status",
                "link_url",
                "user_name",
                "avatar_thumb",
                "total_view",
                "joiner_id_1",
                "joiner_id_2",
                "joiner_id_3",
                "joiner_id_4",
                "joiner_id_5",
                "joiner_avatar_thumb_1",
                "joiner_avatar_thumb_2",
                "joiner_avatar_thumb_3",
                "joiner_avatar_thumb_4",
                "joiner_avatar_thumb_5",
                "url_size",
                "note",
                "note_bg",

        };
        // Every talks column, talks._id included, gets the prefixed alias, so talks._id does not
        // become the cursor's _id.
        for (String name : talksProjection) {
            String column = UboxUris.joinWithDot("talks", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("talks", name));
        }
        final String[] tagsBoardsProjection = new String[]{
                "_id",
                "vote",
                "user_id",
                "type",
        };
        for (String name : tagsBoardsProjection) {
            String columnName = UboxUris.joinWithDot("tags_boards", name);
            String concatColumnName = UboxUris.joinWithUnderscore("tags_boards", name);
            // tags_boards._id becomes the plain _id of the result. Because the join matches on
            // equal _id values, it equals the prefixed talks id in each row.
            if (BaseColumns._ID.equals(name)) {
                projectionMap.put(columnName, columnName + " AS " + BaseColumns._ID);
            } else {
                projectionMap.put(columnName, columnName + " AS " + concatColumnName);
            }
        }
        return projectionMap;
    }

    /**
     * Used by FIND_FRIEND reads. It covers the users, friendships and friend_type_mapping columns
     * that the three-table join provides.
     */
    private HashMap<String, String> friendsProjectionMap() {

        HashMap<String, String> projectionMap = new HashMap<>();
        final String[] userProjection = new String[]{
                "_id",
                "_status",
                "avatar",
                "avatar_thumb",
                "cover",
                "birth_day",
                "facebook_id",
                "level",
                "name",
                "note",
                "address",
                "city",
                "country",
                "online",
                "phone",
                "sex",
                "total_friends",
                "total_mutual_friends",
                "total_tag_topics",
                "total_tag_locations",
                "total_followers",
                "total_followings",
                "twitter_id",
                "area_code",
                "following_status",
                "array_tags",
                "tag",
                "type",
                "lat",
                "lng",
                "geo_address"
        };

        for (String name : userProjection) {
            String column = UboxUris.joinWithDot("users", name);
            // users._id is exposed as plain _id; the friendship and mapping columns below keep
            // prefixed aliases.
            if (name.equals("_id")) {
                projectionMap.put(column, column + " AS " + BaseColumns._ID);
            } else {
                projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("users", name));
            }
        }

        final String[] friendshipProjection = new String[]{
                "fid",
                "uid",
                "friendship_status",
                "friendship_id"
        };
        for (String name : friendshipProjection) {
            String column = UboxUris.joinWithDot("friendships", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("friendships", name));
        }

        // friend_id, on which the join matches, is included here, so callers can read it back
        // alongside the mapping's other fields.
        final String[] friendMappingProjection = new String[]{
                "friend_id",
                "friend_type",
                "friend_status",
                "friend_real_name",
                "friend_real_avatar",
        };
        for (String name : friendMappingProjection) {
            String column = UboxUris.joinWithDot("friend_type_mapping", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("friend_type_mapping", name));
        }
        return projectionMap;
    }

    /**
     * Used by FRIEND reads. Unlike friendsProjectionMap, users._id is not renamed to
     * BaseColumns._ID here, and friendship_id is absent from the friendships list.
     */
    private HashMap<String, String> friendshipsProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();
        final String[] userProjection = new String[]{
                "_id",
                "_status",
                "avatar",
                "avatar_thumb",
                "cover",
                "birth_day",
                "facebook_id",
                "level",
                "name",
                "note",
                "online",
                "phone",
                "sex",
                "total_friends",
                "total_mutual_friends",
                "total_tag_topics",
                "total_tag_locations",
                "total_followers",
                "total_followings",
                "twitter_id",
                "area_code"
        };
        for (String name : userProjection) {
            String column = UboxUris.joinWithDot("users", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("users", name));
        }
        final String[] friendshipProjection = new String[]{
                "fid",
                "uid",
                "friendship_status",
        };
        for (String name : friendshipProjection) {
            String column = UboxUris.joinWithDot("friendships", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("friendships", name));
        }
        return projectionMap;
    }

    /**
     * Used by FIRST_POST reads. talks._id and users._id both keep prefixed aliases, so no column
     * is renamed to plain _id by this map.
     */
    private HashMap<String, String> talksUsersProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();
        final String[] talksProjection = new String[]{
                "privacy",
                "rating_points",
                "tag",
                "type",
                "title",
                "total_posts",
                "total_retalk",
                "total_share",
                "total_users",
                "_id",
                "_status",
                "audio_url",
                "audio_length",
                "video",
                "video_length",
                "video_thumbnail",
                "video_thumbnail_medium",
                "video_thumbnail_small",
                "bottom_text",
                "created_date",
                "image_url",
                "photo_thumbnail_medium_url",
                "photo_thumbnail_small_url",
                "location_lat",
                "location_long",
                "location_name",
                "message",
                "sticker_id",
                "sticker_url",
                "photo_width",
                "photo_height",
                "top_text",
                "total_likes",
                "total_unlikes",
                "total_view",
                "uid",
                "like_status",
                "original_creator_id",
                "original_creator_name",
                "following_status",
                "link_url",
                "url_size",
                "post_on_facebook_when_reply",
                "is_meme_embedded",
                "like_summary_user_name",
                "like_summary_user_id",
                "like_summary_total_users",
                "note",
                "note_bg",
        };
        for (String name : talksProjection) {
            String column = UboxUris.joinWithDot("talks", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("talks", name));
        }
        final String[] userProjection = new String[]{
                "_id",
                "avatar",
                "avatar_thumb",
                "cover",
                "facebook_id",
                "level",
                "name",
                "note",
                "online",
                "phone",
                "sex",
                "total_friends",
                "total_mutual_friends",
                "total_tag_topics",
                "total_tag_locations",
                "total_followers",
                "total_followings",
                "twitter_id",
                "area_code"
        };
        for (String name : userProjection) {
            String column = UboxUris.joinWithDot("users", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("users", name));
        }
        return projectionMap;
    }

    /**
     * Used by TALKS_JOINERS reads. Only talk_id_user_joiner is exposed from talks_joiners; the
     * rest of the entries come from users.
     */
    private HashMap<String, String> talksJoinersProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();
        final String[] talkJoinerProjection = new String[]{
                "talk_id_user_joiner"
        };
        for (String name : talkJoinerProjection) {
            String column = UboxUris.joinWithDot("talks_joiners", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("talks_joiners", name));
        }
        final String[] userProjection = new String[]{
                "_id",
                "avatar",
                "avatar_thumb",
                "cover",
                "facebook_id",
                "level",
                "name",
                "note",
                "online",
                "phone",
                "sex",
                "total_friends",
                "total_mutual_friends",
                "total_tag_topics",
                "total_tag_locations",
                "total_followers",
                "total_followings",
                "twitter_id",
                "area_code"
        };
        for (String name : userProjection) {
            String column = UboxUris.joinWithDot("users", name);
            // users._id becomes plain _id. Because the join matches on equal _id values, it also
            // equals the talks_joiners _id in each row.
            if (name.equals("_id")) {
                projectionMap.put(column, column + " AS " + BaseColumns._ID);
            } else {
                projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("users", name));
            }
        }
        return projectionMap;
    }

    /**
     * Used by USER_NOTIFICATION reads over the left-joined notifications, users and friendships
     * tables.
     */
    private HashMap<String, String> notificationsProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();

        final String[] userProjection = new String[]{
                "_id",
                "_status",
                "avatar",
                "avatar_thumb",
                "cover",
                "birth_day",
                "facebook_id",
                "level",
                "name",
                "note",
                "address",
                "online",
                "phone",
                "sex",
                "total_friends",
                "total_mutual_friends",
                "total_tag_topics",
                "total_tag_locations",
                "total_followers",
                "total_followings",
                "twitter_id",
                "area_code",
                "following_status",
                "tag",
                "type",
                "lat",
                "lng",
                "array_tags",
        };

        for (String name : userProjection) {
            String column = UboxUris.joinWithDot("users", name);
            // The plain _id comes from users, not notifications, so it is null for notifications
            // without a matching user. The notification's own id is under its prefixed alias.
            if (name.equals("_id")) {
                projectionMap.put(column, column + " AS " + BaseColumns._ID);
            } else {
                projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("users", name));
            }
        }

        final String[] friendshipProjection = new String[]{
                "fid",
                "uid",
                "friendship_status",
                "friendship_id"
        };
        for (String name : friendshipProjection) {
            String column = UboxUris.joinWithDot("friendships", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("friendships", name));
        }


        // Every notifications column keeps the notifications prefix, including _id and type, which
        // users also has; the table-qualified keys keep those names apart.
        final String[] notificationProjection = new String[]{
                "_id",
                "actor_id",
                "actor_image",
                "actor_image_thumb",
                "actor_name",
                "actor_note",
                "actor_type",
                "image",
                "object_id",
                "read",
                "object_image",
                "object_type",
                "object_type_text",
                "published_date",
                "target_id",
                "target_type",
                "type",
                "user_id",
                "verb",
                "notify_conn_type",
        };
        for (String name : notificationProjection) {
            String column = UboxUris.joinWithDot("notifications", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("notifications", name));
        }


        return projectionMap;
    }

    /**
     * Used by HOME_TALFK reads. home_talks._id keeps its prefixed alias, so no column here is
     * renamed to plain _id.
     */
    private HashMap<String, String> homeTalksProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();
        final String[] homeTalksProjection = new String[]{
                "_id",
                "uid",
                "tag",
                "location_name",
                "total_posts",
                "type",
                "image_url",
                "image_medium_url",
                "image_small_url",
                "avatar_thumb",
                "note",
                "notebg",
        };
        for (String name : homeTalksProjection) {
            String column = UboxUris.joinWithDot("home_talks", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("home_talks", name));
        }
        // type and tag exist in both tables; the table-qualified keys and prefixed aliases give
        // each its own result column.
        final String[] tagsBoardsProjection = new String[]{
                "type",
                "vote",
                "tag"
        };
        for (String name : tagsBoardsProjection) {
            String column = UboxUris.joinWithDot("tags_boards", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("tags_boards", name));
        }
        return projectionMap;
    }

    /**
     * Used by USERS_LIKE_OBJECT reads. The like row's _id becomes plain _id, and the liking user's
     * fields keep the users prefix.
     */
    private HashMap<String, String> likeObjectsProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();
        final String[] userLikeObjectsProjection = new String[]{
                "_id",
                "talk_id",
                "uid",
                "object_type",
                "total_voted_stars",
        };
        for (String name : userLikeObjectsProjection) {
            String column = UboxUris.joinWithDot("users_like_object", name);
            String newName = UboxUris.joinWithUnderscore("users_like_object", name);
            if (name.equals("_id")) {
                projectionMap.put(column, column + " AS " + BaseColumns._ID);
            } else {
                projectionMap.put(column, column + " AS " + newName);
            }
        }
        final String[] userProjection = new String[]{
                "_id",
                "name",
                "note",
                "avatar_thumb"
        };
        for (String name : userProjection) {
            String column = UboxUris.joinWithDot("users", name);
            String alization = UboxUris.joinWithUnderscore("users", name);
            projectionMap.put(column, column + " AS " + alization);
        }
        return projectionMap;
    }

    /**
     * Used by SINGLE_NOTIFY_PUBLIC_WITH_TALK_NOTIFY_STATE reads. notification_public._id becomes
     * plain _id.
     */
    private HashMap<String, String> publicNotificationsProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();

        final String[] notificationPublicProjection = new String[]{
                "_id",
                "creator_id",
                "tag",
                "image_thumb",
                "avatar_thumb",
                "item_type",
                "updated_date",
                "reply_number",
                "reply_users",
                "star_number",
                "star_users",
                "retag_number",
                "retag_users",
                "mention_number",
                "mention_users"
        };
        for (String name : notificationPublicProjection) {
            String column = UboxUris.joinWithDot("notification_public", name);
            if (name.equals("_id")) {
                projectionMap.put(column, column + " AS " + BaseColumns._ID);
            } else {
                projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("notification_public", name));
            }
        }

        // talk_notification_state._id keeps its prefixed alias. Because of the join condition, it
        // holds the same value as _id in every row.
        final String[] talkNotifyStateProjection = new String[]{
                "_id",
                "state"
        };
        for (String name : talkNotifyStateProjection) {
            String column = UboxUris.joinWithDot("talk_notification_state", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("talk_notification_state", name));
        }
        return projectionMap;
    }

    /**
     * Used by SINGLE_NOTIFY_PRIVATE_WITH_TALK_NOTIFY_STATE reads and built the same way as the
     * public map, with notification_private in its place.
     */
    private HashMap<String, String> privateNotificationsProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();

        final String[] notificationPrivateProjection = new String[]{
                "_id",
                "creator_id",
                "actor",
                "tag",
                "updated_date",
                "time_show",
                "type",
                "number_action",
                "user_id_1",
                "user_id_2",
                "user_id_3",
                "user_avatar_thumb_1",
                "user_avatar_thumb_2",
                "user_avatar_thumb_3"
        };
        for (String name : notificationPrivateProjection) {
            String column = UboxUris.joinWithDot("notification_private", name);
            if (name.equals("_id")) {
                projectionMap.put(column, column + " AS " + BaseColumns._ID);
            } else {
                projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("notification_private", name));
            }
        }

        final String[] talkNotifyStateProjection = new String[]{
                "_id",
                "state"
        };
        for (String name : talkNotifyStateProjection) {
            String column = UboxUris.joinWithDot("talk_notification_state", name);
            projectionMap.put(column, column + " AS " + UboxUris.joinWithUnderscore("talk_notification_state", name));
        }
        return projectionMap;
    }

    /**
     * Used by STREAM reads. Every talks and stream column keeps a prefixed alias, so this map
     * provides no plain _id column.
     */
    private HashMap<String, String> streamProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();

        final String[] postProjection = new String[]{
                "privacy",
                "rating_points",
                "tag",
                "type",
                "title",
                "total_posts",
                "total_retalk",
                "total_share",
                "total_users",
                "_id",
                "_status",
                "audio_url",
                "audio_length",
                "video",
                "video_length",
                "video_thumbnail",
                "video_thumbnail_medium",
                "video_thumbnail_small",
                "bottom_text",
                "is_meme_embedded",
                "created_date",
                "image_url",
                "photo_thumbnail_medium_url",
                "photo_thumbnail_small_url",
                "location_lat",
                "location_long",
                "location_name",
                "message",
                "sticker_id",
                "sticker_url",
                "photo_width",
                "photo_height",
                "top_text",
                "total_likes",
                "total_unlikes",
                "uid",
                "like_status",
                "original_creator_id",
                "original_creator_name",
                "following_status",
                "link_url",
                "user_name",
                "avatar_thumb",
                "total_view",
                "url_size",
                "note",
                "note_bg",
        };

        for (String name : postProjection) {
            String columnName = UboxUris.joinWithDot("talks", name);
            projectionMap.put(columnName, columnName + " AS " + UboxUris.joinWithUnderscore("talks", name));
        }

        // stream columns such as uid, tag and user_name share names with talks columns; the
        // separate key and alias prefixes keep them apart.
        final String[] streamProjection = new String[]{
                "uid",
                "user_name",
                "avatar",
                "verb",
                "date",
                "tag",
                "reply_type",
                "tag_talk_id1",
                "tag_talk_id2",
                "tag_talk_id3",
                "tag_talk_id4",
                "tag_talk_image1",
                "tag_talk_image2",
                "tag_talk_image3",
                "tag_talk_image4",
                "tag_talk_type1",
                "tag_talk_type2",
                "tag_talk_type3",
                "tag_talk_type4",
                "tag_talk_note1",
                "tag_talk_note2",
                "tag_talk_note3",
                "tag_talk_note4",
                "tag_talk_notebg1",
                "tag_talk_notebg2",
                "tag_talk_notebg3",
                "tag_talk_notebg4"
        };

        for (String name : streamProjection) {
            String columnName = UboxUris.joinWithDot("stream", name);
            projectionMap.put(columnName, columnName + " AS " + UboxUris.joinWithUnderscore("stream", name));
        }
        return projectionMap;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Arrays.toString prints "null" when no projection is passed.
        UboxLog.debug(TAG, "query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ")");
        // Reads ask for the readable database; the platform's SQLiteOpenHelper returns a writable
        // handle when it can.
        final SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // An unregistered URI yields NO_MATCH, and buildJoinQuery then throws
        // UnsupportedOperationException to the caller; query does not catch it.
        final SQLiteQueryBuilder queryBuilder = buildJoinQuery(uri, uriMatcher.match(uri));
        // groupBy and having are always null here, so callers control only columns, selection,
        // arguments and order. With a projection map set, a requested column that is neither a key
        // nor contains " AS " makes SQLiteQueryBuilder throw IllegalArgumentException.
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor for ContentResolver change notifications on exactly the URI that
        // was queried, and on URIs below it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stays null when anything in the try block throws, so callers can see a failed insert as
        // a null result.
        Uri ret = null;
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long id;
        try {
            // An unknown or read-only code makes buildTableQuery throw here; the catch below turns
            // that into a null return.
            SQLiteQueryBuilder sqLiteQueryBuilder = buildTableQuery(uri);
            // With CONFLICT_IGNORE, a row that breaks a constraint is skipped silently, and the
            // call returns -1 instead of a new row id.
            id = db.insertWithOnConflict(sqLiteQueryBuilder.getTables(), null, values, SQLiteDatabase.CONFLICT_IGNORE);
            // The id is appended even when it is -1. For example, a conflicting insert into a
            // ".../talk" URI returns ".../talk/-1".
            ret = ContentUris.withAppendedId(uri, id);
            UboxLog.debug(TAG, "insert table: " + sqLiteQueryBuilder.getTables());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Stays 0 for a null or empty array and for any run that throws.
        int ret = 0;
        // A null or empty array skips the database entirely and returns 0.
        if (values != null && values.length > 0) {
            final SQLiteDatabase db = databaseHelper.getWritableDatabase();
            try {
                // The table is resolved once, before the loop, and the same table is used for
                // every row.
                SQLiteQueryBuilder sqLiteQueryBuilder = buildTableQuery(uri);
                // One transaction groups all the inserts so they commit together, which also
                // avoids a separate commit per row.
                db.beginTransaction();
                for (ContentValues cv : values) {
                    // Null or empty ContentValues are skipped, since an insert with no columns has
                    // nothing to write.
                    if (cv != null && cv.size() > 0) {
                        db.insertWithOnConflict(sqLiteQueryBuilder.getTables(), null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
                // Marks the transaction for commit. If an exception occurs before this point,
                // endTransaction rolls back every row inserted so far.
                db.setTransactionSuccessful();
                // Counts every array entry, including skipped null or empty ones and rows ignored
                // on conflict. For example, 5 entries with one null and one conflict still return
                // 5.
                ret = values.length;
                UboxLog.debug(TAG, "bulkInsert table: " + sqLiteQueryBuilder.getTables());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, so the transaction is always closed: it commits
                // when marked successful and rolls back otherwise.
                db.endTransaction();
            }
        }
        return ret;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        UboxLog.debug(TAG, "delete(uri=" + uri + ")");
        int ret;
        // The reset path runs only when uri is the very object held in UboxUris.baseUri. It
        // returns 1 no matter how many rows the database held.
        if (uri == UboxUris.baseUri) {
            resetDatabase();
            ret = 1;
        } else {
            // Only the table name is used, so which rows are deleted depends on selection alone.
            // Any id segment in the URI does not narrow the delete. An unknown code throws to the
            // caller.
            SQLiteQueryBuilder queryBuilder = buildTableQuery(uri);
            final SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // With a null selection, SQLiteDatabase.delete removes every row of the table and
            // returns the count.
            ret = db.delete(queryBuilder.getTables(), selection, selectionArgs);
        }
        return ret;
    }

    private void resetDatabase() {
        // The helper is closed before the file is deleted, so no open connection from this
        // provider still holds the database.
        databaseHelper.close();
        DatabaseHelper.deleteDatabase(getContext());
        // The new helper opens a fresh database on the next request. Later calls pick it up
        // because every method reads the field anew.
        databaseHelper = new DatabaseHelper(getContext());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        UboxLog.debug(TAG, "update(uri=" + uri + ", values=" + values.toString() + ")");
        int ret = 0;
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // As with delete, only the table name is used, so the selection alone chooses the rows to
        // change.
        SQLiteQueryBuilder queryBuilder = buildTableQuery(uri);
        // The update is skipped when the calling thread already holds a transaction on this
        // database. Inside applyBatch, for example, update operations change no rows and report 0.
        if (!db.inTransaction()) {
            ret = db.update(queryBuilder.getTables(), values, selection, selectionArgs);
        }
        return ret;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // The same handle is used for the transaction here and for the insert, update and delete
        // calls that each operation makes back into this provider.
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Every operation runs inside this one transaction unless yieldIfContendedSafely below
        // splits it.
        db.beginTransaction();
        try {
            final int size = operations.size();
            // Results are filled in order, so a later operation can refer back to an earlier
            // result by index through the array passed to apply.
            final ContentProviderResult[] results = new ContentProviderResult[size];
            for (int i = 0; i < size; i++) {
                // apply calls this provider's own insert, update or delete on the same thread. An
                // operation that throws aborts the loop, and endTransaction rolls back the
                // uncommitted part.
                results[i] = operations.get(i).apply(this, results, i);
                // When another thread is waiting for the database, this commits the work done so
                // far and starts a new transaction. A later failure then rolls back only the
                // operations after the last yield.
                db.yieldIfContendedSafely();
            }
            // Only reached when every operation returned without throwing.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}

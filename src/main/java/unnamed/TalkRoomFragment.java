/*
 * Shows a single talk room as a list: a header holds the room's first post, the room's posts sit
 * below it, and a footer holds a load-more spinner. Data arrives in two stages. Enqueued network
 * requests refresh a local content provider, then four cursor loaders keyed 123 to 126 read it
 * back and push rows into the header, the adapter and the hosting activity. The first-post request
 * runs first; once its loader returns a row, the room's posts are requested, and the posts loader
 * rebuilds the list. The host must be a TalkRoomActivity, since many steps cast it.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.PlayVideoActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.view.common.RefreshableListView;
import com.renvavan.ubox.view.common.RefreshableListViewTimeline;
import com.renvavan.ubox.view.widgets.HeaderListTalkRoom;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class TalkRoomFragment extends BaseListFragment implements LoaderCallbacks<Cursor>, NetworkChangeListener,
        BundleReceiver {

    final static String TAG = TalkRoomFragment.class.getSimpleName();

    private View rootView;
    private RefreshableListViewTimeline listView;
    HeaderListTalkRoom headerView;
    View loadMoreView;
    ProgressBar loadMoreProgress;
    private TalkRoomAdapter adapter;
    /**
     * Parsed from the first-post cursor of loader 124 and null until that loader returns a row, so
     * the click, joiner and list code check it before use.
     */
    Talk firstPost;
    /**
     * Set once loader 124 returns a row; until then a network change retries the first-post fetch,
     * and a failed fetch hides the header.
     */
    boolean firstPostLoaded = false;
    private TextView starTapView;

    /**
     * Time in milliseconds when the first-post request was enqueued; handleLoaderData subtracts it
     * from the arrival time to report an analytics timing.
     */
    private long startTime;

    /**
     * False until a talk-room response reaches showContent; while false, each first-post row from
     * loader 124 starts a talk-room load instead of only redrawing the list.
     */
    private boolean contentShown = false;
    /**
     * Reset to true on each view creation so the first posts cursor scrolls to the end; cleared
     * once that scroll is scheduled.
     */
    private boolean needsRefresh = true;
    /**
     * Set by pull-to-refresh and cleared in showContent, which also ends the refresh animation.
     */
    boolean refreshing = false;
    /**
     * Requested by the host through setScrollToEnd; honoured and cleared on the next posts cursor.
     */
    private boolean scrollToEnd = false;
    /**
     * Empty until the host calls setTalkRoomId; every fetch and onCreateLoader return early while
     * it is empty, so it must be set before onActivityCreated.
     */
    String talkRoomId = "";
    private String firstPostId = "";
    /**
     * Current user's id, read once when the fragment object is built; used by the friends loader,
     * the follower check and the followers request.
     */
    private String userId = SettingsStore.getInstance().getMyId();

    /**
     * Raw value of the first-post row's reply-posting setting column; stays empty when that column
     * is absent.
     */
    private String facebookPostSetting = "";

    /**
     * Converts post creation dates into relative-time text, which is stored in each post's local
     * id field for display.
     */
    private TimeFormatter contentFormatter = new TimeFormatter();

    /**
     * Every loader result, whatever its id, goes through handleLoaderData.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        handleLoaderData(loader, data);
    }

    /**
     * Static accessor for callers that hold only the fragment; returns null until setupViews has
     * run in onCreateView.
     */
    public static RefreshableListViewTimeline getListView(TalkRoomFragment instance) {
        return instance.listView;
    }

    /**
     * Called from both talk-room callbacks, on success and on failure: hides the load-more footer,
     * ends a pending pull-to-refresh, and reveals the list and header, which setupViews leaves
     * hidden.
     */
    final void showContent() {
        contentShown = true;
        loadMoreView.setVisibility(View.GONE);
        loadMoreProgress.setVisibility(View.GONE);
        if (refreshing) {
            listView.finishRefresh();
            refreshing = false;
        }

        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }

        if (headerView.getVisibility() == View.GONE) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after the first-post request in both outcomes, so the activity's loading indicator is
     * dismissed and the joiners request follows either way.
     */
    final void onFirstPostFetched() {
        ((TalkRoomActivity) getHost()).hideLoading();
        fetchJoiners();
    }

    /**
     * Builds the list from the fragment layout: a first-post header at the top, a load-more footer
     * at the bottom, and an adapter that starts empty. It must run after rootView is inflated and
     * before any loader delivers data, since every callback uses listView, headerView and adapter.
     */
    private void setupViews() {
        LayoutInflater inflater = (LayoutInflater) getHost().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        starTapView = (TextView) rootView.findViewById(R.id.tvStarTap);

        // Footer and header are inflated with a null parent so they can be attached through
        // addHeaderView and addFooterView below.
        loadMoreView = inflater.inflate(R.layout.layout_list_load_more, null);
        loadMoreProgress = (ProgressBar) loadMoreView.findViewById(R.id.progressLoadMore);

        headerView = (HeaderListTalkRoom) inflater.inflate(R.layout.header_listview_talk_room, null)
                .findViewById(R.id.headerFirstPost);

        headerView.setIAdapterCallBack(this);
        // Hidden until a first post exists; showContent or the first-post loader reveals it.
        headerView.setVisibility(View.GONE);
        setupHeaderClick();

        listView = (RefreshableListViewTimeline) rootView.findViewById(R.id.listViewTagsBoard);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setSmoothScrollbarEnabled(false);
        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.addFooterView(loadMoreView);
        listView.setVisibility(View.GONE);
        loadMoreView.setVisibility(View.GONE);
        loadMoreProgress.setVisibility(View.GONE);

        // Starts empty; populateList fills it from loader 123, and the header's audio player is
        // passed in alongside the room id.
        adapter = new TalkRoomAdapter(getHost(), new ArrayList<TalkPost>(), headerView.getAudioPlayer(),
                talkRoomId, this);
        listView.setAdapter(adapter);

        // Pull-to-refresh re-requests both the first post and the posts; refreshing stays true
        // until a talk-room response reaches showContent.
        listView.setOnRefreshListener(new OnListRefreshListener() {

            @Override
            public void onRefresh(RefreshableListView view) {
                loadMoreView.setVisibility(View.GONE);
                loadMoreProgress.setVisibility(View.GONE);
                refreshing = true;
                fetchFirstPost(getHost());
                loadTalkRoom(getHost(), 0);
            }
        });

        // Wraps the end-of-list detector in the image loader's PauseOnScrollListener, which pauses
        // image loading while scrolling and flinging (the two true flags) and forwards scroll
        // events to the inner listener.
        PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {

                    // Whether the last list position, footer included, was visible at the latest
                    // scroll callback.
                    private boolean atBottom = false;

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                            int scrollState) {
                        // Reports the end only when scrolling comes to rest at the bottom, not on
                        // every scroll frame; the null check covers a fragment that is no longer
                        // attached.
                        if (atBottom && scrollState == SCROLL_STATE_IDLE) {
                            TalkRoomActivity activity = (TalkRoomActivity) getHost();
                            if (activity != null) {
                                activity.onListScrolledToEnd();
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                            int visibleItemCount, int totalItemCount) {
                        // Example: 20 positions in total with positions 15 to 19 visible gives 15
                        // + 5 = 20, so atBottom becomes true.
                        if (firstVisibleItem + visibleItemCount == totalItemCount) {
                            atBottom = true;
                        } else {
                            atBottom = false;
                        }
                    }
                });

        listView.setOnScrollListener(pauseOnScrollListener);
    }

    /**
     * Call only after firstPost has been parsed from loader 124.
     */
    private void bindFirstPost() {
        headerView.setTalk(firstPost);
    }

    private void setupHeaderClick() {
        headerView.setOnClickPlayAudioOrVideo(contentClickListener);
    }

    /**
     * Handles taps on the header's content image and action text. Video posts open the player
     * activity with their URL; other posts that have an audio URL play in the header. Posts with
     * neither, or a missing first post, do nothing.
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgContent:
                case R.id.tvContentAction:
                    if (firstPost == null) {
                        return;
                    }
                    TalkPost post = firstPost.getContent();
                    if (post != null) {
                        if ("video".equals(post.getType())) {
                            // start Play Video activity
                            Intent intent = new Intent(getHost(), PlayVideoActivity.class);
                            intent.putExtra("video", post.getVideoUrl());
                            startActivity(intent);
                        } else if (!TextUtils.isEmpty(post.getAudioUrl())) {
                            // start play audio
                            headerView.playAudio(headerView.getTalkContentWidget().getTvContentAction());
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Asks the server for the current user's following status in this room; followingCallback then
     * reads the status from the first-post row in the provider rather than from the response
     * value.
     */
    final void fetchFollowingStatus() {
        // Skipped when detached or before the room id is set.
        if (getHost() == null || TextUtils.isEmpty(talkRoomId)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("talk_room_id", talkRoomId);
        bundle.putString("token",
                AccessTokenStore.getInstance(getHost()).getAccessToken());

        RequestManager.getInstance().enqueue(
                "com.renvavan.ubox.GET_TALKROOM_FOLLOWING_STATUS",
                bundle,
                followingCallback);
    }

    /**
     * Ignores the response value and re-queries the first-post row by room id, passing its
     * following status to the activity. A failed request has an empty handler, so the activity is
     * not told anything.
     */
    private EventListener followingCallback = new EventListener() {

        @Override
        public void onValueChanged(String action, Object value) {
            String condition = UboxUris.joinWithDot("talks", "_id") + "=?";
            ContentResolver contentResolver = getHost().getContentResolver();
            Cursor cursor = contentResolver.query(TalkTable.firstPostUri, null,
                    condition, new String[] { talkRoomId }, null);
            if (cursor != null) {
                // No matching row means no status update; the cursor is closed either way.
                if (cursor.moveToFirst()) {
                    Talk talk = new Talk(cursor, "first_post");
                    int followStatus = talk.getFollowingStatus();
                    ((TalkRoomActivity) getHost()).setFollowingStatus(followStatus);
                }
                cursor.close();
            }
        }

        @Override
        public void onStatusChanged(String action, int requestCode, String response) {
        }
    };

    /**
     * Passes no listener, so this fragment gets no direct reply; called after each successful
     * talk-room load.
     */
    final void fetchOnlineUsers() {
        Bundle bundle = new Bundle();
        bundle.putString("ID", talkRoomId);
        RequestManager.getInstance().enqueue("com.renvavan.ubox.GET_LIST_USER_ONLINE", bundle, null);
    }

    /**
     * Builds the follower list from the friends cursor of loader 126. Rows are used only when the
     * first row's friendships uid equals the current user, so a cursor lacking that column or
     * belonging to someone else yields no followers. Each follower's name is made unique in the
     * activity's shared name-to-id map before it is registered. If no follower was collected, a
     * followers request with type 7, the same friend_type the loader filters on, is sent instead
     * of an empty list.
     */
    private void loadFollowers(Cursor cursor) {
        ArrayList<CursorUser> followers = new ArrayList<CursorUser>();
        if (cursor != null && cursor.moveToFirst()) {
            String uid = "";
            int colIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("friendships", "uid"));
            if (colIndex > -1) {
                uid = cursor.getString(colIndex);
            }
            if (!TextUtils.isEmpty(uid) && userId.equals(uid)) {
                do {
                    CursorUser follower = new CursorUser(cursor);
                    String name = follower.getName();
                    int i = 0;
                    // find a numbered suffix that makes the name unique
                    while (TalkRoomActivity.userIdsByName.get(name) != null) {
                        i++;
                        name = follower.getName() + "(" + i + ")";
                    }
                    if (i > 0) {
                        follower.setName(follower.getName() + "(" + i + ")");
                    }
                    // Registered under the final name, so a later follower with the same base name
                    // gets the next suffix.
                    TalkRoomActivity.userIdsByName.put(follower.getName(), follower.getId());
                    followers.add(follower);
                } while (cursor.moveToNext());
            }
        }
        // With the fragment detached, neither the follower list nor the request is sent.
        if (getHost() != null) {
            if (followers.size() > 0) {
                ((TalkRoomActivity) getHost()).setFollowers(followers);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                bundle.putInt("type", 7);
                RequestManager.getInstance().enqueue("com.renvavan.ubox.FOLLOWERS", bundle, null);
            }
        }
    }

    /**
     * Requests the room's joiners without a listener; called only from onFirstPostFetched, after
     * the first-post request ends either way.
     */
    private void fetchJoiners() {
        if (getHost() == null || TextUtils.isEmpty(talkRoomId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("talk_room_id", talkRoomId);

        RequestManager.getInstance().enqueue(
                "com.renvavan.ubox.TALK_ROOM_GET_LIST_JOINERS",
                bundle,
                null);
    }

    /**
     * Makes the next posts cursor scroll the list to its last position.
     */
    public void setScrollToEnd(boolean scrollToEnd) {
        this.scrollToEnd = scrollToEnd;
    }

    /**
     * Handles the talk-room request. Success and failure both reveal the content and end any
     * refresh; success also refreshes the list and asks for online users, while failure passes the
     * status code and response to notifyItemChanged.
     */
    private EventListener talkRoomCallback = new EventListener() {

        @Override
        public void onValueChanged(String action, Object value) {
            UboxLog.debug(TAG, "get Talk Room successfuly");
            showContent();
            refreshList();
            fetchOnlineUsers();
        }

        @Override
        public void onStatusChanged(String action, int statusCode,
                String response) {
            UboxLog.debug(TAG, "error when get Talk Room, requestCode = " + statusCode);
            showContent();
            notifyItemChanged(statusCode, response);
        }
    };

    /**
     * Handles the first-post request; either outcome dismisses loading and fetches joiners.
     * Success refreshes the list and requests the following status. Failure hides the header only
     * if no first post was ever loaded, so an earlier one stays visible.
     */
    private EventListener firstPostCallback = new EventListener() {

        @Override
        public void onValueChanged(String action, Object value) {
            UboxLog.debug(TAG, "get first post successfuly");
            onFirstPostFetched();
            refreshList();
            fetchFollowingStatus();
        }

        @Override
        public void onStatusChanged(String action, int statusCode,
                String response) {
            UboxLog.error(TAG, "get first post error");
            onFirstPostFetched();
            notifyItemChanged(statusCode, response);
            if (!firstPostLoaded) {
                if (headerView != null) {
                    headerView.setVisibility(View.GONE);
                }
            }
        }
    };

    // event listener when like on a talk
    private EventListener likeCallback = new EventListener() {

        @Override
        public void onValueChanged(String action, Object value) {
            // The same listener serves comment likes, which return here; only a talk like with a
            // known room id goes on.
            if (!action.equals("com.renvavan.ubox.LIKE_TALK")
                    || TextUtils.isEmpty(talkRoomId)) {
                return;
            }

            // check if the talk status is liked
            String condition = UboxUris.joinWithDot("talks", "_id") + "=?";
            ContentResolver contentResolver = getHost().getContentResolver();
            Cursor cursor = contentResolver.query(TalkTable.firstPostUri, null,
                    condition, new String[] { talkRoomId }, null);
            // A like_status of 1 in the stored first-post row shares the vote through
            // SocialSharer; any other value shares nothing.
            if (cursor != null && cursor.moveToFirst()) {
                int colIndex = cursor.getColumnIndex(UboxUris.joinWithUnderscore("talks", "like_status"));
                int liked = cursor.getInt(colIndex);
                if (liked == 1) {
                    SocialSharer.postToFacebookWall((BaseActivity) getHost(),
                            talkRoomId,
                            "me/YOUR_APP_NAMESPACE:vote",
                            "talk",
                            false,
                            0.0,
                            0.0);
                }
            }
            // Closed outside the moveToFirst check so an empty cursor is closed as well.
            if (cursor != null) {
                cursor.close();
            }
        }

        @Override
        public void onStatusChanged(String action, int statusCode,
                String response) {
            // Status 400 gets the no-stars message; every other failure code gets the generic
            // connection error.
            if (statusCode == 400) {
                showToast(R.string.msg_err_have_no_star);
            } else {
                showToast(R.string.msg_err_connecting_error);
            }
        }
    };

    /**
     * Holds the user id of the first post's author, as set in handleLoaderData, not the post's own
     * id.
     */
    public String getFirstPostId() {
        return firstPostId;
    }

    public Talk getFirstPost() {
        return firstPost;
    }

    public String getFacebookPostSetting() {
        return facebookPostSetting;
    }

    public void setTalkRoomId(String talkRoomId) {
        this.talkRoomId = talkRoomId;
    }

    public HeaderListTalkRoom getHeaderView() {
        return headerView;
    }

    /**
     * Requests the room's posts with the access token, skipping a null context or empty id. The
     * footer spinner shown here stays until a talk-room callback calls showContent.
     */
    public void loadTalkRoom(Context context, int sinceId) {
        if (context != null && talkRoomId != null && talkRoomId.length() != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("token",
                    AccessTokenStore.getInstance(context).getAccessToken());
            bundle.putString("_id", talkRoomId);
            loadMoreView.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            RequestManager.getInstance().enqueue("com.renvavan.ubox.GET_TALK_ROOM", bundle, talkRoomCallback);
            UboxLog.debug(TAG, "Load talk room data");
        }
    }

    /**
     * Records the start time for the analytics timing, then requests the first post for
     * firstPostCallback to handle; skipped for a null context or empty room id.
     */
    public void fetchFirstPost(Context context) {
        if (context != null && talkRoomId != null && talkRoomId.length() != 0) {
            startTime = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("talk_room_id", talkRoomId);
            RequestManager.getInstance().enqueue("com.renvavan.ubox.GET_FIRST_POST", bundle,
                    firstPostCallback);
            UboxLog.debug(TAG, "Start get first post");
        }
    }

    @Override
    public void onCreate(Bundle savedinstance) {
        setHasOptionsMenu(true);
        super.onCreate(savedinstance);
    }

    /**
     * Resetting both flags makes a recreated view scroll to the end and start a talk-room load
     * again when the first post arrives. The network-listener registration casts the host to
     * BaseActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedinstance) {
        // inflate layout and initialize the views
        needsRefresh = true;
        contentShown = false;
        rootView = inflater.inflate(R.layout.fragment_talkroom, parent, false);
        setupViews();
        ((BaseActivity) getHost()).setNetworkListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Prepare the loader. Either re-connect with an existing one or start a
        // new one.
        /* @formatter:off */
        getLoaderManager().initLoader(124, null, this);   // first post
        // initLoader reuses a loader that survived a configuration change, so its last cursor is
        // delivered again without a new query.
        getLoaderManager().initLoader(125, null, this);   // participants
        getLoaderManager().initLoader(123, null, this);   // posts
        getLoaderManager().initLoader(126, null, this);   // friends
        fetchFirstPost(getHost());
        /* @formatter:on */
    }

    @Override
    public void onPause() {
        UboxLog.info(TAG, "IN onPause");
        super.onPause();
        // Stops header audio when the fragment leaves the foreground; headerView already exists
        // because onCreateView runs before onPause.
        headerView.stopAudio();
    }

    /**
     * Builds the cursor loader for each id. With no room id, and for any id other than 123 to 126,
     * it returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        /* @formatter:off */
        Loader<Cursor> loader = null;
        if (talkRoomId == null || talkRoomId.length() == 0) {
            return loader;
        }
        String condition = UboxUris.joinWithDot("talks", "_id") + "=?";
        String conditionPost = UboxUris.joinWithDot("posts", "talk_id") + "=?";
        switch (id) {
            case 124:      // first post
                loader = new CursorLoader(getHost(), // Context
                        TalkTable.firstPostUri, // Table to query
                        null, // Projection to return
                        condition,
                        new String[] { talkRoomId }, // Selection arguments
                        null); // Default sort order
                break;
            case 125:      // create new CursorLoader for Participants
                String conditionJoiner = UboxUris.joinWithDot("talks_joiners", "talk_id_user_joiner")
                        + "=?";
                loader = new CursorLoader(getHost(), // Context
                        UserTable.talksJoinersUri, // Table to query
                        null, // Projection to return
                        conditionJoiner,
                        new String[] { talkRoomId }, // Selection arguments
                        null); // Default sort order
                break;
            case 126:      // create new CursorLoader for Friend
                // Filters on the current user's uid and friend type 7, the type loadFollowers uses
                // in its followers request.
                String conditionFriend = "uid=?" + " AND friend_type = 7";
                loader = new CursorLoader(getHost(), // Context
                        UserTable.findFriendUri, // Table to query
                        null, // Projection to return
                        conditionFriend,
                        new String[] { String.valueOf(userId) }, // Selection arguments
                        null); // Default sort order
                break;
            case 123:      // posts of the talk room
                // Posts sorted oldest first, so the newest post ends up last and the scroll-to-end
                // logic lands near it.
                loader = new CursorLoader(getHost(), // Context
                        TalkTable.contentUri, // Table to query
                        null, // Projection to return
                        conditionPost,
                        new String[] { talkRoomId }, // Selection arguments
                        UboxUris.joinWithDot("posts", "created_date") + " ASC");
                break;
        }
        /* @formatter:on */
        return loader;
    }

    /**
     * Routes each cursor by loader id. 124 parses the first post, sets public or private mode,
     * updates header, action bar and activity, and sends the load timing. 125 passes joiners to
     * the header in private rooms, 126 builds followers, and 123 rebuilds the post list and may
     * scroll to the end.
     */
    public void handleLoaderData(Loader<Cursor> loader, Cursor data) {
        /* @formatter:off */
        UboxLog.debug(TAG, "IN onLoadFinished");
        switch (loader.getId()) {
            case 124:
                if (data != null && data.moveToFirst()) {
                    firstPostLoaded = true;
                    // The first first-post row starts the talk-room load; once content has been
                    // shown, later rows only redraw the list.
                    if (!contentShown) {
                        loadTalkRoom(getHost(), 0);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    int colIndex = data.getColumnIndex(UboxUris.joinWithUnderscore("talks", "post_on_facebook_when_reply"));
                    if (colIndex > -1) {
                        facebookPostSetting = data.getString(colIndex);
                    }
                    firstPost = new Talk(data, "first_post");
                    firstPostId = firstPost.getUser().getId();
                    adapter.setPublicOwnerId(firstPostId);
                    // In a private room the first post's content is also shown as list item 0,
                    // unless it is the room-created note, in which case the activity shows its
                    // empty-room state instead.
                    if ("private".equals(firstPost.getPrivacy())) {
                        adapter.setPublicMode(false);
                        TalkPost post = firstPost.getContent();
                        if ("note".equals(post.getType())
                                && post.getNote().contains("created a new talkroom")) {
                            ((TalkRoomActivity) getHost()).showEmptyRoom();
                        } else {
                            String createdTime = post.getCreatedDate();
                            post.setLocalId(contentFormatter.toRelativeTime(createdTime,
                                    getHost().getBaseContext()));
                            // Replaces item 0 rather than adding, so repeated first-post cursors
                            // do not stack copies; populateList puts the first post at position 0
                            // in private rooms.
                            if (adapter.getCount() > 0) {
                                adapter.remove(adapter.getItem(0));
                                adapter.insert(post, 0);
                            } else {
                                adapter.add(post);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        ((BaseActivity) getHost())
                                .setActionBarType(10);
                        ((BaseActivity) getHost()).setActionBarTitle(firstPost.getTag());
                    } else {
                        adapter.setPublicMode(true);
                        ((BaseActivity) getHost()).setActionBarTitleRes(R.string.common_public);
                    }
                    bindFirstPost();
                    if (data.getCount() > 0) {
                        ((TalkRoomActivity) getHost()).hideLoading();
                        headerView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    // Elapsed milliseconds since the latest fetchFirstPost call, sent as a timing
                    // hit.
                    long finishTime = System.currentTimeMillis();
                    EasyTracker easyTracker = EasyTracker.getInstance(getHost());
                    easyTracker.send(MapBuilder
                        .createTiming("Talkroom", // Timing category
                                                  // (required)
                            finishTime - startTime, // Timing interval in
                                                    // milliseconds (required)
                            "Get first post", // Timing name
                            null) // Timing label
                        .build());

                    ((TalkRoomActivity) getHost()).onFirstPostLoaded();
                    ((TalkRoomActivity) getHost()).setPrivacy(firstPost.getPrivacy());
                }
                break;
            case 125:
                // Joiners matter only in private rooms; a cursor arriving before the first post is
                // parsed is ignored until this loader delivers again.
                if (firstPost != null && "private".equals(firstPost.getPrivacy())) {
                    headerView.setJoiners(data);
                }
                break;
            case 126:
                loadFollowers(data);
                break;
            case 123:
                populateList(data);
                // Runs on the first posts cursor after view creation or when scrollToEnd was set,
                // selecting list position adapter count minus one after a one-second delay that
                // lets the list lay out the new rows. Example: 12 items select position 11. With
                // an empty adapter the scroll is skipped, but both flags are still cleared.
                if (needsRefresh || scrollToEnd) {
                    if ((adapter.getCount() - 1) >= 0) {
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(adapter.getCount()-1);
                            }
                        }, 1000);
                    }
                    needsRefresh = false;
                    scrollToEnd = false;
                }
                break;
        }
        /* @formatter:on */
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Shared by every loader id, so resetting any of the four empties the post list.
        adapter.clear();
    }

    /**
     * Per-row hook called from populateList with the cursor on the current row; empty here so
     * subclasses can act on each row.
     */
    protected void onRowBound(Cursor cursor) {
    }

    /**
     * Rebuilds the adapter from the posts cursor. In private rooms the first post's content goes
     * first unless it is the room-created note. Each post gets relative-time text, then a second
     * pass marks posts that start a new author run (nameIds) or a new date group (dateTimeIds),
     * and the first item is in both. A null or empty cursor leaves the adapter untouched.
     */
    protected void populateList(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            adapter.clear();
            if (firstPost != null && "private".equals(firstPost.getPrivacy())) {
                TalkPost post = firstPost.getContent();
                if (!("note".equals(post.getType()) && post.getNote().contains(
                        "created a new talkroom"))) {
                    adapter.add(post);
                }
            }
            // handle highlight Date and Name on TalkPost item.
            adapter.dateTimeIds.clear();
            adapter.nameIds.clear();
            int i = 0;
            do {
                TalkPost post = new TalkPost(cursor, "type_talk_room");
                onRowBound(cursor);
                String createdTime = post.getCreatedDate();
                post.setLocalId(contentFormatter.toRelativeTime(createdTime,
                        getHost().getBaseContext()));
                adapter.add(post);
            } while (cursor.moveToNext());
            if (adapter.getCount() > 0) {

                // Example: posts by A, A, B on one day put items 0 and 2 in nameIds and only item
                // 0 in dateTimeIds.
                for (i = 0; i < adapter.getCount(); i++) {
                    TalkPost post = adapter.getItem(i);
                    String postId = post.getId();
                    if (i == 0) {
                        adapter.dateTimeIds.add(postId);
                        adapter.nameIds.add(postId);
                    } else {
                        String groupDate = post.getCreatedDateGroup();
                        String userId = post.getUser().getId();
                        TalkPost prevPost = adapter.getItem(i-1);
                        String prevUserId = prevPost.getUser().getId();
                        if (!userId.equals(prevUserId)) {
                            adapter.nameIds.add(postId);
                        }
                        String prevGroupDate = prevPost.getCreatedDateGroup();
                        if (!groupDate.equals(prevGroupDate)) {
                            adapter.dateTimeIds.add(postId);
                        }
                    }
                }
            }
            if (firstPostLoaded) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Targets the last list position, which includes the footer.
     */
    public void scrollToLatest() {
        listView.smoothScrollToPosition(listView.getCount() - 1);
    }

    /**
     * Handles star taps from rows and header. A talk like adds the access token before sending; a
     * comment like sends the bundle as received. Both animate the star counter at the given screen
     * point with one more than the bundle's vote total, and only when exactly two coordinates are
     * present.
     */
    @Override
    public void onBundleReceived(Bundle data) {
        if (data.getBoolean("callback_like_dislike", false)) {
            data.putString("token",
                    AccessTokenStore.getInstance(getHost()).getAccessToken());
            int totalStarNumber = data.getInt("total_voted_stars");
            // send like action
            RequestManager.getInstance().enqueue("com.renvavan.ubox.LIKE_TALK", data, likeCallback);
            int [] positions = data.getIntArray("textview_star_position");
            if (positions != null && positions.length == 2) {
                ScreenUtils.animateStarTap(getHost(), starTapView, positions[0], positions[1], totalStarNumber + 1);
            }
        } else if (data.getBoolean("callback_like_comment", false)) {
            RequestManager.getInstance().enqueue("com.renvavan.ubox.LIKE_COMMENT", data, likeCallback);
            int [] positions = data.getIntArray("textview_star_position");
            int totalStarNumber = data.getInt("total_voted_stars");
            if (positions != null && positions.length == 2) {
                ScreenUtils.animateStarTap(getHost(), starTapView, positions[0], positions[1], totalStarNumber + 1);
            }
        }
    }

    /**
     * Forwards a comment's new star value to the adapter by id.
     */
    public void updateCommentStars(String id, int value) {
        adapter.updateProgress(id, value);
    }

    /**
     * On any connected state, works in order: fetch the first post if it never loaded, otherwise
     * reload posts if the list is empty, otherwise just redraw the rows. Losing the connection
     * does nothing.
     */
    @Override
    public void onNetworkChanged(int isConnected) {
        if (isConnected != NetworkUtil.TYPE_NOT_CONNECTED) {
            // check to call api or not
            if (!firstPostLoaded) {
                // load first post
                fetchFirstPost(getHost());
                return;
            } else if (adapter != null && adapter.getCount() == 0) {
                // load talk room data since the list is empty
                loadTalkRoom(getHost(), 0);
            } else {
                listView.invalidateViews();
            }
        }
    }

    // public method to add a post to existing list
    public void addPost(TalkPost post) {
        // Appends at the end, matching the oldest-first order of loader 123; the date and name
        // markers stay as they were until the next populateList.
        adapter.add(post);
        adapter.notifyDataSetChanged();
    }

    // public method to remove a post from existing list
    public void removePost(String postId) {
        // Removes only the first match; stopping right away also keeps the cached count from
        // running past the shortened list.
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            TalkPost post = adapter.getItem(i);
            if (post.getId().equals(postId)) {
                adapter.remove(post);
                break;
            }
        }
    }

    // public method to highlight a post
    public void highlightPost(String postId) {
        adapter.setHighlightedId(postId);
    }

}

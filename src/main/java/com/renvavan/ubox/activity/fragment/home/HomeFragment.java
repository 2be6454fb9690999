/*
 * Builds the home screen as a refreshable list of sections, one per enabled widget such as common
 * tags, news feed, trending, hot talks, fresh and nearby, with a user-info header and a load-more
 * footer. On each resume it first rebuilds the sections from the local content provider with
 * queryWidget, then calls loadData, which queues a server request for each enabled widget unless
 * the last update was under two minutes ago. loadedFlags marks which requests are still pending,
 * so the same widget is never queued twice at once. When a request succeeds, loadCallback clears
 * that widget's flag, then re-queries its rows and adds them as a section. Once none of the first
 * five widgets is pending, the footer is removed, any pull-to-refresh is finished and a timing
 * event is sent to analytics.
 */
package com.renvavan.ubox.activity.fragment.home;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.HomeNewActivity;
import com.renvavan.ubox.view.common.RefreshableListView;
import com.renvavan.ubox.view.common.RefreshableListViewTimeline;
import com.renvavan.ubox.view.widgets.home.HomeUserInfoWidget;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;

import unnamed.AccessTokenStore;
import unnamed.BaseActivity;
import unnamed.BaseListFragment;
import unnamed.EventListener;
import unnamed.HomeSection;
import unnamed.HomeSectionAdapter;
import unnamed.HomeTalkTable;
import unnamed.LocationCallback;
import unnamed.LocationFinder;
import unnamed.NetworkChangeListener;
import unnamed.NetworkUtil;
import unnamed.OnListRefreshListener;
import unnamed.SettingsStore;
import unnamed.UboxLog;
import unnamed.UboxUris;
import unnamed.UserTable;

public class HomeFragment extends BaseListFragment implements NetworkChangeListener {

    private static final String TAG = HomeFragment.class.getSimpleName();

    // constants
    private static final long LOAD_INTERVAL = 2 * 60 * 1000; // 2 mins
    /**
     * Size of loadedFlags, one slot per ID_ constant from 0 through 8.
     */
    private static final int WIDGET_COUNT = 9;
    // only the first widgets are reset and checked for completion
    private static final int TRACKED_WIDGET_COUNT = 5;
    private RefreshableListViewTimeline listView;
    private String userId;
    private HomeUserInfoWidget userInfoWidget;

    // members
    private Location lastLocation;
    /**
     * Set by loadData when it queues requests; onAllLoaded subtracts it from the current time to
     * report how long all widgets took.
     */
    private long requestTime;
    protected HomeSectionAdapter adapter;

    // section types understood by HomeSection
    static final class WidgetKey {
        /**
         * Section types handed to HomeSection; their values differ from the ID_ constants below
         * (trending is 4 here but 2 as an ID), so updateView maps each widget id to its key.
         */
        static final int COMMON_TAGS = 0;
        static final int NEWS_FEED = 1;
        static final int HOME_NEARBY = 2;
        static final int HOT_TALKS = 3;
        static final int TRENDING = 4;
        static final int FRESH = 5;
    }

    // widget ids, also used as indexes into loadedFlags
    private static final int ID_COMMON_TAGS = 0;
    private static final int ID_NEWS_FEED = 1;
    private static final int ID_TRENDING = 2;
    private static final int ID_HOT_TALKS = 3;
    private static final int ID_FRESH = 4;
    private static final int ID_USER_INFO = 5;
    private static final int ID_HOME_WIDGET_COUNT = 6;
    private static final int ID_FAVORITE = 7;
    private static final int ID_NEARBY = 8;

    // true while a request for the widget is in progress
    boolean[] loadedFlags = new boolean[WIDGET_COUNT];

    /**
     * Set when the user pulls to refresh; onAllLoaded or onResume clears it and stops the list's
     * refresh indicator.
     */
    boolean refreshing = false;

    private View footerView;

    private ImageLoader dataManager = ImageLoader.getInstance();

    private SettingsStore settingsManager = SettingsStore.getInstance();

    /**
     * Becomes true only when the user-info header was added; until then scroll events are not
     * passed to the base class.
     */
    private boolean headerAdded = false;

    LocationFinder locationFinder = new LocationFinder();

    /**
     * Forwards scroll events to the base class only after the header exists.
     */
    @Override
    protected void handleScroll(AbsListView absListView, int i, int i1, int i2) {
        if (headerAdded)
            super.handleScroll(absListView, i, i1, i2);
    }

    /**
     * Must run after listView is found in onCreateView and before onResume, because onResume's
     * loadFromDatabase uses the adapter created here.
     */
    private void setupList() {

        LayoutInflater inflater = (LayoutInflater) getHost().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        listView.setVerticalFadingEdgeEnabled(false);

        // When hasMore() is false, no header is inflated, userInfoWidget stays null, and
        // updateView then skips user-info rows.
        if (hasMore()) {
            // Add header to list view
            userInfoWidget = (HomeUserInfoWidget) inflater.inflate(
                    R.layout.header_home_new_user_info, null);
            listView.addHeaderView(userInfoWidget);
        }

        if (hasMore()) {
            headerAdded = true;
            ((HomeNewActivity) getHost()).setupActionBar();
        }

        adapter = new HomeSectionAdapter((BaseActivity) getHost(),
                new ArrayList<>(), listView);

        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new OnListRefreshListener() {

            @Override
            public void onRefresh(RefreshableListView view) {
                // Setting the last update to 0 makes loadData skip its two-minute check, so a pull
                // always queues fresh requests.
                SettingsStore.getInstance().setHomeLastUpdate(0);
                refreshing = true;
                loadData();
            }
        });

        // The footer stays until onAllLoaded finds no tracked widget pending, and is then removed.
        footerView = inflater.inflate(R.layout.layout_list_load_more, null);

        listView.addFooterView(footerView);

        // setup scroll listener for picture load
        PauseOnScrollListener listener = new PauseOnScrollListener(
                dataManager, false, true, new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                            int scrollState) {}

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                            int visibleItemCount, int totalItemCount) {
                        handleScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                });

        // PauseOnScrollListener pauses image loading only while the list is flinging
        // (pauseOnScroll false, pauseOnFling true), and still passes every scroll to handleScroll.
        listView.setOnScrollListener(listener);

    }

    /**
     * Queues one server request per enabled widget; a widget whose flag is already set, or whose
     * setting is 0, is skipped inside its own load method.
     */
    final void loadData() {

        long now = System.currentTimeMillis();
        long lastUpdate = SettingsStore.getInstance().getHomeLastUpdate();
        // Example: with a last update at 100000 ms and now at 190000 ms, 90000 ms have passed,
        // which is at most 120000, so nothing is loaded; a stored 0 always loads.
        if (lastUpdate != 0 && (now - lastUpdate) <= LOAD_INTERVAL) {
            return;
        }

        requestTime = now;

        UboxLog.debug(TAG, "prepare load data from server");

        // Only the five tracked slots, 0 to 4, are reset; user info, widget count and nearby keep
        // their pending state across calls.
        for (int i = 0; i < TRACKED_WIDGET_COUNT; i++) {
            loadedFlags[i] = false;
        }

        // User info, common tags, news feed and notification counts load only when hasMore() is
        // true, the same condition under which the header was added.
        if (hasMore()) {

            loadUserInfo();

            loadCommonTags();
            loadNewsFeed();

            // load the notification data
            loadNotificationCount();
        }

        loadTrending();
        loadHotTalks();
        // Nearby needs a location first, so this only starts a location lookup; the request itself
        // is queued later by loadNearbyData.
        loadNearby();

        loadFresh();


    }

    // ==========================================================
    // load data from server
    // ==========================================================
    private void loadCommonTags() {
        // A missing setting reads as 1, so a widget is on unless its setting is stored as 0.
        if (settingsManager.readInt("settings_widget_common_tags", 1) == 0) {
            return;
        }

        if (loadedFlags[ID_COMMON_TAGS])
            return;

        Bundle action = new Bundle();
        action.putString("type", "common_tags");

        // The flag is set before enqueueing, so a second loadData while the request is out returns
        // at the check above.
        loadedFlags[ID_COMMON_TAGS] = true;
        session.enqueue("com.renvavan.ubox.GET_COMMON_TAGS_ACTION", action, loadCallback);
        UboxLog.debug(TAG, "Load Common tags data request");
    }

    private void loadNewsFeed() {
        if (settingsManager.readInt("settings_widget_newsfeed", 1) == 0) {
            return;
        }

        if (loadedFlags[ID_NEWS_FEED])
            return;

        Bundle action = new Bundle();
        action.putString("type", "home_news_feeds");

        loadedFlags[ID_NEWS_FEED] = true;
        session.enqueue("com.renvavan.ubox.GET_HOME_NEWS_FEED_ACTION", action, loadCallback);
        UboxLog.debug(TAG, "Load friend feeds data request");
    }

    private void loadTrending() {
        if (settingsManager.readInt("settings_widget_trending", 1) == 0) {
            return;
        }

        if (loadedFlags[ID_TRENDING])
            return;

        Bundle bundle = new Bundle();
        bundle.putString("type", "news_trending");

        loadedFlags[ID_TRENDING] = true;
        session.enqueue("com.renvavan.ubox.GET_TRENDING_ACTION", bundle, loadCallback);
        UboxLog.debug(TAG, "Load Home Trending data request");

    }

    private void loadHotTalks() {
        if (settingsManager.readInt("settings_widget_hottalk", 1) == 0) {
            return;
        }

        if (loadedFlags[ID_HOT_TALKS])
            return;

        Bundle bundle = new Bundle();
        bundle.putString("type", "hot_talks");

        loadedFlags[ID_HOT_TALKS] = true;
        session.enqueue("com.renvavan.ubox.GET_HOME_HOT_TALKS", bundle, loadCallback);
        UboxLog.debug(TAG, "Load Home Top talks data request");

    }

    private void loadFresh() {
        if (settingsManager.readInt("settings_widget_fresh", 1) == 0) {
            return;
        }

        if (loadedFlags[ID_FRESH])
            return;

        Bundle bundle = new Bundle();
        bundle.putString("type", "home_fresh");

        loadedFlags[ID_FRESH] = true;
        session.enqueue("com.renvavan.ubox.GET_HOME_FRESH_ACTION", bundle, loadCallback);
        UboxLog.debug(TAG, "Load Home Fresh data request");

    }

    boolean locationRequested = false;
    private Handler handler = new Handler();

    /**
     * Resets locationRequested and asks for a location, then schedules a 5000 ms fallback that
     * uses the last known location if no callback has arrived by then.
     */
    public void loadNearby() {

        locationRequested = false;

        if (settingsManager.readInt("settings_widget_nearby", 1) == 0) {
            return;
        }

        // The returned last-known location may be null, in which case the fallback timer loads
        // nothing.
        lastLocation = locationFinder.find(getHost(), locationListener);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // no location update arrived in time, use the last known one
                if (!locationRequested) {
                    if (lastLocation != null) {
                        loadNearbyData(lastLocation);
                    }
                }
            }
        }, 5000);
    }

    /**
     * Guarded by the nearby flag, so the location callback and the timer cannot both queue a
     * request while one is pending.
     */
    private void loadNearbyData(Location location) {
        if (location == null) {
            return;
        }

        if (loadedFlags[ID_NEARBY])
            return;

        Bundle data = new Bundle();
        data.putString("type", "home_nearby");
        data.putDouble("location_long", location.getLongitude());
        data.putDouble("location_lat", location.getLatitude());

        loadedFlags[ID_NEARBY] = true;
        session.enqueue("com.renvavan.ubox.GET_HOME_NEARBY_ACTION", data, loadCallback);
        UboxLog.debug(TAG, "Load near by data");
    }

    // load the widget counts from server
    private void loadNotificationCount() {
        if (loadedFlags[ID_HOME_WIDGET_COUNT])
            return;

        loadedFlags[ID_HOME_WIDGET_COUNT] = true;
        // This request carries no bundle; its answer is handled by refreshCounts rather than by
        // queryWidget.
        session.enqueue("com.renvavan.ubox.GET_HOME_WIDGET_COUNT", null, loadCallback);
        UboxLog.debug(TAG, "Load Notification count data");
    }

    /**
     * Load user_info to Home
     */
    private void loadUserInfo() {

        if (loadedFlags[ID_USER_INFO])
            return;

        Bundle action = new Bundle();
        action.putString("token", AccessTokenStore.getInstance(getHost())
                .getAccessToken());
        // userId comes from SettingsStore in onCreateView, so that must have run before this.
        action.putString("_id", userId);

        loadedFlags[ID_USER_INFO] = true;
        session.enqueue("com.renvavan.ubox.GET_USER", action, loadCallback);
        UboxLog.debug(TAG, "Get User info data from server");
    }

    /**
     * Check whether the tracked widgets have finished loading.<br>
     * If so, the load more footer is removed and a pending refresh is
     * finished.
     */
    final void onAllLoaded() {
        // The last-update time is written on every completed answer, even when other widgets are
        // still pending.
        SettingsStore.getInstance().setHomeLastUpdate(
                System.currentTimeMillis());
        // check all loaded?
        boolean loaded = true;
        // Any tracked slot still true means a request is pending. Example: if trending (2) is
        // still pending after news feed returns, loaded stays false and the footer remains.
        for (int i = 0; i < TRACKED_WIDGET_COUNT; i++) {
            if (loadedFlags[i]) {
                loaded = false;
                break;
            }
        }

        if (loaded) {
            long date = System.currentTimeMillis();
            // calculate duration
            final long duration = date - requestTime;
            EasyTracker easyTracker = EasyTracker.getInstance(getHost());
            easyTracker.send(MapBuilder.createTiming("Home", duration, "Get all widget", null).build());

            // removeFooterView is reached only when every tracked widget has answered.
            if (footerView != null) {
                listView.removeFooterView(footerView);
            }

            if (refreshing) {
                refreshing = false;
                listView.finishRefresh();
            }
        }
    }

    /**
     * Runs after a failed request; the error is passed on only when no tracked widget is still
     * pending.
     */
    final void onLoadError(int id, String error) {
        SettingsStore.getInstance().setHomeLastUpdate(
                System.currentTimeMillis());
        // check all loaded?
        boolean loaded = true;
        for (int i = 0; i < TRACKED_WIDGET_COUNT; i++) {
            if (loadedFlags[i]) {
                loaded = false;
                break;
            }
        }

        if (loaded) {
            // The status code from onStatusChanged arrives here as id.
            notifyItemChanged(id, error);
        }
    }

    // callback after load data
    private EventListener loadCallback = new EventListener() {

        // The action string identifies which widget answered, and each branch re-reads only that
        // widget's rows from the content provider.
        @Override
        public void onValueChanged(final String action, Object value) {
            // clearFlag also runs onAllLoaded, so the completion check happens before the new rows
            // are bound.
            clearFlag(action);

            refreshList();

            if (action.equals("com.renvavan.ubox.GET_USER")) {
                queryWidget(ID_USER_INFO);
            } else if (action.equals("com.renvavan.ubox.GET_COMMON_TAGS_ACTION")) {
                queryWidget(ID_COMMON_TAGS);
            } else if (action.equals("com.renvavan.ubox.GET_HOME_NEWS_FEED_ACTION")) {
                queryWidget(ID_NEWS_FEED);
            } else if (action.equals("com.renvavan.ubox.GET_TRENDING_ACTION")) {
                queryWidget(ID_TRENDING);
            } else if (action.equals("com.renvavan.ubox.GET_HOME_HOT_TALKS")) {
                queryWidget(ID_HOT_TALKS);
            } else if (action.equals("com.renvavan.ubox.GET_HOME_FRESH_ACTION")) {
                queryWidget(ID_FRESH);
            } else if (action.equals("com.renvavan.ubox.GET_HOME_NEARBY_ACTION")) {
                queryWidget(ID_NEARBY);
            } else if (action.equals("com.renvavan.ubox.GET_HOME_WIDGET_COUNT")) {
                // Widget counts come from stored notification counts rather than a cursor, so this
                // refreshes the adapter's counts instead of querying.
                refreshCounts();
            }
        }

        @Override
        public void onStatusChanged(String action, int status, String message) {
            // On failure the flag is still cleared, so the widget can be requested again on the
            // next loadData.
            clearFlag(action);
            onLoadError(status, message);
        }

        // Maps an action string back to its loadedFlags slot; unknown actions clear nothing but
        // still run the completion check.
        private void clearFlag(String action) {
            if (action.equals("com.renvavan.ubox.GET_USER")) {
                loadedFlags[ID_USER_INFO] = false;
            } else if (action.equals("com.renvavan.ubox.GET_COMMON_TAGS_ACTION")) {
                loadedFlags[ID_COMMON_TAGS] = false;
            } else if (action.equals("com.renvavan.ubox.GET_HOME_NEWS_FEED_ACTION")) {
                loadedFlags[ID_NEWS_FEED] = false;
            } else if (action.equals("com.renvavan.ubox.GET_TRENDING_ACTION")) {
                loadedFlags[ID_TRENDING] = false;
            } else if (action.equals("com.renvavan.ubox.GET_HOME_HOT_TALKS")) {
                loadedFlags[ID_HOT_TALKS] = false;
            } else if (action.equals("com.renvavan.ubox.GET_HOME_FRESH_ACTION")) {
                loadedFlags[ID_FRESH] = false;
            } else if (action.equals("com.renvavan.ubox.GET_HOME_NEARBY_ACTION")) {
                loadedFlags[ID_NEARBY] = false;
            } else if (action.equals("com.renvavan.ubox.GET_HOME_WIDGET_COUNT")) {
                loadedFlags[ID_HOME_WIDGET_COUNT] = false;
            }

            onAllLoaded();

        }
    };

    // ================================================================================================
    // LIFE CYCLE OF FRAGMENT
    // methods can overide
    // ================================================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_new, container,
                false);
        listView = (RefreshableListViewTimeline) rootView
                .findViewById(R.id.lvHomeNew);
        // Must be read before setupList and before any user-info query, since both loadUserInfo
        // and queryWidget use it.
        userId = SettingsStore.getInstance().getMyId();
        setupList();
        ((BaseActivity) getHost()).setNetworkListener(this);
        return rootView;
    }

    @Override
    public void onResume() {

        UboxLog.debug(TAG, "IN onResume()");

        super.onResume();

        // Stops a refresh indicator that was left running if the fragment was paused mid-refresh.
        if (refreshing) {
            refreshing = false;
            listView.finishRefresh();
        }

        // Cached rows are shown first, then loadData may replace them with server data.
        loadFromDatabase();

        loadData();

    }

    private void loadFromDatabase() {
        UboxLog.debug(TAG, "prepare load data from Database from first");

        // Clearing first keeps sections from repeating, since each queryWidget call below adds a
        // new section.
        adapter.clear();

        queryWidget(ID_USER_INFO);
        // queryWidget has no case for ID_FAVORITE, so this call returns at the default branch.
        queryWidget(ID_FAVORITE);
        queryWidget(ID_COMMON_TAGS);
        queryWidget(ID_NEWS_FEED);
        queryWidget(ID_NEARBY);
        queryWidget(ID_HOT_TALKS);
        queryWidget(ID_TRENDING);

        queryWidget(ID_FRESH);

        refreshCounts();

    }

    /**
     * Reads one widget's cached rows and hands them to updateView; a disabled widget or an unknown
     * id returns without touching the adapter.
     */
    final void queryWidget(int widget) {

        // The host is null when the fragment is detached, which can happen when a server answer
        // arrives late.
        if (getHost() == null) {
            return;
        }

        Cursor cursor = null;
        String where = null;

        switch (widget) {
            case ID_USER_INFO:
                // The id is escaped with sqlEscapeString; a null userId becomes the text "null"
                // through String.valueOf.
                UboxLog.debug(TAG, "query user table, mIdUser = " + userId);
                where = "_id"
                        + " = "
                        + DatabaseUtils.sqlEscapeString(String.valueOf(userId));
                cursor = getHost().getContentResolver().query(UserTable.contentUri,
                        null, where, null, null);
                break;

            case ID_COMMON_TAGS:
                if (settingsManager.readInt("settings_widget_common_tags",
                        1) == 0)
                    return;

                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='common_tags'";
                // Every talk widget reads the same table filtered by its type column and ordered
                // by vote ascending.
                cursor = getHost().getContentResolver().query(HomeTalkTable.contentUri,
                        null, where, null, "vote ASC");
                break;

            case ID_NEWS_FEED:
                if (settingsManager.readInt("settings_widget_newsfeed", 1) == 0)
                    return;

                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='home_news_feeds'";
                cursor = getHost().getContentResolver().query(HomeTalkTable.contentUri,
                        null, where, null, "vote ASC");
                break;

            case ID_TRENDING:
                if (settingsManager.readInt("settings_widget_trending", 1) == 0)
                    return;

                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='news_trending'";
                cursor = getHost().getContentResolver().query(HomeTalkTable.contentUri,
                        null, where, null, "vote ASC");
                break;

            case ID_HOT_TALKS:
                if (settingsManager.readInt("settings_widget_hottalk", 1) == 0)
                    return;

                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='hot_talks'";
                cursor = getHost().getContentResolver().query(HomeTalkTable.contentUri,
                        null, where, null, "vote ASC");
                break;

            case ID_FRESH:
                if (settingsManager.readInt("settings_widget_fresh", 1) == 0)
                    return;

                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='home_fresh'";
                cursor = getHost().getContentResolver().query(HomeTalkTable.contentUri,
                        null, where, null, "vote ASC");

                break;

            case ID_NEARBY:
                if (settingsManager.readInt("settings_widget_nearby",
                        1) == 0)
                    return;

                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='home_nearby'";
                cursor = getHost().getContentResolver().query(HomeTalkTable.contentUri,
                        null, where, null, "vote ASC");

                break;

            default:
                return;
        }

        updateView(widget, cursor);
        // The cursor is closed right after updateView returns, so anything built from it must have
        // read its rows by then.
        if (cursor != null) {
            cursor.close();
        }
    }

    private void updateView(int id, Cursor cursor) {
        UboxLog.debug(TAG, "updateView id=" + id);
        // An empty or null cursor adds no section, so a widget with no cached rows does not show
        // at all.
        if (cursor == null || cursor.getCount() == 0)
            return;

        switch (id) {
            case ID_USER_INFO:
                // userInfoWidget is null when no header was added, in which case user rows are
                // ignored.
                if (userInfoWidget != null)
                    userInfoWidget.bindCursor(cursor);
                break;

            case ID_COMMON_TAGS:
                bindCursor(cursor, WidgetKey.COMMON_TAGS);
                break;

            case ID_NEWS_FEED:
                bindCursor(cursor, WidgetKey.NEWS_FEED);
                break;

            case ID_TRENDING:
                bindCursor(cursor, WidgetKey.TRENDING);
                break;

            case ID_FAVORITE:
                break;

            case ID_HOT_TALKS:
               bindCursor(cursor, WidgetKey.HOT_TALKS);
                break;


            case ID_NEARBY:
                bindCursor(cursor, WidgetKey.HOME_NEARBY);
                break;

            case ID_FRESH:
                bindCursor(cursor, WidgetKey.FRESH);
                break;
        }

    }

    /**
     * Counts come from the stored badge counts, not from a cursor. Runs after the widget count answer and
     * after each database load.
     */
    final void refreshCounts() {
        adapter.favoriteCount = prefs
                .getHomeNotificationCount("favorite_count");
        adapter.newsfeedCount = prefs
                .getHomeNotificationCount("newsfeed_count");
        adapter.notifyDataSetChanged();
    }

    private void bindCursor(Cursor cursor, int widget) {
        // Each call appends a section; only loadFromDatabase clears the adapter.
        HomeSection section = new HomeSection(cursor, widget);
        adapter.addSection(section);
        adapter.notifyDataSetChanged();
    }

    // ================================================================================================
    // methods for Refresh
    // methods can overide
    // ================================================================================================
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * A lost connection is ignored; on reconnect an empty list triggers loadData, which is still
     * subject to the two-minute limit, otherwise the visible rows are redrawn.
     */
    @Override
    public void onNetworkChanged(int status) {
        if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
            return;
        }

        if (adapter != null && adapter.getCount() == 0) {
            loadData();
        } else {
            listView.invalidateViews();
        }
    }

    private LocationCallback locationListener = new LocationCallback() {

        @Override
        public void onLocationUnavailable() {
        }

        @Override
        public void onLocationReceived(Location l) {
            // isBetterLocation compares the new fix with the last known one; the better of the two
            // is used for the nearby request.
            boolean requestLoad = locationFinder.isBetterLocation(l,
                    lastLocation);

            // Set before loading so the 5000 ms fallback in loadNearby does not queue a second
            // request.
            locationRequested = true;
            if (requestLoad) {
                loadNearbyData(l);
            } else {

                // When the new fix is not better and no last location exists, nothing is
                // requested.
                if (lastLocation != null)
                    loadNearbyData(lastLocation);
            }
        }
    };
}

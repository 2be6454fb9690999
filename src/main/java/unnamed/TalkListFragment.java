/*
 * Abstract base for talk lists shown in a pull-to-refresh list with a movable cover image above
 * it. Rows come from the local provider through a CursorLoader picked by loader id, and bindCursor
 * rebuilds the adapter from each cursor. Paging shares the loading, refreshing, currentPage and
 * lastItemCount fields with PullRefreshListener, TalkScrollListener and HomeTalkCallback, which
 * check or clear them around loadPage calls so a new load is not started while one is marked
 * running. Empty hooks let subclasses react to load end, refresh, errors and cursor binds.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.fragment.home.HomeFragment$5;
import com.renvavan.ubox.view.common.RefreshableListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public abstract class TalkListFragment extends BaseListFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, NetworkChangeListener, BundleReceiver,
        OnIndexSelectedListener
{
    public ImageView coverImage;

    protected static final String TAG = TalkListFragment.class.getSimpleName();

    protected RefreshableListView listView;

    protected TalkListAdapter adapter;

    protected View rootView;

    protected ProgressBar loadingBar;

    /**
     * When true at setupViews time, the fragment itself is registered as the list's pull listener,
     * so it must be set before onCreateView.
     */
    protected boolean pullEnabled = false;

    protected TimeFormatter timeFormatter = new TimeFormatter();

    protected View loadMoreView;

    /**
     * Page of the latest request. loadPage keeps it at 1 or above, and TalkScrollListener asks for
     * this value plus one.
     */
    protected int currentPage;

    protected String selectedTalkId;

    /**
     * Base top margin of the cover used by onIndexSelected; written by cropToSquare.
     */
    public int coverOffset = 0;

    protected int coverHeight;

    protected int actionBarHeight = 0;

    /**
     * True while a page load is in progress. onReady and TalkScrollListener set it before calling
     * loadPage, and finishLoading and onPause clear it; both entry points skip loading while it is
     * set.
     */
    protected boolean loading = false;

    /**
     * True only during a pull-to-refresh. When it is set, finishLoading ends the list's refresh
     * animation and calls onRefreshCompleted; the scroll listener clears it before paging.
     */
    protected boolean refreshing = false;

    /**
     * Total item count, headers and footers included, when the last scroll-triggered page was
     * requested. Paging waits until the count grows past it, so one end-of-list position fires one
     * request.
     */
    protected int lastItemCount = 0;

    protected long lastUpdateTime = 0;

    protected long lastRequestTime = 0;

    protected int lastScrollValue = -2;

    /**
     * Read once in setupViews: when false, no TalkScrollListener is attached and the list never
     * pages on scroll.
     */
    protected boolean loadMoreOnScroll = true;

    protected boolean firstRequest = false;

    /**
     * Hook run by setupViews after the footer is added and before the adapter is set.
     */
    protected void setupHeader()
    {
    }

    /**
     * Hook run by onCreateView right after setupViews, when the list and adapter already exist.
     */
    protected void startLoader()
    {
    }

    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Images are cached on disk only and decoded with an integer sample size. They use RGB_565,
     * which takes two bytes per pixel instead of four and has no alpha.
     */
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new EmptyBitmapListener())
            .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
            .cacheOnDisk(true).build();

    protected EventListener homeTalkCallback = new HomeTalkCallback(this);

    protected EventListener voteCallback = new VoteCallback(this);

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        bindCursor(loader, cursor);
    }

    /**
     * Called by HomeTalkCallback on both success and failure. It ends a pull refresh first, then
     * clears loading, hides both spinners and runs onLoadEnd so the next load can start.
     */
    void finishLoading()
    {
        retry();
        if (refreshing)
        {
            listView.finishRefresh();
            refreshing = false;
            onRefreshCompleted();
        }
        loading = false;
        hideLoadMore();
        if (loadingBar != null)
        {
            loadingBar.setVisibility(View.GONE);
        }
        onLoadEnd();
    }

    /**
     * Needs rootView already inflated. The footer goes in before setupHeader and setupAdapter, and
     * coverHeight and actionBarHeight are read here for the cover arithmetic.
     */
    protected void setupViews()
    {
        coverHeight = getResources().getDimensionPixelSize(
                R.dimen.timeline_cover_height);
        listView = (RefreshableListView)rootView
                .findViewById(R.id.listViewTagsBoard);
        starTapText = (TextView)rootView.findViewById(R.id.tvStarTap);
        coverImage = (ImageView)rootView.findViewById(R.id.imgCover);

        loadingBar = (ProgressBar)rootView.findViewById(R.id.content_loading);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setSmoothScrollbarEnabled(false);
        addLoadMoreFooter();
        setupHeader();
        setupAdapter();

        actionBarHeight = getResources().getDimensionPixelSize(
                R.dimen.abs__action_bar_default_height);

        listView.setOnRefreshListener(new PullRefreshListener(this));

        if (pullEnabled)
        {
            listView.setOnPullListener(this);
        }

        AbsListView.OnScrollListener onScrollListener = new TalkScrollListener(
                this);
        // The image loader keeps loading during slow scrolls and pauses during flings. It forwards
        // scroll events to TalkScrollListener, or to no listener when loadMoreOnScroll is false.
        PauseOnScrollListener auseOnScrollListener = new PauseOnScrollListener(
                imageLoader, false, true,
                !loadMoreOnScroll ? null
                        : onScrollListener);
        listView.setOnScrollListener(auseOnScrollListener);
    }

    protected void setupAdapter()
    {
        adapter = new TalkListAdapter(getHost(), new ArrayList<Talk>(),
                this);
        listView.setAdapter(adapter);
    }

    protected void addLoadMoreFooter()
    {
        loadMoreView = ((LayoutInflater)getHost().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_list_load_more, null);
        listView.addFooterView(loadMoreView);
        hideLoadMore();
    }

    /**
     * The null check covers calls made before addLoadMoreFooter has run; only the spinner inside
     * the footer changes, and the footer row stays in the list.
     */
    protected void showLoadMore()
    {
        if (loadMoreView != null)
        {
            loadMoreView.findViewById(R.id.progressLoadMore).setVisibility(
                    View.VISIBLE);
        }
    }

    protected void hideLoadMore()
    {
        if (loadMoreView != null)
        {
            loadMoreView.findViewById(R.id.progressLoadMore).setVisibility(
                    View.GONE);
        }
    }

    protected void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    /**
     * Records the requested page, keeping it at 1 or above, so loadPage(0) from a refresh sets
     * currentPage to 1. The full-screen bar shows only over a missing or empty adapter, so reloads
     * over existing rows leave it hidden.
     */
    protected void loadPage(int page)
    {
        this.currentPage = page;
        if (this.currentPage < 1)
        {
            this.currentPage = 1;
        }
        if (loadingBar != null
                && (adapter == null || adapter.getCount() == 0))
        {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subclass hook run at the end of finishLoading and of onPause.
     */
    protected void onLoadEnd()
    {

    }

    protected void onRefreshCompleted()
    {

    }

    /**
     * Hook run by HomeTalkCallback on failure, after finishLoading, with the request code and the
     * response text.
     */
    protected void onLoadError(int requestCode, String message)
    {

    }

    protected void onDataLoaded()
    {

    }

    /**
     * Hook run by bindCursor before the adapter is rebuilt, only when both the adapter and the
     * cursor are non-null.
     */
    protected void onBindCursor(Cursor cursor)
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        setupViews();
        startLoader();

        ((BaseActivity)getHost()).setNetworkListener(this);

        return rootView;
    }

    /**
     * First load once the fragment is ready; it is skipped while a load is marked running. loading
     * is set before loadPage so the scroll listener will not start a second load.
     */
    @Override
    public void onReady()
    {
        super.onReady();

        if (!loading)
        {
            UboxLog.debug(TAG, "prepare load data from server");
            loading = true;
            loadPage(0);
        }
    }

    /**
     * Clearing loading lets onReady fetch again when the fragment comes back. The adapter is
     * released, onLoadEnd runs and any refresh animation is stopped.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        loading = false;
        if (adapter != null)
        {
            adapter.release();
        }

        onLoadEnd();
        listView.finishRefresh();
    }

    /**
     * Maps loader ids to a provider query filtered by tags_boards.type. Ids 0, 8, 15, 16 and 17
     * read HomeTalkTable by vote ascending, and ids 1, 13 and 14 read TalkTable newest first. Id 9
     * reads TalkTable by tags_boards.vote, id 10 reads StreamTable by date with no filter, and any
     * other id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args)
    {
        String where;
        CursorLoader cursorLoader = null;
        switch (loaderId)
        {
            case 0:
                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='common_tags'";
                cursorLoader = new CursorLoader(getHost(),
                        HomeTalkTable.contentUri, null, where, null,
                        "vote ASC");
                break;
            case 1:
                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='news_feeds'";
                cursorLoader = new CursorLoader(getHost(),
                        TalkTable.simpleTalkUri, null, where, null,
                        UboxUris.joinWithDot("talks", "created_date")
                                + " DESC");
                break;
            case 8:
                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='news_trending'";
                cursorLoader = new CursorLoader(getHost(),
                        HomeTalkTable.contentUri, null, where, null,
                        "vote ASC");
                break;
            case 9:
                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='hot_talks'";
                cursorLoader = new CursorLoader(getHost(),
                        TalkTable.simpleTalkUri, null, where, null,
                        UboxUris.joinWithDot("tags_boards", "vote")
                                + " ASC");
                break;
            case 10:
                cursorLoader = new CursorLoader(getHost(),
                        StreamTable.contentUri, null, null, null,
                        "date DESC");
                break;
            case 13:
                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='nearby'";
                cursorLoader = new CursorLoader(getHost(),
                        TalkTable.simpleTalkUri, null, where, null,
                        UboxUris.joinWithDot("talks", "created_date")
                                + " DESC");
                break;
            case 14:
                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='fresh'";
                cursorLoader = new CursorLoader(getHost(),
                        TalkTable.simpleTalkUri, null, where, null,
                        UboxUris.joinWithDot("talks", "created_date")
                                + " DESC");
                break;
            case 15:
                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='search_tag'";
                cursorLoader = new CursorLoader(getHost(),
                        HomeTalkTable.contentUri, null, where, null,
                        "vote ASC");
                break;
            case 16:
                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='user_tag_topic'";
                cursorLoader = new CursorLoader(getHost(),
                        HomeTalkTable.contentUri, null, where, null,
                        "vote ASC");
                break;
            case 17:
                where = UboxUris.joinWithDot("tags_boards", "type")
                        + "='user_tag_location'";
                cursorLoader = new CursorLoader(getHost(),
                        HomeTalkTable.contentUri, null, where, null,
                        "vote ASC");
                break;
            default:
                break;
        }
        return cursorLoader;
    }

    /**
     * Rebuilds the adapter from scratch on each cursor. Existing talks are cleared, each row that
     * passes the filter below becomes a Talk with its relative creation time as extra, and the
     * adapter is notified once at the end. A null adapter or cursor skips all of this, but
     * onCursorLoaded still runs, possibly with null.
     */
    public void bindCursor(Loader<Cursor> loader, Cursor cursor)
    {
        UboxLog.debug(TAG, "onLoadFinished");
        if (adapter != null && cursor != null)
        {
            onBindCursor(cursor);
            if (loadingBar != null && cursor.getCount() > 0)
            {
                loadingBar.setVisibility(View.GONE);
            }
            adapter.clear();
            // load cursor
            if (cursor.moveToFirst())
            {
                do
                {
                    Talk talk = new Talk(cursor, "simple_talk");
                    // Only loader 5 in a TimelineFragment with privacy type 2 filters rows. There
                    // a note whose text contains "created a new talkroom" is dropped, and every
                    // other talk is kept.
                    if (loader.getId() == 5
                            && this instanceof TimelineFragment)
                    {
                        // check current group
                        if (((TimelineFragment)this).getPrivacyType() == 2)
                        {
                            // group
                            TalkPost post = talk.getContent();
                            String type = post.getType();
                            if (!"note".equals(type)
                                    || !post.getNote().contains(
                                            "created a new talkroom"))
                            {
                                talk.setExtra(timeFormatter.toRelativeTime(
                                        talk.getCreatedDate(),
                                        getHost().getBaseContext()));
                                adapter.add(talk);
                            }
                        }
                        else
                        {
                            talk.setExtra(timeFormatter.toRelativeTime(
                                    talk.getCreatedDate(), getHost()
                                            .getBaseContext()));
                            adapter.add(talk);
                        }
                    }
                    else
                    {
                        talk.setExtra(timeFormatter.toRelativeTime(
                                talk.getCreatedDate(), getHost().getBaseContext()));
                        adapter.add(talk);
                    }
                } while (cursor.moveToNext());
                adapter.notifyDataSetChanged();
            }
        }
        onCursorLoaded(cursor);
    }

    protected void onCursorLoaded(Cursor cursor)
    {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        if (adapter != null)
        {
            adapter.clear();
        }
    }

    /**
     * On any status other than not connected, an empty adapter reloads from page 1 and otherwise
     * the visible rows are redrawn. Losing the connection does nothing here.
     */
    @Override
    public void onNetworkChanged(int newStatus)
    {
        if (newStatus != NetworkUtil.TYPE_NOT_CONNECTED)
        {
            if (adapter != null && adapter.getCount() == 0)
            {
                loadPage(0);
            }
            else
            {
                listView.invalidateViews();
            }
        }
    }

    /**
     * Handles a like/dislike tap forwarded from the list; bundles without the flag are ignored.
     * The bundle itself is reused as the LIKE_TALK request with the access token added, and
     * selectedTalkId is kept for VoteCallback's share. The star animation runs only if exactly two
     * coordinates came in, and it shows the old total plus one.
     */
    @Override
    public void onBundleReceived(Bundle data)
    {
        if (data.getBoolean("callback_like_dislike", false))
        {
            data.putString("token", AccessTokenStore
                    .getInstance(getHost()).getAccessToken());

            int currentStars = data.getInt("total_voted_stars");

            selectedTalkId = data.getString("_id");

            session.enqueue("com.renvavan.ubox.LIKE_TALK", data, voteCallback);

            int[] position = data
                    .getIntArray("textview_star_position");
            if (position != null && position.length == 2)
            {
                ScreenUtils.animateStarTap(getHost(), starTapText, position[0],
                        position[1], currentStars + 1);
            }
        }
    }

    protected TextView starTapText;

    /**
     * The HomeFragment$5 task runs later on the UI thread through the cover view's message queue
     * rather than right away.
     */
    public void loadCover(String imageUrl)
    {
        coverImage.post(new HomeFragment$5(this, imageUrl));
    }

    public void setCoverPlaceholder(int width)
    {
        coverImage.setImageResource(R.color.common_text_blue);
    }

    /**
     * Returns a centred square crop sized to the cover's measured width, or null when srcBmp is
     * null or the fragment is not added. With a 720 px cover, 1200x900 becomes 720x720 cut from
     * (240, 90), 600x400 becomes 400x400 cut from (100, 0), and a square 500x500 comes back as the
     * same object. A failure returns the source bitmap.
     */
    public Bitmap cropToSquare(Bitmap srcBmp, int coverHeight2)
    {
        Bitmap dstBmp = null;

        if (srcBmp == null || !isAdded())
        {
            return null;
        }
        int srcHeight = srcBmp.getHeight();
        int srcWidth = srcBmp.getWidth();
        int size = coverImage.getMeasuredWidth();

        try
        {
            int calWidth = 0, calHeight = 0;
            int width = 0, height = 0;

            if (srcWidth > size && srcHeight > size)
            {
                width = size;
                height = size;
                calWidth = (srcWidth - width) / 2;
                calHeight = (srcHeight - height) / 2;
            }
            else
            {
                if (srcWidth > srcHeight)
                {
                    width = srcHeight;
                    height = srcHeight;
                    calWidth = (srcWidth - width) / 2;
                }
                else if (srcHeight > srcWidth)
                {
                    width = srcWidth;
                    height = srcWidth;
                    calHeight = (srcHeight - height) / 2;
                }
                else
                {
                    dstBmp = srcBmp;
                }
            }

            // A square source leaves width at 0 and dstBmp pointing at srcBmp, so nothing is
            // drawn.
            if (width != 0 && dstBmp != srcBmp)
            {
                Rect srcRect = new Rect(calWidth, calHeight, calWidth + width,
                        calHeight + height);

                dstBmp = Bitmap.createBitmap(width, height,
                        Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(dstBmp);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                canvas.drawBitmap(
                        srcBmp,
                        srcRect,
                        new RectF(0, 0, dstBmp.getWidth(), dstBmp.getHeight()),
                        paint);
            }

            // For example, actionBarHeight 96, coverHeight 300 and coverHeight2 400 give 96 - 50 =
            // 46, so a taller cover starts higher by half its extra height.
            coverOffset = actionBarHeight - (coverHeight2 - coverHeight) / 2;

        }
        catch (Exception ex)
        {
            // keep the source bitmap if cropping fails
            dstBmp = srcBmp;
        }

        return dstBmp;
    }

    /**
     * Index values at which overscroll or pulling began in onIndexSelected. A value of 0 means not
     * started, and both reset when the cover is back in its normal range.
     */
    protected int overScrollStart = 0, pullStart = 0;

    /**
     * Set on first use to three quarters of the second value from ScreenUtils.getScreenSize, e.g.
     * 1920 / 4 * 3 = 1440.
     */
    public int coverMaxHeight = 0;

    /**
     * Shifts the cover's top by half the index from coverOffset, then takes one of three cases.
     * Past the action bar the top is pinned there and follows the full change since overscroll
     * began: with coverOffset 46 and actionBarHeight 96, index 120 gives 106, pinned to 96, and
     * index 140 then gives 116. While the cover still spans coverHeight plus the index, its height
     * becomes coverMaxHeight - index / 2. Otherwise the top follows half the change since pulling
     * began.
     */
    @Override
    public void onIndexSelected(int index)
    {
        if (coverMaxHeight == 0)
        {
            coverMaxHeight = ScreenUtils.getScreenSize(getHost())[1] / 4 * 3;
        }

        int top = coverOffset + index / 2;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)coverImage
                .getLayoutParams();

        // start scroll
        // overscroll
        if (top > actionBarHeight)
        {
            top = actionBarHeight;
            if (overScrollStart == 0)
            {
                overScrollStart = index;
            }
            top = top + (index - overScrollStart);
        }
        // start scroll and pulling.
        else if (lp.height - Math.abs(top - actionBarHeight) >= coverHeight
                + index)
        {
            overScrollStart = 0;
            pullStart = 0;

            lp.height = coverMaxHeight - index / 2;
        }
        // start pull
        else
        {
            if (pullStart == 0)
            {
                pullStart = index;
            }
            top = top + ((index - pullStart) / 2);
        }
        lp.topMargin = top;
    }
}

/*
 * Shows a tab strip for picking stickers: a close tab at index 0, one tab for each sticker
 * collection whose status_download is "downloaded", then a sticker shop tab. Each tab hosts
 * CreateTalkStickerTabHostActivity through a LocalActivityManager owned by the fragment.
 * refreshTabs rebuilds every tab from the content provider. When no downloaded collection is
 * found, it asks the server for the sticker list, and the success callback rebuilds the tabs
 * again. The lifecycle callbacks forward to the LocalActivityManager, so onCreateView must run
 * before onResume, onPause and onDestroy. Downloaded stickers are pushed onto a static
 * most-recent-first list shared by every instance.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.talkroom.CreateTalkStickerTabHostActivity;
import com.renvavan.ubox.activity.talkroom.StickerShopActivity;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;

public class ChooseStickerFragment extends BaseFragment implements NetworkChangeListener
{
    /**
     * Log tag used by every debug call in this class.
     */
    static final String TAG = ChooseStickerFragment.class.getSimpleName();
    /**
     * Static, so it is shared by all instances and outlives the fragment. It is ordered newest
     * first and capped at 8 entries by addRecentSticker, and entries are matched by
     * "DownloadSelect" or "AvailableIndex".
     */
    public static ArrayList<ContentValues> recentStickers = new ArrayList<ContentValues>();
    /**
     * Set to true on each addRecentSticker call; nothing in this class resets it.
     */
    public static boolean stickerUpdated = false;
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    private LocalActivityManager activityManager;
    private TabHost tabHost = null;
    /**
     * Receives the result of the GET_STICKERLIST request queued by requestStickerList. On success
     * it reloads the list and rebuilds the tabs, which can now find the collections the server
     * response stored.
     */
    private EventListener stickerListCallback = new EventListener()
    {
        @Override
        public void onValueChanged(String action, Object object)
        {
            UboxLog.debug(TAG, "onSuccess get sticker list");
            refreshList();
            refreshTabs();
        }

        @Override
        public void onStatusChanged(String action, int status, String message)
        {
            UboxLog.debug(TAG, "onError get sticker list. Request code" + status + " . Message:" + message);
            // Passes the failing request's status code and message on unchanged.
            notifyItemChanged(status, message);
        }
    };
    /**
     * Number of downloaded collections found by the last refreshTabs. The shop tab's change
     * listener only opens the shop while this is above 0.
     */
    int  collectionCount = 0;
    /**
     * Collection tabs actually added by the last refreshTabs. onNetworkChanged rebuilds only
     * while this is 0.
     */
    private int addedTabCount = 0;

    /**
     * Rebuilds the tabs after any started activity returns, such as the sticker shop started with
     * request code 3, because a purchase or removal there changes status_download rows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        refreshTabs();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the stored access token under "token"; the reply arrives in stickerListCallback.
     */
    private void requestStickerList()
    {
        Bundle b = new Bundle();
        b.putString("token", AccessTokenStore.getInstance(getHost()).getAccessToken());
        RequestManager.getInstance().enqueue("com.renvavan.ubox.GET_STICKERLIST", b, stickerListCallback);
    }

    @Override
    public View onCreateView(org.holoeverywhere.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        UboxLog.debug(TAG, "onCreateView");
        // The inflated root is the TabHost itself. Its tabHostLayout stays disabled until
        // refreshTabs finds at least one downloaded collection.
        tabHost = (TabHost) inflater.inflate(R.layout.fragment_choose_sticker_input, container, false);
        tabHost.findViewById(R.id.tabHostLayout).setEnabled(false);
        // Passing false lets the manager keep several embedded activities, one per tab.
        // dispatchCreate restores their saved state.
        activityManager = new LocalActivityManager(getHost(), false);
        activityManager.dispatchCreate(savedInstanceState);
        // Must come after activityManager is created, because refreshTabs passes it to
        // tabHost.setup.
        refreshTabs();
        ((BaseActivity) getHost()).setNetworkListener(this);
        showGuide();
        return tabHost;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        activityManager.dispatchResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // isFinishing tells the manager whether the embedded tab activities should finish along
        // with the host.
        activityManager.dispatchPause(getHost().isFinishing());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        activityManager.dispatchDestroy(getHost().isFinishing());
    }

    /**
     * Does nothing while the fragment has no host. Otherwise it clears all tabs and both counters
     * and rebuilds them. For example, with two downloaded collections the tabs are close (0),
     * "bought<id>" (1), "bought<id>" (2) and "sticker_shop" (3), with tab 1 selected. With none,
     * only the close tab remains and the list is requested from the server.
     */
    final void refreshTabs()
    {
        if (getHost() != null)
        {
            // setup with the activity manager is required before adding tabs whose content is an
            // Intent.
            tabHost.setup(activityManager);
            tabHost.clearAllTabs();
            collectionCount = 0;
            addedTabCount = 0;
            addTab(tabHost, "close", null, R.drawable.img_btn_cancel_on);
            String where = "status_download" + "=?";
            String[] whereArgs = new String[]{"downloaded"};

            Cursor cursor = getHost().getContentResolver().query(StickerCollectionTable.contentUri, null, where, whereArgs, null);
            // moveToFirst returns false on an empty cursor, so an empty result goes to the else
            // branch.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0)
            {
                collectionCount = cursor.getCount();
                UboxLog.debug(TAG, "Count of sticker collection:" + collectionCount);
                tabHost.setVisibility(View.VISIBLE);
                tabHost.findViewById(R.id.tabHostLayout).setEnabled(true);
                do
                {
                    addCollectionTab(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)), cursor.getString(cursor.getColumnIndex("collection_icon_link")));
                }
                while (cursor.moveToNext());
                if (cursor != null)
                {
                    cursor.close();
                }
                if (collectionCount <= 0)
                {
                    addStickerShopTab(tabHost);
                    tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            startActivityForResult(new Intent(getHost(), StickerShopActivity.class), 3);
                        }
                    });
                }
                else
                {
                    addStickerShopTab(tabHost);
                }
                // Selects the first collection tab, passing over the close tab at index 0.
                tabHost.setCurrentTab(1);
            }
            else
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                // There is no local downloaded collection, so the list is fetched from the server;
                // stickerListCallback calls refreshTabs again on success.
                requestStickerList();
            }
            // Selecting the shop tab opens StickerShopActivity with request code 3 only when
            // collections exist; onActivityResult then rebuilds the tabs.
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
            {
                @Override
                public void onTabChanged(String tabId)
                {
                    if (tabId.equals("sticker_shop") && collectionCount > 0)
                    {
                        startActivityForResult(new Intent(getHost(), StickerShopActivity.class), 3);
                    }
                }

            });
        }
    }

    /**
     * Tags the tab "bought" plus the collection id and loads its icon from the icon link
     * asynchronously. addedTabCount only counts tabs whose addTab call did not throw.
     */
    private void addCollectionTab(String id, String icon)
    {
        if (getHost() != null)
        {
            View tabView = LayoutInflater.from(getHost()).inflate(R.layout.talk_room_tab_host, null);
            ImageView iconView = (ImageView) tabView.findViewById(R.id.imgTabHost);
            imageLoader.displayImage(icon, iconView, DisplayOptions2.stickerOptions);
            Intent intent = new Intent().setClass(getHost(), CreateTalkStickerTabHostActivity.class);
            intent.putExtra("sticker_type", "bought");
            intent.putExtra("sticker_link", id);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec("bought" + id).setIndicator(tabView).setContent(intent);

            try
            {
                tabHost.addTab(tabSpec);
                addedTabCount++;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Its tag "sticker_shop" is what the tab change listener in refreshTabs matches. If adding the
     * tab throws, the stack trace is printed and the tab is skipped.
     */
    private void addStickerShopTab(TabHost tabHost)
    {
        View stickerShopTabHostView = LayoutInflater.from(getHost()).inflate(R.layout.talk_room_tab_host, null);
        ImageView imgViewSticker = (ImageView) stickerShopTabHostView.findViewById(R.id.imgTabHost);
        imgViewSticker.setImageResource(R.drawable.img_btn_box_sticker_off);
        stickerShopTabHostView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.common_margin_layout), getResources().getDimensionPixelSize(R.dimen.common_margin_layout_medium), getResources().getDimensionPixelSize(R.dimen.common_margin_layout));
        Intent intent = new Intent().setClass(getHost(), CreateTalkStickerTabHostActivity.class);
        intent.putExtra("sticker_type", "sticker_shop");
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("sticker_shop").setIndicator(stickerShopTabHostView).setContent(intent);
        try
        {
            tabHost.addTab(tabSpec);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * query is used both as the tab tag and as the "sticker_type" extra, and token as
     * "sticker_link". Clicking the icon finishes the host activity.
     */
    private void addTab(TabHost tabHost, String query, String token, int imgOff)
    {
        if (tabHost != null)
        {
            View view = LayoutInflater.from(getHost()).inflate(R.layout.talk_room_tab_host, null);
            ImageView imgViewSticker = (ImageView) view.findViewById(R.id.imgTabHost);
            imgViewSticker.setImageResource(imgOff);
            imgViewSticker.setPadding(0, (int) getResources().getDimension(R.dimen.common_margin_layout_medium), 0, (int) getResources().getDimension(R.dimen.common_margin_layout_medium));
            imgViewSticker.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // event of click on icon
                    getHost().finish();
                }
            });
            Intent intent = new Intent().setClass(getHost(), CreateTalkStickerTabHostActivity.class);
            intent.putExtra("sticker_type", query);
            intent.putExtra("sticker_link", token);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(query).setIndicator(view).setContent(intent);
            if (tabSpec != null)
            {
                try
                {
                    tabHost.addTab(tabSpec);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * status is a View visibility constant; the guide is checked again on every call.
     */
    public void setTabHostVisibility(int status)
    {
        tabHost.setVisibility(status);
        showGuide();
    }

    /**
     * Records the downloaded item as the most recent sticker.
     */
    public void onDownloadSuccess(String url, ContentValues item)
    {
        addRecentSticker(item);
    }

    /**
     * Moves the sticker to the front of the list. An entry with the same "DownloadSelect" is
     * removed first, or, when the new sticker has none, one with the same "AvailableIndex". If the
     * list already held 8 different stickers, inserting a new one makes 9 and the oldest is
     * dropped. A re-used sticker keeps the size unchanged.
     */
    private void addRecentSticker(ContentValues newSticker)
    {
        // Make sure sticker added does not already exist
        stickerUpdated = true;
        String newSelect = newSticker.getAsString("DownloadSelect");
        if (newSelect != null)
        {

            for (ContentValues aSticker : recentStickers)
            {
                String existingSelect = aSticker.getAsString("DownloadSelect");
                if (existingSelect != null && existingSelect.equals(newSelect))
                {
                    // The break must directly follow the remove, because continuing the for-each
                    // over a modified ArrayList throws ConcurrentModificationException.
                    recentStickers.remove(aSticker);
                    break;
                }
            }
        }
        else
        {
            String newLinkIndex = newSticker.getAsString("AvailableIndex");
            for (ContentValues aSticker : recentStickers)
            {
                if (aSticker.getAsInteger("AvailableIndex") != null && aSticker.getAsString("AvailableIndex").equals(newLinkIndex))
                {
                    recentStickers.remove(aSticker);
                    break;
                }
            }
        }
        recentStickers.add(0, newSticker);
        // Keep at most 8 recent stickers
        if (recentStickers.size() > 8)
        {
            recentStickers.remove(recentStickers.size() - 1);
        }
    }

    /**
     * Rebuilds only while no collection tab has been added, such as after an earlier refresh found
     * nothing locally.
     */
    @Override
    public void onNetworkChanged(int requestCode)
    {
        if (addedTabCount == 0)
        {
            refreshTabs();
        }
    }

    /**
     * The guide overlay shows while the setting "guide_create_response_sticker_activity" is still
     * 0, its default, and then also asks the host to show its notification. Any other value hides
     * the overlay.
     */
    private void showGuide()
    {
        int status = SettingsStore.getInstance().loadInt("guide_create_response_sticker_activity", 0);
        View guideStickerView = tabHost.findViewById(R.id.rlGuideSticker);
        if (status == 0)
        {
            guideStickerView.setVisibility(View.VISIBLE);
            ((BaseActivity)getHost()).setNotificationVisible(true);
        }
        else
        {
            guideStickerView.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of users who liked an object in a talk room. The object
 * type, object id and room id come from intent extras. requestLikers enqueues a network request
 * for one page, while loader 1 queries the liked-object table with the same three values and feeds
 * the adapter. A refresh asks for page 1 again, and scrolling to the end asks for the next page.
 * The loading, refreshing, page and lastScrollCount fields are shared by the two list listeners
 * and the request callback. The callback's setupActionBar clears these flags and hides the footer
 * spinner.
 */
package com.renvavan.ubox.activity.talkroom;

import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.AbsListView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.view.common.RefreshableListView;

import org.holoeverywhere.LayoutInflater;

import unnamed.AccessTokenStore;
import unnamed.BaseActivity;
import unnamed.EventListener;
import unnamed.LikerCursorAdapter;
import unnamed.OnListRefreshListener;
import unnamed.UboxUris;
import unnamed.UsersLikeObjectTable;

public class ListLikersTalkRoomActivity
  extends BaseActivity
  implements LoaderManager.LoaderCallbacks
{
  private static final String TAG = ListLikersTalkRoomActivity.class.getSimpleName();
  /**
   * Total item count at which the last next-page request fired; a new request needs the list to
   * have grown past it.
   */
  int lastScrollCount;
  private LikerCursorAdapter likersAdapter;
  RefreshableListView likersListView;
  private String likeId;
  /**
   * True from requestLikers until the callback answers, and blocks further scroll-triggered
   * requests meanwhile.
   */
  boolean loading = false;
  private View loadingView;
  private View footerView;
  /**
   * Page number of the latest request, read by the callback to spot a page-1 result.
   */
  int page;
  boolean refreshing = false;
  private String talkRoomId;
  private EventListener talkRoomCallback = new EventListener()
  {
    // An error also runs setupActionBar, so a failed page still clears the flags and stops the
    // refresh animation.
    public void onStatusChanged(String paramAnonymousString, int paramAnonymousInt, String paramAnonymousString1)
    {
      ListLikersTalkRoomActivity.this.handleErrorCode(paramAnonymousInt, paramAnonymousString1);
      ListLikersTalkRoomActivity.this.setupActionBar();
    }
    
    public void onValueChanged(String paramAnonymousString, Object paramAnonymousObject)
    {
      // After a page-1 result the scroll threshold is reset, so paging can start again from the
      // refreshed list.
      if (ListLikersTalkRoomActivity.this.page == 1) {
        ListLikersTalkRoomActivity.this.lastScrollCount = 0;
      }
      ListLikersTalkRoomActivity.this.hideMessageBar();
      ListLikersTalkRoomActivity.this.setupActionBar();
    }
  };
  private String objectType;
  
  private void readIntentExtras()
  {
    // getExtras() must be non-null; a missing key leaves its field null, and that null is sent on
    // to the request and the query.
    if (getIntent().getExtras().containsKey("type")) {
      objectType = getIntent().getExtras().getString("type");
    }
    if (getIntent().getExtras().containsKey("_id")) {
      likeId = getIntent().getExtras().getString("_id");
    }
    if (getIntent().getExtras().containsKey("talk_room_id")) {
      talkRoomId = getIntent().getExtras().getString("talk_room_id");
    }
    likersListView = ((RefreshableListView)findViewById(R.id.lvUser));
    LayoutInflater localLayoutInflater = (LayoutInflater)getSystemService("layout_inflater");
    int i = R.layout.layout_timeline_nocontent;
    footerView = localLayoutInflater.inflate(i, null);
    loadingView = footerView.findViewById(R.id.rlLoading);
    // The footer is added before setAdapter, which older ListView versions require.
    likersListView.addFooterView(footerView);
    likersAdapter = new LikerCursorAdapter(this, null);
    likersListView.setAdapter(likersAdapter);
    likersListView.setOnRefreshListener(new OnListRefreshListener()
    {
      public void onRefresh(RefreshableListView paramAnonymousRefreshableListView)
      {
        // Ignores a pull while a refresh is still pending; the flag is cleared only by
        // setupActionBar.
        if (ListLikersTalkRoomActivity.this.refreshing) {
          return;
        }
        ListLikersTalkRoomActivity.this.refreshing = true;
        ListLikersTalkRoomActivity.this.requestLikers(1);
      }
    });
    likersListView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      public void onScroll(AbsListView paramAnonymousAbsListView, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
      {
        // Request the next page once the end of a grown list is reached
        if ((paramAnonymousInt3 > ListLikersTalkRoomActivity.this.likersListView.getHeaderViewsCount() + ListLikersTalkRoomActivity.this.likersListView.getFooterViewsCount()) && (paramAnonymousInt3 > ListLikersTalkRoomActivity.this.lastScrollCount) && (paramAnonymousInt1 + paramAnonymousInt2 == paramAnonymousInt3) && (!ListLikersTalkRoomActivity.this.loading))
        {
          // With no header, one footer and 21 items, first visible 15 plus 6 visible equals 21,
          // which exceeds 1 and the old count of 0, so page 2 is requested and 21 is stored;
          // further scrolling at 21 items fires nothing until the list grows.
          ListLikersTalkRoomActivity.this.lastScrollCount = paramAnonymousInt3;
          ListLikersTalkRoomActivity.this.loading = true;
          ListLikersTalkRoomActivity.this.showLoading();
          ListLikersTalkRoomActivity.this.requestLikers(1 + ListLikersTalkRoomActivity.this.page);
        }
      }
      
      public void onScrollStateChanged(AbsListView paramAnonymousAbsListView, int paramAnonymousInt) {}
    });
  }
  
  final void setupActionBar()
  {
    // Called on both success and error, so the list always leaves the loading state once a reply
    // arrives.
    loading = false;
    if (refreshing)
    {
      likersListView.finishRefresh();
      refreshing = false;
    }
    footerView.setVisibility(8);
    loadingView.setVisibility(8);
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_list_likers_of_talk_room);
    readIntentExtras();
    getSupportLoaderManager().initLoader(1, null, this);
    requestLikers(1);
  }
  
  protected void onPause()
  {
    super.onPause();
    // Cleared on pause so that a later scroll can request a page even while an earlier request has
    // no reply.
    loading = false;
  }
  
  final void requestLikers(int paramInt)
  {
    // Stored before enqueueing, so the callback sees the most recent page asked for, even when a
    // refresh and a scroll overlap.
    page = paramInt;
    loading = true;
    Bundle localBundle = new Bundle();
    String str1 = AccessTokenStore.getInstance(this).getAccessToken();
    localBundle.putString("token", str1);
    String str2 = objectType;
    localBundle.putString("type", str2);
    String str3 = likeId;
    localBundle.putString("_id", str3);
    String str4 = talkRoomId;
    localBundle.putString("talk_room_id", str4);
    localBundle.putInt("page", paramInt);
    session.enqueue("com.renvavan.ubox.TALK_ROOM_GET_LIST_LIKERS", localBundle, talkRoomCallback);
  }
  
  final void showLoading()
  {
    footerView.setVisibility(0);
    loadingView.setVisibility(0);
  }
  
  public Loader<Cursor> onCreateLoader(int paramInt, Bundle paramBundle)
  {
    CursorLoader localContentCursorLoader;
    switch (paramInt)
    {
    case 1:
      // The three placeholders bind, in order, the object id, the object type and the room id from
      // the array below.
      String str3 = UboxUris.joinWithDot("users_like_object", "_id") + " = ? and "
          + UboxUris.joinWithUnderscore("users_like_object", "object_type") + " = ? and "
          + UboxUris.joinWithUnderscore("users_like_object", "talk_id") + " = ?";
      String[] arrayOfString = { String.valueOf(likeId), String.valueOf(objectType), String.valueOf(talkRoomId) };
      localContentCursorLoader = new CursorLoader(this, UsersLikeObjectTable.contentUri, null, str3, arrayOfString, null);
      break;
    default:
      localContentCursorLoader = null;
      break;
    }
    return localContentCursorLoader;
  }
  
  public void onLoadFinished(Loader paramLoader, Object paramObject)
  {
    // Untyped bridge for the raw LoaderCallbacks interface; it casts and forwards to the typed
    // overload.
    onLoadFinished((Loader<Cursor>)paramLoader, (Cursor)paramObject);
  }
  
  public void onLoadFinished(Loader<Cursor> paramLoader, Cursor paramCursor)
  {
    switch (paramLoader.getId())
    {
    case 1:
      likersAdapter.swapCursor(paramCursor);
      break;
    default:
      break;
    }
  }
  
  public void onLoaderReset(Loader paramLoader)
  {
    // Releases the adapter's cursor when the loader resets, so the list never reads a released
    // cursor.
    likersAdapter.swapCursor(null);
  }
}

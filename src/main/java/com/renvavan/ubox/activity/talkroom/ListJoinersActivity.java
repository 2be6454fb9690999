/*
 * Lists the users who joined one talk room. onCreate takes the room id from the intent, enqueues a
 * network request for the joiners through the session, builds the list with an empty adapter, then
 * starts loader 1. The loader queries the talks-joiners provider for that room, and its cursor is
 * swapped into the adapter. The request callback never touches the adapter, so rows reach the list
 * only through the loader. Tapping a row opens that user's timeline.
 */
package com.renvavan.ubox.activity.talkroom;

import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.MenuItem;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.timeline.TimelineActivity;

import org.holoeverywhere.widget.ListView;

import unnamed.BaseActivity;
import unnamed.EventListener;
import unnamed.JoinerCursorAdapter;
import unnamed.UboxUris;
import unnamed.UserTable;

public class ListJoinersActivity
  extends BaseActivity
  implements LoaderManager.LoaderCallbacks
{
  private JoinerCursorAdapter joinersAdapter;
  private ListView joinersList;
  private String talkRoomId;
  /**
   * Status changes are passed to the base class error handler; a value change only hides the
   * message bar.
   */
  private EventListener talkRoomCallback = new EventListener()
  {
    public void onStatusChanged(String paramAnonymousString, int paramAnonymousInt, String paramAnonymousString1)
    {
      ListJoinersActivity.this.handleErrorCode(paramAnonymousInt, paramAnonymousString1);
    }
    
    public void onValueChanged(String paramAnonymousString, Object paramAnonymousObject)
    {
      ListJoinersActivity.this.hideMessageBar();
    }
  };
  
  private void requestJoiners()
  {
    // With no room id, no request is sent, though the loader still runs.
    if (!TextUtils.isEmpty(this.talkRoomId))
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("talk_room_id", this.talkRoomId);
      this.session.enqueue("com.renvavan.ubox.TALK_ROOM_GET_LIST_JOINERS", localBundle, this.talkRoomCallback);
    }
  }
  
  private void setupActionBar()
  {
    this.joinersList = ((ListView)findViewById(R.id.lvListJoiners));
    // Starts with a null cursor; rows appear once onLoadFinished swaps one in.
    this.joinersAdapter = new JoinerCursorAdapter(this, null);
    this.joinersList.setAdapter(this.joinersAdapter);
    this.joinersList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
      {
        Cursor localCursor = (Cursor)paramAnonymousAdapterView.getItemAtPosition(paramAnonymousInt);
        if (localCursor != null)
        {
          String str = "";
          // The _id column holds the user id; if the column is missing (-1) or the value is empty,
          // the tap does nothing.
          int i = localCursor.getColumnIndex("_id");
          if (i > -1) {
            str = localCursor.getString(i);
          }
          if (!TextUtils.isEmpty(str))
          {
            Intent localIntent = new Intent(ListJoinersActivity.this, TimelineActivity.class);
            localIntent.putExtra("user_id", str);
            ListJoinersActivity.this.startActivity(localIntent);
          }
        }
      }
    });
  }
  
  public Loader<Cursor> onCreateLoader(int paramInt, Bundle paramBundle)
  {
    CursorLoader localContentCursorLoader;
    switch (paramInt)
    {
    case 1:
      // Matches the joiner table's talk id column against this room's id.
      String str = UboxUris.joinWithDot("talks_joiners", "talk_id_user_joiner") + "=?";
      String[] arrayOfString = { String.valueOf(this.talkRoomId) };
      localContentCursorLoader = new CursorLoader(this, UserTable.talksJoinersUri, null, str, arrayOfString, null);
      break;
    default:
      // Only loader id 1 is known; any other id gets no loader.
      localContentCursorLoader = null;
      break;
    }
    return localContentCursorLoader;
  }
  
  public void onLoadFinished(Loader paramLoader, Object paramObject)
  {
    // The raw LoaderCallbacks interface calls this untyped overload, which casts and forwards to
    // the typed one below.
    onLoadFinished((Loader<Cursor>)paramLoader, (Cursor)paramObject);
  }
  
  public void onLoadFinished(Loader<Cursor> paramLoader, Cursor paramCursor)
  {
    switch (paramLoader.getId())
    {
    case 1:
      this.joinersAdapter.swapCursor(paramCursor);
      break;
    default:
      break;
    }
  }
  
  public void onLoaderReset(Loader paramLoader)
  {
    // Drops the adapter's cursor so the list never reads from one the loader is releasing.
    this.joinersAdapter.swapCursor(null);
  }
  
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    switch (paramMenuItem.getItemId())
    {
    case android.R.id.home:
      finish();
      break;
    default:
      break;
    }
    // Returns true for every item, so no menu item is passed on to other handlers.
    return true;
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_list_joiners);
    setActionBarType(10);
    this.talkRoomId = getIntent().getExtras().getString("talk_room_id");
    requestJoiners();
    // The adapter must exist before initLoader, because a finished load calls swapCursor on it.
    setupActionBar();
    getSupportLoaderManager().initLoader(1, null, this);
  }
}

/*
 * Lists a user's followers, or friends of a given type, by fetching from the server and then
 * reading the result back from the local user table. requestFollowers enqueues a FOLLOWERS request
 * with user_id and type. On success, loadFollowersFromDb rebuilds the adapter from rows matching
 * uid and friend_type, and setupActionBar ends any pull-to-refresh and hides the loading bar. The
 * refreshing flag stops a second pull from enqueuing another request while one is pending. Follow
 * actions from the adapter arrive as bundles and are enqueued without a callback.
 */
package com.renvavan.ubox.activity.timeline;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.renvavan.ubox.R;
import com.renvavan.ubox.view.common.RefreshableListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.holoeverywhere.widget.ProgressBar;

import unnamed.BaseActivity;
import unnamed.BundleReceiver;
import unnamed.EventListener;
import unnamed.FollowersAdapter;
import unnamed.Friend;
import unnamed.OnListRefreshListener;
import unnamed.UboxLog;
import unnamed.UserTable;

public class FollowersActivity extends BaseActivity implements BundleReceiver {
	private static final String TAG = FollowersActivity.class.getSimpleName();
		
	private RefreshableListView followersList;
	private FollowersAdapter followersAdapter;
	
	private String userId;
	private int friendType;

	boolean refreshing;
	
	private ProgressBar loadingBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_followers);
		followersList = (RefreshableListView) findViewById(R.id.lvFollowers);
		followersList.setOnRefreshListener(new OnListRefreshListener(){
			@Override
			public void onRefresh(RefreshableListView listView) {
				if (!refreshing) {
		        	refreshing = true;		        	
		        	requestFollowers();
		        }		
			}	
		});
		// Image loading keeps running during a normal scroll but pauses during a fling.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true, null);
		followersList.setOnScrollListener(listener);
		followersAdapter = new FollowersAdapter(this, new ArrayList<Friend>(), this);
		followersList.setAdapter(followersAdapter);
		userId = getIntent().getExtras().getString("user_id");
		// The type defaults to 4 when the extra is absent.
		friendType = getIntent().getExtras().getInt("type", 4);
		loadingBar = (ProgressBar) findViewById(R.id.prgLoading);
		requestFollowers();
	}
		
	/**
	 * Called on both success and error, so the refresh spinner and the loading bar stop in either
	 * case.
	 */
	final void setupActionBar() {
		if (refreshing) {
			refreshing = false;
			followersList.finishRefresh();
		}
		if (loadingBar.getVisibility() == View.VISIBLE)
			loadingBar.setVisibility(View.GONE);
		
	}
	
	final void loadFollowersFromDb() {
		String userId = this.userId;
		// friendType is an int and is concatenated straight into the clause; only uid is bound as
		// an argument. For example, user 7 with type 4 gives "uid=? AND friend_type = 4" with the
		// argument "7".
		String filterWhere = " = " +  friendType;
		String where = "uid=?" + " AND friend_type" + filterWhere;
		ContentResolver cr = getContentResolver();
	    Cursor cursor = cr.query(UserTable.findFriendUri, null, where, new String[] { String.valueOf(userId) }, null);
        UboxLog.debug(TAG, "List Followers : " + cursor.getCount());	    
        followersList.setVisibility(View.VISIBLE);		
		// The adapter is cleared before refilling, so repeated refreshes replace the rows rather
		// than appending to them.
		followersAdapter.clear();
		if(cursor != null) {			
            if (cursor.moveToFirst()) {        	
            	do {
					Friend friend = new Friend(cursor, 0);		                            
					followersAdapter.add(friend);
				}while (cursor.moveToNext());
            }
            cursor.close();
        }
		followersAdapter.notifyDataSetChanged();
	}
	
	final void requestFollowers() {
		Bundle p =  new Bundle();
		p.putString("user_id", userId);
		p.putInt("type", friendType);	
		// The loading bar appears only over an empty list; a pull-to-refresh over existing rows
		// relies on the list's own refresh indicator.
		if (followersAdapter != null && followersAdapter.getCount() < 1 && loadingBar.getVisibility() == View.GONE) {
			loadingBar.setVisibility(View.VISIBLE);			
		}
		session.enqueue("com.renvavan.ubox.FOLLOWERS", p, followersCallback);
	}

	private EventListener followersCallback = new EventListener() {	
        @Override
        public void onValueChanged(String key, Object value) {           
           loadFollowersFromDb();
           setupActionBar();
        }

        @Override
        public void onStatusChanged(final String key, final int status, final String resusltErr) {
        	// Status 600 shows the no-network message; every other status shows the generic
        	// connection error.
        	if (status == 600) {
        		showCenterToast(getResources().getString(R.string.msg_err_no_network_connectivity));
			} else {
				showCenterToast(getResources().getString(R.string.msg_err_connecting_error)); 
 			}
        	setupActionBar();
        }
    };
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
            break;
        default: break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
	public void onBundleReceived(Bundle b) {
		session.enqueue("com.renvavan.ubox.FOLLOW_USERS_ACTION", b, null);		
	}
}

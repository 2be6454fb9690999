/*
 * Hosts either a topic or a location suggestion list, chosen by the type extra, plus an options
 * menu that opens search, profile or settings. setupActionBar reads user_id from the intent and
 * picks SuggestTopicFragment for type 0 or SuggestLocationFragment for any other type. It then
 * passes that id as the fragment's keyword and places the fragment in the follow layout.
 */
package com.renvavan.ubox.activity.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.box.myprofile.MyProfileActivity;
import com.renvavan.ubox.activity.box.settings.SettingsActivity;
import com.renvavan.ubox.activity.home.SearchActivity;

import unnamed.BaseActivity;
import unnamed.MenuHelper;
import unnamed.SuggestLocationFragment;
import unnamed.SuggestTopicFragment;
import unnamed.TagListFragment;
import unnamed.UboxLog;

public class ListTagsTopicAndLocationActivity extends BaseActivity {
	
	private static final String TAG = ListTagsTopicAndLocationActivity.class.getSimpleName();
	private TagListFragment tagListFragment;
    private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UboxLog.info(TAG, "IN onCreate");
        // The overlay flag is assigned before super.onCreate, and actionBarView is used only after
        // that call.
        actionBarOverlayEnabled = true;
		super.onCreate(savedInstanceState);
        actionBarView.setType(7);
		setContentView(R.layout.activity_list_tag_topics_and_locations);
		setupActionBar();
	}
	
	@Override
    protected void onResume() {
        UboxLog.debug(TAG, "IN onResume");
        super.onResume();
        
        UboxLog.debug(TAG, "user id = " + userId + " type = " + getIntent().getExtras().getInt("type"));
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		
	}
    
	private void setupActionBar() {
	    userId = getIntent().getStringExtra("user_id");
	    
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// An absent type extra reads as 0 here, so the topic list is shown.
		if (getIntent().getExtras().getInt("type") == 0) {
			tagListFragment = new SuggestTopicFragment();
		} else {
			tagListFragment = new SuggestLocationFragment();
		}
		tagListFragment.setKeyword(userId);
		
		
		ft.replace(R.id.layoutFollowFragment, tagListFragment);
		ft.commit();
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Items 2, 4 and 5 open search, profile and settings, and home finishes. Every item,
        // handled or not, returns true, so none reaches the base handler.
        switch (item.getItemId()) {
            case android.R.id.home: this.finish(); break;
            case 2:
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(this, MyProfileActivity.class);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
        }
        return true; 
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The menu helper adds its items only for a logged-in user; otherwise only the base menu
    	// is built.
    	if(isLoggedIn())
    		MenuHelper.createMenu(this, menu);
    	
        return super.onCreateOptionsMenu(menu);
    }
}

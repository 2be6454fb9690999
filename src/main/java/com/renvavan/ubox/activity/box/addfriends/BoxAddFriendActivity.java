/*
 * Shows a friend-finding screen whose content depends on the integer extra "box_add_friend_type",
 * which defaults to 0. Type 0 is a hub with four rows: search, contacts, Facebook and Twitter.
 * Tapping a row relaunches this same activity with type 4, 1, 2 or 3. showFragment picks the
 * fragment and action bar title for the type and puts the fragment in layoutFragment. For type 0,
 * onResume refreshes each row's connection status from preferences. For type 2, onActivityResult
 * passes the login result to the active Facebook Session and asks the session helper for publish
 * permissions, and the helper's AuthCallback results start or stop the Facebook fragment's page.
 */
package com.renvavan.ubox.activity.box.addfriends;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.renvavan.ubox.R;
import com.facebook.Session;

import org.holoeverywhere.widget.TextView;

import unnamed.AddFriendFragment;
import unnamed.AddressBookFriendFragment;
import unnamed.AuthCallback;
import unnamed.BaseActivity;
import unnamed.BaseFindFriendFragment;
import unnamed.BaseListFragment;
import unnamed.FacebookFriendFragment;
import unnamed.FacebookSessionHelper;
import unnamed.SearchPeopleFragment;
import unnamed.TwitterFriendFragment;
import unnamed.UboxLog;

public class BoxAddFriendActivity extends BaseActivity implements AuthCallback{
	private RelativeLayout contactLayout;
	private RelativeLayout facebookLayout;
	private RelativeLayout twitterLayout;
	private RelativeLayout searchLayout;
	private BaseListFragment fragment;
	/**
	 * Screen mode: 0 hub, 1 address book, 2 Facebook, 3 Twitter, 4 search. Any other value gets
	 * the hub fragment from showFragment, but initViews treats it as a non-hub screen and hides
	 * the icon row.
	 */
	private int type = 0;
	/**
	 * Session helper that receives this activity as its AuthCallback, so its results arrive in
	 * onSuccess and onFailure; fragments reach it through getSessionHelper.
	 */
	private FacebookSessionHelper presenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FacebookSessionHelper(BoxAddFriendActivity.this, this);
        setActionBarType(10);
        setContentView(R.layout.activity_box_add_friend);
        // Without extras, type stays 0 and the hub is shown.
        if (this.getIntent().getExtras() != null){
        	this.type = this.getIntent().getExtras().getInt("box_add_friend_type", 0);
        }
        // Must run after setContentView, because it looks up the row views and the fragment
        // container in that layout.
        this.initViews();
        
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		// The rows are looked up only for type 0, so other screens skip this refresh; doing it in
		// onResume updates the statuses when the user comes back from a child screen.
		if (this.type == 0 && this.contactLayout != null){
			TextView tvStatus = 
					(TextView) this.contactLayout.findViewById(R.id.tvStatus);
			if (this.prefs.isLoadContacts()){
				tvStatus.setText(R.string.common_connected);
			}
			else{
				tvStatus.setText(R.string.common_not_connect);
			}
			
			tvStatus = 
					(TextView) this.facebookLayout.findViewById(R.id.tvStatus);
			// A row counts as connected when its stored token is non-empty, so a missing or empty
			// "MyFacebookToken" shows not connected.
			if (TextUtils.isEmpty(this.prefs.getStringOrEmpty("MyFacebookToken"))){
				tvStatus.setText(R.string.common_not_connect);
			}
			else{
				tvStatus.setText(R.string.common_connected);
			}
			
			tvStatus = 
					(TextView) this.twitterLayout.findViewById(R.id.tvStatus);
			if (TextUtils.isEmpty(this.prefs.getStringOrEmpty("MyTwitterToken"))){
				tvStatus.setText(R.string.common_not_connect);
			}
			else{
				tvStatus.setText(R.string.common_connected);
			}
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Home closes the screen; every item returns true, so no selection reaches the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;

		default:
			break;
		}
		return true;
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UboxLog.debug("onActivityResult", "onActivityResult");
		// Only the Facebook screen forwards login results.
		if(this.type == 2){
			UboxLog.debug("onActivityResult", "in onActivityResult(), requestCode = " + requestCode + " resultCode = " + resultCode);
			if (requestCode == 64206) {
				// A result is passed to the session only when it is RESULT_OK and a session is
				// active; other results are ignored here.
				if (resultCode == RESULT_OK && Session.getActiveSession() != null) {
					Session.getActiveSession().onActivityResult(BoxAddFriendActivity.this, requestCode, resultCode, data);
					presenter.ensurePublishPermissions(Session.getActiveSession(), this);
				}
		    }
			
		}
		// Handled for every type; a null data intent is skipped.
		if(requestCode == 21 && data != null){
			//get result of scan
			String result = data.getStringExtra("SCAN_RESULT");
			this.showCenterToast(result);
		}
	}
   
    private void initViews(){
    	if (this.type == 0){
    		this.contactLayout = (RelativeLayout) this.findViewById(R.id.layoutContact);
    		this.facebookLayout = (RelativeLayout) this.findViewById(R.id.layoutFacebook);
    		this.twitterLayout = (RelativeLayout) this.findViewById(R.id.layoutTwitter);
    		this.searchLayout = (RelativeLayout) this.findViewById(R.id.layoutSearch);
    		
    		ImageView imgType = (ImageView) this.searchLayout.findViewById(R.id.imgType);
    		imgType.setImageResource(R.drawable.img_btn_find_friend_search);
    		
    		imgType = (ImageView) this.contactLayout.findViewById(R.id.imgType);
    		imgType.setImageResource(R.drawable.img_btn_find_friend_contact);
    		
    		imgType = (ImageView) this.facebookLayout.findViewById(R.id.imgType);
    		imgType.setImageResource(R.drawable.img_btn_find_friend_facebook);
    		
    		imgType = (ImageView) this.twitterLayout.findViewById(R.id.imgType);
    		imgType.setImageResource(R.drawable.img_btn_find_friend_twitter);
    		
    		((TextView) this.searchLayout.findViewById(R.id.tvStatus)).setText(R.string.box_add_friend_search_status);
    		((TextView) this.searchLayout.findViewById(R.id.tvType)).setText(this.getResources().getString(R.string.common_search));
    		((TextView) this.contactLayout.findViewById(R.id.tvType)).setText(this.getResources().getString(R.string.common_contact));
    		((TextView) this.facebookLayout.findViewById(R.id.tvType)).setText(this.getResources().getString(R.string.common_facebook));
    		((TextView) this.twitterLayout.findViewById(R.id.tvType)).setText(this.getResources().getString(R.string.common_twitter));
    		
    		// Listeners are attached only on the hub, the only screen where the rows were looked
    		// up.
    		this.setClickListeners();
    		
    	}
    	else{
    		// Non-hub screens hide the icon row and show just the fragment.
    		this.findViewById(R.id.layoutIcon).setVisibility(View.GONE);
    	}
    	this.showFragment();
    }
    
    private void showFragment(){
    	FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
    	
    	switch (this.type) {
		case 0:
			this.fragment = new AddFriendFragment();
			this.setActionBarTitleRes(R.string.title_activity_box_add_friend);
			break;
		case 1:
			this.fragment = new AddressBookFriendFragment();
			this.setActionBarTitleRes(R.string.title_activity_box_add_friend_contact);
			break;

		case 2:
			this.fragment =  new FacebookFriendFragment();
			this.setActionBarTitleRes(R.string.common_facebook);
			break;
			
		case 3:
			this.fragment =  new TwitterFriendFragment();
			this.setActionBarTitleRes(R.string.common_twitter);
			break;
			
		case 4:
			this.fragment = new SearchPeopleFragment();
			this.setActionBarTitleRes(R.string.title_activity_search);
			break;
		default:
			this.fragment = new AddFriendFragment();
			this.setActionBarTitleRes(R.string.title_activity_box_add_friend);
			break;
		}
    	
		// replace swaps out any fragment already in the container.
		transaction.replace(R.id.layoutFragment, this.fragment);
		transaction.commit();
    }
    
    private void setClickListeners(){
    	this.searchLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				launchWithType(4);
			}
		});
    	
    	this.contactLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				launchWithType(1);
			}
		});
    	this.facebookLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				launchWithType(2);
			}
		});
    	this.twitterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				launchWithType(3);
			}
		});
    	
    }
    
    /**
     * Starts a new instance of this activity instead of swapping the fragment in place. For
     * example, the Facebook row calls launchWithType(2), and the new instance shows
     * FacebookFriendFragment, handles Facebook results, and returns to the hub on back.
     */
    final void launchWithType(int type) {
        Intent intent = new Intent(this, BoxAddFriendActivity.class);
        intent.putExtra("box_add_friend_type", type);
        this.startActivity(intent);
    }

    @Override
	public void onSuccess() {
		// Acts only when the current fragment is the Facebook one; other fragments ignore the
		// callback.
		if(this.fragment instanceof FacebookFriendFragment){
			((BaseFindFriendFragment) this.fragment).onStartPage();
		}
	}
    


	@Override
	public void onFailure() {
		// On failure the Facebook fragment's page is stopped; other fragments are left alone.
		if(this.fragment instanceof FacebookFriendFragment){
			((BaseFindFriendFragment) this.fragment).onStopPage();
		}
	}



	public FacebookSessionHelper getSessionHelper() {
		return presenter;
	}
}

/*
 * Shows a followers fragment for the user whose id arrives in the ID extra, through the parent's
 * showPage.
 */
package com.renvavan.ubox.activity.timeline;

import unnamed.ChildPageActivity;
import unnamed.FollowersFragment;

public class FriendListActivity extends ChildPageActivity {

	@Override
	protected void setupActionBar() {
		FollowersFragment fr = new FollowersFragment();	
		fr.setUserId(getIntent().getStringExtra("ID"));
		showPage(fr);
	}
	
}

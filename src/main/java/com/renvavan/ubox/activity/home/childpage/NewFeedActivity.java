/*
 * Sets action bar type 2, then shows a new FriendFeedFragment as this child page.
 */
package com.renvavan.ubox.activity.home.childpage;

import unnamed.ChildPageActivity;
import unnamed.FriendFeedFragment;

public class NewFeedActivity extends ChildPageActivity {

    @Override
    protected void setupActionBar() {
        actionBarView.setType(2);
        showPage(new FriendFeedFragment());
    }
}

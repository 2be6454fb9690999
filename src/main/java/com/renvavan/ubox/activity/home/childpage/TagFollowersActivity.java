/*
 * Shows a new TagFollowersFragment as this child page without setting an action bar type.
 */
package com.renvavan.ubox.activity.home.childpage;

import unnamed.ChildPageActivity;
import unnamed.TagFollowersFragment;

public class TagFollowersActivity extends ChildPageActivity {

    @Override
    protected void setupActionBar() {
        showPage(new TagFollowersFragment());
    }
}

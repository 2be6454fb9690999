/*
 * Sets action bar type 2, then shows a new LiveFeedFragment as this child page.
 */
package com.renvavan.ubox.activity.home.childpage;

import unnamed.ChildPageActivity;
import unnamed.LiveFeedFragment;

public class StreamActivity extends ChildPageActivity {
    @Override
    protected void setupActionBar() {
        actionBarView.setType(2);
        showPage(new LiveFeedFragment());
    }
}

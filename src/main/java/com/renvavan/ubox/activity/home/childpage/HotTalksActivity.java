/*
 * Sets action bar type 2, then shows a new HotTalksFragment as this child page.
 */
package com.renvavan.ubox.activity.home.childpage;

import unnamed.ChildPageActivity;
import unnamed.HotTalksFragment;

public class HotTalksActivity extends ChildPageActivity {

    @Override
    protected void setupActionBar() {
        actionBarView.setType(2);
        showPage(new HotTalksFragment());
    }
}

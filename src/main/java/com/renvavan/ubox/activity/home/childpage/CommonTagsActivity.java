/*
 * Shows a new CommonTagFragment as this child page, after setting action bar type 2.
 */
package com.renvavan.ubox.activity.home.childpage;

import unnamed.ChildPageActivity;
import unnamed.CommonTagFragment;

public class CommonTagsActivity extends ChildPageActivity {

    @Override
    protected void setupActionBar() {
        actionBarView.setType(2);
        showPage(new CommonTagFragment());
    }
}

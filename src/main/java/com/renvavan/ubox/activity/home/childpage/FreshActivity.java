/*
 * Sets action bar type 2, then shows a new FreshFragment as this child page.
 */
package com.renvavan.ubox.activity.home.childpage;

import unnamed.ChildPageActivity;
import unnamed.FreshFragment;

public class FreshActivity extends ChildPageActivity {
    @Override
    protected void setupActionBar() {
        actionBarView.setType(2);
        showPage(new FreshFragment());
    }
}

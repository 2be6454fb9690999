/*
 * Sets action bar type 2, then shows a new TrendingNewsFragment as this child page.
 */
package com.renvavan.ubox.activity.home.childpage;

import unnamed.ChildPageActivity;
import unnamed.TrendingNewsFragment;

public class TrendingActivity extends ChildPageActivity {
    @Override
    protected void setupActionBar() {
        actionBarView.setType(2);
        showPage(new TrendingNewsFragment());
    }
}

/*
 * Shows a NearbyFragment under action bar type 3 and keeps it in a field, so a refresh request or
 * an activity result with request code 9 reloads it.
 */
package com.renvavan.ubox.activity.home.childpage;

import android.content.Intent;

import unnamed.ChildPageActivity;
import unnamed.NearbyFragment;

public class NearByActivity extends ChildPageActivity {

    NearbyFragment contentFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9) {
            contentFragment.refresh();
        }
    }

    @Override
    protected void setupActionBar() {
        actionBarView.setType(3);

        contentFragment = new NearbyFragment();
        showPage(contentFragment);
    }

    @Override
    public boolean onRefreshRequested() {
        // Returning true reports the refresh as handled here.
        contentFragment.refresh();
        return true;
    }
}

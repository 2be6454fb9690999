/*
 * Sets the action bar overlay flag before the base onCreate runs, and sets no content view of its
 * own.
 */
package com.renvavan.ubox.activity.timeline;

import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.UboxLog;

public class FriendsActivity extends BaseActivity {
	private static final String TAG = FriendsActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UboxLog.debug(TAG, "IN onCreate");
		actionBarOverlayEnabled = true;
		super.onCreate(savedInstanceState);	
	}

}

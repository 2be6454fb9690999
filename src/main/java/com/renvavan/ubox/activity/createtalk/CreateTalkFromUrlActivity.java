/*
 * Hosts a CreateTalkFromUrlFragment in the talk layout and exposes a static Handler, through which
 * other code can close this activity by sending message 0. A back key press first hides the
 * fragment's results; otherwise it cancels a showing loading dialog and then gets the default
 * handling.
 */
package com.renvavan.ubox.activity.createtalk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.renvavan.ubox.R;

import unnamed.BaseActivity;
import unnamed.CreateTalkFromUrlFragment;

public class CreateTalkFromUrlActivity extends BaseActivity {

	/**
	 * Static so code without a reference to this activity can post to it; each onCreate replaces
	 * it.
	 */
	public static Handler handler;

	private CreateTalkFromUrlFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		actionBarEnabled = false;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_talk);

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 0:
					finish();
					break;

				default:
					break;
				}
			}
		};

		fragment = new CreateTalkFromUrlFragment();
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.add(R.id.layoutCreatePost, fragment);
		trans.commit();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		// Returning true consumes the back press, so the activity stays open while results are
		// hidden.
		if (keyCode == KeyEvent.KEYCODE_BACK && fragment.isResultsVisible()) {
			fragment.setResultsVisible(false);
			ret = true;
		}
		else {
			if (keyCode == KeyEvent.KEYCODE_BACK && fragment.isLoadingDialogShowing()) {
				fragment.getLoadingDialog().cancel();
			}
			ret = super.onKeyUp(keyCode, event);

		}
		return ret;
	}
}

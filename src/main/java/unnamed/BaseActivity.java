/*
 * Shared base for the app's screens. It builds a custom action bar chosen by login state, listens
 * for connectivity and notification-count broadcasts while resumed, and adds three notification
 * fragments once the first layout pass has run. onCreate restores the intent extras and action-bar
 * flags saved by onSaveInstanceState, sets up the bar, and registers GlobalLayoutListener, which
 * calls attachFragments. onResume and onPause form a pair: receivers and the notification service
 * are registered or started in one and unregistered or stopped in the other. The shared BACK_COUNT
 * preference counts back presses so the user can be sent home after several, and subclasses
 * customise behaviour through overridable hooks and setters that forward to an ActionBarLayout
 * bar.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.renvavan.ubox.R;
import com.renvavan.ubox.UboxApplication;
import com.renvavan.ubox.activity.box.myprofile.MyProfileActivity;
import com.renvavan.ubox.activity.box.settings.SettingsActivity;
import com.renvavan.ubox.activity.home.HomeNewActivity;
import com.renvavan.ubox.activity.home.SearchActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.service.UboxNotificationService;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Toast;

public class BaseActivity extends Activity {

	/**
	 * Posts hideMessageRunnable when showMessageBar is given a positive duration.
	 */
	private Handler handler = new Handler();

	/**
	 * Holds an ActionBarLayout for logged-in users or a GuestActionBar for guests once
	 * setupActionBar runs. It stays null when the bar is disabled or there is no support action
	 * bar, and each forwarding setter checks for ActionBarLayout before casting.
	 */
	protected BaseActionBar actionBarView;
	/**
	 * These three fragments are created only for logged-in users in setupActionBar.
	 * attachFragments puts each one into its own container inside the content frame.
	 */
	protected NotificationPublicFragment publicNotificationFragment;
	protected NotificationTabFragment privateNotificationFragment;
	protected NotificationTagFragment tagNotificationFragment;

	/**
	 * Inflated by the first showMessageBar call and reused after that; later calls only hide and
	 * show it.
	 */
	protected RelativeLayout messageBar;
	protected TextView messageBarText;

	/**
	 * Both flags are read in onCreate, so a subclass must set them before super.onCreate runs.
	 * They are saved and restored so a recreated screen makes the same window and bar choices.
	 */
	protected Boolean actionBarEnabled = true;
	protected Boolean actionBarOverlayEnabled = false;
	protected Menu optionsMenu;

	/**
	 * Written by ConnectivityReceiver. It reads as not connected until the first broadcast
	 * arrives.
	 */
	int networkState = NetworkUtil.TYPE_NOT_CONNECTED;
	/**
	 * Lets ConnectivityReceiver skip the network listener for the first broadcast this activity
	 * gets. Android delivers that broadcast right after registration because the connectivity
	 * action is sticky.
	 */
	boolean firstReceive = true;
	NetworkChangeListener networkListener;
	/**
	 * Keyed by an int the caller chooses, so registering again with the same key replaces the
	 * earlier listener.
	 */
	private HashMap<Integer, ListScrollListener> renderCallbacks = new HashMap<Integer, ListScrollListener>();

	/**
	 * One receiver instance per activity, registered in each onResume and unregistered in each
	 * onPause.
	 */
	private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	private final BroadcastReceiver notificationReceiver = new NotificationReceiver(this);

	protected ProgressDialog progressDialog;
	protected Toast topToast;
	protected Toast centerToast;

	public SettingsStore prefs = SettingsStore.getInstance();
	public RequestManager session = RequestManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session.cancelNonPending();

		if (savedInstanceState != null) {
			UboxLog.debug("BaseActivity", " restore saved instance state at class: " + this.getClass().getSimpleName());
			// The intent extras saved by onSaveInstanceState are put back so getIntent() returns the
			// same extras after recreation.
			getIntent().replaceExtras(savedInstanceState.getBundle("intent_extras"));

			// The defaults match the field initialisers, so a bundle that lacks these keys changes
			// nothing.
			actionBarEnabled = savedInstanceState.getBoolean("action_bar_enabled", true);
			actionBarOverlayEnabled = savedInstanceState.getBoolean("action_bar_overlay_enabled", false);
		}

		// A newly created screen restarts the back-press count at zero.
		prefs.setInt("BACK_COUNT", 0);
		// A window feature must be requested before content is set, so this runs before
		// setupActionBar and before a subclass's setContentView.
		if (actionBarOverlayEnabled) {
			requestWindowFeature(com.actionbarsherlock.view.Window.FEATURE_ACTION_BAR_OVERLAY);
		}

		if (actionBarEnabled) {
			setupActionBar();
		}

		// The listener fires after the first layout of the content frame. By then the fragment
		// containers can be added to that frame.
		FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, layout));
	}

	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);
		// Sets the screen name to the class's full name before sending a screen view on each
		// start.
		UboxApplication.getTracker().set("&cd", getClass().getName());
		UboxApplication.getTracker().send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered on every resume; onPause undoes this.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, intentFilter);

		// The extra defaults to true. Only an intent that passes false explicitly leaves the
		// shared using-app flag alone, and onPause applies the same test.
		if (getIntent().getBooleanExtra("is_using_app", true)) {
			prefs.setUsingApp(true);
		}

		// Refreshes the counts each time the screen comes back to the front.
		if (actionBarView != null && actionBarView instanceof ActionBarLayout) {
			((ActionBarLayout) actionBarView).refreshNotifications();
		}

		// Guests get neither the count receiver nor the notification service. onPause checks login
		// state again to decide whether to undo this.
		if (isLoggedIn()) {
			IntentFilter notificationIntentFilter = new IntentFilter("com.renvavan.ubox.GET_NOTIFICATION_COUNT");
			registerReceiver(notificationReceiver, notificationIntentFilter);
			UboxNotificationService.start(this);
		}

		// A class whose name contains the start-package prefix is never recorded as the last
		// activity.
		if (this.getClass().getName().indexOf("com.renvavan.ubox.activity.start.") == -1) {
			UboxLog.debug("BaseActivity", "save last activity: " + this.getClass().getName());
			prefs.setLastActivity(this.getClass().getName());
		}

		// A bar built for the other login state means the login state changed after the screen was
		// created. The screen then finishes rather than keep showing a bar for the wrong state.
		Boolean isLoggedIn = isLoggedIn();
		if (actionBarView != null && isLoggedIn && actionBarView instanceof GuestActionBar) {
			finish();
		}

		if (actionBarView != null && !isLoggedIn && (actionBarView instanceof ActionBarLayout)) {
			finish();
		}
		// The hint appears only when the count is exactly 3, and never on the home screen.
		if (prefs.getInt("BACK_COUNT", 0) == 3 && !(this instanceof HomeNewActivity)) {
			showToastRes(R.string.msg_info_back_three_time_go_home);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered. The catch lets onPause continue.
			unregisterReceiver(connectivityReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (isLoggedIn()) {
			try {
				unregisterReceiver(notificationReceiver);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			UboxNotificationService.stop(this);
		}

		if (getIntent().getBooleanExtra("is_using_app", true)) {
			prefs.setUsingApp(false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Marker entry for the bug 19917 workaround
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);

		// Extras are saved so onCreate can put them back. When this class is the recorded last
		// activity, they are also copied into the static SettingsStore.extras, replacing its
		// previous contents.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String className = this.getClass().getName();

			UboxLog.debug("BaseActivity", " save instance state at class: " + className);

			String lastActivity = prefs.getLastActivity();

			outState.putBundle("intent_extras", bundle);

			if (className.equals(lastActivity)) {
				SettingsStore.extras.clear();
				SettingsStore.extras.putAll(bundle);
			}

		}

		outState.putBoolean("action_bar_enabled", actionBarEnabled);
		outState.putBoolean("action_bar_overlay_enabled", actionBarOverlayEnabled);
	}

	/**
	 * For each notification fragment that exists and is not yet added (logged-in users only), this
	 * makes sure a LinearLayout with the matching id sits in the content frame, creating one if
	 * needed. The fragment then replaces that container's contents, and all three changes go into
	 * one transaction. commitAllowingStateLoss lets the commit go through even after state has
	 * been saved. Each registered render callback then gets onReady.
	 */
	public void attachFragments() {
		UboxLog.debug("BaseActivity", "onActivityRendered");
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		LinearLayout layout;
		if (isLoggedIn() && (publicNotificationFragment != null) && (!publicNotificationFragment.isAdded())) {
			if (findViewById(R.id.notification_public_layout) == null) {
				layout = new LinearLayout(this);
				layout.setId(R.id.notification_public_layout);
				if (actionBarOverlayEnabled) {
					layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
					// With the overlay flag set, the container fills the frame but its content
					// starts below the bar. The top padding is the bar height minus the large
					// border, for example 48px − 2px = 46px.
					layout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height) - getResources().getDimensionPixelSize(R.dimen.common_border_large), 0, 0);
				}
				((FrameLayout) findViewById(android.R.id.content)).addView(layout);
			}

			transaction.replace(R.id.notification_public_layout, publicNotificationFragment, "TAG");
		}

		if (isLoggedIn() && privateNotificationFragment != null && !privateNotificationFragment.isAdded()) {
			if (findViewById(R.id.notification_private_layout) == null) {
				layout = new LinearLayout(this);
				layout.setId(R.id.notification_private_layout);
				if (actionBarOverlayEnabled) {
					layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
					layout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height) - getResources().getDimensionPixelSize(R.dimen.common_border_large), 0, 0);
				}
				((FrameLayout) findViewById(android.R.id.content)).addView(layout);
			}

			transaction.replace(R.id.notification_private_layout, privateNotificationFragment, "TAG");
		}

		if (isLoggedIn() && tagNotificationFragment != null && !tagNotificationFragment.isAdded()) {
			if (findViewById(R.id.notification_tag_layout) == null) {
				layout = new LinearLayout(this);
				layout.setId(R.id.notification_tag_layout);
				if (actionBarOverlayEnabled) {
					layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
					layout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height) - getResources().getDimensionPixelSize(R.dimen.common_border_large), 0, 0);
				}
				((FrameLayout) findViewById(android.R.id.content)).addView(layout);
			}

			transaction.replace(R.id.notification_tag_layout, tagNotificationFragment, "TAG");
		}

		transaction.commitAllowingStateLoss();
		if (renderCallbacks.size() > 0) {
			for (ListScrollListener _instance : renderCallbacks.values()) {
				_instance.onReady();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		// The option submenu is added only for logged-in users, only on bar type 8, and only while
		// the menu is still empty, so a repeat call does not add it twice.
		if (isLoggedIn() && optionsMenu.size() == 0 && actionBarView != null && actionBarView.getCurrentType() == 8) {
			SubMenu optionMenu = menu.addSubMenu(0, 1, 0, getString(R.string.common_option));
			MenuHelper.setupOptionMenu(this, optionMenu, prefs.getMyId());
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Bundle params = new Bundle();
		params.putString("token", AccessTokenStore.getInstance(this).getAccessToken());
		// Ids 2, 4 and 5 open search, profile and settings. Any other id does nothing but is still
		// reported as handled.
		switch (item.getItemId()) {
		case 2:
			Intent searchactivity = new Intent(BaseActivity.this, SearchActivity.class);
			startActivity(searchactivity);
			break;
		case 4:
			Intent myprofileActivity = new Intent(BaseActivity.this, MyProfileActivity.class);
			startActivity(myprofileActivity);
			break;
		case 5:
			Intent settingActivity = new Intent(BaseActivity.this, SettingsActivity.class);
			startActivity(settingActivity);
			break;

		}

		return true;
	}

	public boolean shouldShowActionBar() {
		return false;
	}

	public boolean shouldShowTitle() {
		return false;
	}

	public void setNetworkListener(NetworkChangeListener aListener) {
		networkListener = aListener;
	}

	public void registerRenderCallback(int key, ListScrollListener callback) {
		renderCallbacks.put(key, callback);
	}

	/**
	 * Starting a notification view hides the fragment's list and stopping it shows the list again;
	 * the tag pair works the same way. The private pair hides the tabs, then selects the recent
	 * tab.
	 */
	public void startPublicNotification() {
		if (publicNotificationFragment != null) {
			publicNotificationFragment.hideList();
		}
	}

	public void stopPublicNotification() {
		if (publicNotificationFragment != null) {
			publicNotificationFragment.showList();
		}
	}

	public void startPrivateNotification() {
		if (privateNotificationFragment != null) {
			privateNotificationFragment.hideTabs();
		}

	}

	public void stopPrivateNotification() {
		if (privateNotificationFragment != null) {
			privateNotificationFragment.selectRecentTab();
		}
	}

	public void startTagNotification() {
		if (tagNotificationFragment != null) {
			tagNotificationFragment.hideList();
		}

	}

	public void stopTagNotification() {
		if (tagNotificationFragment != null) {
			tagNotificationFragment.showList();
		}
	}

	public BaseActionBar getActionBarView() {
		return this.actionBarView;
	}

	/**
	 * Does nothing when there is no support action bar. In that case actionBarView and the
	 * fragments stay null, and the bar setters and attachFragments have nothing to work on.
	 * Otherwise the bar type is fixed by login state at this point, and title, logo and home are
	 * hidden so only the custom view shows.
	 */
	private void setupActionBar() {
		if (getSupportActionBar() != null) {
			if (isLoggedIn()) {
				actionBarView = new ActionBarLayout(this);
				publicNotificationFragment = new NotificationPublicFragment();
				privateNotificationFragment = new NotificationTabFragment();
				tagNotificationFragment = new NotificationTagFragment();
			} else {
				actionBarView = new GuestActionBar(this);
			}
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setCustomView(actionBarView);
		}
	}

	/**
	 * Like the setters that follow, this forwards only to an ActionBarLayout. On a guest bar, or
	 * with no bar, it does nothing.
	 */
	public void setSearchEnabled(boolean aEnabled) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setEnterTagGuideVisible(aEnabled);
		}
	}

	public void setNotificationVisible(boolean aEnabled) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setGuideVisible(aEnabled);
		}
	}

	public void selectSubMenu(int index) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setSubMenuSelection(index);
		}
	}

	public void setRightActionEnabled(boolean right_enabled) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setRightActionEnable(right_enabled);
		}
	}

	public void setRightActionText2(int resId) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setRightActionText(resId);
		}
	}

	public void setAlwaysShowSearch(boolean _shown) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setAlwayShowSearch(_shown);
		}
	}

	public void setSearchHint(int resId) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setSearchHint(resId);
		}
	}

	public void setSearchText(String text) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setSearchString(text);
		}
	}

	public void resetSearch() {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).hideSearchProgress();
		}
	}

	public void setSearchAutoComplete2(boolean enable_auto_complete) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setSearchAutoComplete(enable_auto_complete);
		}
	}

	public void setSearchHistory(ArrayList<String> history) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setSearchSuggestions(this, history);
		}
	}

	public void setSearchListener2(SearchListener searchListener) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setSearchListener(searchListener);
		}

	}

	public void setActionBarTitleRes(int resId) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setTitle(resId);
		}
	}

	public void setActionBarTitle(String aTitle) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setTitle(aTitle);
		}
	}

	public void setActionBarType(int type) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setType(type);
		}
	}

	public void setSpinnerListener(int type, AdapterView.OnItemSelectedListener listener) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setupSubMenu(type, listener);
		}
	}

	public void setActionBarIcon(int resId) {
		if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
			((ActionBarLayout) actionBarView).setIcon(resId);
		}
	}

	public Menu getOptionsMenu() {
		return optionsMenu;
	}

	public void onBeforeRender() {
	}

	public void onAfterRender() {
	}

	public void showLoginProgress() {
		showProgress(R.string.msg_info_login_loading);
	}

	/**
	 * A new dialog is made only when none is showing, so an overlapping call keeps the first
	 * message. The dialog is indeterminate and cancelable, and any exception from building or
	 * showing it is ignored.
	 */
	public void showProgress(int msgId) {
		try {
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(this, "", getResources().getString(msgId), true, true);
			}
		} catch (Exception e) {
		}
	}

	public void hideProgress() {

		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				// Dismissal is skipped while the activity is finishing, and any failure from
				// dismiss is ignored.
				if (!isFinishing()) {
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * One toast is reused. Later calls change its text and show it again only if its view is not
	 * on screen, so quick repeat calls update the visible toast instead of queuing new ones.
	 */
	public void showCenterToast(String content) {
		if (centerToast == null) {
			centerToast = Toast.makeText(this, content, Toast.LENGTH_LONG);
			centerToast.setGravity(Gravity.CENTER, 0, 0);
			centerToast.show();
		} else {
			centerToast.setText(content);
			if (!centerToast.getView().isShown()) {
				centerToast.show();
			}
		}
	}
	
	public void showTopToast(String content) {
		if (topToast == null) {
			topToast = Toast.makeText(this, content, Toast.LENGTH_LONG);
			topToast.setGravity(Gravity.TOP, 0, 0);
			topToast.show();
		} else {
			topToast.setText(content);
			if (!topToast.getView().isShown()) {
				topToast.show();
			}
		}
	}

	public void showToastRes(int resId) {
		showCenterToast(getString(resId));
	}

	/**
	 * Maps 400, 600 (no network), 401 and 408 to message-bar text, and 401 is shown only to a
	 * logged-in user. Other codes produce nothing, and the message argument is not used.
	 * ConnectivityReceiver passes 600 when the connection drops.
	 */
	public void handleErrorCode(int errorCode, String message) {
		if (errorCode == 400) {
			showMessage(getResources().getString(R.string.msg_err_connecting_error));
		} else if (errorCode == 600) {
			showMessage(getResources().getString(R.string.msg_err_no_network_connectivity));
		} else if (errorCode == 401 && isLoggedIn()) {
			showMessage(getResources().getString(R.string.msg_err_invalid_token));
		} else if (errorCode == 408) {
			showMessage(getResources().getString(R.string.msg_err_connection_timeout));
		}

	}

	private Runnable hideMessageRunnable = new Runnable() {

		@Override
		public void run() {
			hideMessageBar();
		}
	};

	public void hideMessageBar() {
		if (messageBar != null && messageBar.getVisibility() == View.VISIBLE) {
			messageBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_to_top_out));
			messageBar.setVisibility(View.GONE);
		}
	}

	public void showMessage(String message) {
		showMessageBar(message, 0);
	}

	/**
	 * duration is in milliseconds. A value of 0 or less keeps the bar up until it is tapped or
	 * hideMessageBar runs. The first call inflates the bar, pushes the text below the action bar
	 * when the bar overlays content, and adds it on top of the content frame.
	 */
	public void showMessageBar(String message, int duration) {
		if (messageBar == null) {
			try {
				FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
				int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height);
				// create a message bar
				messageBar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.common_message_bar, null);
				messageBarText = (TextView) messageBar.findViewById(R.id.tvMessageBar);
				if (actionBarOverlayEnabled) {
					RelativeLayout.LayoutParams prams = (RelativeLayout.LayoutParams) messageBarText.getLayoutParams();
					prams.topMargin = actionBarHeight;
					messageBarText.setLayoutParams(prams);
				}
				messageBarText.setText(message);
				messageBarText.setOnClickListener(new MessageBarClickListener(this));
				layout.addView(messageBar);
				messageBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_to_bottom_in));
				if (duration > 0) {
					handler.postDelayed(hideMessageRunnable, duration);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				UboxLog.error("BaseActivity", ex.getMessage());
			}
		} else {

			// A hidden bar gets the new text and animates back in. A visible bar only has its text
			// swapped and gets no new timer, so an earlier delayed hide still applies.
			if (messageBar.getVisibility() != View.VISIBLE) {
				messageBarText.setText(message);
				messageBar.setVisibility(View.VISIBLE);
				messageBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_to_bottom_in));
				if (duration > 0) {
					handler.postDelayed(hideMessageRunnable, duration);
				}
			} else if (!message.equals(messageBarText.getText())) {
				messageBarText.setText(message);
			}
		}
	}

	/**
	 * Returns 0 for the localized male string, 1 for the female string, and 2 for anything else,
	 * including null. For example, the female string gets 1 from the first test, and the male test
	 * leaves it at 1. An unknown string gets 2 from the else branch.
	 */
	public int getGenderCode(String gender) {
		String genderFemale = getResources().getString(R.string.common_sex_female);
		String genderMale = getResources().getString(R.string.common_sex_male);

		int genderCode = 1;
		if (genderFemale.equals(gender))
			genderCode = 1;
		else
			genderCode = 2;

		if (genderMale.equals(gender)) {
			genderCode = 0;
		}

		return genderCode;
	}

	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void showKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	public int getNetworkState() {
		return networkState;
	}

	/**
	 * Back first closes an open notification panel (state 1) and consumes the key. Failing that, a
	 * task-root screen other than home is replaced by home. On other screens the counter goes up.
	 * The fourth back counted since the last created screen (1, 2, 3, then 4 > 3) opens home with
	 * CLEAR_TOP and resets the count to 0. Lower counts fall through to the default back handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (actionBarView != null && (actionBarView instanceof ActionBarLayout)) {
				if (((ActionBarLayout) actionBarView).getCurNotificationState() == 1) {
					((ActionBarLayout) actionBarView).hidePublicNotification();
					((ActionBarLayout) actionBarView).hidePrivateNotification();
					((ActionBarLayout) actionBarView).hideTagNotification();
					return true;
				}
			}

			if (isTaskRoot() && !this.getClass().getName().equals(HomeNewActivity.class.getName())) {
				Intent intent = new Intent(BaseActivity.this, HomeNewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				this.finish();
				return true;
			} else {
				int backCount = prefs.getInt("BACK_COUNT", 0) + 1;
				prefs.setInt("BACK_COUNT", backCount);
				if (backCount > 3) {
					Intent intent = new Intent(BaseActivity.this, HomeNewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					prefs.setInt("BACK_COUNT", 0);
					UboxLog.debug("BaseActivity", "onKeyUp return true");
					return true;
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	protected void incrementBackCount() {
		int cnt = prefs.getInt("BACK_COUNT", 0) + 1;
		prefs.setInt("BACK_COUNT", cnt);

		UboxLog.debug("BaseActivity", "backcount = " + cnt);
	}

	/**
	 * Opens home with CLEAR_TOP and resets the counter to 0 when it is 3 or more. Below 3, the
	 * stored value is written back unchanged.
	 */
	protected void checkBackCount() {
		int cnt = prefs.getInt("BACK_COUNT", 0);
		prefs.setInt("BACK_COUNT", cnt);

		if (cnt >= 3) {
			Intent intent = new Intent(BaseActivity.this, HomeNewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			prefs.setInt("BACK_COUNT", 0);
		}
	}

	/**
	 * Counts this exit and lets checkBackCount send the user home at 3. A talk room opened while
	 * the app was not marked in use also opens home before finishing.
	 */
	public void exitToHome() {
		incrementBackCount();
		checkBackCount();
		if (this instanceof TalkRoomActivity && !prefs.isUsingApp()) {
			Intent intent = new Intent(BaseActivity.this, HomeNewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * inherits to this func
	 * 
	 * @param state
	 */
	public void onLoginStateChanged(boolean state) {
	};

	public void onReady() {
	}

	/**
	 * The location-refresh icon of bar type 3; true when handled.
	 */
	public boolean onRefreshRequested() {
		return false;
	}

	/**
	 * Logged in means the stored access token is neither null nor empty. The token is read on each
	 * call, so logging in or out takes effect right away.
	 */
	public Boolean isLoggedIn() {
		String tk = AccessTokenStore.getInstance(this).getAccessToken();
		return !TextUtils.isEmpty(tk);
	}

	/**
	 * Returns true when logged in. Otherwise it shows the login dialog and returns false so the
	 * caller can stop.
	 */
	public boolean requireLogin() {
		if (isLoggedIn()) {
			return true;
		}
		DialogHelper dialog = new DialogHelper(this);
		dialog.showLoginDialog();
		return false;
	}

}

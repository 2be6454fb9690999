/*
 * Runs process-wide startup once per process. It sets up analytics, then crash reporting as
 * configured by the annotation, then a shared image loader sized for a portrait screen. After that
 * it initializes the settings and request singletons, makes sure the temp directory exists and
 * loads a shared typeface into SettingsStore. It also counts launches up to five, and on first use
 * asks the launcher for a home-screen shortcut. Other code reaches the analytics tracker through
 * the static getter and a per-application list of pending ContentValues through the instance
 * getter.
 */
package com.renvavan.ubox;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcelable;

import com.renvavan.ubox.activity.WelcomeActivity;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.holoeverywhere.widget.Toast;

import unnamed.AppPaths;
import unnamed.CreateTalkManager;
import unnamed.NetworkUtil;
import unnamed.RequestManager;
import unnamed.ScreenUtils;
import unnamed.SettingsStore;
import unnamed.UboxLog;

/**
 * In TOAST mode a crash report is sent with only resToastText shown. The dialog and notification
 * resources apply to ACRA's other modes. Unsent reports are kept across restarts.
 */
@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY", mode = ReportingInteractionMode.TOAST, 
resToastText = R.string.crash_toast_text, 
resDialogText = R.string.crash_dialog_text, 
resDialogIcon = android.R.drawable.ic_dialog_info,
resDialogTitle = R.string.crash_dialog_title,
resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
resDialogOkToast = R.string.crash_dialog_ok_toast,
resNotifTickerText = R.string.crash_notif_ticker_text,
resNotifTitle = R.string.crash_notif_title, 
resNotifText = R.string.crash_notif_text, 
resNotifIcon = android.R.drawable.stat_notify_error,
deleteUnapprovedReportsOnApplicationStart = false)
public class UboxApplication extends Application {
    
	/**
	 * Set in onCreate after analytics and ACRA start. loadFonts and the shortcut code read it, so
	 * they must run after that assignment.
	 */
	private static Context appContext = null;
	private static GoogleAnalytics googleAnalytics;
	private static Tracker tracker;
	private static final Logger.LogLevel logLevel = Logger.LogLevel.INFO;

	/**
	 * Handed out by reference, so every caller shares and can change this same list for the life
	 * of the process.
	 */
	private ArrayList<ContentValues> pendingContentValues = new ArrayList<ContentValues>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		initAnalytics();
		ACRA.init(this);
		appContext = getApplicationContext();
		configureImageLoader();
		
		
		
		// SettingsStore must be initialized before updateRunCount and the first-use check read
		// from it.
		SettingsStore.getInstance().init(this);
		RequestManager.getInstance().init(this);
		
		CreateTalkManager.getInstance();
		
		File tempDir = new File(AppPaths.tempDir);
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		
		loadFonts();
		
		updateRunCount();
		
		// The shortcut request is broadcast only on first use, with "duplicate" set to false. The
		// flag is then cleared, so later launches skip this block.
		if(SettingsStore.getInstance().getFirstUsingApp()) {
			UboxLog.debug("UboxApplication", "create home shortcut");
			Intent shortcutIntent = new Intent(this.getApplicationContext(), WelcomeActivity.class);
			
			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
			intent.putExtra("duplicate", false);
			
			//Details of new shortcut
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "uBox");
			Parcelable icon = Intent.ShortcutIconResource.fromContext(appContext, R.drawable.ic_launcher);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			appContext.sendBroadcast(intent);
		
			//Update status
			SettingsStore.getInstance().setFirstUsingApp(false);
		}
		NetworkUtil.getConnectivityStatus(this);
	}
	
	private void configureImageLoader()
	{
		int[] screenSize = ScreenUtils.getScreenSize(this);
		UboxLog.debug("UboxApplication", "Screen size: " + screenSize[0] + "x" + screenSize[1]);
		// Puts the shorter side first, e.g. 1920x1080 becomes 1080x1920, so the memory-cache
		// bounds below are in portrait order.
		if(screenSize[0] > screenSize[1]){
			int temp = screenSize[0];
			screenSize[0] = screenSize[1];
			screenSize[1] = temp;
		}
		
		// The memory cache takes a quarter of the max heap, e.g. 16 MB of a 64 MB heap. The disk
		// cache is 200 * 1024 * 1024 = 209715200 bytes. LIFO loads the newest requests first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
	        .threadPoolSize(3)
	        .memoryCacheSizePercentage(25)
	        .diskCacheSize(200 * 1024 * 1024)
	        .threadPriority(5)
	        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
	        .memoryCacheExtraOptions(screenSize[0], screenSize[1])
	        .tasksProcessingOrder(QueueProcessingType.LIFO)
	        .build();
		
		// The loader must be initialized before any other ImageLoader call, including the
		// slow-network setting that follows.
		ImageLoader.getInstance().init(config);
		// Checked once at startup. Any network other than Wi-Fi is treated as slow.
		if (NetworkUtil.getConnectivityStatus(getApplicationContext()) != NetworkUtil.TYPE_WIFI)
			ImageLoader.getInstance().handleSlowNetwork(true);
		else
			ImageLoader.getInstance().handleSlowNetwork(false);
	}
	
	private void loadFonts() {
		try
		{
			// Shared through a static field. If loading fails, a toast is shown and the field is
			// left unset.
			SettingsStore.typeface = Typeface.createFromAsset(appContext.getAssets(),"fonts/impact.ttf");
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.msg_warn_video_no_storage, android.widget.Toast.LENGTH_LONG).show();
		}
	}
	
	private void updateRunCount() {
		int usingAppCount = SettingsStore.getInstance().getUsingAppCount();
		UboxLog.debug("UboxApplication", "Time run: " + usingAppCount);
		// A stored count of 0 marks the first recorded launch.
		if(usingAppCount == 0) {
			File tempDir = new File(AppPaths.tempDir);
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
		}
		// The count stops at 5: launches one to five store 1 to 5 and later launches leave it at
		// 5.
		if(usingAppCount < 5) {
			SettingsStore.getInstance().setUsingAppCount(++usingAppCount);
		}
	}
	
	private void initAnalytics() {
		googleAnalytics = GoogleAnalytics.getInstance(this);
		tracker = googleAnalytics.getTracker("YOUR_GA_TRACKING_ID");
		// Queued analytics hits are dispatched every 30 seconds.
		GAServiceManager.getInstance().setLocalDispatchPeriod(30);
		
		googleAnalytics.setDryRun(false);
		googleAnalytics.getLogger().setLogLevel(logLevel);
		GoogleAnalytics.getInstance(this).setAppOptOut(false);
		
		// Sends one "UX"/"appstart" event per process start. "&sc" set to "start" opens a new
		// analytics session.
		tracker.send(MapBuilder.createEvent("UX", "appstart", null, null).set("&sc", "start").build());
	}
	
	public ArrayList<ContentValues> getPendingContentValues() {
		return pendingContentValues;
	}
	
	/**
	 * Returns null until onCreate has run initAnalytics.
	 */
	public static Tracker getTracker() {
		return tracker;
	}
}

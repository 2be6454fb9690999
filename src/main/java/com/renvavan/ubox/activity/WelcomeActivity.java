/*
 * Launch screen that decides where the user goes next. onCreate applies a locale, builds the views
 * and the four slide pages, and starts a config fetch when no country is stored. It then branches
 * on whether a user id is stored. Without one, it waits one second, shows the push-notification
 * consent dialog and reveals the sign-in and register menu. With one, it routes by the stored
 * start step to an onboarding screen, or after one second to the home screen or a talk room parsed
 * from the launch URI. A message with what 0 sent to the static handler finishes the activity, and
 * the shared dialog field lets onPause and later shows dismiss an earlier dialog.
 */
package com.renvavan.ubox.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.HomeNewActivity;
import com.renvavan.ubox.activity.start.StartEnterProfileActivity;
import com.renvavan.ubox.activity.start.StartFollowTagsActivity;
import com.renvavan.ubox.activity.start.StartFollowUsersActivity;
import com.renvavan.ubox.activity.start.StartLoginActivity;
import com.renvavan.ubox.activity.start.StartRegisterActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.holoeverywhere.app.AlertDialog;

import unnamed.AppPaths;
import unnamed.BaseActivity;
import unnamed.BaseListFragment;
import unnamed.FetchConfigTask;
import unnamed.NotificationPagerAdapter;
import unnamed.ScreenUtils;
import unnamed.SettingsStore;
import unnamed.StartSlideShowFragment;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Reassigned by initViews on each creation, so a message with what 0 finishes the instance
     * that created it last.
     */
    public static Handler handler;

    /**
     * Kept so that onPause and showNotificationDialog can dismiss a dialog that is already
     * showing.
     */
    private AlertDialog dialog;
    /**
     * True once onCreate finds a non-empty stored user id; it picks between showing the welcome
     * menu and routing onward.
     */
    private boolean loggedIn = false;
    private TextView versionText;
    private LinearLayout menuLayout;
    private TextView signInView;
    private TextView registerView;
    private CirclePageIndicator pageIndicator;
    private ViewPager slidePager;
    private ImageView logoImage;

    private ArrayList<BaseListFragment> pages;
    private NotificationPagerAdapter pagerAdapter;

    SettingsStore preferences = SettingsStore.getInstance();

    @Override
    public void attachFragments(){
    	super.attachFragments();
    }
    /**
     * Dismisses the consent dialog so it is not left showing while this screen is paused or
     * finishing.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the layout is inflated with resources for the updated
        // locale.
        setupActionBar();
        overridePendingTransition(R.anim.overlap_fade_in, R.anim.overlap_fade_out);
        setContentView(R.layout.activity_welcome);

        // TextUtils.isEmpty treats both null and an empty string as a missing country, and either
        // case triggers the fetch.
        if (TextUtils.isEmpty(preferences.getUserCountry())) {
            new FetchConfigTask().execute();
        }
        // The views must exist before the delayed showViews call or the step routing runs.
        initViews();

        if (!TextUtils.isEmpty(preferences.getMyId()))
            loggedIn = true;

        // Not logged in: after one second, show the consent dialog and reveal the menu, indicator
        // and pager that initViews hid.
        if (!loggedIn) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    showNotificationDialog();
                    showViews();
                }
            }, 1000);
        } else {
            SettingsStore.getInstance().setHomeLastUpdate(0);
            // Step 1 opens profile entry, 2 opens tag following and 3 opens user following, and
            // each finishes this screen so back does not return here; any other value, including
            // 0, goes through navigateNext.
            int step = preferences.getStartStep();
            Intent intent;

            switch (step) {
            case 1:
                intent = new Intent(this, StartEnterProfileActivity.class);
                startActivity(intent);
                finish();
                break;

            case 2:
                intent = new Intent(this, StartFollowTagsActivity.class);
                startActivity(intent);
                finish();
                break;

            case 3:
                intent = new Intent(this, StartFollowUsersActivity.class);
                startActivity(intent);
                finish();
                break;

            default:
                navigateNext();
                break;
            }
        }
    }

    /**
     * Despite its name, this method only resets the resource locale from the default locale's ISO
     * 3 language code. For example, an English default gives "eng", so the configuration locale
     * becomes new Locale("eng").
     */
    private void setupActionBar() {
        String locale = Locale.getDefault().getISO3Language();
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(locale.toLowerCase());
        res.updateConfiguration(conf, dm);
    }

    /**
     * Called from the delayed runnable once views exist; it hides the version label and swaps in
     * the menu and slides.
     */
    final void showViews() {
        menuLayout.setVisibility(View.VISIBLE);
        pageIndicator.setVisibility(View.VISIBLE);
        slidePager.setVisibility(View.VISIBLE);
        versionText.setVisibility(View.GONE);
        int[] screen = ScreenUtils.getScreenSize(this);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
        // Moves the logo lower than initViews placed it. With a screen[1] of 1400, the margin goes
        // from 1400 / 6 = 233 to 1400 / 3.5 = 400.
        param.topMargin = (int) (screen[1] / 3.5);
    }

    /**
     * Binds the views and hides the menu, indicator and pager until showViews runs. It also shows
     * the version, creates the static handler, sets the first logo margin and builds the pages.
     */
    private void initViews() {
        versionText = (TextView) findViewById(R.id.tvVersion);
        menuLayout = (LinearLayout) findViewById(R.id.layoutMenu);
        signInView = (TextView) findViewById(R.id.tvSignIn);
        registerView = (TextView) findViewById(R.id.tvRegister);
        slidePager = (ViewPager) findViewById(R.id.vpSlide);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicatorPage);
        logoImage = (ImageView) findViewById(R.id.imgLogo);
        menuLayout.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.GONE);
        slidePager.setVisibility(View.GONE);

        signInView.setOnClickListener(this);
        registerView.setOnClickListener(this);

        // A failed package lookup is only logged, and the version label is left without the
        // version text.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = getString(R.string.common_version);
            versionText.setText(version + ": " + info.versionName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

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

        int[] screen = ScreenUtils.getScreenSize(this);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
        // Integer division: a screen[1] of 1400 gives a top margin of 233.
        param.topMargin = screen[1] / 6;
        initPages();
    }

    /**
     * The pager shows four slide fragments, with indices 1 to 4, in that order. The indicator is
     * bound only after the adapter is set, because setViewPager needs a pager that already has an
     * adapter.
     */
    private void initPages() {
        pages = new ArrayList<BaseListFragment>();

        StartSlideShowFragment page1 = new StartSlideShowFragment();
        StartSlideShowFragment page2 = new StartSlideShowFragment();
        StartSlideShowFragment page3 = new StartSlideShowFragment();
        StartSlideShowFragment page4 = new StartSlideShowFragment();

        page1.setSlideIndex(1);
        page2.setSlideIndex(2);
        page3.setSlideIndex(3);
        page4.setSlideIndex(4);

        pages.add(page1);
        pages.add(page2);
        pages.add(page3);
        pages.add(page4);

        pagerAdapter = new NotificationPagerAdapter(getSupportFragmentManager(), pages);
        slidePager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(slidePager);
        pageIndicator.setStrokeColor(getResources().getColor(R.color.gray));
        pageIndicator.setFillColor(getResources().getColor(R.color.common_text_blue));
        pageIndicator.setRadius(getResources().getDimension(R.dimen.home_circle_indicator_radius));
    }

    /**
     * Replaces any earlier dialog with one that cannot be cancelled. OK stores 1 and "don't allow"
     * stores 0 under settings_notification, so dismissing without choosing is not possible. Errors
     * while building or showing the dialog are only logged.
     */
    final void showNotificationDialog() {
        if (dialog != null)
            dialog.dismiss();

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.start_slash_tit_set_push_notification)
                    .setMessage(R.string.start_slash_msg_set_push_notification)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            preferences.saveInt("settings_notification", 1);
                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton(R.string.common_dont_allow, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            preferences.saveInt("settings_notification", 0);
                            dialog.dismiss();

                        }
                    });

            dialog = builder.create();
            dialog.dismiss();
            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After one second, opens the home screen with CLEAR_TOP, then finishes this activity. When
     * the launch extras hold a URI that yields a talk room id, it instead opens that talk room in
     * a fresh, cleared task with the id as talk_room_id.
     */
    private void navigateNext() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, HomeNewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle args = getIntent().getExtras();

                // A missing extra, a null value or a URI with no matching id all fall back to the
                // home intent built above.
                if (args != null && args.containsKey("extra_launch_uri")) {
                    Object obj = args.get("extra_launch_uri");
                    String talkRoomId = "";
                    if (obj != null) {
                        String uri = obj.toString();
                        talkRoomId = parseTalkRoomId(uri);
                        if (!TextUtils.isEmpty(talkRoomId)) {
                            intent = new Intent(WelcomeActivity.this, TalkRoomActivity.class);
                            intent.putExtra("talk_room_id", talkRoomId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        }
                    }
                }

                startActivity(intent);
                finish();
            }
        };

        // The Handler is created on the thread running onCreate, so the runnable runs there one
        // second later.
        new Handler().postDelayed(r, 1000);
    }

    /**
     * Parses the talk room ID from a launch URI.
     * 
     * @param marketUrl the launch URI
     */
    private String parseTalkRoomId(String marketUrl) {
        // Stays empty when nothing matches. The loop keeps group 1 of the last match, so with
        // several matches the last one wins. The encoded pattern is tried only when the plain
        // pattern found nothing or matched an empty group.
        String result = "";

        Pattern patternId = AppPaths.marketUriPattern;
        Matcher matcherId = patternId.matcher(marketUrl);
        while (matcherId.find()) {
            result = matcherId.group(1);
        }

        if (TextUtils.isEmpty(result)) {
            patternId = AppPaths.marketUriEncodedPattern;
            matcherId = patternId.matcher(marketUrl);
            while (matcherId.find()) {
                result = matcherId.group(1);
            }
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release, not only back, finishes this screen and consumes the event.
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Sign-in and register open on top without finishing this screen, so back returns here.
        if (v == signInView) {
            Intent intent = new Intent(this, StartLoginActivity.class);
            startActivity(intent);
        } else if (v == registerView) {
            Intent intent = new Intent(this, StartRegisterActivity.class);
            startActivity(intent);
        }
    }
}

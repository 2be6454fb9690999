package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.renvavan.ubox.R;
import com.renvavan.ubox.ServerTestBase;
import com.renvavan.ubox.activity.box.myprofile.MyProfileActivity;
import com.renvavan.ubox.activity.box.settings.SettingsActivity;
import com.renvavan.ubox.activity.home.HomeNewActivity;
import com.renvavan.ubox.activity.home.SearchActivity;
import com.renvavan.ubox.activity.home.childpage.FreshActivity;
import com.renvavan.ubox.activity.start.StartTermsAndPolicyActivity;
import com.renvavan.ubox.activity.timeline.FriendsActivity;
import com.renvavan.ubox.service.UboxNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** BaseActivity through FriendsActivity (a screen that only turns the overlay on): bars, message bar, back, menu,
 * receivers, state. */
public class BaseActivityTest extends ServerTestBase {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void guest() {
        AccessTokenStore.getInstance(app()).setAccessToken("");
    }

    static ActivityController<FriendsActivity> open(Intent intent) {
        return Robolectric.buildActivity(FriendsActivity.class, intent).setup();
    }

    static FriendsActivity open() {
        return open(null).get();
    }

    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static String messageBar(Activity a) {
        TextView bar = (TextView) a.findViewById(R.id.tvMessageBar);
        return bar == null || !bar.isShown() ? null : bar.getText().toString();
    }

    /** Issue 8: a signed-in screen gets ActionBarLayout (with its notification panels); status 600 shows the message bar. */
    @Test
    public void signedInBarAndNoNetworkMessageBar() throws Exception {
        register("ui-bar@example.com");
        FriendsActivity a = open();
        assertTrue(a.getActionBarView() instanceof ActionBarLayout);
        assertSame(a.getActionBarView(), a.getSupportActionBar().getCustomView());
        assertTrue(a.publicNotificationFragment.isAdded() && a.privateNotificationFragment.isAdded()
                && a.tagNotificationFragment.isAdded());
        assertNull(messageBar(a));
        a.handleErrorCode(600, "");
        assertEquals(a.getString(R.string.msg_err_no_network_connectivity), messageBar(a));
    }

    /** Without a token: the guest bar, no option menu, its sign-in icons start the terms screen with the way chosen,
     * its left area leaves for home. */
    @Test
    public void guestBarIconsStartSignIn() throws Exception {
        guest();
        FriendsActivity a = open();
        assertTrue(a.getActionBarView() instanceof GuestActionBar);
        assertNull(a.findViewById(R.id.notification_public_layout));
        assertEquals(0, a.getOptionsMenu().size());
        int[] icons = {R.id.imgPhone, R.id.imgFacebook, R.id.imgTwitter};
        String[] types = {"LOGIN_TYPE_PHONE", "LOGIN_TYPE_FACEBOOK", "LOGIN_TYPE_TWITTER"};
        for (int i = 0; i < 3; i++) {
            a.getActionBarView().findViewById(icons[i]).performClick();
            Intent next = assertStarted(a, StartTermsAndPolicyActivity.class);
            assertEquals(types[i], next.getStringExtra("LOGIN_TYPE"));
        }
        shadowOf(a).setIsTaskRoot(true);
        a.getActionBarView().findViewById(R.id.rlLeft).performClick();
        assertStarted(a, HomeNewActivity.class);
        assertTrue(a.isFinishing());
    }

    /** Back presses are counted: the screen that comes back after the third shows the hint, the fourth goes home. */
    @Test
    public void thirdBackHintsFourthGoesHome() throws Exception {
        guest();
        ActivityController<FriendsActivity> c = open(null);
        FriendsActivity a = c.get();
        shadowOf(a).setIsTaskRoot(false);
        for (int i = 0; i < 3; i++) {
            back(a);
        }
        assertNull(next(a));
        c.pause().resume();
        assertEquals(a.getString(R.string.msg_info_back_three_time_go_home), toast());
        back(a);
        Intent home = assertStarted(a, HomeNewActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, SettingsStore.getInstance().getInt("BACK_COUNT", -1));
    }

    /** Back on the task root opens home instead of leaving the app. */
    @Test
    public void backAtTaskRootOpensHome() throws Exception {
        guest();
        FriendsActivity a = open();
        shadowOf(a).setIsTaskRoot(true);
        back(a);
        assertStarted(a, HomeNewActivity.class);
        assertTrue(a.isFinishing());
    }

    /** Signed in with bar type 8: the option submenu's items 2/4/5 open search, my profile and settings. */
    @Test
    public void optionMenuOpensSearchProfileSettings() throws Exception {
        register("ui-menu@example.com");
        FriendsActivity a = open();
        Menu menu = a.getOptionsMenu();
        assertEquals(3, menu.findItem(1).getSubMenu().size());
        Class<?>[] screens = {SearchActivity.class, MyProfileActivity.class, SettingsActivity.class};
        int[] items = {2, 4, 5};
        for (int i = 0; i < 3; i++) {
            assertTrue(menu.performIdentifierAction(items[i], 0));
            assertStarted(a, screens[i]);
        }
    }

    /** A signed-in screen runs UboxNotificationService while in front; its count request's answer, announced by the
     * GET_NOTIFICATION_COUNT broadcast, reaches the bar's badge. */
    @Test
    public void notificationServiceCountReachesBadge() throws Exception {
        User2 followed = (User2) register("ui-followed@example.com").value;
        String followedToken = token();
        register("ui-fan@example.com");
        Bundle follow = new Bundle();
        follow.putString("type", "follow");
        follow.putString("user_ids", followed.getId());
        send("com.renvavan.ubox.FOLLOW_USERS_ACTION", follow);
        AccessTokenStore.getInstance(app()).setAccessToken(followedToken);
        SettingsStore.getInstance().setHomeNotificationCount("connection_count", 0);

        ActivityController<FriendsActivity> c = open(null);
        FriendsActivity a = c.get();
        a.setActionBarType(2);
        final TextView badge = (TextView) a.findViewById(R.id.tvNotifyRight);
        assertEquals(View.GONE, badge.getVisibility());
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(UboxNotificationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UboxNotificationService.class, service).create().startCommand(0, 1);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        c.pause();
        assertEquals(UboxNotificationService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    /** CONNECTIVITY_ACTION: no network shows the message bar, a network hides it; the listener hears only later changes. */
    @Test
    public void connectivityReceiverShowsAndHidesMessageBar() throws Exception {
        guest();
        FriendsActivity a = open();
        final int[] heard = {-1};
        a.setNetworkListener(state -> heard[0] = state);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.msg_err_no_network_connectivity), messageBar(a));
        assertEquals(-1, heard[0]);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertNull(messageBar(a));
        assertEquals(NetworkUtil.TYPE_WIFI, heard[0]);
        assertEquals(NetworkUtil.TYPE_WIFI, a.getNetworkState());
    }

    /** Status codes: 401 only while signed in, unknown codes ignored, a visible bar swaps its text, a tap hides it. */
    @Test
    public void errorCodesPickTheMessage() throws Exception {
        guest();
        FriendsActivity a = open();
        a.handleErrorCode(401, "");
        a.handleErrorCode(500, "");
        assertNull(messageBar(a));
        a.handleErrorCode(408, "");
        assertEquals(a.getString(R.string.msg_err_connection_timeout), messageBar(a));
        a.handleErrorCode(400, "");
        assertEquals(a.getString(R.string.msg_err_connecting_error), messageBar(a));
        a.findViewById(R.id.tvMessageBar).performClick();
        assertNull(messageBar(a));
        AccessTokenStore.getInstance(app()).setAccessToken("token");
        a.handleErrorCode(401, "");
        assertEquals(a.getString(R.string.msg_err_invalid_token), messageBar(a));
    }

    /** A screen whose bar no longer fits the sign-in state closes itself when it comes back. */
    @Test
    public void signInWhileAwayClosesGuestScreen() throws Exception {
        guest();
        ActivityController<FriendsActivity> c = open(null);
        c.pause();
        AccessTokenStore.getInstance(app()).setAccessToken("token");
        c.resume();
        assertTrue(c.get().isFinishing());
    }

    /** The in-use flag and last screen are kept; intent extras survive recreation, without the framework's own state. */
    @Test
    public void intentExtrasSurviveRecreation() throws Exception {
        guest();
        ActivityController<FriendsActivity> c = open(new Intent(app(), FriendsActivity.class).putExtra("user_id", "u7"));
        assertTrue(SettingsStore.getInstance().isUsingApp());
        assertEquals(FriendsActivity.class.getName(), SettingsStore.getInstance().getLastActivity());
        c.recreate();
        Bundle extras = c.get().getIntent().getExtras();
        assertEquals("u7", extras.getString("user_id"));
        assertEquals("u7", SettingsStore.extras.getString("user_id"));
        for (String key : extras.keySet()) {
            assertFalse(key, key.startsWith("android:"));
        }
        c.pause();
        assertFalse(SettingsStore.getInstance().isUsingApp());
    }

    /** requireLogin: signed in passes; a guest gets the sign-in choice, and a choice starts the terms screen. */
    @Test
    public void requireLoginOffersSignInWays() throws Exception {
        guest();
        FriendsActivity a = open();
        assertFalse(a.requireLogin());
        clickDialogItem(1);
        Intent next = assertStarted(a, StartTermsAndPolicyActivity.class);
        assertEquals("LOGIN_TYPE_FACEBOOK", next.getStringExtra("LOGIN_TYPE"));
        AccessTokenStore.getInstance(app()).setAccessToken("token");
        assertTrue(a.requireLogin());
    }

    /** A child page screen shows its list page under an overlaid bar; the page, told of the first layout, asks for
     * its first page. */
    @Test
    public void childPageLoadsItsPageAfterFirstLayout() throws Exception {
        register("ui-child@example.com");
        FreshActivity a = start(FreshActivity.class, null);
        ShadowLooper.idleMainLooper();
        assertTrue(a.getWindow().hasFeature(Window.FEATURE_ACTION_BAR_OVERLAY));
        assertSame(a.page, a.getSupportFragmentManager().findFragmentById(R.id.layoutContent));
        assertEquals(1, ((TalkListFragment) a.page).currentPage);
    }
}

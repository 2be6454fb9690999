package com.renvavan.ubox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvavan.ubox.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccessTokenStore;
import unnamed.EventListener;
import unnamed.RequestManager;

/** Runs the app under Robolectric with its backend calls pointed at the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("ubox.api.base", server.base());
        // twitter4j reads its global configuration once, from these properties: its OAuth steps and REST calls come here
        String oauth = server.base() + "/oauth/";
        System.setProperty("twitter4j.oauth.requestTokenURL", oauth + "request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", oauth + "authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", oauth + "access_token");
        System.setProperty("twitter4j.oauth.authenticationURL", oauth + "authenticate");
        System.setProperty("twitter4j.restBaseURL", server.base() + "/twitter/");
    }

    /** Runs the main looper, where Volley delivers, until the condition holds; fails after 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** What one request's listener heard. */
    public static class Reply implements EventListener {
        public Object value;
        public int status;
        public boolean done;

        @Override
        public void onValueChanged(String action, Object resultValue) {
            value = resultValue;
            done = true;
        }

        @Override
        public void onStatusChanged(String action, int status, String failMessage) {
            this.status = status;
            done = true;
        }
    }

    /** Sends one request through RequestManager, as the screens do, and waits for its listener. */
    public static Reply send(String action, Bundle extras) throws Exception {
        final Reply reply = new Reply();
        RequestManager.getInstance().enqueue(action, extras, reply);
        waitFor(() -> reply.done);
        return reply;
    }

    /** Registers a new user by email through the app's own request; the app then holds its token. */
    public static Reply register(String email) throws Exception {
        return emailAccount("register_flag", email);
    }

    /** Signs a registered user in by email through the app's own request; the app then holds its token. */
    public static Reply signIn(String email) throws Exception {
        return emailAccount("sign_in", email);
    }

    private static Reply emailAccount(String type, String email) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("type", type);
        extras.putString("user[email]", email);
        extras.putString("user[password]", "secret1");
        return send("com.renvavan.ubox.LOGIN_REGISTER_WITH_EMAIL", extras);
    }

    public static String token() {
        return AccessTokenStore.getInstance(RuntimeEnvironment.getApplication()).getAccessToken();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The intent the activity started last, checked to open the given screen. */
    public static Intent assertStarted(Activity a, Class<?> type) {
        Intent next = next(a);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of the last toast (the app's toasts carry their text in a TextView). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    /** The texts of the visible text views, in drawing order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first view in the tree, depth first, that the condition takes. */
    public static View find(View root, Predicate<View> wanted) {
        if (wanted.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), wanted);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public static <V extends View> V find(View root, Class<V> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The list of the latest dialog. */
    public static ListView dialogList() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
    }

    public static void clickDialogItem(int position) {
        dialogList().performItemClick(null, position, position);
    }
}

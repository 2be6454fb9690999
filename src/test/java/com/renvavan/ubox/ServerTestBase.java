package com.renvavan.ubox;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.renvavan.ubox.stubserver.StubServer;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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

    /** Runs the main looper, where Volley delivers, until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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
        Bundle extras = new Bundle();
        extras.putString("type", "register_flag");
        extras.putString("user[email]", email);
        extras.putString("user[password]", "secret1");
        return send("com.renvavan.ubox.LOGIN_REGISTER_WITH_EMAIL", extras);
    }
}

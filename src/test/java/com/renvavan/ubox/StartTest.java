package com.renvavan.ubox;

import static org.junit.Assert.assertTrue;

import com.renvavan.ubox.activity.WelcomeActivity;
import com.renvavan.ubox.activity.start.StartRegisterActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StartTest extends ServerTestBase {
    /** The start shows the welcome screen: its first slide and the sign-in and register buttons; register opens sign-up. */
    @Test
    public void startShowsWelcomeScreen() {
        WelcomeActivity activity = Start.launch();
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sign in", "Register",
                activity.getString(R.string.start_slideshow_lbl_description1))));
        activity.findViewById(R.id.tvRegister).performClick();
        assertStarted(activity, StartRegisterActivity.class);
    }
}

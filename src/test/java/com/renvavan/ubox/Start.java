package com.renvavan.ubox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.renvavan.ubox.activity.WelcomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start with Robolectric as its Android host: UboxApplication from the manifest, then the launcher
 * activity, with the backend stand-in on this machine. Prints the screen's visible texts, saves target/start.png
 * and taps sign in and register. Run: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ServerTestBase {
    /** Starts the launcher activity and lets its delayed reveal run. */
    public static WelcomeActivity launch() {
        WelcomeActivity activity = start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return activity;
    }

    public static void savePng(View root, String path) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void run() throws Exception {
        WelcomeActivity activity = launch();
        View root = activity.getWindow().getDecorView();
        savePng(root, "target/start.png");
        System.out.println("Screen " + activity.getClass().getSimpleName() + " shows: " + visibleTexts(root));
        System.out.println("Saved target/start.png");
        for (int id : new int[] {R.id.tvSignIn, R.id.tvRegister}) {
            activity.findViewById(id).performClick();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            System.out.println("Tapping " + ((TextView) activity.findViewById(id)).getText() + " opens "
                    + next.getComponent().getShortClassName());
        }
    }
}

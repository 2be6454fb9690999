/*
 * Independent static helpers for display size, Uri paths, the soft keyboard, URL hosts, short
 * count labels and two small view effects; none keeps state.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class ScreenUtils {

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    /**
     * The file path of a file or media-store Uri, or null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other schemes are looked up through the content resolver's media DATA column.
        Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read; an empty result gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static void hideKeyboard(View view) {
        // A null view is ignored rather than failing.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The host of a URL, "" when it has none.
     */
    public static String getDomain(String url) {
        // Null input and URLs without a host, such as relative paths, give "".
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /**
     * Short count text: 999, 1.2K, 3.4M.
     */
    public static String formatCount(long count) {
        // Negative counts also print unchanged.
        if (count < 1000) {
            return String.valueOf(count);
        }
        boolean million = count >= 1000000;
        double value = count / (million ? 1000000d : 1000d);
        // From 100 up, the value is truncated to a whole number; below that, it is floored to one
        // decimal, so 1234 gives 1.2.
        String text = value >= 100 ? String.valueOf((long) value) : String.valueOf(Math.floor(value * 10) / 10);
        // A trailing ".0" is cut, so 1000 gives "1K"; 999999 gives "999K", not "1M".
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + (million ? "M" : "K");
    }

    /**
     * Shows the new star count at the tapped window position, rising and fading out.
     */
    public static void animateStarTap(Context context, final TextView view, int x, int y, int count) {
        int[] origin = new int[2];
        ((View) view.getParent()).getLocationInWindow(origin);
        view.setText(String.valueOf(count));
        // x and y are window coordinates; subtracting the parent's window origin makes them
        // relative to the parent.
        view.setX(x - origin[0]);
        view.setY(y - origin[1]);
        view.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        // Rises by three text heights while fading over 800 ms.
        set.addAnimation(new TranslateAnimation(0, 0, 0, -3 * view.getTextSize()));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(800);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set to GONE at the end so the faded view leaves the layout.
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(set);
    }

    /**
     * Keeps a badge at least as wide as it is high, so one digit shows in a circle.
     */
    public static void adjustBadge(TextView badge) {
        // Minimum width equals line height plus vertical padding, the badge's one-line height.
        badge.setMinWidth(badge.getLineHeight() + badge.getPaddingTop() + badge.getPaddingBottom());
    }
}

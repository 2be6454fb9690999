/*
 * Builds and shows the app's dialogs from the Context given at construction. Button and item taps
 * go to the caller's listener, except the guest login list, which starts the terms screen itself.
 * The login list and the Twitter sign-in dialog share the loginDialog field, so dismissLoginDialog
 * closes whichever of the two was shown last. The Facebook invite reads its recipients from
 * SettingsStore and sends them through the active Facebook Session.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.start.StartTermsAndPolicyActivity;
import com.renvavan.ubox.view.widgets.TwitterOAuthView;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.app.AlertDialog;

/**
 * Dialogs shared by the screens: confirmations, messages, option menus, the guest login choice,
 * Twitter sign-in and the Facebook invite.
 */
public class DialogHelper {
    /**
     * Callback URL handed to TwitterOAuthView.start together with the listener.
     */
    private static final String TWITTER_CALLBACK = "ubox-twitter://callback";

    private final Context context;
    /**
     * Holds the most recent dialog from showLoginDialog or showTwitterLogin. A new one replaces
     * the reference without dismissing the old one.
     */
    private Dialog loginDialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Width is in pixels or a LayoutParams constant such as MATCH_PARENT. The height follows the
     * content.
     */
    public static void setDialogWidth(Dialog dialog, int width) {
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showConfirmByResId(int titleId, int messageId, ConfirmListener listener) {
        // Resolves both string resources first, then shows the same dialog as showConfirm.
        showConfirm(context.getString(titleId), context.getString(messageId), listener);
    }

    public void showConfirm(CharSequence title, CharSequence message, final ConfirmListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK and Cancel both go to the same listener, so it must not be null. No
                        // cancel listener is set, so closing the dialog with back reaches neither
                        // method.
                        listener.onConfirm();
                    }
                }).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                }).show();
    }

    public void showMessage(CharSequence message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.common_ok, listener).show();
    }

    /**
     * The listener gets the map's own key object, so callers may compare it by identity.
     */
    public void showMenu(HashMap<String, String> options, final OptionSelectListener listener) {
        // The keys are copied in HashMap iteration order, which need not match insertion order.
        // The row index then picks the key at that same position, so each label and its key stay
        // paired.
        final ArrayList<String> keys = new ArrayList<String>(options.keySet());
        CharSequence[] labels = new CharSequence[keys.size()];
        for (int i = 0; i < labels.length; i++) {
            // Each row shows the map's value for that key, so the values are the visible labels.
            labels[i] = options.get(keys.get(i));
        }
        new AlertDialog.Builder(context).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onOptionSelected(which, keys.get(which));
            }
        }).show();
    }

    /**
     * Offers the three sign-in ways of the guest action bar.
     */
    public void showLoginDialog() {
        // Parallel to labels: row 0 is phone, 1 is Facebook, 2 is Twitter. Reordering one array
        // without the other sends the wrong LOGIN_TYPE.
        final String[] types = { "LOGIN_TYPE_PHONE", "LOGIN_TYPE_FACEBOOK", "LOGIN_TYPE_TWITTER" };
        CharSequence[] labels = { context.getString(R.string.common_phone), context.getString(R.string.common_facebook),
                context.getString(R.string.common_twitter) };
        loginDialog = new AlertDialog.Builder(context).setTitle(R.string.common_notice)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, StartTermsAndPolicyActivity.class);
                        intent.putExtra("LOGIN_TYPE", types[which]);
                        context.startActivity(intent);
                        // On every pick, after the activity is started, the stored home
                        // last-update time is reset to 0.
                        SettingsStore.getInstance().setHomeLastUpdate(0L);
                    }
                }).show();
    }

    /**
     * Backing out of the page reports CANCELLATION.
     */
    public void showTwitterLogin(final OAuthListener listener) {
        final TwitterOAuthView view = new TwitterOAuthView(context);
        // A full-screen dialog without a title bar that hosts the OAuth web view.
        loginDialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
        loginDialog.setContentView(view);
        loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The listener gets the view along with the result, the same view that start
                // receives below.
                listener.onAuthFailed(view, OAuthResult.CANCELLATION);
            }
        });
        // The dialog is shown before the OAuth flow starts in the view.
        loginDialog.show();
        view.start("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET", TWITTER_CALLBACK, listener);
    }

    public void dismissLoginDialog() {
        // Does nothing when no login dialog was ever shown or the last one is already closed.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    /**
     * Facebook app request to the ids stored under "list_non_friend_fb_ids".
     */
    public void showFriendInvite() {
        Bundle params = new Bundle();
        // Both format arguments of content_invite_friend are filled with empty strings.
        params.putString("message", String.format(context.getString(R.string.content_invite_friend), "", ""));
        // Defaults to an empty string when nothing is stored under that key.
        params.putString("to", SettingsStore.getInstance().getString("list_non_friend_fb_ids", ""));
        new WebDialog.RequestsDialogBuilder(context, Session.getActiveSession(), params).build().show();
    }
}

/*
 * Shows a share dialog with Facebook, Twitter and Google rows. Each row's listener cancels the
 * dialog and calls shareTo with its type, which opens the share activity for the stored talk room,
 * tag and image.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renvavan.ubox.R;
import com.renvavan.ubox.utils.share.ShareToFacebookAndTwitterActivity;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;

public class ShareDialog {

    private Context context;
    private String talkRoomId;

    /**
     * Package-private so the row listeners can cancel it; showDialog assigns it before the dialog
     * is shown.
     */
    AlertDialog dialog;

    private String tag;

    private String image;

    public ShareDialog(final Context context, final String talkRoomId,
                       final String tag, String image) {
        this.context = context;
        this.talkRoomId = talkRoomId;
        this.tag = tag;
        this.image = image;
    }

    /**
     * Each call inflates a fresh view and replaces dialog with a new instance.
     */
    public void showDialog() {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.layout_share_dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        builder.setTitle(R.string.talk_room_tit_share_talk);

        View shareFacebook = dialogView
                .findViewById(R.id.layoutShareFacebook);

        View shareTwitter = dialogView
                .findViewById(R.id.layoutShareTwitter);

        View shareGoogle = dialogView.findViewById(R.id.layoutShareGoogle);

        // Each listener keeps this ShareDialog and reaches the current dialog through it when
        // tapped.
        shareFacebook.setOnClickListener(new ShareFacebookListener(this));

        shareTwitter.setOnClickListener(new ShareTwitterListener(this));

        shareGoogle.setOnClickListener(new ShareGoogleListener(this));

        dialog = builder.create();
        dialog.show();
    }

    /**
     * @param type 0-facebook 1-twitter 2-google
     */
    final void shareTo(int type) {
        // Does nothing when talkRoomId is null or empty. Otherwise it passes the room id, tag,
        // image and type as extras.
        if (!TextUtils.isEmpty(talkRoomId)) {
            final Intent intent = new Intent(context,
                    ShareToFacebookAndTwitterActivity.class);
            intent.putExtra("talk_room_id", talkRoomId);
            intent.putExtra("tag", tag);
            intent.putExtra("image", image);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
    }

}

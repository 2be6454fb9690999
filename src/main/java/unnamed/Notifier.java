/*
 * Every state is posted under one fixed id, so the uploading, done and failed messages replace one
 * another and cancel removes whichever is shown. The channel is created in the constructor because
 * a notification built with a channel id needs that channel to exist before notify.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.renvavan.ubox.R;

/**
 * The status-bar notification of the talk being uploaded.
 */
public class Notifier {
    private static final int UPLOAD_ID = 1;
    private static final String CHANNEL = "upload";
    private final Context context;
    private final NotificationManager manager;

    public Notifier(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            show(R.string.create_talk_video_uploading, true);
        } else {
            cancel();
        }
    }

    public void showResult(boolean success) {
        // Results are posted as not ongoing, so the user can dismiss them.
        show(success ? R.string.create_talk_upload_done : R.string.create_talk_upload_failed, false);
    }

    public void cancel() {
        manager.cancel(UPLOAD_ID);
    }

    private void show(int text, boolean ongoing) {
        // With ongoing true, setProgress shows an indeterminate bar; with false and max 0, no bar
        // is shown.
        manager.notify(UPLOAD_ID, new Notification.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(text))
                .setProgress(0, 0, ongoing)
                .setOngoing(ongoing)
                .build());
    }
}

/*
 * Keeps the state of the single talk being posted from the timeline and drives it in two requests.
 * fetchFirstTimeline first reads the first timeline talk; on success it sends the talk with a
 * Messenger whose handler moves the header's progress bar. Success removes the upload header and
 * refreshes the list, while failure sets state 2 and shows the error and retry controls. init must
 * run before fetchFirstTimeline, and the fragment's header views must exist before
 * showUploadProgress runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The one talk being uploaded from the timeline: its request, state and progress header.
 */
public class CreateTalkManager {
    private static final CreateTalkManager instance = new CreateTalkManager();

    /** Set by a cancel tap: the failing upload is then reported as 602. */
    public volatile boolean isUploading;
    public volatile boolean cancelled;
    /** 0 sending, 1 none or done, 2 failed, 3 waiting to resend. */
    public int state = 1;
    public String mediaUrl;
    public String pendingUserId = "";
    /**
     * The request kept by saveLastRequest; the retry button hands it to the listener's onRetry.
     */
    private Bundle lastRequest;
    private Context context;
    private TimelineFragment fragment;
    private UploadActionListener listener;

    /**
     * Runs on the main looper, so upload progress sent in msg.arg1 can set the progress bar from
     * any sending thread.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (fragment != null && fragment.uploadProgress != null) {
                fragment.uploadProgress.setProgress(msg.arg1);
            }
        }
    };

    private final EventListener uploadListener = new EventListener() {
        @Override
        public void onValueChanged(String action, Object result) {
            // Removes the header from the fragment's list view and refreshes with delay 0.
            TimelineFragment.getListView(fragment).removeHeaderView(fragment.uploadHeader);
            fragment.delayedRefresh(0);
        }

        @Override
        public void onStatusChanged(String action, int status, String body) {
            // Status 602 is left without a failure notice or retry controls.
            if (status != 602) {
                state = 2;
                new Notifier(context).showResult(false);
                showUploadFailed();
            }
        }
    };

    public static CreateTalkManager getInstance() {
        return instance;
    }

    public void init(Activity activity, TimelineFragment fragment) {
        // Only the application context is kept, for the token store and notices.
        this.context = activity.getApplicationContext();
        this.fragment = fragment;
    }

    public void setListener(UploadActionListener listener) {
        this.listener = listener;
    }

    public void saveLastRequest(Bundle request) {
        lastRequest = request;
    }

    public Bundle getLastRequest() {
        return lastRequest;
    }

    /**
     * Reads the first talk of the own timeline (GET_FIRST_TIMELINE_TALK_ACTION), then sends the talk
     * (CREATE_TALK_ROOM) with its upload progress going to the header.
     */
    public void fetchFirstTimeline(final Bundle talk) {
        Bundle args = new Bundle();
        args.putString("token", AccessTokenStore.getInstance(context).getAccessToken());
        args.putString("user_id", SettingsStore.getInstance().getMyId());
        args.putString("timeline_content_type", talk.getString("privacy"));
        new Notifier(context).setRefreshing(true);
        RequestManager.getInstance().enqueue("com.renvavan.ubox.GET_FIRST_TIMELINE_TALK_ACTION", args,
                new EventListener() {
                    @Override
                    public void onValueChanged(String action, Object result) {
                        // A copy, so the progress Messenger and upload id are not added to the
                        // caller's talk bundle.
                        Bundle upload = new Bundle(talk);
                        upload.putParcelable("com.renvavan.ubox.rest.EXTRA_UPLOAD_PROGRESS", new Messenger(progressHandler));
                        upload.putString("com.renvavan.ubox.rest.EXTRA_UPLOAD_ID", mediaUrl);
                        RequestManager.getInstance().enqueue("com.renvavan.ubox.CREATE_TALK_ROOM", upload, uploadListener);
                    }

                    @Override
                    public void onStatusChanged(String action, int status, String body) {
                        // A failed first read sets state 2 and shows retry, without the failure
                        // notice sent on upload errors.
                        state = 2;
                        showUploadFailed();
                    }
                });
    }

    public void showUploadProgress() {
        // Unlike showUploadFailed, nothing here checks the fragment or its views, so init and the
        // header must be in place.
        ImageLoader.getInstance().displayImage(mediaUrl, fragment.uploadImage);
        fragment.uploadStatus.setVisibility(View.VISIBLE);
        fragment.uploadProgress.setVisibility(View.VISIBLE);
        fragment.uploadError.setVisibility(View.GONE);
        fragment.retryButton.setVisibility(View.GONE);
        // The lambda reads lastRequest at tap time, so a request saved later is the one retried.
        fragment.retryButton.setOnClickListener(v -> listener.onRetry(lastRequest));
        fragment.cancelButton.setOnClickListener(v -> listener.onCancel());
    }

    public void showUploadFailed() {
        if (fragment != null && fragment.uploadHeader != null) {
            fragment.uploadStatus.setVisibility(View.GONE);
            fragment.uploadProgress.setVisibility(View.GONE);
            fragment.uploadError.setVisibility(View.VISIBLE);
            fragment.retryButton.setVisibility(View.VISIBLE);
        }
    }
}

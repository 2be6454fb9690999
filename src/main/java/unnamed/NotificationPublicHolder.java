/*
 * Field holder for one public notification row with no behaviour of its own. Besides the row's
 * views, it keeps the owning adapter, the notification currently bound and a slide offset starting
 * at zero.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavan.ubox.view.widgets.GestureViewWidget;

/**
 * Views of one public notification row, found once in NotificationPublicAdapter.newView.
 * slideOffset is the info panel's current left margin.
 */
class NotificationPublicHolder {
    /**
     * The only final field, set at construction; all others are assigned afterwards.
     */
    final NotificationPublicAdapter adapter;
    NotificationPublic notification;
    int slideOffset = 0;
    GestureViewWidget gestureView;
    ImageView imgContent, imgNote, imgAvatar;
    RelativeLayout layoutInfo, layoutReply, layoutStar, layoutRetalk, layoutMention, rlOptionDelete, rlOptionMute,
            rlOptionActivity;
    TextView tvViewAll, tvTag, tvReplyNumber, tvUserReply, tvStarNumber, tvUserStar, tvRetalkNumber, tvUserRetalk,
            tvMentionNumber, tvUserMention, tvOptionDelete, tvOptionMute;
    View viewDividerReply, viewDividerStar, viewDividerRetalk, viewDividerMention;

    NotificationPublicHolder(NotificationPublicAdapter adapter) {
        this.adapter = adapter;
    }
}

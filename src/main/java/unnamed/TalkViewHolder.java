/*
 * Caches the child views of one talk row so that rebinding the row skips view lookups. It also
 * holds the talk, ids and url of whatever the row currently shows. The fields are package-private
 * and are filled from outside; the constructor sets only the adapter.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cnc.image.editor.custom.FakeWaveformView;

import com.renvavan.ubox.view.widgets.CircleProgress;
import com.renvavan.ubox.view.widgets.NoteTextView;
import com.renvavan.ubox.view.widgets.TextViewDoNotPressInList;
import com.renvavan.ubox.view.widgets.TextViewWithOutline;

import java.util.ArrayList;

/**
 * Views of one talk row, found once in TalkListAdapter.bindViews; the talk fields are refreshed on
 * every bind.
 */
class TalkViewHolder {
    /**
     * The only field fixed at construction; every other field, the two lists included, stays null
     * until something assigns it.
     */
    final TalkListAdapter adapter;
    Talk talk;
    String talkId;
    String ownerId;
    String url;
    /**
     * Typed as Object, so any reader must cast it to whatever it actually holds.
     */
    Object streamHolder;
    View layoutItemTalk, rlUrl, viewUrlOverlay;
    RelativeLayout talkContentWidget, talkPublicInfoWidget, talkPrivateWidget;
    ImageView imgContent, imgContentTopBorder, imgUrlIcon, imgAvatar, imgPrivateAvatar;
    NoteTextView tvNote;
    TextViewWithOutline tvMemeTop, tvMemeBottom;
    TextViewDoNotPressInList tvLocation, tvTag, tvReplyPrivate, tvPrivateUserName;
    TextView tvCreateDate, tvContentAction, tvTitleUrl, tvUrl, tvUserName, tvRetagFrom, tvViewCount,
            tvLike, tvLikeNumber, tvReply, tvRetag, tvMore;
    CircleProgress circleProgress, pbLoadAudio;
    FakeWaveformView pbPlayAudio;
    ArrayList<ImageView> joinerAvatars;
    ArrayList<RelativeLayout> joinerLayouts;

    TalkViewHolder(TalkListAdapter adapter) {
        this.adapter = adapter;
    }
}

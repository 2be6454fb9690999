package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cnc.image.editor.custom.FakeWaveformView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.box.WebViewActivity;
import com.renvavan.ubox.activity.createtalk.CreateTalkActivity;
import com.renvavan.ubox.activity.home.PlayVideoActivity;
import com.renvavan.ubox.activity.home.TagTopicAndLocationActivity;
import com.renvavan.ubox.activity.talkroom.ListJoinersActivity;
import com.renvavan.ubox.activity.talkroom.ListLikersTalkRoomActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.activity.timeline.TimelineActivity;
import com.renvavan.ubox.activity.youtube.YouTubePlayerActivity;
import com.renvavan.ubox.view.widgets.CircleProgress;
import com.renvavan.ubox.view.widgets.NoteTextView;
import com.renvavan.ubox.view.widgets.TextViewDoNotPressInList;
import com.renvavan.ubox.view.widgets.TextViewWithOutline;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.LayoutInflater;

/**
 * The adapter is also the click listener for every row, so all click handling goes through onClick
 * below and depends on the tags set in getView and bindViews.
 */
public class TalkListAdapter extends ArrayAdapter<Talk> implements View.OnClickListener {
    // Talk ids whose audio should start automatically once the item settles in view
    public HashMap<String, Boolean> autoPlayed = new HashMap<>();
    /**
     * Used for resources and for starting every activity; the like handler also casts it to
     * BaseActivity, so a like tap needs the adapter to be built with such an activity.
     */
    private Context context;
    private LayoutInflater inflater;
    private String currentUserId;
    private int itemLayoutId;

    /**
     * Width in pixels of the content area: screen width minus the medium layout margin on both
     * sides, e.g. 1080 − 2 × 24 = 1032. It caps note height and is the base for image heights in
     * bindContent.
     */
    private int contentSize;

    private int screenWidth;
    /**
     * Right margin for each joiner avatar slot, computed once in setUp and applied only when a row
     * is first inflated.
     */
    private int rightMargin;

    /**
     * Text color for tag and location labels of private talks; public talks use tagColorStateList
     * instead.
     */
    private int usernameColor;

    private BundleReceiver actionListener;
    private AudioPlayer audioController;

    private ColorStateList tagColorStateList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Resources resources;
    /**
     * When true, getView applies applyTagStyle to every row after the privacy styling, so the tag
     * always gets the public look.
     */
    private Boolean showNumber = false;
    /**
     * Each is combined with a non-empty value in getView to decide whether the tag or location
     * label is shown at all.
     */
    private Boolean showTags = true;

    private Boolean showLocations = true;

    /**
     * Decides whether the tag label, not the content image, gets this adapter as its click
     * listener in getView.
     */
    private Boolean imageClickable = true;

    /**
     * Decides whether the location label gets this adapter as its click listener.
     */
    private Boolean locationClickable = true;

    /**
     * Singular and plural labels loaded once in setUp; getStarLabel, getReplyLabel and
     * getRetalkLabel choose between each pair.
     */
    private String starOneLabel;
    private String starEvenLabel;
    private String replyLabel;
    private String repliesLabel;
    private String retalkLabel;
    private String retalksLabel;

    /**
     * Hides the loading spinner once an image has finished loading, whichever row it belongs to.
     */
    private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            hideLoadingProgress(imageUri, view);
        }

        private void hideLoadingProgress(String imageUri, View view) {
            if (view != null) {
                // Looks up the spinner by id in the image view's parent, so the image view must
                // sit directly in a RelativeLayout that also holds circleProgress, as imgContent
                // does inside talkContentWidget.
                CircleProgress v = (CircleProgress) ((RelativeLayout) view.getParent()).findViewById(R.id.circleProgress);
                if (v != null) {
                    if (v.getVisibility() == View.VISIBLE) {
                        v.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    /**
     * Shows the download percentage on the spinner of the row the image view belongs to, but only
     * when findProgress accepts that row.
     */
    private ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {
        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            CircleProgress progress = findProgress(imageUri, view);
            if (progress != null) {
                // Example: 512 of 2048 bytes gives 0.25 × 100 = 25%. With total 0, a positive
                // current gives Infinity, which casts to Integer.MAX_VALUE and hides the spinner;
                // 0 of 0 gives NaN, which casts to 0.
                int percent = (int) (((float) current / total) * 100);
                if (percent >= 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.VISIBLE);
                    progress.setPercent(percent);
                }
            }
        }
    };

    /**
     * Uses the common talk content layout for rows.
     */
    public TalkListAdapter(Context context, ArrayList<Talk> items, BundleReceiver actionListener) {
        super(context, 0, items);
        this.setUp(context, items, actionListener, R.layout.item_list_common_talk_content);
    }

    /**
     * The given layout must contain every view id bindViews looks up, because bindViews
     * dereferences each result without checks.
     */
    public TalkListAdapter(Context context, ArrayList<Talk> items, BundleReceiver actionListener, int layoutId) {
        super(context, 0, items);

        this.setUp(context, items, actionListener, layoutId);
    }

    /**
     * Climbs two parents from the image view to reach the row root whose tag is the
     * TalkViewHolder. It returns the spinner only when its tag is 1, which bindContent sets for
     * image and video rows and resets to 0 for others, so progress callbacks reaching a row that
     * now shows a note are ignored.
     */
    private CircleProgress findProgress(String imageUrl, View view) {
        if (view != null) {
            TalkViewHolder v = (TalkViewHolder) ((View) (view.getParent()).getParent()).getTag();
            CircleProgress progress = v.circleProgress;
            if (progress != null) {
                if (progress.getTag() != null) {
                    if (((Integer) progress.getTag()) == 1) {
                        return progress;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The order matters: resources must be set before the dimension lookups, and screenWidth
     * before contentSize and computeRightMargin, which both read it.
     */
    private void setUp(Context context, ArrayList<Talk> items, BundleReceiver actionListener, int layoutId) {
        this.context = context;
        this.resources = this.context.getResources();
        this.inflater = LayoutInflater.from(context);

        this.itemLayoutId = layoutId;
        this.actionListener = actionListener;

        this.screenWidth = this.resources.getDisplayMetrics().widthPixels;
        this.contentSize = screenWidth - this.resources.getDimensionPixelSize(R.dimen.common_margin_layout_medium) * 2;

        this.tagColorStateList = this.resources.getColorStateList(R.drawable.color_state_list_tv_time_line);
        this.usernameColor = this.resources.getColor(R.color.common_username);
        this.computeRightMargin();

        this.starOneLabel = this.resources.getString(R.string.common_star_one);
        this.starEvenLabel = this.resources.getString(R.string.common_star_even);
        this.replyLabel = this.resources.getString(R.string.common_reply);
        this.repliesLabel = this.resources.getString(R.string.common_replies);

        this.retalkLabel = this.resources.getString(R.string.common_retalk);
        this.retalksLabel = this.resources.getString(R.string.common_retalks);

        // A single player per adapter, shared by every row's audio button.
        this.audioController = new AudioPlayer(this.context);
    }

    /**
     * openTimeline compares against this id so tapping the current user's own avatar does nothing;
     * while it is null no id is skipped.
     */
    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setShowNumber(Boolean showNumber) {
        this.showNumber = showNumber;
    }

    public void setShowImageClickable(Boolean imageClickable) {
        this.imageClickable = imageClickable;
    }

    public void setShowLocationClickable(Boolean locationClickable) {
        this.locationClickable = locationClickable;
    }

    // Spacing that spreads the joiner avatars evenly across the private info row
    private void computeRightMargin() {
        int layoutMargin = this.resources.getDimensionPixelOffset(R.dimen.common_margin_layout);
        int distance = (layoutMargin
                + layoutMargin
                + this.resources.getDimensionPixelOffset(R.dimen.common_margin_layout)
                + this.resources.getDimensionPixelOffset(R.dimen.avatar_profile_width_height)
                + this.resources.getDimensionPixelOffset(R.dimen.common_margin_layout)
                + this.resources.getDimensionPixelOffset(R.dimen.avatar_timeline_width_height) * 6);
        this.rightMargin = (screenWidth - distance) / 6;
    }

    /**
     * Changes the existing layout params of all five joiner slots in place; it runs from bindViews
     * before the row is returned to the list.
     */
    private void applyRightMargin(TalkViewHolder viewHolder) {
        for (RelativeLayout v : viewHolder.joinerLayouts) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
            params.rightMargin = this.rightMargin;
        }
    }

    /**
     * Opens a user's timeline, skipping empty ids and the current user's own id.
     */
    private void openTimeline(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            if (!userId.equals(this.currentUserId)) {
                Intent intent = new Intent(this.context, TimelineActivity.class);
                intent.putExtra("user_id", userId);
                this.context.startActivity(intent);
            }
        }
    }

    /**
     * Resets the tag label to the public blue background and color state list, replacing the
     * private style getView may have applied.
     */
    private void applyTagStyle(TalkViewHolder holder, int number) {
        holder.tvTag.setBackgroundResource(R.drawable.common_tag_blue_public_btn_state);
        holder.tvTag.setTextColor(this.tagColorStateList);
    }

    /**
     * Hides the link title, URL bar and link overlay; bindContent shows them again only for image
     * posts that carry a link.
     */
    private void hideOptionalViews(TalkViewHolder holder) {
        holder.tvTitleUrl.setVisibility(View.GONE);
        holder.rlUrl.setVisibility(View.GONE);
        holder.viewUrlOverlay.setVisibility(View.GONE);
    }

    /**
     * A count above 1 takes the plural label, so 0 and 1 both get the singular one; callers show
     * the label alone for 0.
     */
    private String getStarLabel(long count) {
        String label = this.starOneLabel;
        if (count > 1) {
            label = starEvenLabel;
        }
        return label;
    }

    private String getReplyLabel(long count) {
        String label = this.replyLabel;
        if (count > 1) {
            label = this.repliesLabel;
        }
        return label;
    }

    private String getRetalkLabel(long count) {
        String label = this.retalkLabel;
        if (count > 1) {
            label = this.retalksLabel;
        }
        return label;
    }

    /**
     * Bind private joiners info
     *
     * @param holder private joiners info view
     */
    private void bindJoiners(TalkViewHolder holder, ArrayList<User2> joiners, String creatorUsername, long totalJoiners) {
        // At most five joiners fit, matching the five slots in holder.joinerLayouts.
        int numberJoiner = joiners.size();
        if (numberJoiner > 5) {
            numberJoiner = 5;
        }
        // With a creator name and no joiners, the row shows just the creator name and hides every
        // joiner slot and the more counter, then returns early.
        if (!TextUtils.isEmpty(creatorUsername)) {
            if (numberJoiner == 0) {
                holder.tvPrivateUserName.setVisibility(View.VISIBLE);
                holder.tvPrivateUserName.setText(creatorUsername);
                for (int i = 0; i < 5; i++) {
                    holder.joinerLayouts.get(i).setVisibility(View.GONE);
                }
                holder.tvMore.setVisibility(View.GONE);
                return;
            } else {
                holder.tvPrivateUserName.setVisibility(View.GONE);
            }
        } else {
            holder.tvPrivateUserName.setVisibility(View.GONE);
        }
        // Fills slots in order and hides the rest, so a recycled row never keeps avatars from a
        // previous talk. Each avatar's tag is the joiner's user id, which onClick reads to open
        // that timeline.
        for (int i = 0; i < 5; i++) {
            if (i < numberJoiner) {
                String avatarUrl;
                User2 user = joiners.get(i);
                String userId = user.getId();
                avatarUrl = user.getAvatar();
                holder.joinerAvatars.get(i).setTag(userId);
                holder.joinerLayouts.get(i).setVisibility(View.VISIBLE);
                imageLoader.displayImage(avatarUrl, holder.joinerAvatars.get(i), DisplayOptions2.avatarSmallOptions);
            } else {
                holder.joinerLayouts.get(i).setVisibility(View.GONE);
            }
        }
        // The counter shows the total number of joiners, not the remainder: three shown of eight
        // total displays "8". Its tag is the holder so onClick can open the joiner list.
        if (totalJoiners > numberJoiner) {
            holder.tvMore.setText(String.valueOf(totalJoiners));
            holder.tvMore.setTag(holder);
            holder.tvMore.setVisibility(View.VISIBLE);
        } else {
            holder.tvMore.setVisibility(View.GONE);
        }
    }

    /**
     * Bind talk content
     *
     * @param holder talk content info view
     */
    private void bindContent(TalkViewHolder holder, String type, String image, String videoThumbnail, String audio, String memeTop, String memeBottom, String url, int urlSize, int imageWidth, int imageHeight, String memeHide, String noteText, String noteBgColor) {
        // The link is kept on the holder for the overlay click in onClick.
        holder.url = url;

        // Every bind first resets the captions, spinner, audio controls and link views, because
        // rows are recycled and a previous talk may have shown them.
        holder.tvNote.setVisibility(View.GONE);
        holder.tvMemeTop.setVisibility(View.GONE);
        holder.tvMemeBottom.setVisibility(View.GONE);

        // Tag 0 makes findProgress ignore progress for this row until an image or video load sets
        // it back to 1.
        holder.circleProgress.setTag(0);
        holder.circleProgress.setVisibility(View.GONE);

        holder.imgContent.setVisibility(View.VISIBLE);
        holder.tvContentAction.setVisibility(View.GONE);
        holder.pbLoadAudio.setVisibility(View.GONE);
        holder.pbPlayAudio.setVisibility(View.GONE);

        this.hideOptionalViews(holder);

        // Starts at a square of contentSize and stays so when the image width is 0.
        int imageHeightComputed = this.contentSize;

        // Notes wrap their text, capped at contentSize below. Other types scale by aspect ratio.
        if ("note".equals(type)) {
            holder.talkContentWidget.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if (imageWidth > 0) {
                // Example: contentSize 1032 with a 1200 × 800 photo gives 1032 × 800 / 1200 = 688.
                // The product is int arithmetic, so it overflows for heights above about two
                // million pixels.
                imageHeightComputed = this.contentSize * imageHeight / imageWidth;
            }
            // Portrait or square media without a link is shown as a square of contentSize;
            // landscape images and any image with a link use the computed height. With width and
            // height both 0, the square height is used either way.
            if (imageWidth <= imageHeight && (!"image".equals(type) || TextUtils.isEmpty(url))) {
                holder.talkContentWidget.getLayoutParams().height = this.contentSize;
            } else {
                holder.talkContentWidget.getLayoutParams().height = imageHeightComputed;
            }
        }

        if ("note".equals(type)) {
            holder.tvNote.setVisibility(View.VISIBLE);
            holder.imgContent.setVisibility(View.GONE);

            holder.tvNote.setWrapHeight(true);
            holder.tvNote.setMaxHeight(this.contentSize);
            holder.tvNote.setText(noteText);
            if (TextUtils.isEmpty(noteBgColor)) {
                holder.tvNote.setBackgroundColor(this.resources.getColor(R.color.common_background_note_default));
            } else {
                // The stored color lacks the leading '#'; Color.parseColor throws
                // IllegalArgumentException if the result is not a valid color string.
                holder.tvNote.setBackgroundColor(Color.parseColor("#" + noteBgColor));
            }
        } else if ("video".equals(type)) {
            // Enables progress updates for this row and loads the video thumbnail into the content
            // image; the action button shows the video preview icon.
            holder.circleProgress.setTag(1);
            imageLoader.displayImage(videoThumbnail, holder.imgContent, DisplayOptions2.rectangleOptions, imageLoadingListener, progressListener);

            holder.tvContentAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_btn_preview_video_onload, 0, 0, 0);
            holder.tvContentAction.setVisibility(View.VISIBLE);
        } else if ("image".equals(type)) {
            holder.circleProgress.setTag(1);
            imageLoader.displayImage(image, holder.imgContent, DisplayOptions2.rectangleOptions, imageLoadingListener, progressListener);

            // Without a link, top and bottom meme captions are shown unless memeHide is "1", each
            // only when non-empty.
            if (TextUtils.isEmpty(url)) {
                if (!"1".equals(memeHide)) {
                    if (!TextUtils.isEmpty(memeTop)) {
                        holder.tvMemeTop.setText(memeTop);
                        holder.tvMemeTop.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(memeBottom)) {
                        holder.tvMemeBottom.setText(memeBottom);
                        holder.tvMemeBottom.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With a link, the top caption becomes the link title at urlSize pixels and the
                // overlay, title and URL bar are shown; both tappable views carry the holder for
                // onClick.
                holder.viewUrlOverlay.setVisibility(View.VISIBLE);
                holder.viewUrlOverlay.setTag(holder);

                holder.tvTitleUrl.setVisibility(View.VISIBLE);
                holder.tvTitleUrl.setText(memeTop);
                holder.tvTitleUrl.setTextSize(TypedValue.COMPLEX_UNIT_PX, urlSize);
                holder.tvTitleUrl.setTag(holder);

                // The domain drives both the label and an icon URL built from that domain.
                String domain = ScreenUtils.getDomain(url);
                holder.rlUrl.setVisibility(View.VISIBLE);

                String icon_url = "http://www.google.com/s2/favicons?domain=" + domain;
                imageLoader.displayImage(icon_url, holder.imgUrlIcon, DisplayOptions2.rectangleOptions);
                holder.tvUrl.setText(domain);

                // Only the bottom caption can still appear on a link post, under the same memeHide
                // rule.
                if (!TextUtils.isEmpty(memeBottom) && !"1".equals(memeHide)) {
                    holder.tvMemeBottom.setText(memeBottom);
                    holder.tvMemeBottom.setVisibility(View.VISIBLE);
                }
            }

            // An image with audio gets the play button and the waveform; AudioPlayer is bound to
            // them afterwards in getView.
            if (!TextUtils.isEmpty(audio)) {
                holder.tvContentAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_item_list_timeline_play_audio_state, 0, 0, 0);
                holder.tvContentAction.setVisibility(View.VISIBLE);
                holder.pbPlayAudio.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Bind display public talk information
     *
     * @param holder      content information view
     * @param displayName display name of the owner
     * @param viewCount   view count
     */
    private void bindPublicInfo(TalkViewHolder holder, String talkType, String avatarUrl, String displayName, long totalJoiners, long viewCount, String createTime, User2 originalCreator) {
        // The avatar's tag is the holder, and onClick opens the owner's timeline from
        // holder.ownerId.
        holder.tvUserName.setText(displayName);
        holder.imgAvatar.setTag(holder);
        imageLoader.displayImage(avatarUrl, holder.imgAvatar, DisplayOptions2.avatarNormalOptions);

        String num = String.valueOf(viewCount);
        String viewLabel;
        // Counts of 0 and 1 take the singular label, e.g. "1 view"; 2 and above take the plural.
        if (viewCount < 2) {
            viewLabel = String.valueOf(num) + " " + this.resources.getString(R.string.common_view);
        } else {
            viewLabel = String.valueOf(num) + " " + this.resources.getString(R.string.common_views);
        }

        holder.tvViewCount.setText(viewLabel);

        // Runs after getView's date rule, so for public talks a non-empty create time always shows
        // the date even when no tag or location is shown.
        if (!TextUtils.isEmpty(createTime)) {
            holder.tvCreateDate.setVisibility(View.VISIBLE);
            holder.tvCreateDate.setText(createTime);
        } else {
            holder.tvCreateDate.setVisibility(View.GONE);
        }

        // The retalk origin is shown only when the original creator has a non-empty id; that id is
        // its tag, which onClick uses to open the creator's timeline.
        if (originalCreator != null) {
            String originalUserId = originalCreator.getId();
            if (TextUtils.isEmpty(originalUserId)) {
                holder.tvRetagFrom.setVisibility(View.GONE);
            } else {
                holder.tvRetagFrom.setVisibility(View.VISIBLE);
                holder.tvRetagFrom.setTag(originalUserId);
                holder.tvRetagFrom.setText(originalCreator.getName());
            }
        } else {
            holder.tvRetagFrom.setVisibility(View.GONE);
        }
    }

    private void bindActions(TalkViewHolder holder, Talk talk, String status) {
        // A positive count shows the formatted number and label; zero shows only the singular
        // label.
        long numberLike = talk.getTotalLikes();
        String labelStar = this.getStarLabel(numberLike);
        holder.tvLike.setTag(holder);
        holder.tvLikeNumber.setTag(holder);
        if (numberLike > 0) {
            holder.tvLikeNumber.setText(String.valueOf(ScreenUtils.formatCount(numberLike)) + " " + labelStar);
        } else {
            holder.tvLikeNumber.setText(labelStar);
        }
        // Liking is disabled while the talk is still being posted.
        if ("posting".equals(status)) {
            holder.tvLike.setEnabled(false);
        } else {
            holder.tvLike.setEnabled(true);
        }
        // Any positive like status shows the filled star.
        if (talk.getLikeStatus() > 0) {
            holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_btn_star_on, 0, 0, 0);
        } else {
            holder.tvLike.setCompoundDrawables(this.resources.getDrawable(R.drawable.img_btn_star_off), null, null, null);
            holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_btn_star_off, 0, 0, 0);
        }

        // The same reply text goes to both the public and the private reply buttons, since only
        // one of the two headers is visible.
        long numberReply = talk.getTotalPosts();
        String labelReply = this.getReplyLabel(numberReply);
        holder.tvReply.setTag(holder);
        holder.tvReplyPrivate.setTag(holder);
        if (numberReply > 0) {
            holder.tvReply.setText(String.valueOf(ScreenUtils.formatCount(numberReply)) + " " + labelReply);
            holder.tvReplyPrivate.setText(String.valueOf(ScreenUtils.formatCount(numberReply)) + " " + labelReply);
        } else {
            holder.tvReply.setText(this.replyLabel);
            holder.tvReplyPrivate.setText(this.replyLabel);
        }

        // Retalk count uses the same rule: a number and label when positive, the singular label
        // alone otherwise.
        long numberReport = talk.getTotalRetalk();
        String labelRetalk = this.getRetalkLabel(numberReport);
        holder.tvRetag.setTag(holder);
        if (numberReport > 0) {
            holder.tvRetag.setText(String.valueOf(ScreenUtils.formatCount(numberReport)) + " " + labelRetalk);
        } else {
            holder.tvRetag.setText(this.retalkLabel);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binds one row; every visibility is set explicitly because convertView may carry state
        // from another talk.
        final Talk item = this.getItem(position);

        TalkPost talkPost = item.getContent();
        // Each bind of a talk with audio marks it due for autoplay again, even if autoPlayItem
        // cleared the mark earlier.
        if (!TextUtils.isEmpty(talkPost.getAudioUrl())) {
            this.autoPlayed.put(item.getTalkId(), true);
        }

        TalkViewHolder viewHolder;

        // A new row is inflated and its views cached in a holder stored as the row's tag; a
        // recycled row reuses that holder.
        if (convertView == null) {
            convertView = this.inflater.inflate(itemLayoutId, parent, false);
            viewHolder = new TalkViewHolder(this);
            this.bindViews(convertView, viewHolder);
        } else {
            viewHolder = (TalkViewHolder) convertView.getTag();
        }

        Boolean displayTag = !TextUtils.isEmpty(item.getTag()) && showTags;
        Boolean displayLocation = !TextUtils.isEmpty(item.getLocationName()) && this.showLocations;

        if (displayTag) {
            viewHolder.tvTag.setText(item.getTag());
            viewHolder.tvTag.setVisibility(View.VISIBLE);
            // Private talks get the private tag background and the plain username color; others
            // get the public blue style.
            if ("private".equals(item.getPrivacy())) {
                viewHolder.tvTag.setBackgroundResource(R.drawable.img_bg_tag_private);
                viewHolder.tvTag.setTextColor(this.usernameColor);
            } else {
                viewHolder.tvTag.setBackgroundResource(R.drawable.common_tag_blue_public_btn_state);
                viewHolder.tvTag.setTextColor(this.tagColorStateList);
            }
        } else {
            viewHolder.tvTag.setVisibility(View.GONE);
        }

        if (displayLocation) {
            viewHolder.tvLocation.setText(item.getLocationName());
            viewHolder.tvLocation.setVisibility(View.VISIBLE);
            if ("private".equals(item.getPrivacy())) {
                viewHolder.tvLocation.setTextColor(this.usernameColor);
                viewHolder.tvLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_icon_tag_location_private, 0, 0, 0);
                viewHolder.tvLocation.setBackgroundResource(R.color.transparent);
            } else {
                viewHolder.tvLocation.setTextColor(this.tagColorStateList);
                viewHolder.tvLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_icon_tag_location_on, 0, 0, 0);
                viewHolder.tvLocation.setBackgroundResource(R.drawable.abs__item_background_holo_dark);
            }
        } else {
            viewHolder.tvLocation.setVisibility(View.GONE);
        }

        // With neither tag nor location, the date is hidden and a top border drawn over the
        // content; bindPublicInfo may later show the date again.
        if (!displayTag && !displayLocation) {
            viewHolder.tvCreateDate.setVisibility(View.GONE);
            viewHolder.imgContentTopBorder.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvCreateDate.setVisibility(View.VISIBLE);
            viewHolder.imgContentTopBorder.setVisibility(View.GONE);
        }

        // onClick reads the talk, its id and the owner id from the holder, so these must be
        // refreshed on every bind.
        viewHolder.talk = item;
        viewHolder.talkId = item.getTalkId();
        viewHolder.ownerId = item.getUser().getId();

        // These tags let onClick cast each view's tag back to the holder.
        viewHolder.tvTag.setTag(viewHolder);
        viewHolder.tvLocation.setTag(viewHolder);

        viewHolder.layoutItemTalk.setTag(viewHolder);
        viewHolder.tvContentAction.setTag(viewHolder);
        viewHolder.imgContent.setTag(viewHolder);

        this.hideOptionalViews(viewHolder);

        // Passes every content field of the post; bindContent decides which views show based on
        // the type string.
        this.bindContent(viewHolder, talkPost.getType(), talkPost.getImageUrl(), talkPost.getVideoThumbnail(), talkPost.getAudioUrl(), talkPost.getTopText(), talkPost.getBottomText(), talkPost.getLinkUrl(), talkPost.getUrlSize(), talkPost.getPhotoWidth(), talkPost.getPhotoHeight(), talkPost.getIsMemeEmbedded(), talkPost.getNote(), talkPost.getNoteBg());

        // The audio controls are bound to the player only when the audio has a non-zero length.
        if (!TextUtils.isEmpty(talkPost.getAudioUrl())) {
            if (talkPost.getAudioLength() != 0) {
                this.audioController.bindItem(viewHolder.talkId, item.getContent().getAudioLength(), viewHolder.tvContentAction, viewHolder.pbLoadAudio, viewHolder.pbPlayAudio);
            }
        }

        String talkType = item.getPrivacy();
        // Builds joiners from the five fixed id and thumbnail pairs, skipping empty ids; public
        // talks leave the list empty.
        ArrayList<User2> privateJoiners = new ArrayList<>();

        if (!"public".equals(talkType)) {
            if (!TextUtils.isEmpty(item.getJoinerId1())) {
                User2 u = new User2();
                u.setId(item.getJoinerId1());
                u.setAvatar(item.getJoinerAvatarThumb1());
                privateJoiners.add(u);
            }
            if (!TextUtils.isEmpty(item.getJoinerId2())) {
                User2 u = new User2();
                u.setId(item.getJoinerId2());
                u.setAvatar(item.getJoinerAvatarThumb2());
                privateJoiners.add(u);
            }
            if (!TextUtils.isEmpty(item.getJoinerId3())) {
                User2 u = new User2();
                u.setId(item.getJoinerId3());
                u.setAvatar(item.getJoinerAvatarThumb3());
                privateJoiners.add(u);
            }
            if (!TextUtils.isEmpty(item.getJoinerId4())) {
                User2 u = new User2();
                u.setId(item.getJoinerId4());
                u.setAvatar(item.getJoinerAvatarThumb4());
                privateJoiners.add(u);
            }
            if (!TextUtils.isEmpty(item.getJoinerId5())) {
                User2 u = new User2();
                u.setId(item.getJoinerId5());
                u.setAvatar(item.getJoinerAvatarThumb5());
                privateJoiners.add(u);
            }
        }
        String createTime = item.getExtra();
        String status = item.getStatus();
        // Counts and labels are bound for both public and private talks; the like views are hidden
        // later for private ones.
        this.bindActions(viewHolder, item, status);

        User2 owner = item.getUser();

        // Exactly one header is visible per row: public talks show owner info and likes, all other
        // privacy values show the private header and joiners.
        if ("public".equals(talkType)) {
            viewHolder.talkPublicInfoWidget.setVisibility(View.VISIBLE);
            viewHolder.talkPrivateWidget.setVisibility(View.GONE);

            viewHolder.tvLike.setVisibility(View.VISIBLE);
            viewHolder.tvLikeNumber.setVisibility(View.VISIBLE);

            this.bindPublicInfo(viewHolder, talkType, owner.getAvatar(), owner.getName(), item.getTotalUsers(), item.getTotalViews(), createTime, item.getOriginalCreator());
        } else {
            viewHolder.talkPublicInfoWidget.setVisibility(View.GONE);
            viewHolder.talkPrivateWidget.setVisibility(View.VISIBLE);

            viewHolder.imgPrivateAvatar.setTag(viewHolder);
            imageLoader.displayImage(owner.getAvatar(), viewHolder.imgPrivateAvatar, DisplayOptions2.avatarNormalOptions);

            viewHolder.tvLike.setVisibility(View.GONE);
            viewHolder.tvLikeNumber.setVisibility(View.GONE);

            this.bindJoiners(viewHolder, privateJoiners, owner.getName(), item.getTotalUsers());
            // For private talks the date text is set here, while its visibility stays as getView's
            // tag/location rule decided.
            viewHolder.tvCreateDate.setText(createTime);
        }

        // Runs after the privacy styling, so it overrides the private tag style when enabled.
        if (this.showNumber) {
            this.applyTagStyle(viewHolder, position + 1);
        }

        // Listeners are set or cleared on every bind so a recycled row follows the current flags.
        if (this.imageClickable) {
            viewHolder.tvTag.setOnClickListener(this);
        } else {
            viewHolder.tvTag.setOnClickListener(null);
        }

        if (this.locationClickable) {
            viewHolder.tvLocation.setOnClickListener(this);
        } else {
            viewHolder.tvLocation.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Finds and caches every row view once per inflated row, wires click listeners to this adapter
     * and finally stores the holder as the row tag.
     */
    public void bindViews(View convertView, TalkViewHolder viewHolder) {
        viewHolder.layoutItemTalk = convertView.findViewById(R.id.layoutItemTalk);
        viewHolder.layoutItemTalk.setOnClickListener(this);

        viewHolder.tvLocation = (TextViewDoNotPressInList) viewHolder.layoutItemTalk.findViewById(R.id.tvLocation);
        viewHolder.tvTag = (TextViewDoNotPressInList) viewHolder.layoutItemTalk.findViewById(R.id.tvTag);
        viewHolder.tvCreateDate = (TextView) viewHolder.layoutItemTalk.findViewById(R.id.tvCreateDate);
        viewHolder.tvNote = (NoteTextView) convertView.findViewById(R.id.tvNote);
        // Extra line spacing comes from a dimension resource, with the line spacing multiplier
        // kept at 1.
        viewHolder.tvNote.applyLineSpacing(this.context.getResources().getDimension(R.dimen.note_lineSpacingExtra), 1.0f);

        viewHolder.talkContentWidget = (RelativeLayout) convertView.findViewById(R.id.talkContentWidget);

        viewHolder.imgContent = (ImageView) viewHolder.talkContentWidget.findViewById(R.id.imgContent);
        viewHolder.imgContentTopBorder = (ImageView) viewHolder.talkContentWidget.findViewById(R.id.imgContentTopBorder);

        viewHolder.tvContentAction = (TextView) viewHolder.talkContentWidget.findViewById(R.id.tvContentAction);
        viewHolder.tvTitleUrl = (TextView) viewHolder.talkContentWidget.findViewById(R.id.tvTitleUrl);
        // The font is loaded from assets each time a row is created.
        viewHolder.tvTitleUrl.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/timesbd.ttf"), Typeface.BOLD);

        viewHolder.tvMemeTop = (TextViewWithOutline) viewHolder.talkContentWidget.findViewById(R.id.tvMemeTop);
        viewHolder.tvMemeBottom = (TextViewWithOutline) viewHolder.talkContentWidget.findViewById(R.id.tvMemeBottom);

        viewHolder.tvUrl = (TextView) viewHolder.talkContentWidget.findViewById(R.id.tvUrl);
        viewHolder.rlUrl = viewHolder.talkContentWidget.findViewById(R.id.rlUrl);
        viewHolder.imgUrlIcon = (ImageView) viewHolder.talkContentWidget.findViewById(R.id.imgUrlIcon);

        viewHolder.pbLoadAudio = (CircleProgress) viewHolder.talkContentWidget.findViewById(R.id.pbLoadAudio);
        viewHolder.pbPlayAudio = (FakeWaveformView) viewHolder.talkContentWidget.findViewById(R.id.pbPlayAudio);
        viewHolder.circleProgress = (CircleProgress) viewHolder.talkContentWidget.findViewById(R.id.circleProgress);

        viewHolder.viewUrlOverlay = viewHolder.talkContentWidget.findViewById(R.id.viewUrlOverlay);

        // New rows start with the link views hidden until bindContent shows them.
        this.hideOptionalViews(viewHolder);

        viewHolder.viewUrlOverlay.setOnClickListener(this);
        viewHolder.imgContent.setOnClickListener(this);
        viewHolder.tvContentAction.setOnClickListener(this);


        viewHolder.talkPublicInfoWidget = (RelativeLayout) convertView.findViewById(R.id.talkPublicInfoWidget);

        viewHolder.imgAvatar = (ImageView) viewHolder.talkPublicInfoWidget.findViewById(R.id.imgAvatar);
        viewHolder.tvUserName = (TextView) viewHolder.talkPublicInfoWidget.findViewById(R.id.tvUserName);
        viewHolder.tvRetagFrom = (TextView) viewHolder.talkPublicInfoWidget.findViewById(R.id.tvRetagFrom);
        viewHolder.tvViewCount = (TextView) viewHolder.talkPublicInfoWidget.findViewById(R.id.tvViewCount);

        viewHolder.imgAvatar.setOnClickListener(this);
        ImageTouchFeedback.applyPressEffect(viewHolder.imgAvatar);

        // Like, like count, reply and retalk buttons are looked up from the row root and all
        // report clicks to onClick.
        viewHolder.tvLike = (TextView) viewHolder.layoutItemTalk.findViewById(R.id.tvLike);
        viewHolder.tvLikeNumber = (TextView) viewHolder.layoutItemTalk.findViewById(R.id.tvLikeNumber);
        viewHolder.tvReply = (TextView) viewHolder.layoutItemTalk.findViewById(R.id.tvReply);
        viewHolder.tvRetag = (TextView) viewHolder.layoutItemTalk.findViewById(R.id.tvRetag);

        viewHolder.tvLike.setOnClickListener(this);
        viewHolder.tvLikeNumber.setOnClickListener(this);
        viewHolder.tvReply.setOnClickListener(this);
        viewHolder.tvRetag.setOnClickListener(this);


        viewHolder.talkPrivateWidget = (RelativeLayout) convertView.findViewById(R.id.talkPrivateWidget);

        // Slots and avatars are added in the order 1 to 5, so index i in both lists refers to the
        // same joiner slot that bindJoiners fills.
        viewHolder.joinerAvatars = new ArrayList<ImageView>();
        viewHolder.joinerLayouts = new ArrayList<RelativeLayout>();

        // The private avatar shares the imgAvatar id with the public one, so onClick handles both
        // through the same case.
        viewHolder.imgPrivateAvatar = (ImageView) viewHolder.talkPrivateWidget.findViewById(R.id.imgAvatar);
        viewHolder.tvMore = (TextView) viewHolder.talkPrivateWidget.findViewById(R.id.tvMore);

        RelativeLayout layoutJoiner1 = (RelativeLayout) viewHolder.talkPrivateWidget.findViewById(R.id.layoutJoiner1);
        RelativeLayout layoutJoiner2 = (RelativeLayout) viewHolder.talkPrivateWidget.findViewById(R.id.layoutJoiner2);
        RelativeLayout layoutJoiner3 = (RelativeLayout) viewHolder.talkPrivateWidget.findViewById(R.id.layoutJoiner3);
        RelativeLayout layoutJoiner4 = (RelativeLayout) viewHolder.talkPrivateWidget.findViewById(R.id.layoutJoiner4);
        RelativeLayout layoutJoiner5 = (RelativeLayout) viewHolder.talkPrivateWidget.findViewById(R.id.layoutJoiner5);

        viewHolder.joinerLayouts.add(layoutJoiner1);
        viewHolder.joinerLayouts.add(layoutJoiner2);
        viewHolder.joinerLayouts.add(layoutJoiner3);
        viewHolder.joinerLayouts.add(layoutJoiner4);
        viewHolder.joinerLayouts.add(layoutJoiner5);

        ImageView imgAvatarJoiner1 = (ImageView) layoutJoiner1.findViewById(R.id.imgAvatarJoiner);
        ImageView imgAvatarJoiner2 = (ImageView) layoutJoiner2.findViewById(R.id.imgAvatarJoiner);
        ImageView imgAvatarJoiner3 = (ImageView) layoutJoiner3.findViewById(R.id.imgAvatarJoiner);
        ImageView imgAvatarJoiner4 = (ImageView) layoutJoiner4.findViewById(R.id.imgAvatarJoiner);
        ImageView imgAvatarJoiner5 = (ImageView) layoutJoiner5.findViewById(R.id.imgAvatarJoiner);

        viewHolder.joinerAvatars.add(imgAvatarJoiner1);
        viewHolder.joinerAvatars.add(imgAvatarJoiner2);
        viewHolder.joinerAvatars.add(imgAvatarJoiner3);
        viewHolder.joinerAvatars.add(imgAvatarJoiner4);
        viewHolder.joinerAvatars.add(imgAvatarJoiner5);

        viewHolder.tvReplyPrivate = (TextViewDoNotPressInList) viewHolder.talkPrivateWidget.findViewById(R.id.tvReplyPrivate);
        viewHolder.tvReplyPrivate.setOnClickListener(this);
        // The private header reuses the tvUserName id; bindJoiners shows it only when there are no
        // joiners.
        viewHolder.tvPrivateUserName = (TextViewDoNotPressInList) viewHolder.talkPrivateWidget.findViewById(R.id.tvUserName);

        this.applyRightMargin(viewHolder);

        viewHolder.tvRetagFrom.setOnClickListener(this);

        viewHolder.imgPrivateAvatar.setOnClickListener(this);
        viewHolder.tvMore.setOnClickListener(this);

        for (ImageView avatar : viewHolder.joinerAvatars) {
            avatar.setOnClickListener(this);
            ImageTouchFeedback.applyPressEffect(avatar);
        }

        ImageTouchFeedback.applyPressEffect(viewHolder.imgPrivateAvatar);

        // Setting the tag last means getView can read a complete holder from any recycled row.
        convertView.setTag(viewHolder);
    }

    /**
     * Releases the shared audio player; the host calls this when the list is no longer in use.
     */
    public void release() {
        if (this.audioController != null) {
            this.audioController.release();
        }
    }

    /**
     * Opens the talk room for the given talk id.
     */
    private void openTalkRoom(String talkId) {
        Intent intent = new Intent(this.context, TalkRoomActivity.class);
        intent.putExtra("talk_room_id", talkId);
        this.context.startActivity(intent);
    }

    /**
     * Videos open the video player; otherwise the action button's selected state decides between
     * resetting the player and starting playback.
     */
    private void handleAudioClick(Talk talk, TextView tvTalkContentBottom, CircleProgress pbLoad, FakeWaveformView pbProgress) {
        if ("video".equals(talk.getContent().getType())) {
            Intent intent = new Intent(this.context, PlayVideoActivity.class);
            intent.putExtra("video", talk.getContent().getVideoUrl());
            this.context.startActivity(intent);
        } else {
            if (tvTalkContentBottom.isSelected()) {
                this.stopAudio();
            } else {
                this.playAudio(tvTalkContentBottom, talk, pbLoad, pbProgress);
            }
        }
    }

    /**
     * Start to play audio
     *
     * @param tvTalkContentBottom view display and handle when audio is clicked
     */
    private void playAudio(TextView tvTalkContentBottom, Talk talk, CircleProgress pbLoad, FakeWaveformView pbProgress) {
        // Before playing, the key the player reports as currently playing is marked true again in
        // autoPlayed.
        if (this.audioController != null) {

            autoPlayed.put(this.audioController.getPlayingKey(), true);
            this.audioController.play(tvTalkContentBottom, talk.getContent().getAudioUrl(), talk.getContent().getAudioLength(), talk.getTalkId(), pbLoad, pbProgress);
        }
    }

    /**
     * Stop playing audio
     */
    private void stopAudio() {
        if (this.audioController != null) {
            this.audioController.reset();
        }
    }

    /**
     * Only acts while the first visible item is 0. Positions are made relative to the adapter by
     * subtracting header views; with a span of two or more, the last visible item is moved back by
     * one when that stays above 0, and a span of 0 does nothing.
     */
    public synchronized void checkAudioPlayback(ListView listView, int firstVisibleItem) {
        if (0 == firstVisibleItem) {
            int begin = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
            int last = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();

            // Example: visible positions 0 to 4 with one header give begin −1 and last 3; the span
            // 4 is at least 2 and 2 > 0, so autoPlayItem gets position 2 and the child index
            // becomes 2 − (−1) = 3.
            if ((last - begin) >= 2) {
                if (last - 1 > 0) {
                    last = last - 1;
                    autoPlayItem(listView, last, begin);
                } else {
                    autoPlayItem(listView, last, begin);
                }
            } else if ((last - begin) == 1) {
                autoPlayItem(listView, last, begin);
            }
        }
    }

    /**
     * Plays the talk at position only if it exists, is marked true in autoPlayed and its row is
     * among the list's current children; talks with no mark are never autoplayed.
     */
    private synchronized void autoPlayItem(ListView listView, int position, int firstPosition) {
        if (getCount() != 0) {
            if (!(position < 0 || position >= getCount())) {
                Talk talk = getItem(position);
                Boolean playedAudio = this.autoPlayed.get(talk.getTalkId());
                if (playedAudio != null) {
                    if (playedAudio) {
                        int childIndex = position - firstPosition;
                        if (childIndex >= 0 && childIndex < listView.getChildCount()) {
                            View view = listView.getChildAt(childIndex);
                            if (view != null) {
                                // The mark is set to false before playing so the same talk does
                                // not start again on the next scroll check.
                                this.autoPlayed.put(talk.getTalkId(), false);
                                TextView tvTalkContentBottom = (TextView) view.findViewById(R.id.tvContentAction);
                                CircleProgress pbLoad = (CircleProgress) view.findViewById(R.id.pbLoadAudio);
                                FakeWaveformView pbProgress = (FakeWaveformView) view.findViewById(R.id.pbPlayAudio);
                                this.playAudio(tvTalkContentBottom, talk, pbLoad, pbProgress);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        this.autoPlayed.clear();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // A missing tag becomes an empty id, which openTimeline ignores.
            case R.id.imgAvatarJoiner:
            case R.id.tvRetagFrom: {
                Object tag = v.getTag();
                String userId = "";
                if (tag != null) {
                    userId = tag.toString();
                }
                this.openTimeline(userId);
                break;
            }
            default: {
                Bundle extras;
                Intent intent;
                // Any other view wired to this listener must have the holder as its tag, or this
                // cast fails.
                TalkViewHolder itemHolder = (TalkViewHolder) v.getTag();

                switch (viewId) {
                    case R.id.layoutItemTalk: {
                        this.openTalkRoom(itemHolder.talkId);
                        break;
                    }
                    case R.id.tvContentAction: {
                        this.handleAudioClick(itemHolder.talk, (TextView) v, itemHolder.pbLoadAudio, itemHolder.pbPlayAudio);
                        break;
                    }
                    case R.id.tvTag: {
                        if (!TextUtils.isEmpty(itemHolder.talk.getTag())) {
                            intent = new Intent(this.context, TagTopicAndLocationActivity.class);
                            intent.putExtra("type", "tag");
                            intent.putExtra("tag", itemHolder.talk.getTag());
                            intent.putExtra("_id", "");
                            this.context.startActivity(intent);
                        }
                        break;
                    }
                    case R.id.tvLocation: {
                        if (!TextUtils.isEmpty(itemHolder.talk.getLocationName())) {
                            intent = new Intent(this.context, TagTopicAndLocationActivity.class);
                            intent.putExtra("type", "location");
                            intent.putExtra("tag", itemHolder.talk.getLocationName());
                            intent.putExtra("lng", itemHolder.talk.getLocationLong());
                            intent.putExtra("lat", itemHolder.talk.getLocationLat());
                            this.context.startActivity(intent);
                        }
                        break;
                    }
                    case R.id.imgAvatar: {
                        this.openTimeline(itemHolder.ownerId);
                        break;
                    }
                    case R.id.tvReply: {
                        intent = new Intent(this.context, TalkRoomActivity.class);
                        intent.putExtra("talk_room_id", itemHolder.talkId);
                        this.context.startActivity(intent);
                        break;
                    }
                    case R.id.tvReplyPrivate: {
                        intent = new Intent(this.context, TalkRoomActivity.class);
                        intent.putExtra("talk_room_id", itemHolder.talkId);
                        this.context.startActivity(intent);
                        break;
                    }
                    case R.id.tvRetag: {

                        if (!TextUtils.isEmpty(itemHolder.talkId)) {

                            intent = new Intent(this.context, CreateTalkActivity.class);
                            intent.putExtra("request_code", 22);
                            intent.putExtra("talk_room_id", itemHolder.talkId);

                            this.context.startActivity(intent);
                        }
                        break;
                    }
                    case R.id.tvMore: {
                        intent = new Intent(this.context, ListJoinersActivity.class);
                        intent.putExtra("talk_room_id", itemHolder.talkId);
                        this.context.startActivity(intent);
                        break;
                    }
                    case R.id.tvLike: {
                        if (this.actionListener != null) {
                            // Asks the hosting activity for login; nothing happens unless that
                            // returns true.
                            Boolean isLogin = ((BaseActivity) this.context).requireLogin();
                            if (isLogin) {
                                extras = new Bundle();
                                extras.putString("type", "talks");
                                extras.putString("_id", itemHolder.talkId);
                                extras.putBoolean("callback_like_dislike", true);

                                // The bundle carries the counts from before the tap, while the
                                // talk itself is incremented locally so the row shows the new star
                                // at once.
                                long total = itemHolder.talk.getTotalLikes();

                                int stars = itemHolder.talk.getLikeStatus();

                                extras.putLong("total_likes", total);
                                extras.putInt("total_voted_stars", stars);
                                itemHolder.talk.setTotalLikes(total + 1);
                                itemHolder.talk.setLikeStatus(stars + 1);

                                // Rebinds visible rows so the incremented count and filled star
                                // appear before the receiver handles the bundle.
                                this.notifyDataSetChanged();

                                // The star's window position is sent with the bundle.
                                int[] startPosition = new int[2];
                                v.getLocationInWindow(startPosition);
                                extras.putIntArray("textview_star_position", startPosition);
                                this.actionListener.onBundleReceived(extras);
                            }
                        }
                        break;
                    }
                    // The likers list opens only when there is at least one like.
                    case R.id.tvLikeNumber: {
                        long total = itemHolder.talk.getTotalLikes();
                        if (total > 0) {
                            intent = new Intent(this.context, ListLikersTalkRoomActivity.class);
                            intent.putExtra("type", "talk");
                            intent.putExtra("_id", itemHolder.talkId);
                            intent.putExtra("talk_room_id", itemHolder.talkId);
                            this.context.startActivity(intent);
                        }
                        break;
                    }
                    case R.id.viewUrlOverlay: {
                        // Hosts containing YOUTUBE.COM, compared in upper case, open the in-app
                        // YouTube player with the video id extracted from the link; any other link
                        // opens the web view.
                        String host = ScreenUtils.getDomain(itemHolder.url).toUpperCase();
                        if (host.contains("YOUTUBE.COM")) {
                            String youtubeVideoId = YouTubePlayerActivity.getVideoId(itemHolder.url);
                            intent = new Intent(this.context, YouTubePlayerActivity.class);
                            intent.putExtra("video_id", youtubeVideoId);
                        } else {
                            intent = new Intent(this.context, WebViewActivity.class);
                            intent.putExtra("web_view_type", "link_url");
                            intent.putExtra("link_url", itemHolder.url);
                        }
                        this.context.startActivity(intent);
                        break;
                    }
                    // Tapping the content image acts like the action button when the post has
                    // audio or a video URL, and otherwise opens the talk room.
                    case R.id.imgContent: {
                        TalkPost talkPost = itemHolder.talk.getContent();
                        if (talkPost != null) {
                            if (!TextUtils.isEmpty(talkPost.getAudioUrl()) || !TextUtils.isEmpty(talkPost.getVideoUrl())) {
                                this.handleAudioClick(itemHolder.talk, itemHolder.tvContentAction, itemHolder.pbLoadAudio, itemHolder.pbPlayAudio);
                            } else {
                                this.openTalkRoom(itemHolder.talk.getTalkId());
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
        }
    }

}

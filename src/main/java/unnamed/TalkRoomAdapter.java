/*
 * Renders a list of chat posts (notes, text, images, stickers, audio and video) as rows of a talk
 * room, using either a public layout or private layouts that split the user's own posts from
 * everyone else's. getView inflates a row or reuses a recycled one, findViews caches the row's
 * child views in a ChatItemViewHolder, and bindViewHolder fills every child for the current post,
 * so any state a recycled row carries must be reset there. The holder is stored as the tag of each
 * clickable child, which lets the single onClick and onLongClick handlers find the post behind any
 * tap. Image download progress flows from the image loader's listeners to the row's
 * CircleProgress. Upload progress reaches a row through highlightedId and updateProgress.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cnc.image.editor.custom.FakeWaveformView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.box.WebViewActivity;
import com.renvavan.ubox.activity.home.PlayVideoActivity;
import com.renvavan.ubox.activity.talkroom.ListLikersTalkRoomActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.activity.timeline.TimelineActivity;
import com.renvavan.ubox.activity.youtube.YouTubePlayerActivity;
import com.renvavan.ubox.view.widgets.CircleProgress;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;

/**
 * Acts as its own click and long-click listener for every row child. Both handlers read the post
 * from the holder stored in the view's tag, so every view wired up here must carry that tag.
 */
public class TalkRoomAdapter extends ArrayAdapter<TalkPost> implements View.OnClickListener, View.OnLongClickListener {

    private static final String                      TAG                   = TalkRoomAdapter.class
                                                                                   .getSimpleName();

    /**
     * Shared player that binds and plays audio posts. Most uses check it for null and skip
     * playback or binding when it is absent.
     */
    private AudioPlayer                              audioPlayer;

    /**
     * Id of the signed-in user, read once from SettingsStore in the constructor. It decides
     * whether a row is an own row or another user's, and which long-click options appear; it is
     * compared with equals, so it must not be null.
     */
    private String                                   currentUserId;
    /**
     * Post whose time label the user tapped open in a private room. toggleCommentHighlight sets
     * it, and bindViewHolder reads it so the label stays open after the row is recycled.
     */
    private String                                   selectedCommentId;
    /**
     * Row currently showing the selected time label, kept so that opening another row can hide
     * this one first.
     */
    private ChatItemViewHolder                       selectedHolder;

    private LayoutInflater                           inflater;

    private boolean                                  publicMode;
    /**
     * Upload progress view of the row whose post id equals highlightedId. It is captured during
     * binding and cleared by updateProgress once the count reaches 100.
     */
    private CircleProgress                           activeProgress;
    private String                                   highlightedId;
    /**
     * Pixel sizes worked out once in the constructor from the screen width and from dimension
     * resources. They size image, sticker and video content and the gaps between rows.
     */
    private int                                      screenWidth           = 0;
    private int                                      imageMaxWidth         = 0;
    private int                                      videoHeight           = 0;

    private int                                      commonMargin;
    private int                                      smallMargin;
    private int                                      talkRoomPadding;
    private int                                      betweenChatHeight;
    private int                                      largerMargin;
    private int                                      stickerHeight;

    private int                                      grayColor;
    private String                                   commentErrorText;

    /**
     * Owner of the public room. With publicMode on, a current user equal to this id may delete any
     * post (see onLongClick).
     */
    private String                                   publicOwnerId         = "";

    private Resources                                resources;

    private String                                   talkId;

    /**
     * Ids in dateTimeIds get the date header above them. Ids in nameIds get the name, avatar and
     * arrow. Posts in neither list are drawn as continuations with different spacing. The caller
     * fills both lists, and bindViewHolder only checks membership.
     */
    public ArrayList<String>                         dateTimeIds           = new ArrayList<String>();
    public ArrayList<String>                         nameIds               = new ArrayList<String>();

    /**
     * Image loader singleton. The two listeners below are passed with image, sticker and
     * video-thumbnail loads so that a row's CircleProgress tracks the download.
     */
    private ImageLoader                              imageLoader           = ImageLoader.getInstance();
    private SimpleImageLoadingListener                     imageLoadingListener  = new SimpleImageLoadingListener() {

                                                                               @Override
                                                                               public void onLoadingComplete(
                                                                                             String imageUri,
                                                                                             View view,
                                                                                             Bitmap loadedImage) {
                                                                                   // Once the bitmap is in place the spinner is no
                                                                                   // longer needed, so it is hidden whatever the last
                                                                                   // progress callback reported.
                                                                                   hideProgress(
                                                                                                imageUri,
                                                                                                view);
                                                                               }

                                                                               /**
                                                                                * Hides the
                                                                                * progress
                                                                                * bar for the
                                                                                * given item
                                                                                */
                                                                               private void hideProgress(
                                                                                                         String uri,
                                                                                                         View v) {
                                                                                   // Casts the image view's parent to RelativeLayout
                                                                                   // and searches it for the circleProgress child, so
                                                                                   // the progress view must sit in the same container
                                                                                   // as the image. A null view is skipped.
                                                                                   if (v != null) {
                                                                                       CircleProgress progress = (CircleProgress) ((RelativeLayout) v
                                                                                                                                               .getParent())
                                                                                                                                               .findViewById(R.id.circleProgress);
                                                                                       if (progress != null
                                                                                           && progress
                                                                                                               .getVisibility() == View.VISIBLE) {
                                                                                           progress.setVisibility(View.GONE);
                                                                                       }
                                                                                   }
                                                                               };
                                                                           };

    /**
     * Receives the like-request bundle built when the star is tapped. The constructor stores it as
     * given, and every tvStar tap calls it.
     */
    private BundleReceiver                           callback;

    private ImageLoadingProgressListener                       imageProgressListener = new ImageLoadingProgressListener() {

                                                                               @Override
                                                                               public void onProgressUpdate(
                                                                                             String imageUri,
                                                                                             View view,
                                                                                             int current,
                                                                                             int total) {
                                                                                   // Resolved through the row holder rather than the
                                                                                   // view's parent, so only rows whose uploadProgress
                                                                                   // tag is 1 (images, stickers and video) show
                                                                                   // download progress.
                                                                                   CircleProgress progress = getProgressForView(
                                                                                                                                imageUri,
                                                                                                                                view);
                                                                                   if (progress != null) {
                                                                                       // Float division keeps the fraction from truncating
                                                                                       // to zero: 512 of 2048 gives 0.25, times 100, which
                                                                                       // is 25. A total of 0 gives infinity, which casts to
                                                                                       // Integer.MAX_VALUE and hides the view. If current
                                                                                       // is also 0 the result is NaN, which casts to 0.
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
     * Host context. Text rows cast it to BaseActivity, so it must be one; calls into
     * TalkRoomActivity are guarded by instanceof checks.
     */
    Context                                          context;

    public TalkRoomAdapter(Context context, ArrayList<TalkPost> objects,
                           AudioPlayer audioPlayer, String talkId, BundleReceiver callback) {
        // Passes resource id 0 because getView inflates its own layouts and never uses
        // ArrayAdapter's default row view.
        super(context, 0, objects);
        this.context = context;
        this.callback = callback;
        this.talkId = talkId;
        inflater = LayoutInflater.from(context);

        resources = context.getResources();
        // The first element of getScreenSize is taken as the screen width in pixels.
        screenWidth = ScreenUtils.getScreenSize(context)[0];
        int thumbnailWidth = resources.getDimensionPixelSize(R.dimen.avatar_home_live_width_height);

        commonMargin = resources.getDimensionPixelSize(R.dimen.common_margin_layout);
        talkRoomPadding = resources.getDimensionPixelSize(R.dimen.talk_room_content_padding);
        smallMargin = resources.getDimensionPixelSize(R.dimen.common_margin_layout_small);
        betweenChatHeight = resources
                                    .getDimensionPixelSize(R.dimen.talk_room_height_between_two_chat);

        // content width beside the avatar
        videoHeight = screenWidth - commonMargin * 3 - thumbnailWidth;

        // Same content width minus one more margin and a fixed 78 px. For example, with a 1080 px
        // screen, a 16 px margin and a 120 px avatar, videoHeight is 1080-48-120 = 912 and
        // imageMaxWidth is 1080-64-120-78 = 818. Private rows scale images to this width.
        imageMaxWidth = screenWidth - commonMargin * 4 - thumbnailWidth - 78;

        largerMargin = resources.getDimensionPixelSize(R.dimen.common_margin_layout_larger);

        stickerHeight = resources.getDimensionPixelSize(R.dimen.talk_room_sticker_content_height);

        grayColor = resources.getColor(R.color.gray);
        commentErrorText = resources.getString(R.string.talk_room_lbl_comment_error);

        currentUserId = SettingsStore.getInstance().getMyId();

        this.audioPlayer = audioPlayer;

    }

    /**
     * Walks up from the image view to the row root, whose tag is the holder: three parents up in
     * the public layout, four in the private ones, so changing how the row layouts are nested
     * breaks this lookup. It returns the holder's uploadProgress only when that view's tag is 1,
     * which bindViewHolder sets for image, sticker and video posts. In every other case, including
     * a null view, it returns null.
     */
    private CircleProgress getProgressForView(String uri, View view) {
        if (view == null) {
            return null;
        }
        ChatItemViewHolder holder;
        if (publicMode) {
            holder = (ChatItemViewHolder) ((View) view.getParent().getParent().getParent())
                                                                                                   .getTag();
        } else {
            holder = (ChatItemViewHolder) ((View) view.getParent().getParent().getParent()
                                                                                                   .getParent())
                                                                                                               .getTag();
        }
        CircleProgress progress = holder.uploadProgress;
        if (progress != null && progress.getTag() != null) {
            if (((Integer) progress.getTag()).intValue() == 1) {
                return progress;
            }
        }
        return null;
    }

    /**
     * Updates the upload progress of the item with the given id
     */
    public void updateProgress(String itemId, int count) {
        // Storing the id first lets the row for this item adopt its uploadProgress as
        // activeProgress the next time it is bound. Until such a bind happens, counts are accepted
        // but nothing is shown.
        this.highlightedId = itemId;
        if (activeProgress != null) {
            // Counts below 100 show the percentage; for example, 40 shows 40%. At 100 or more the
            // view is hidden and both the id and the view are forgotten, so later binds no longer
            // capture it.
            if (count < 100) {
                activeProgress.setVisibility(View.VISIBLE);
                activeProgress.setPercent(count);
            } else {
                activeProgress.setVisibility(View.GONE);
                this.highlightedId = null;
                activeProgress = null;
            }
        }
    }

    /**
     * Set this before rows are created. findViews looks up the star views only in public mode, and
     * getView picks the layout by mode only when it inflates; recycled rows keep their old layout.
     */
    public void setPublicMode(boolean mode) {
        this.publicMode = mode;
    }

    public void setPublicOwnerId(String ownerId) {
        this.publicOwnerId = ownerId;
    }

    /**
     * Public talk rooms use one view type, private ones two
     */
    @Override
    public int getViewTypeCount() {
        // Public rooms use one row layout; private rooms use separate layouts for own posts and
        // for others' posts.
        return publicMode ? 1 : 2;
    }

    /**
     * For private chats, there are 2 different view types: own messages (0)
     * and messages of others (1). For public chats, there is only one view
     * type (1).
     */
    @Override
    public int getItemViewType(int position) {
        int result = 0;
        if (publicMode) {
            result = 1;
        } else {
            // Private rows split by author: a post whose user id equals currentUserId gets type 0
            // (own layout), and any other post gets type 1.
            TalkPost post = getItem(position);
            User2 user = post.getUser();

            // 0 for own messages
            // 1 for messages of others
            result = currentUserId.equals(user.getId()) ? 0 : 1;
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated by mode and view type, and its views are cached in a fresh holder;
        // a recycled row keeps the holder from its tag. Both paths rebind, and the tag is set
        // again so click handlers and getProgressForView can find the holder.
        ChatItemViewHolder holder;
        View returnedView;
        TalkPost post = getItem(position);

        if (convertView == null) {
            if (publicMode) {
                returnedView = inflater.inflate(R.layout.item_list_talk_room_public, parent, false);
            } else {
                if (getItemViewType(position) == 0) {
                    returnedView = inflater.inflate(R.layout.item_list_talk_room_me_private,
                                                    parent,
                                                    false);
                } else {
                    returnedView = inflater.inflate(R.layout.item_list_talk_room_notme_private,
                                                    parent,
                                                    false);
                }
            }
            holder = new ChatItemViewHolder(this);
            findViews(returnedView, holder);

            bindViewHolder(holder, post, position);
        } else {
            returnedView = convertView;
            holder = (ChatItemViewHolder) returnedView.getTag();
            bindViewHolder(holder, post, position);
        }
        returnedView.setTag(holder);

        return returnedView;
    }

    public void bindViewHolder(ChatItemViewHolder holder, TalkPost message, int position) {
        // Every click handler reads holder.message, so it must be replaced on each bind before any
        // listener can fire.
        holder.message = message;

        String nameId = message.getId();
        // Posts that open a date group show the header row with the group label in upper case; all
        // other posts hide it.
        if (dateTimeIds.contains(nameId)) {
            // show date time layout
            holder.contentView.setVisibility(View.VISIBLE);
            holder.bodyText.setText(message.getCreatedDateGroup().toUpperCase());
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        setClickListeners(holder, position, message);

        // avatar container
        User2 user = message.getUser();
        long totalStars = message.getTotalLikes();
        int likedStatus = message.getLikeStatus();

        // True for type 1 rows, which are others' posts in private rooms and every row in public
        // rooms. Only these rows have the avatar, name and online icon.
        boolean isGroup = getItemViewType(position) == 1;

        if (isGroup) {
            imageLoader.displayImage(user.getAvatarThumb(),
                          holder.thumbnailImage,
                          DisplayOptions2.avatarNormalOptions);
            // The avatar carries the holder so that an avatar tap in onClick can open the poster's
            // timeline.
            holder.thumbnailImage.setTag(holder);
            holder.thumbnailImage.setOnClickListener(this);

            holder.durationText.setText(user.getName());

            if (user.getOnline() == 1) {
                holder.playIcon.setImageResource(R.drawable.img_icon_status_online);
            } else {
                holder.playIcon.setImageResource(R.drawable.img_icon_status_offline);
            }

            // A post that opens a date group in a private room shows the arrow, with the bubble
            // flush at the top (margin 0) and the arrow offset by commonMargin. A continuation
            // post hides the arrow and pushes the bubble down by betweenChatHeight instead. Each
            // branch sets all these values because a recycled row keeps the margins of its
            // previous post.
            if (dateTimeIds.contains(nameId) && !publicMode) {
                holder.stateIcon.setVisibility(View.VISIBLE);
                LayoutParams params = (LayoutParams) holder.voiceLayout.getLayoutParams();
                params.topMargin = 0;

                LayoutParams sParams = (LayoutParams) holder.stateIcon.getLayoutParams();
                sParams.topMargin = commonMargin;
            } else if (nameIds.contains(nameId)) {
                // in case of different name, same dateTime
                holder.mediaLayout.setVisibility(View.VISIBLE);
                holder.durationText.setVisibility(View.VISIBLE);

                if (!publicMode) {
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    LayoutParams params = (LayoutParams) holder.voiceLayout.getLayoutParams();
                    params.topMargin = 0;

                    LayoutParams sParams = (LayoutParams) holder.stateIcon.getLayoutParams();
                    sParams.topMargin = commonMargin;
                }
            } else {
                // INVISIBLE hides the avatar block but keeps its space in the layout, unlike the
                // GONE used for the name.
                holder.mediaLayout.setVisibility(View.INVISIBLE);
                holder.durationText.setVisibility(View.GONE);

                if (!publicMode) {
                    holder.stateIcon.setVisibility(View.INVISIBLE);
                    LayoutParams params = (LayoutParams) holder.voiceLayout.getLayoutParams();
                    params.topMargin = betweenChatHeight;

                    LayoutParams sParams = (LayoutParams) holder.stateIcon.getLayoutParams();
                    sParams.topMargin = commonMargin * 2;
                }

            }
        } else {
            // either dateTime or name is changed, show arrow layout
            if (dateTimeIds.contains(nameId)) {
                // For own posts in private rooms, a new date group puts the bubble at the top with
                // the arrow one margin down. A new author run adds two margins above the bubble
                // and three above the arrow. A continuation hides the arrow and uses
                // betweenChatHeight.
                holder.stateIcon.setVisibility(View.VISIBLE);
                LayoutParams params = (LayoutParams) holder.voiceLayout.getLayoutParams();
                params.topMargin = 0;

                LayoutParams sParams = (LayoutParams) holder.stateIcon.getLayoutParams();
                sParams.topMargin = commonMargin;
            } else if (nameIds.contains(nameId)) {
                holder.stateIcon.setVisibility(View.VISIBLE);
                LayoutParams params = (LayoutParams) holder.voiceLayout.getLayoutParams();
                params.topMargin = commonMargin * 2;

                LayoutParams sParams = (LayoutParams) holder.stateIcon.getLayoutParams();
                sParams.topMargin = commonMargin * 3;
            } else {
                holder.stateIcon.setVisibility(View.INVISIBLE);
                LayoutParams params = (LayoutParams) holder.voiceLayout.getLayoutParams();
                params.topMargin = betweenChatHeight;

                LayoutParams sParams = (LayoutParams) holder.stateIcon.getLayoutParams();
                sParams.topMargin = commonMargin * 2;
            }
        }

        // star layout
        if (publicMode) {
            // Public rooms show the like count followed by its noun, for example 3 followed by the
            // lower-cased plural string. At 0 the count view becomes invisible but keeps its
            // place, and the star icon shows on or off depending on likeStatus.
            String strStar = getStarText(totalStars);
            if (totalStars > 0) {
                holder.timeText.setText(totalStars + " " + strStar);
                setStarVisible(holder, true);
            } else {
                holder.timeText.setText("");
                setStarVisible(holder, false);
            }
            if (likedStatus > 0) {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_btn_star_on, 0, 0, 0);
            } else {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_btn_star_off, 0, 0, 0);
            }
        }

        // comment error and comment sending
        if (message.getStatus() == TalkPost.LIKE_LIKED) { // comment error
            if (publicMode) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(commentErrorText);
                holder.sizeText.setSelected(true);
                holder.sizeText.setTextColor(resources.getColor(R.color.white));
                holder.sizeText.setPadding(commonMargin, 0, commonMargin, 0);
            } else {
                holder.sizeText.setVisibility(View.GONE);
                holder.sizeText.setText(commentErrorText);
                holder.resendIcon.setVisibility(View.VISIBLE);
            }
        } else if (message.getStatus() == TalkPost.LIKE_DISLIKED) { // comment
                                                                    // sending
            if (!publicMode) {
                holder.resendIcon.setVisibility(View.INVISIBLE);
            }

            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(R.string.talk_room_lbl_sending_comment);
            holder.sizeText.setSelected(false);
            holder.sizeText.setTextColor(grayColor);
            holder.sizeText.setPadding(0, 0, 0, 0);
        } else {
            // For a post in any other status, the time label shows in public rooms, on the last
            // row, and on the row selected through toggleCommentHighlight. Public rows show
            // getCreatedTime and private rows show getLocalId.
            if (publicMode || position == getCount() - 1 || nameId.equals(selectedCommentId)) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setSelected(false);
                holder.sizeText.setTextColor(grayColor);
            } else {
                holder.sizeText.setVisibility(View.GONE);
            }

            if (publicMode) {
                holder.sizeText.setText(message.getCreatedTime());
            } else {
                holder.sizeText.setText(message.getLocalId());
                holder.resendIcon.setVisibility(View.INVISIBLE);
            }
            holder.sizeText.setPadding(0, 0, 0, 0);
        }

        // reset holder properties before re-set
        holder.voiceLayout.setPadding(talkRoomPadding,
                                      talkRoomPadding,
                                      talkRoomPadding,
                                      talkRoomPadding);
        // Padding, the upload-progress tag and the progress visibility are reset here because the
        // type branches below change them only for some post types.
        holder.uploadProgress.setTag(0);
        holder.uploadProgress.setVisibility(View.GONE);
        // A row bound with the id given to setHighlightedId or updateProgress hands its progress
        // view to updateProgress.
        if (nameId.equals(highlightedId)) {
            activeProgress = holder.uploadProgress;
        }

        String type = message.getType();
        // Notes show their text in dateText on a background from getNoteBg, parsed as a hex colour
        // after a '#' is prefixed, so "FFEE88" becomes "#FFEE88". Color.parseColor throws
        // IllegalArgumentException on text it cannot parse. An empty value falls back to the
        // default note colour.
        if ("note".equals(type)) {
            String note = message.getNote();
            String bgColor = message.getNoteBg();

            holder.dateText.setVisibility(View.VISIBLE);
            holder.readText.setVisibility(View.GONE);
            holder.replyText.setVisibility(View.GONE);
            holder.linkText.setVisibility(View.GONE);
            holder.stickerLayout.setVisibility(View.GONE);
            holder.stickerText.setVisibility(View.GONE);
            holder.unreadText.setVisibility(View.GONE);
            holder.voiceProgress.setVisibility(View.GONE);
            holder.waveform.setVisibility(View.GONE);

            hideExtras(holder);

            holder.dateText.setText(note);
            if (TextUtils.isEmpty(bgColor)) {
                holder.dateText
                               .setBackgroundColor(resources
                                                           .getColor(R.color.common_background_note_default));
            } else {
                holder.dateText.setBackgroundColor(Color.parseColor("#" + bgColor));
            }
        } else if (type.equalsIgnoreCase("text")) {
            // Text bubbles have no padding in public rows and smallMargin padding in private rows,
            // overriding the reset above.
            if (publicMode) {
                holder.voiceLayout.setPadding(0, 0, 0, 0);
            } else {
                holder.voiceLayout.setPadding(smallMargin,
                                              smallMargin,
                                              smallMargin,
                                              smallMargin);
            }

            holder.readText.setVisibility(View.VISIBLE);
            holder.replyText.setVisibility(View.GONE);
            holder.linkText.setVisibility(View.GONE);
            holder.stickerLayout.setVisibility(View.GONE);
            holder.stickerText.setVisibility(View.GONE);
            holder.unreadText.setVisibility(View.GONE);
            holder.voiceProgress.setVisibility(View.GONE);
            holder.waveform.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.GONE);
            hideExtras(holder);

            if (message.getMessage() != null) {
                // The message text is run through RichTextFormatter, which needs the context as a
                // BaseActivity. LinkMovementMethod makes any clickable spans in the result respond
                // to taps. A null message shows the common empty string.
                RichTextFormatter formatter = new RichTextFormatter((BaseActivity) context,
                                                                    new SpannableStringBuilder(
                                                                                               message.getMessage()));
                holder.readText.setText(formatter.getText());
                holder.readText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.readText.setText(R.string.common_empty);
            }
        } else if (type.equalsIgnoreCase("image")
                   || type.equalsIgnoreCase("sticker")) {
            String msgUrl = message.getLinkUrl();
            // Keeps the link on the holder so that an overlay tap in onClick can open it.
            holder.messageTag = msgUrl;
            if (type.equalsIgnoreCase("image")) {
                int imageWidth = message.getPhotoWidth();
                holder.voicePlayIcon.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                if (imageWidth > 0) {
                    if (publicMode) {
                        // Scales the height to keep the photo's aspect ratio at the target width,
                        // multiplying before dividing so integer math keeps precision. A 800x600
                        // photo gives 600*912/800 = 684 in public rows and 600*818/800 = 613 in
                        // private rows. A width of 0 leaves the height at whatever the row last
                        // had.
                        holder.voicePlayIcon.getLayoutParams().height = message.getPhotoHeight()
                                                                        * videoHeight / imageWidth;
                    } else {
                        holder.voicePlayIcon.getLayoutParams().height = message.getPhotoHeight()
                                                                        * imageMaxWidth
                                                                        / imageWidth;
                    }
                }
                holder.voicePlayIcon.setPadding(0, 0, 0, 0);
                // Tag 1 lets getProgressForView report download progress on this row's
                // uploadProgress.
                holder.uploadProgress.setTag(1);
                imageLoader.displayImage(message.getImageUrl(),
                              holder.voicePlayIcon,
                              DisplayOptions2.resizedOptions,
                              imageLoadingListener,
                              imageProgressListener);
            } else {
                // Stickers are a fixed square of stickerHeight with largerMargin padding on each
                // side, whatever the image's own size.
                holder.voicePlayIcon.getLayoutParams().width = stickerHeight;
                holder.voicePlayIcon.getLayoutParams().height = stickerHeight;
                holder.voicePlayIcon.setPadding(largerMargin,
                                                largerMargin,
                                                largerMargin,
                                                largerMargin);
                holder.uploadProgress.setTag(1);
                imageLoader.displayImage(message.getStickerUrl(),
                              holder.voicePlayIcon,
                              DisplayOptions2.resizedOptions,
                              imageLoadingListener,
                              imageProgressListener);
            }

            holder.stickerLayout.setVisibility(View.VISIBLE);
            holder.stickerText.setVisibility(View.GONE);
            holder.readText.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.GONE);
            // Without a link, the top and bottom texts are drawn as captions when present. When
            // getIsMemeEmbedded returns "1", both caption views are hidden.
            if (TextUtils.isEmpty(msgUrl)) {
                hideExtras(holder);

                if (!"1".equals(message.getIsMemeEmbedded())) {
                    if (!TextUtils.isEmpty(message.getTopText())) {
                        holder.replyText.setText(message.getTopText());
                        holder.replyText.setVisibility(View.VISIBLE);
                    } else {
                        holder.replyText.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(message.getBottomText())) {
                        holder.linkText.setText(message.getBottomText());
                        holder.linkText.setVisibility(View.VISIBLE);
                    } else {
                        holder.linkText.setVisibility(View.GONE);
                    }
                } else {
                    holder.replyText.setVisibility(View.GONE);
                    holder.linkText.setVisibility(View.GONE);
                }

            } else {
                // With a link, the row shows a preview: the top text as a bold title, the domain
                // from ScreenUtils.getDomain, and that domain's favicon loaded from a public
                // favicon service. The divider overlay receives the tap. The bottom text is added
                // only when the meme flag is not "1".
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider.setTag(holder);
                holder.footerText.setVisibility(View.VISIBLE);
                holder.footerText.setText(message.getTopText());
                holder.footerText.setTag(holder);

                String strUrlOnly = ScreenUtils.getDomain(msgUrl);
                holder.touchArea.setVisibility(View.VISIBLE);
                String defaultImageFaviconLink = "http://www.google.com/s2/favicons?domain="
                                                 + strUrlOnly;
                imageLoader.displayImage(defaultImageFaviconLink,
                              holder.avatarImage,
                              DisplayOptions2.resizedOptions);
                holder.extraText.setText(strUrlOnly);

                if (!TextUtils.isEmpty((message.getBottomText()))
                    && !"1".equals(message.getIsMemeEmbedded())) {
                    holder.linkText.setText(message.getBottomText());
                    holder.linkText.setVisibility(View.VISIBLE);
                }
            }

            // An image or sticker can carry a voice clip. Its text and waveform views are shown
            // and bound to the player under the post id together with its length.
            if (message.getAudioUrl() != null && message.getAudioUrl().length() != 0) {

                holder.unreadText.setVisibility(View.VISIBLE);
                holder.waveform.setVisibility(View.VISIBLE);

                if (audioPlayer != null) {
                    audioPlayer.bindItem(message.getId(),
                                         message.getAudioLength(),
                                         holder.unreadText,
                                         holder.voiceProgress,
                                         holder.waveform);
                }
            } else {
                holder.unreadText.setVisibility(View.GONE);
                holder.voiceProgress.setVisibility(View.GONE);
                holder.waveform.setVisibility(View.GONE);
            }
        } else if (type.equalsIgnoreCase("audio")) {
            // Audio posts are bound without a waveform view, so the player drives only the text
            // and voice progress.
            holder.unreadText.setVisibility(View.VISIBLE);
            holder.waveform.setVisibility(View.VISIBLE);
            holder.readText.setVisibility(View.GONE);
            holder.stickerLayout.setVisibility(View.GONE);
            holder.stickerText.setVisibility(View.GONE);
            holder.replyText.setVisibility(View.GONE);
            holder.linkText.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.GONE);
            hideExtras(holder);

            audioPlayer.bindItem(message.getId(),
                                 message.getAudioLength(),
                                 holder.unreadText,
                                 holder.voiceProgress,
                                 null);
        } else if (type.equals("video")) {
            // Video thumbnails get a fixed height of videoHeight and keep the width set by the
            // layout. stickerText (btnVideo) is shown so it can be tapped to play.
            holder.voicePlayIcon.getLayoutParams().height = videoHeight;
            holder.voicePlayIcon.setPadding(0, 0, 0, 0);
            holder.uploadProgress.setTag(1);
            imageLoader.displayImage(message.getVideoThumbnail(),
                          holder.voicePlayIcon,
                          DisplayOptions2.resizedOptions,
                          imageLoadingListener,
                          imageProgressListener);
            holder.stickerLayout.setVisibility(View.VISIBLE);
            holder.stickerText.setVisibility(View.VISIBLE);
            holder.unreadText.setVisibility(View.GONE);
            holder.waveform.setVisibility(View.GONE);
            holder.voiceProgress.setVisibility(View.GONE);
            holder.readText.setVisibility(View.GONE);
            holder.replyText.setVisibility(View.GONE);
            holder.linkText.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.GONE);
            hideExtras(holder);
        }
    }

    /**
     * Looks up each child by id once per inflated row. The star views exist only in the public
     * layout, so they are looked up and wired only in public mode. thumbnailImage is null-checked
     * before the press effect because a layout may lack it.
     */
    public void findViews(final View rowView, ChatItemViewHolder holder) {

        holder.contentView = rowView.findViewById(R.id.layoutDateTime);
        holder.bodyText = (TextView) rowView.findViewById(R.id.tvDateTime);

        holder.mediaLayout = (RelativeLayout) rowView.findViewById(R.id.layoutAvatar);
        holder.thumbnailImage = (ImageView) rowView.findViewById(R.id.imgAvatar);
        holder.durationText = (TextView) rowView.findViewById(R.id.tvNameTime1);
        holder.sizeText = (TextView) rowView.findViewById(R.id.tvNameTime2);
        holder.playIcon = (ImageView) rowView.findViewById(R.id.imgOnlineStatus);

        holder.stateIcon = (ImageView) rowView.findViewById(R.id.imgArrow);
        holder.resendIcon = (ImageView) rowView.findViewById(R.id.imgError);

        holder.voiceLayout = (RelativeLayout) rowView.findViewById(R.id.rlContent);
        holder.voicePlayIcon = (ImageView) rowView.findViewById(R.id.imgContent);
        holder.stickerLayout = (RelativeLayout) rowView.findViewById(R.id.rlImage);
        holder.stickerText = (TextView) rowView.findViewById(R.id.btnVideo);
        holder.readText = (TextView) rowView.findViewById(R.id.tvTextContent);
        holder.unreadText = (TextView) rowView.findViewById(R.id.tvAttachAudioContent);
        holder.replyText = (TextView) rowView.findViewById(R.id.tvAttachMessageTop);
        holder.linkText = (TextView) rowView.findViewById(R.id.tvAttachMessageBottom);

        holder.voiceProgress = (CircleProgress) rowView.findViewById(R.id.pbLoadAudio);
        holder.waveform = (FakeWaveformView) rowView.findViewById(R.id.pbPlayAudio);
        holder.dateText = (TextView) rowView.findViewById(R.id.tvNote);

        holder.extraText = (TextView) rowView.findViewById(R.id.tvUrl);
        holder.touchArea = rowView.findViewById(R.id.rlUrl);
        holder.avatarImage = (ImageView) rowView.findViewById(R.id.imgUrlIcon);
        holder.divider = rowView.findViewById(R.id.viewUrlOverlay);
        holder.footerText = (TextView) rowView.findViewById(R.id.tvTitleUrl);
        // The bold title typeface is loaded from the app's assets for each new row.
        holder.footerText.setTypeface(Typeface.createFromAsset(context.getAssets(),
                                                               "fonts/timesbd.ttf"),
                                      Typeface.BOLD);
        holder.uploadProgress = (CircleProgress) rowView.findViewById(R.id.circleProgress);

        // Link-preview views start hidden, and binding shows them only for linked images and
        // stickers.
        hideExtras(holder);

        holder.divider.setOnClickListener(this);

        if (publicMode) {
            holder.nameText = (TextView) rowView.findViewById(R.id.tvStar);
            holder.timeText = (TextView) rowView.findViewById(R.id.tvStarNumber);
            holder.nameText.setOnClickListener(this);
            holder.timeText.setOnClickListener(this);
        }
        if (holder.thumbnailImage != null) {
            ImageTouchFeedback.applyPressEffect(holder.thumbnailImage);
        }
    }

    /**
     * Marks the post whose upload progress should be tracked. It takes effect the next time that
     * post's row is bound.
     */
    public void setHighlightedId(String highlightedMessageId) {
        this.highlightedId = highlightedMessageId;
    }

    /**
     * Hides the three link-preview views: the title, the domain area and the tap overlay.
     */
    private void hideExtras(ChatItemViewHolder holder) {
        holder.footerText.setVisibility(View.GONE);
        holder.touchArea.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
    }

    private void setClickListeners(ChatItemViewHolder holder, int position, TalkPost message) {
        // Posts without a type get no tags or listeners. Every view that gets a listener also gets
        // the holder as its tag, because onClick and onLongClick cast the tag to
        // ChatItemViewHolder.
        if (message == null || message.getType() == null || message.getType().length() == 0)
            return;
        if (publicMode) {
            holder.nameText.setTag(holder);
            holder.timeText.setTag(holder);
        }

        holder.voiceLayout.setTag(holder);
        holder.voiceLayout.setOnClickListener(this);
        holder.voiceLayout.setOnLongClickListener(this);

        if (message.getType().equals("location")) {
            holder.readText.setTag(holder);
            holder.readText.setOnClickListener(this);
            holder.readText.setOnLongClickListener(this);

        } else if (message.getType().equals("image")
                   || message.getType().equals("sticker")) {
            holder.unreadText.setTag(holder);
            holder.unreadText.setOnClickListener(this);

            holder.voicePlayIcon.setTag(holder);
            holder.voicePlayIcon.setOnClickListener(this);
            holder.voicePlayIcon.setOnLongClickListener(this);
        } else if (message.getType().equals("audio")) {
            holder.unreadText.setTag(holder);
            holder.unreadText.setOnClickListener(this);
            holder.unreadText.setOnLongClickListener(this);
        } else if (message.getType().equals("text")) {
            holder.readText.setTag(holder);
            holder.readText.setOnClickListener(this);
            holder.readText.setOnLongClickListener(this);
        } else if (message.getType().equals("video")) {
            UboxLog.debug(TAG, "set event play video");
            holder.stickerText.setTag(holder);
            holder.stickerText.setOnClickListener(this);

            holder.voicePlayIcon.setTag(holder);
            holder.voicePlayIcon.setOnClickListener(this);
            holder.voicePlayIcon.setOnLongClickListener(this);
        }

        // Posts in LIKE_LIKED status make the error label (public rooms) or the error icon
        // (private rooms) tappable, which opens the resend-or-delete dialog.
        if (message.getStatus() == TalkPost.LIKE_LIKED) {
            if (publicMode) {
                holder.sizeText.setTag(holder);
                holder.sizeText.setOnClickListener(this);
            } else {
                holder.resendIcon.setTag(holder);
                holder.resendIcon.setOnClickListener(this);
            }
        }
    }

    private void playAudio(TextView view, TalkPost message, CircleProgress voiceProgress,
                           FakeWaveformView waveform) {
        // Passes the tapped text view and both progress views so the player can drive the row's
        // display while the clip plays.
        if (audioPlayer != null) {
            audioPlayer.play(view,
                             message.getAudioUrl(),
                             message.getAudioLength(),
                             message.getId(),
                             voiceProgress,
                             waveform);
        }

    }

    private void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.reset();
        }
    }

    private void setStarVisible(ChatItemViewHolder holder, boolean isShow) {
        if (isShow) {
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            holder.timeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only one time label is open at a time. Opening a row hides the previous selection's label,
     * and tapping an open row closes it and clears the selection. The visibility of sizeText is
     * the state being read, and selectedCommentId lets bindViewHolder restore the label after
     * recycling.
     */
    private void toggleCommentHighlight(ChatItemViewHolder holder) {
        // avoid triggering on public talk room
        if (publicMode) {
            return;
        }

        String nameId = holder.message.getId();
        if (holder.sizeText.getVisibility() != View.VISIBLE) {
            // hide highlighted date time
            if (selectedHolder != null) {
                selectedHolder.sizeText.setVisibility(View.GONE);
            }
            selectedCommentId = nameId;
            selectedHolder = holder;

            // show current selected date time
            holder.sizeText.setVisibility(View.VISIBLE);
        } else {
            // hide selected date time
            selectedCommentId = "";
            selectedHolder = null;

            holder.sizeText.setVisibility(View.GONE);
        }
    }

    /**
     * A count of 1 gives common_star_one in lower case. A count of 2 or more gives
     * common_star_even in lower case. A count of 0 or less returns common_star_one with its case
     * unchanged.
     */
    private String getStarText(long star) {
        String strStar = context.getResources().getString(R.string.common_star_one);
        if (star == 1)
            strStar = strStar.toLowerCase();
        else if (star > 1) {
            strStar = context.getResources().getString(R.string.common_star_even).toLowerCase();
        }

        return strStar;
    }

    /**
     * The Context argument builds the intent, but this.context starts the activity; all callers
     * pass the same object.
     */
    private void playVideo(Context context, String url) {
        UboxLog.debug(TAG, "play video");
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("video", url);
        this.context.startActivity(intent);
    }

    /**
     * Item 0 asks the TalkRoomActivity to resend the post, and any other item deletes the post's
     * row by _id. The items come from a string array resource, so their positions must match this
     * check.
     */
    private void showOptions(final TalkPost talk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.talk_room_lbl_talk_options)
                                                             .setItems(R.array.array_talk_room_talk_options,
                                                                       new DialogInterface.OnClickListener() {
                                                                           public void onClick(
                                                                                               DialogInterface dialog,
                                                                                               int which) {
                                                                               if (which == 0) {
                                                                                   if (context instanceof TalkRoomActivity) {
                                                                                       ((TalkRoomActivity) context).resendComment(talk);
                                                                                   }
                                                                               } else {

                                                                                   String where = "_id"
                                                                                                  + "=?";
                                                                                   // The row is deleted from PostTable, but the
                                                                                   // change is announced on TalkTable.contentUri, so
                                                                                   // observers of that uri reload.
                                                                                   context.getContentResolver().delete(PostTable.contentUri,
                                                                                                                       where,
                                                                                                                       new String[] { talk.getId() });
                                                                                   context.getContentResolver().notifyChange(TalkTable.contentUri,
                                                                                                                             null);
                                                                               }
                                                                           }
                                                                       });
        builder.create().show();
    }

    /**
     * The map keys identify each choice and the values are its labels. A HashMap has no fixed
     * iteration order, so when both entries are present their order in the menu is not fixed.
     * Delete goes through a confirmation step; Report goes straight to the activity.
     */
    private void showLongClickMenu(final Bundle bundle, Boolean showDelete, Boolean showReport) {
        HashMap<String, String> options = new HashMap<String, String>();
        if (showDelete)
            options.put("Delete", resources.getString(R.string.talk_room_delete_post));
        if (showReport)
            options.put("Report", resources.getString(R.string.talk_room_report_post));

        DialogHelper dh = new DialogHelper(context);
        dh.showMenu(options, new OptionSelectListener() {

            @Override
            public void onOptionSelected(int position, String optionKey) {
                if (optionKey == "Delete") {
                    confirmDelete(bundle);
                } else if (optionKey == "Report" && context instanceof TalkRoomActivity) {
                    ((TalkRoomActivity) context).reportComment(bundle);
                }
            }
        });
    }

    /**
     * Calls deleteComment only when the user confirms; cancelling does nothing.
     */
    private void confirmDelete(final Bundle bundle) {
        DialogHelper dh = new DialogHelper(context);
        dh.showConfirmByResId(R.string.dialog_delete_title,
                              R.string.talkroom_alert_delete_comment_title,
                              new ConfirmListener() {

                                  @Override
                                  public void onConfirm() {
                                      if (context instanceof TalkRoomActivity) {
                                          ((TalkRoomActivity) context).deleteComment(bundle);
                                      }

                                  }

                                  @Override
                                  public void onCancel() {

                                  }
                              });
    }

    /**
     * Bundles the post id and this room's talkId under the keys that the activity's delete and
     * report handlers receive.
     */
    private Bundle createBundle(String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", itemId);
        bundle.putString("talk_id", talkId);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Every wired view carries the holder as its tag, so the post comes from holder.message
        // and the view id picks the action.
        ChatItemViewHolder holder = (ChatItemViewHolder) v.getTag();
        TalkPost message = holder.message;

        switch (viewId) {
            case R.id.imgAvatar:
                // A tap on another user's avatar opens that user's timeline. When the poster's id
                // is null or equals currentUserId, the user's own timeline opens.
                if (message.getUser().getId() != null
                    && !message.getUser().getId().equals(currentUserId)) {
                    Intent intent = new Intent(context, TimelineActivity.class);
                    intent.putExtra("user_id", message.getUser().getId());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TimelineActivity.class);
                    intent.putExtra("user_id", currentUserId);
                    context.startActivity(intent);
                }
                break;
            case R.id.tvTextContent: {
                // A failed text post opens the resend-or-delete dialog. Any text tap then toggles
                // the time label.
                if (message.getType().equals("text")) {
                    if (message.getStatus() == TalkPost.LIKE_LIKED) {
                        showOptions(message);
                    }
                }
                toggleCommentHighlight(holder);
            }
                break;
            case R.id.viewUrlOverlay: {
                String url = holder.messageTag;
                Intent intent;
                // The domain is upper-cased so the YouTube check ignores case. YouTube links open
                // the YouTube player with the id taken from the URL; every other link opens the
                // in-app web view.
                String lowerCaseUrl = ScreenUtils.getDomain(url).toUpperCase();
                if (lowerCaseUrl.contains("YOUTUBE.COM")) {
                    String videoId = YouTubePlayerActivity.getVideoId(url);
                    intent = new Intent(context, YouTubePlayerActivity.class);
                    intent.putExtra("video_id", videoId);

                } else {
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("web_view_type", "link_url");
                    intent.putExtra("link_url", url);
                }
                context.startActivity(intent);
            }
                break;
            case R.id.tvAudio:
            case R.id.tvAttachAudioContent:
                // A selected audio view is treated as playing, so a tap stops playback; otherwise
                // playback starts.
                if (!v.isSelected()) {
                    playAudio((TextView) v,
                              message,
                              holder.voiceProgress,
                              holder.waveform);
                } else {

                    stopAudio();
                }
                break;

            case R.id.rlContent:
            case R.id.imgContent:
                // A tap on the bubble plays video posts, or toggles the attached voice clip of
                // other posts, and then toggles the time label.
                if ("video".equals(message.getType())) {
                    playVideo(context, message.getVideoUrl());
                } else if (!TextUtils.isEmpty(message.getAudioUrl())) {
                    TextView textView = holder.unreadText;
                    if (!textView.isSelected()) {
                        playAudio(textView,
                                  message,
                                  holder.voiceProgress,
                                  holder.waveform);
                    } else {
                        stopAudio();
                    }
                }

                toggleCommentHighlight(holder);
                break;

            case R.id.tvStar: {
                long totalStars = holder.message.getTotalLikes();
                int likedStatus = holder.message.getLikeStatus();

                Bundle bundle = new Bundle();
                // Builds the like request for the callback, including the access token and the
                // current counts.
                bundle.putString("token",
                                 AccessTokenStore.getInstance(context)
                                                                      .getAccessToken());
                bundle.putString("type", "comments");
                bundle.putString("_id", holder.message.getId());
                bundle.putString("talk_room_id", holder.message.getTalkId());
                bundle.putLong("total_likes", totalStars);
                bundle.putInt("total_voted_stars", likedStatus);
                bundle.putBoolean("callback_like_comment", true);

                int[] locations = new int[2];
                // The star's window position goes into the bundle so the receiver knows where on
                // screen the tap happened.
                v.getLocationInWindow(locations);

                bundle.putIntArray("textview_star_position", locations);

                callback.onBundleReceived(bundle);

                // The local model is updated without waiting for the server. For example, 4 likes
                // becomes "5" plus the plural noun, and likeStatus rises by one; every tap adds
                // one to both. notifyDataSetChanged then rebinds the rows so the star icon
                // reflects the new status.
                totalStars++;
                String strStar = getStarText(totalStars);
                holder.timeText.setText(totalStars + " " + strStar);

                holder.message.setTotalLikes(totalStars);
                holder.message.setLikeStatus(likedStatus + 1);

                notifyDataSetChanged();
            }
                break;
            case R.id.tvStarNumber: {
                // The likers list opens only when the post has at least one like.
                if (holder.message.getTotalLikes() > 0) {
                    Intent intent = new Intent(context, ListLikersTalkRoomActivity.class);
                    intent.putExtra("type", "comment");
                    intent.putExtra("_id", holder.message.getId());
                    intent.putExtra("talk_room_id", holder.message.getTalkId());
                    context.startActivity(intent);
                }
            }
                break;
            case R.id.tvNameTime2:
            case R.id.imgError: {
                showOptions(message);
            }
                break;
            case R.id.btnVideo: {
                playVideo(context, message.getVideoUrl());
            }
                break;
            default:
                break;
        }

    }

    /**
     * Posts in error (LIKE_LIKED) or sending (LIKE_DISLIKED) status get no menu. The handler
     * returns true whenever the tag holds a holder, even if no menu is shown, and false only when
     * the tag is missing.
     */
    @Override
    public boolean onLongClick(View v) {
        ChatItemViewHolder holder = (ChatItemViewHolder) v.getTag();
        if (holder != null) {
            TalkPost message = holder.message;

            if (message.getStatus() != TalkPost.LIKE_LIKED
                && message.getStatus() != TalkPost.LIKE_DISLIKED) {
                String nameId = message.getId();
                String messageOwnerId = message.getUser().getId();

                // handle long click post
                Boolean showDeletePost = (currentUserId.equals(messageOwnerId))
                                         || ((currentUserId.equals(publicOwnerId)) && publicMode);
                Boolean showReportPost = false;

                if (!currentUserId.equals(messageOwnerId) && publicMode) {
                    showReportPost = true;
                }

                if (showDeletePost || showReportPost) {
                    showLongClickMenu(createBundle(nameId), showDeletePost, showReportPost);
                }
            }

        } else {
            return false;
        }
        return true;
    }
}

/*
 * Renders a timeline post's body as a note, a video thumbnail or an image, sized to the screen
 * width less two layout margins and to the source's aspect ratio. bindContent resets the link and
 * caption views, then sets up only the views for the given type. An image may also carry a link
 * preview (title, favicon, domain) whose taps open a YouTube player or an in-app web view, and an
 * audio clip whose duration appears on the action button. The action button, audio progress and
 * waveform are exposed through getters and a click setter so a caller can drive playback; the
 * widget only sets their initial visibility. One shared progress listener reports image download
 * percentage to a circular indicator.
 */
package com.renvavan.ubox.view.widgets.timeline;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cnc.image.editor.custom.FakeWaveformView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.box.WebViewActivity;
import com.renvavan.ubox.activity.youtube.YouTubePlayerActivity;
import com.renvavan.ubox.view.widgets.CircleProgress;
import com.renvavan.ubox.view.widgets.TextViewWithOutline;

import unnamed.DisplayOptions2;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ScreenUtils;
import unnamed.TimeFormatter;

/**
 * The talk content, contains video, image or note
 * 
 *
 */
public class TalkContentWidget extends RelativeLayout implements View.OnClickListener {
    private ImageView contentImage;

    private TextView actionButton;

    private CircleProgress audioLoadProgress;

    private FakeWaveformView audioWaveform;

    private TextViewWithOutline memeTop, memeBottom;

    /**
     * Url focus view
     */
    private View rootView;
    private View urlLayout;
    private View urlOverlay;
    private TextView urlTitle;
    private TextView noteView;
    private ImageView urlIcon;
    private TextView urlText;

    /**
     * Target width in pixels, fixed at construction from the display width.
     */
    private int contentWidth;

    /**
     * Duration from the last bindContent call, kept for getAudioLength in whatever unit the caller
     * passed.
     */
    private int audioLength = 0;

    private Context context;

    private Resources resources;

    CircleProgress imageProgress;

    /**
     * Link from the last bindContent call; openUrl reads it when any link view is tapped.
     */
    private String url;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public TalkContentWidget(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TalkContentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TalkContentWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        resources = context.getResources();

        rootView = inflate(context, R.layout.widget_timeline_content, this);
        contentImage = (ImageView) rootView.findViewById(R.id.imgContent);
        actionButton = (TextView) rootView.findViewById(R.id.tvContentAction);
        audioLoadProgress = (CircleProgress) rootView.findViewById(R.id.pbLoadAudio);
        audioWaveform = (FakeWaveformView) rootView.findViewById(R.id.pbPlayAudio);
        urlTitle = (TextView) rootView.findViewById(R.id.tvTitleUrl);
        // The font is loaded from the app's assets on each construction, and createFromAsset
        // throws if the asset is missing.
        urlTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/timesbd.ttf"), Typeface.BOLD);
        memeTop = (TextViewWithOutline) rootView.findViewById(R.id.tvMemeTop);
        memeBottom = (TextViewWithOutline) rootView.findViewById(R.id.tvMemeBottom);
        urlText = (TextView) rootView.findViewById(R.id.tvUrl);
        urlLayout = rootView.findViewById(R.id.rlUrl);
        urlIcon = (ImageView) rootView.findViewById(R.id.imgUrlIcon);
        urlOverlay = rootView.findViewById(R.id.viewUrlOverlay);
        imageProgress = (CircleProgress) rootView.findViewById(R.id.circleProgress);
        noteView = (TextView) rootView.findViewById(R.id.tvNote);
        // Link views start hidden and only appear when an image is bound with a link.
        hideUrlViews();
        urlTitle.setOnClickListener(this);
        urlText.setOnClickListener(this);
        urlOverlay.setOnClickListener(this);
        // For example, a 1080-pixel-wide display with a 16-pixel margin gives 1080 - 32 = 1048.
        contentWidth = resources.getDisplayMetrics().widthPixels
                - resources.getDimensionPixelSize(R.dimen.common_margin_layout) * 2;
    }

    public void hideUrlViews() {
        urlTitle.setVisibility(View.GONE);
        urlLayout.setVisibility(View.GONE);
    }

    public void bindContent(String type, String url, String imageThumb, int width, int height, String audioUrl,
            int audioLength, String title, String url_text, String url_link, int title_size, String isShowMeme,
            String content, String contentBgColor) {
        this.url = url_link;
        // Each bind starts from hidden link views and captions, so a reused widget does not keep
        // the previous post's link or meme text.
        hideUrlViews();

        this.audioLength = audioLength;
        memeTop.setVisibility(View.GONE);
        memeBottom.setVisibility(View.GONE);
        // Height defaults to a square when width is zero or negative. Otherwise integer math keeps
        // the aspect ratio: with contentWidth 1048 and an 800 by 600 source, 1048 * 600 / 800 =
        // 786; multiplying first keeps the fraction that dividing first would drop.
        int contentNewHeight = contentWidth;
        if (width > 0) {
            contentNewHeight = contentWidth * height / width;
            if (contentNewHeight > 0) {
                // The image's height changes only for a positive result, while the root below
                // always takes the computed value.
                contentImage.getLayoutParams().height = contentNewHeight;
            }
        }
        // rootView is this widget, so this sets the widget's own height; its layout params must
        // already exist, meaning it has been added to a parent.
        rootView.getLayoutParams().height = contentNewHeight;

        if ("note".equals(type)) {
            noteView.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.GONE);
            noteView.setText(content);
            if (TextUtils.isEmpty(contentBgColor)) {
                noteView.setBackgroundColor(getResources().getColor(R.color.common_background_note_default));
            } else {
                // The color arrives as hex without the hash, so "FFEEDD" becomes "#FFEEDD"; a
                // value Color.parseColor cannot read throws IllegalArgumentException.
                noteView.setBackgroundColor(Color.parseColor("#" + contentBgColor));
            }
            // Notes grow with their text instead of using the computed height.
            rootView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        } else if ("video".equals(type)) {

            // Videos show their thumbnail rather than the video url, and imageListener feeds
            // download progress to imageProgress.
            imageLoader.displayImage(imageThumb, contentImage, DisplayOptions2.resizedOptions, null, imageListener);

            actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_btn_preview_video_onload, 0, 0, 0);
            actionButton.setVisibility(View.VISIBLE);
        } else if ("image".equals(type)) {
            imageLoader.displayImage(url, contentImage, DisplayOptions2.resizedOptions, null, imageListener);

            if (!TextUtils.isEmpty(url_link)) {
                urlOverlay.setVisibility(View.VISIBLE);
                urlTitle.setVisibility(View.VISIBLE);
                urlTitle.setText(title);
                // title_size is applied in raw pixels, not scaled units.
                urlTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_size);
                urlLayout.setVisibility(View.VISIBLE);

                // The favicon comes from Google's public favicon service for the link's domain,
                // and the same domain is shown as text.
                String domain = ScreenUtils.getDomain(url_link);

                String listImages = ("http://www.google.com/s2/favicons?domain=" + domain);
                imageLoader.displayImage(listImages, urlIcon, DisplayOptions2.resizedOptions);

                urlText.setText(domain);
                // With a link only the bottom caption can appear; in both branches an isShowMeme
                // of "1" suppresses the captions.
                if (!TextUtils.isEmpty(url_text) && !"1".equals(isShowMeme)) {
                    memeBottom.setText(url_text);
                    memeBottom.setVisibility(View.VISIBLE);
                }

            } else {
                if (!"1".equals(isShowMeme)) {
                    if (!TextUtils.isEmpty(title)) {
                        memeTop.setText(title);
                        memeTop.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(url_text)) {
                        memeBottom.setText(url_text);
                        memeBottom.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Audio controls apply only to images; the duration text is formatted from audioLength
            // and the load spinner starts hidden.
            if (!TextUtils.isEmpty(audioUrl)) {
                actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_item_list_timeline_play_audio_state,
                        0, 0, 0);

                actionButton.setVisibility(View.VISIBLE);
                String textAudioLength = TimeFormatter.formatDuration(audioLength);
                actionButton.setText(textAudioLength);
                audioLoadProgress.setVisibility(View.GONE);
                audioWaveform.setVisibility(View.VISIBLE);
            } else {
                // Clearing all three keeps a reused widget from showing audio controls left from
                // an earlier post.
                actionButton.setVisibility(View.GONE);
                audioLoadProgress.setVisibility(View.GONE);
                audioWaveform.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three link views share this handler, and View equality is identity, so this matches
        // exactly those views.
        if (v.equals(urlTitle) || v.equals(urlText) || v.equals(urlOverlay)) {
            openUrl();
        }
    }

    private void openUrl() {
        Intent intent = null;
        String domain = ScreenUtils.getDomain(url);
        // Upper-casing makes the check case-insensitive, so any domain containing youtube.com,
        // such as m.youtube.com, goes to the player.
        if (domain.toUpperCase().contains("YOUTUBE.COM")) {
            String idVideo = YouTubePlayerActivity.getVideoId(url);
            intent = new Intent(context, YouTubePlayerActivity.class);
            intent.putExtra("video_id", idVideo);
            // NO_HISTORY keeps the player out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("web_view_type", "link_url");
            intent.putExtra("link_url", url);
        }

        context.startActivity(intent);

    }

    /**
     * Exposed so a caller can change the button's icon, text or state during playback.
     */
    public TextView getTvContentAction() {
        return actionButton;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public CircleProgress getPbLoadAudio() {
        return audioLoadProgress;
    }

    public FakeWaveformView getPbPlayAudio() {
        return audioWaveform;
    }

    public ImageView getImgContent() {
        return contentImage;
    }

    /**
     * Clicks on the action button are handled only by the caller's listener; the widget itself
     * never handles them.
     */
    public void setOnClickActionButton(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public void setActionButtonSelectState(boolean isSelected) {
        actionButton.setSelected(isSelected);
    }

    /**
     * One listener instance is shared by every image load this widget starts.
     */
    private ImageLoadingProgressListener imageListener = new ImageLoadingProgressListener() {

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            if (imageProgress != null) {
                // Float division gives the percent: 512 of 2048 yields 25, and reaching 100 hides
                // the indicator. With a total of 0, a non-zero current gives infinity, which casts
                // to Integer.MAX_VALUE and hides it, while 0 of 0 gives NaN, which casts to 0 and
                // shows it empty.
                int percent = (int) ((float) current / total * 100);
                if (percent >= 100) {
                    imageProgress.setVisibility(View.GONE);
                } else {
                    imageProgress.setVisibility(View.VISIBLE);
                    imageProgress.setPercent(percent);
                }
            }

        }
    };
}

/*
 * Shows a timeline item's tag, location and relative creation time, and opens a tag or location
 * listing when the tag or location text is tapped. The setters put the tag, the location name and
 * its coordinates on screen and also keep them in fields, and onClick reads those fields at tap
 * time to build the intent. setIsPrivateTalk switches both texts between a public look with click
 * handling and a private look with the listeners removed, so in private mode taps do nothing.
 */
package com.renvavan.ubox.view.widgets.timeline;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.TagTopicAndLocationActivity;
import com.renvavan.ubox.view.widgets.TextViewDoNotPressInList;

import unnamed.TimeFormatter;

/**
 * TagLocationWidget view display all tag and location info in timeline
 * 
 *
 */
public class TagLocationWidget extends RelativeLayout implements View.OnClickListener {

    private Context context;

    /**
     * Tag
     */
    private TextViewDoNotPressInList tagView;

    /**
     * Location
     */
    private TextViewDoNotPressInList locationView;

    /**
     * Created date
     */
    private TextView createDateView;

    /**
     * Location info.
     */
    private String location;
    private String tag;
    private Double longitude;
    private Double latitude;

    private View rootView;

    /**
     * Defaults to public, which matches the listeners bound in initViews until setIsPrivateTalk
     * changes them.
     */
    private boolean isPrivateTalk = false;

    /**
     * Use to format create date
     */
    private TimeFormatter dateFormatter = new TimeFormatter();

    public TagLocationWidget(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TagLocationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TagLocationWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = inflate(context, R.layout.layout_tag_location, this);

        locationView = (TextViewDoNotPressInList) rootView.findViewById(R.id.tvLocation);
        tagView = (TextViewDoNotPressInList) rootView.findViewById(R.id.tvTag);
        createDateView = (TextView) rootView.findViewById(R.id.tvCreateDate);

        bindListeners();
    }

    private void bindListeners() {
        tagView.setOnClickListener(this);
        locationView.setOnClickListener(this);
    }

    /**
     * Set is private talk info
     * 
     * @param isPrivate
     */
    public void setIsPrivateTalk(boolean isPrivate) {
        this.isPrivateTalk = isPrivate;

        if (isPrivateTalk) {
            tagView.setBackgroundResource(R.drawable.img_bg_tag_private);
            tagView.setTextColor(context.getResources().getColor(R.color.common_username));
            // Clearing the listener, not just restyling, is what stops taps from opening the
            // listing for a private talk.
            tagView.setOnClickListener(null);

            locationView.setTextColor(context.getResources().getColor(R.color.common_username));
            locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_icon_tag_location_private, 0, 0, 0);
            locationView.setBackgroundResource(R.color.transparent);
            locationView.setOnClickListener(null);

        } else {
            tagView.setBackgroundResource(R.drawable.common_tag_blue_public_btn_state);
            // A color state list, so the tag text color follows the view's pressed state.
            tagView.setTextColor(context.getResources().getColorStateList(R.drawable.color_state_list_tv_time_line));
            // Re-registers the handler, so a reused view switched to private and back becomes
            // clickable again.
            tagView.setOnClickListener(this);

            locationView.setTextColor(context.getResources().getColor(R.color.common_text_blue));
            locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_icon_tag_location_on, 0, 0, 0);
            locationView.setBackgroundResource(R.drawable.abs__item_background_holo_dark);
            locationView.setOnClickListener(this);
        }
    }

    /**
     * Set text tag info
     * 
     * @param tag
     */
    public void setTextTag(String tag) {
        tagView.setText(tag);
        // Kept for onClick; a null or empty tag makes a tap on the tag do nothing.
        this.tag = tag;
    }

    /**
     * Set location info
     * 
     * @param location
     * @param longitude
     * @param latitude
     */
    public void setLocation(String location, Double longitude, Double latitude) {
        locationView.setText(location);

        this.location = location;
        // Coordinates stay boxed Doubles and go into the intent as Serializable extras, so a null
        // coordinate is carried as null instead of failing on unboxing.
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Set text created date
     * 
     * @param createdDateStr
     */
    public void setTextCreatedDate(String createdDateStr) {
        // Null or empty input leaves the previous text in place, so a reused widget keeps the last
        // date it showed.
        if (!TextUtils.isEmpty(createdDateStr)) {
            String dateStr = dateFormatter.toRelativeTime(createdDateStr, getContext());
            createDateView.setText(dateStr);
        }
    }

    /**
     * Show tag info
     */
    public void showTag() {
        tagView.setVisibility(View.VISIBLE);
    }

    /**
     * Hide tag info
     */
    public void hideTag() {
        tagView.setVisibility(View.GONE);
    }

    /**
     * Show location info
     */
    public void showLocation() {
        locationView.setVisibility(View.VISIBLE);
    }

    /**
     * Hide location info
     */
    public void hideLocation() {
        locationView.setVisibility(View.GONE);
    }

    /**
     * Set hot number
     * 
     * @param hotNumber
     */
    public void setHotNumber(int hotNumber) {
        // Applies the public tag background; called after setIsPrivateTalk(true), it replaces the
        // private background while the tag's listener stays removed.
        tagView.setBackgroundResource(R.drawable.common_tag_blue_public_btn_state);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tvTag:
            // Open tag topic activity;

            if (!TextUtils.isEmpty(tag)) {
                Intent intent = new Intent(context, TagTopicAndLocationActivity.class);
                // One activity serves both tag and location listings; the "type" extra tells it
                // which one was tapped.
                intent.putExtra("type", "tag");
                intent.putExtra("tag", tag);
                context.startActivity(intent);
            }
            break;

        case R.id.tvLocation:
            // Open location activity
            if (!TextUtils.isEmpty(location)) {
                Intent intent = new Intent(context, TagTopicAndLocationActivity.class);
                intent.putExtra("type", "location");
                // The location name travels under the same "tag" key as in the tag case, with the
                // coordinates added as lng and lat.
                intent.putExtra("tag", location);
                intent.putExtra("lng", longitude);
                intent.putExtra("lat", latitude);
                context.startActivity(intent);
            }
            break;

        default:
            break;
        }
    }
}

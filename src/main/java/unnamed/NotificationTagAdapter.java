/*
 * Binds tag-notification cursor rows to list items, choosing an image layout by type and building
 * a styled action sentence. Messages are assembled with inline markers such as {name: X}, {number:
 * N label} and {hottrending: X} around the parts to highlight. bindView finds each marker with a
 * regex, replaces it with its inner text in a SpannableStringBuilder and colours that text. Each
 * row's holder, made in newView, keeps the current TagSummary, so one shared click listener can
 * open either the talk room or the tag's topic screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvavan.ubox.activity.home.TagTopicAndLocationActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationTagAdapter extends CursorAdapter {
    /**
     * The lazy group captures the text inside each marker, and matching ignores case.
     */
    private Pattern namePattern = Pattern.compile("\\{name: (.*?)\\}", Pattern.CASE_INSENSITIVE);
    private Pattern hotTrendingPattern = Pattern.compile("\\{hottrending: (.*?)\\}", Pattern.CASE_INSENSITIVE);
    /**
     * This is kept as a string because {other} is swapped for the singular or plural label before
     * compiling. The captured group spans both the number and that label.
     */
    private String numberPattern = "\\{number: (.*? {other})\\}";
    /**
     * These templates have their placeholder words swapped for real text with String.replace,
     * producing the markers that the patterns above find.
     */
    private String numberTemplate = "{number: {number} {other}}";
    private String nameTemplate = "{name: {name}}";
    private String hotTrendingTemplate = "{hottrending: {hottrending}}";
    private String numberPlaceholder = "{number}";
    private String otherPlaceholder = "{other}";
    private String namePlaceholder = "{name}";
    private String hotTrendingPlaceholder = "{hottrending}";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    Context context;
    private LayoutInflater inflater;

    private View.OnClickListener itemClickListener;
    private String otherLabel;
    private String othersLabel;
    private String andLabel;
    private int linkColor;
    private int hotColor;

    public NotificationTagAdapter(Context context, Cursor c) {
        super(context, c, true);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Labels and colours are resolved once here and reused on every bind.
        otherLabel = context.getResources().getString(R.string.common_other);
        othersLabel = context.getResources().getString(R.string.common_others);
        andLabel = context.getResources().getString(R.string.common_and);
        linkColor = context.getResources().getColor(R.color.common_text_blue);
        hotColor = context.getResources().getColor(R.color.notification_tag_hot_trending);

        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationTagHolder holder = (NotificationTagHolder) v.getTag();
                TagSummary notification = holder.notification;
                Intent intent = null;
                // hot_talk opens the talk room and follow opens the tag screen with list_type 1.
                // Any other type, trending included, opens the tag screen with tab_type 1.
                if ("hot_talk".equals(notification.type)) {
                    intent = new Intent(NotificationTagAdapter.this.context, TalkRoomActivity.class);
                    intent.putExtra("talk_room_id", notification.conferenceId);
                } else if ("follow".equals(notification.type)) {
                    intent = new Intent(NotificationTagAdapter.this.context, TagTopicAndLocationActivity.class);
                    intent.putExtra("type", "tag");
                    intent.putExtra("list_type", 1);
                    intent.putExtra("tag", notification.tag);
                } else {
                    intent = new Intent(NotificationTagAdapter.this.context, TagTopicAndLocationActivity.class);
                    intent.putExtra("type", "tag");
                    intent.putExtra("tab_type", 1);
                    intent.putExtra("tag", notification.tag);
                }
                NotificationTagAdapter.this.context.startActivity(intent);
            }
        };
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        NotificationTagHolder holder = (NotificationTagHolder) view.getTag();
        TagSummary notification = new TagSummary(cursor);
        holder.notification = notification;
        // There are three image layouts. follow shows the avatar in the large content slot. Other
        // types with no thumbnail show a note background with the small avatar and note icon, and
        // those with a thumbnail show it plus the small avatar.
        if ("follow".equals(notification.type)) {
            holder.layoutImage.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
            imageLoader.displayImage(notification.avatarThumbImage, holder.imgContent, DisplayOptions2.avatarSmallOptions);
            holder.imgContent.setVisibility(View.VISIBLE);
            holder.imgAvatar.setVisibility(View.GONE);
            holder.imgNote.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(notification.thumbImage)) {
                holder.layoutImage.setBackgroundColor(this.context.getResources().getColor(R.color.common_background_note_default));
                imageLoader.displayImage(notification.avatarThumbImage, holder.imgAvatar, DisplayOptions2.avatarSmallOptions);
                holder.imgContent.setVisibility(View.GONE);
                holder.imgAvatar.setVisibility(View.VISIBLE);
                holder.imgNote.setVisibility(View.VISIBLE);
            } else {
                holder.layoutImage.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
                imageLoader.displayImage(notification.thumbImage, holder.imgContent, DisplayOptions2.resizedOptions);
                imageLoader.displayImage(notification.avatarThumbImage, holder.imgAvatar, DisplayOptions2.avatarSmallOptions);
                holder.imgContent.setVisibility(View.VISIBLE);
                holder.imgAvatar.setVisibility(View.VISIBLE);
                holder.imgNote.setVisibility(View.GONE);
            }
        }

        String tag = notification.tag;
        holder.tvTag.setText(tag);

        SpannableStringBuilder style = null;
        // Hot and trending messages use a localized format string whose single placeholder
        // receives the marked-up label; every other type builds a who-did-what sentence.
        if ("hot_talk".equals(notification.type) || "trending".equals(notification.type)) {
            String message = null;
            if ("hot_talk".equals(notification.type)) {
                String hottrendingReplaceace = this.context.getResources().getString(R.string.notification_tag_hot);
                hottrendingReplaceace = hotTrendingTemplate.replace(hotTrendingPlaceholder, hottrendingReplaceace);
                message = String.format(this.context.getResources().getString(R.string.notification_tag_hot_msg),
                        hottrendingReplaceace);
            } else if ("trending".equals(notification.type)) {
                String hottrendingReplaceace = this.context.getResources().getString(R.string.notification_tag_trending);
                hottrendingReplaceace = hotTrendingTemplate.replace(hotTrendingPlaceholder, hottrendingReplaceace);
                message = String.format(this.context.getResources().getString(R.string.notification_tag_trending_msg),
                        hottrendingReplaceace);
            }
            style = new SpannableStringBuilder(message);
            // Strip the markers and colour the enclosed text; shiftEnd tracks the removed characters
            Matcher matcher = hotTrendingPattern.matcher(style.toString());
            int matcherStart;
            int matcherEnd;
            int shiftEnd = 0;
            while (matcher.find()) {
                // The matcher indexes the original string, but style shrinks after each
                // replacement. start is therefore moved back by what earlier matches removed, and
                // shiftEnd then adds this match's markers so that end falls right after the inner
                // text. For example, {name: Bob} at 0 has group lengths 11 and 3, giving shiftEnd
                // 8 and a span from 0 to 3.
                matcherStart = matcher.start() - shiftEnd;
                shiftEnd = shiftEnd + matcher.group(0).length() - matcher.group(1).length();
                matcherEnd = matcher.end() - shiftEnd;
                style.replace(matcherStart, matcherStart + matcher.group(0).length(), matcher.group(1));
                style.setSpan(new ForegroundColorSpan(hotColor), matcherStart, matcherEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // The first user's name is always wrapped in a name marker so it gets the link colour.
            String action = nameTemplate.replace(namePlaceholder, notification.firstUser);

            String other = "";
            String otherPattern = numberPattern;
            String actionText;
            if ("follow".equals(notification.type)) {
                actionText = this.context.getResources().getString(R.string.notification_tag_became_fan);
            } else {
                actionText = this.context.getResources().getString(R.string.notification_tag_add_chat);
            }

            // An otherNum of 1 uses the singular label and anything above 1 the plural. Zero or
            // negative adds nothing and leaves other empty, which skips the number pass below. For
            // example, otherNum 2 appends a comma, the and label and a number marker holding 2 and
            // the plural label, and otherPattern gets that same label.
            if (notification.otherNum == 1) {
                other = numberTemplate.replace(numberPlaceholder, new StringBuilder(String.valueOf(notification.otherNum)).toString()).replace(otherPlaceholder, otherLabel);
                otherPattern = numberPattern.replace(otherPlaceholder, otherLabel);
                action += ", " + andLabel + " " + other;
            } else if (notification.otherNum > 1) {
                other = numberTemplate.replace(numberPlaceholder, new StringBuilder(String.valueOf(notification.otherNum)).toString()).replace(otherPlaceholder, othersLabel);
                otherPattern = numberPattern.replace(otherPlaceholder, othersLabel);
                action += ", " + andLabel + " " + other;
            }
            // The action text follows the names, separated by one space.
            String messageAction = action + " " + actionText;
            style = new SpannableStringBuilder(messageAction);
            // Strip the markers and colour the enclosed text; shiftEnd tracks the removed characters
            Matcher matcher = namePattern.matcher(style.toString());
            int matcherStart;
            int matcherEnd;

            int shiftEnd = 0;
            while (matcher.find()) {
                // This uses the same shift arithmetic as the hot and trending loop, over the name
                // markers only.
                matcherStart = matcher.start() - shiftEnd;
                shiftEnd = shiftEnd + matcher.group(0).length() - matcher.group(1).length();
                matcherEnd = matcher.end() - shiftEnd;
                style.replace(matcherStart, matcherStart + matcher.group(0).length(), matcher.group(1));
                style.setSpan(new ForegroundColorSpan(linkColor), matcherStart, matcherEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The number marker is handled in a second pass with a fresh matcher and a zeroed
            // shift. The name pass has already shortened the text, so positions must be taken from
            // the updated string.
            if (!TextUtils.isEmpty(other)) {
                Pattern pattern = Pattern.compile(otherPattern, Pattern.CASE_INSENSITIVE);
                matcher = pattern.matcher(style.toString());
                shiftEnd = 0;
                while (matcher.find()) {
                    matcherStart = matcher.start() - shiftEnd;
                    shiftEnd = shiftEnd + matcher.group(0).length() - matcher.group(1).length();
                    matcherEnd = matcher.end() - shiftEnd;
                    style.replace(matcherStart, matcherStart + matcher.group(0).length(), matcher.group(1));
                    style.setSpan(new ForegroundColorSpan(linkColor), matcherStart, matcherEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        holder.tvAction.setText(style);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_list_notification_tag, parent, false);
        NotificationTagHolder holder = new NotificationTagHolder(this);
        holder.layoutItem = (RelativeLayout) view.findViewById(R.id.layoutItem);
        holder.layoutImage = (RelativeLayout) view.findViewById(R.id.layoutImgContent);
        holder.imgContent = (ImageView) view.findViewById(R.id.imgContent);
        holder.imgNote = (ImageView) view.findViewById(R.id.imgNote);
        holder.imgAvatar = (ImageView) view.findViewById(R.id.imgAvatarSmall);
        holder.tvTag = (TextView) view.findViewById(R.id.tvTag);
        holder.tvAction = (TextView) view.findViewById(R.id.tvAction);

        // Only layoutItem is clickable. It carries the holder as its tag so the shared listener
        // can read the row's TagSummary.
        holder.layoutItem.setTag(holder);
        holder.layoutItem.setOnClickListener(itemClickListener);

        view.setTag(holder);
        return view;
    }
}

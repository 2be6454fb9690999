/*
 * Fills each list row with a tag title and up to four talk cells, laid out according to how many
 * talks the tag has. getView inflates a row once and caches its views in an ItemHolder through
 * createHolder. bindItem then resets every cell, sizes and shows the ones it needs, and loads note
 * text or images. Each image cell carries an ItemTag with its index and talk id, each avatar
 * carries a user id, and the title carries the tag string. The three click listeners read these
 * view tags to open the talk room, the user's timeline or the tag screen, and the image listener
 * reads them to show an avatar again.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvavan.ubox.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renvavan.ubox.activity.home.TagTopicAndLocationActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.activity.timeline.TimelineActivity;
import com.renvavan.ubox.view.common.RefreshableListView;
import com.renvavan.ubox.view.widgets.NoteTextView;

import java.util.ArrayList;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class TagTopicAdapter extends ArrayAdapter<TagTalks> {

    BaseActivity context;
    private LayoutInflater inflater;
    /**
     * Gap in pixels taken from the common margin dimension; it is subtracted once from the screen
     * width before the width is halved.
     */
    private int marginPx;
    private int screenWidth;
    /**
     * Side of a small square cell: with a 1080 px screen and a 24 px margin it is (1080 - 24) / 2
     * = 528, so a wide cell is 1056 px.
     */
    private int halfWidth;
    /**
     * Shared Universal Image Loader instance that loads image and avatar URLs into views
     * asynchronously.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public int displayMode = 0;
    public int sortOrder = 0;

    public TagTopicAdapter(BaseActivity context, ArrayList<TagTalks> topics, RefreshableListView listViewId) {
        super(context, 0, topics);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        marginPx = this.context.getResources().getDimensionPixelOffset(R.dimen.common_margin_layout);

        // Must run before halfWidth is computed, because it fills screenWidth, which is zero until
        // then.
        measureScreenWidth();
        halfWidth = (screenWidth - marginPx) / 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagTalks item = getItem(position);

        ItemHolder holder = null;
        // A new row is inflated and its views are looked up once; a recycled row returns the
        // holder stored in its tag, so findViewById is not repeated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_common_tags, parent, false);
            holder = createHolder(convertView);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // bindItem hides every cell first, so a recycled row does not show cells left over from
        // the talks it displayed before.
        bindItem(holder, item);

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * The four arrays share indexes, so index i of each array belongs to the same cell. Listeners
     * are attached once per row and read per-item data from view tags at click time, so rebinding
     * needs no new listeners.
     */
    private ItemHolder createHolder(View view) {

        ItemHolder holder = new ItemHolder(this);
        holder.noteViews = new NoteTextView[4];
        holder.noteViews[0] = (NoteTextView) view.findViewById(R.id.tvNote1);
        holder.noteViews[1] = (NoteTextView) view.findViewById(R.id.tvNote2);
        holder.noteViews[2] = (NoteTextView) view.findViewById(R.id.tvNote3);
        holder.noteViews[3] = (NoteTextView) view.findViewById(R.id.tvNote4);

        holder.imageViews = new ImageView[4];
        holder.imageViews[0] = (ImageView) view.findViewById(R.id.imgContent1);
        holder.imageViews[1] = (ImageView) view.findViewById(R.id.imgContent2);
        holder.imageViews[2] = (ImageView) view.findViewById(R.id.imgContent3);
        holder.imageViews[3] = (ImageView) view.findViewById(R.id.imgContent4);

        holder.avatarViews = new ImageView[4];
        holder.avatarViews[0] = (ImageView) view.findViewById(R.id.imgAvatar1);
        holder.avatarViews[1] = (ImageView) view.findViewById(R.id.imgAvatar2);
        holder.avatarViews[2] = (ImageView) view.findViewById(R.id.imgAvatar3);
        holder.avatarViews[3] = (ImageView) view.findViewById(R.id.imgAvatar4);

        holder.titleView = (TextView) view.findViewById(R.id.tvTagTopicCenter);

        for (int i = 0; i < 4; i++) {
            holder.avatarViews[i].setOnClickListener(timelineClickListener);
            holder.imageViews[i].setOnClickListener(roomClickListener);

            ImageTouchFeedback.applyPressEffect(holder.avatarViews[i]);
            ImageTouchFeedback.applyPressEffect(holder.imageViews[i]);
        }

        holder.titleView.setOnClickListener(tagClickListener);

        return holder;
    }

    private void measureScreenWidth() {
        // Only the first entry of the returned array, the width, is used.
        int dimens[] = ScreenUtils.getScreenSize(context);

        screenWidth = dimens[0];
    }

    /**
     * The ItemTag lets the click and image listeners find which cell and which talk an image view
     * shows; each bind replaces it with a new one.
     */
    private void bindTag(View topicCell, int cellIndex, String roomId) {
        ItemTag itemTag = new ItemTag(this);
        itemTag.position = cellIndex;
        itemTag.topicId = roomId;
        topicCell.setTag(itemTag);
    }

    private void bindItem(ItemHolder holder, TagTalks item) {
        String tag = item.tag;

        showView(holder.titleView);

        int maxCount = 0;

        // Everything starts hidden; each branch below shows only the cells it sizes, because
        // setViewSize also makes the view visible.
        for (int i = 0; i < 4; i++) {
            hideView(holder.avatarViews[i]);
            hideView(holder.imageViews[i]);
            hideView(holder.noteViews[i]);
        }

        // hiển thị thông tin topic
        holder.titleView.setText(tag);
        // The title's tag is the string that tagClickListener sends to the tag screen.
        holder.titleView.setTag(tag);

        ArrayList<HomeTalk> talks = item.talks;

        // số talk là 1 -> chỉ hiển thị 1 ô full
        if (talks.size() == 1) {
            // A single talk fills a square as wide as the screen, using the full width rather than
            // twice halfWidth.
            setViewSize(holder.imageViews[0], screenWidth, screenWidth);
            setViewSize(holder.noteViews[0], screenWidth, screenWidth);
            showView(holder.avatarViews[0]);
            maxCount = 1;
        }

        // số lượng talk là 2, sẽ hiển thị 2 ô rộng, dùng ô 0 và ô 2
        else if (talks.size() == 2) {
            // Cells 0 and 2 each become halfWidth * 2 by halfWidth, for example 1056 x 528 px.
            setViewSize(holder.imageViews[0], halfWidth * 2, halfWidth);
            setViewSize(holder.imageViews[2], halfWidth * 2, halfWidth);

            setViewSize(holder.noteViews[0], halfWidth * 2, halfWidth);
            setViewSize(holder.noteViews[2], halfWidth * 2, halfWidth);

            showView(holder.avatarViews[0]);
            showView(holder.avatarViews[2]);

            maxCount = 2;
        }

        // số lượng talk là 3, sẽ hiển thị 2 ô nhỏ và 1 ô rộng
        else if (talks.size() == 3) {
            // Cells 0 and 1 become halfWidth squares side by side, and cell 2 is a wide strip of
            // twice that width.
            setViewSize(holder.imageViews[0], halfWidth, halfWidth);
            setViewSize(holder.imageViews[1], halfWidth, halfWidth);
            setViewSize(holder.imageViews[2], halfWidth * 2, halfWidth);

            setViewSize(holder.noteViews[0], halfWidth, halfWidth);
            setViewSize(holder.noteViews[1], halfWidth, halfWidth);
            setViewSize(holder.noteViews[2], halfWidth * 2, halfWidth);

            showView(holder.avatarViews[0]);
            showView(holder.avatarViews[1]);
            showView(holder.avatarViews[2]);

            maxCount = 3;
        }

        // các trường hợp còn lại, sẽ hiển thị 4 ô nhỏ
        else {
            // Four or more talks fill all four cells with halfWidth squares; because maxCount
            // stops at 4, talks after the fourth are not shown.
            setViewSize(holder.imageViews[0], halfWidth, halfWidth);
            setViewSize(holder.imageViews[1], halfWidth, halfWidth);
            setViewSize(holder.imageViews[2], halfWidth, halfWidth);
            setViewSize(holder.imageViews[3], halfWidth, halfWidth);

            setViewSize(holder.noteViews[0], halfWidth, halfWidth);
            setViewSize(holder.noteViews[1], halfWidth, halfWidth);
            setViewSize(holder.noteViews[2], halfWidth, halfWidth);
            setViewSize(holder.noteViews[3], halfWidth, halfWidth);

            showView(holder.avatarViews[0]);
            showView(holder.avatarViews[1]);
            showView(holder.avatarViews[2]);
            showView(holder.avatarViews[3]);

            maxCount = 4;
        }

        // lặp qua bài có hình và note
        for (int i = 0; i < maxCount; i++) {
            // The talk is read with the counter before any jump, so the talk index and the cell
            // index differ only in the two-talk case.
            HomeTalk topic = talks.get(i);

            // With two talks, the second one goes to cell 2, the wide slot sized above. Trace: i=0
            // binds talks[0] to cell 0; i=1 reads talks[1] and binds it to cell 2; i++ then makes
            // i equal 3, which ends the loop.
            if (maxCount == 2 && i == 1) {
                i = 2;
            }

            String id = topic.getId();
            String type = topic.getType();
            String content = topic.note;
            String noteBgColor = topic.noteBgColor;
            String imageUrl = topic.getImageMediumUrl();
            String avatar = topic.getAvatarThumb();
            String uid = topic.getUid();

            // The image view is tagged for both note and image talks, so tapping either kind opens
            // the talk room.
            bindTag(holder.imageViews[i], i, id);

            // hiển thị note và hình ảnh
            if ("note".equals(type)) {
                holder.noteViews[i].setVisibility(View.VISIBLE);
                holder.noteViews[i].setText(content);
                // màu nền của note
                if (TextUtils.isEmpty(noteBgColor)) {
                    holder.noteViews[i].setBackgroundResource(R.color.common_background_note_default);
                } else {
                    // noteBgColor is expected as hex digits without the '#', so "FFCC00" becomes
                    // "#FFCC00" for Color.parseColor.
                    holder.noteViews[i].setBackgroundColor(Color.parseColor("#" + noteBgColor));
                }
                // Clears any image left in this cell from a previous binding of the recycled row.
                holder.imageViews[i].setImageResource(R.color.transparent);
            } else {
                // với trường hợp hình ảnh, tải hình; khi tải xong thì hiện avatar
                holder.noteViews[i].setVisibility(View.GONE);
                // imageListener shows this cell's avatar again once the image has loaded.
                imageLoader.displayImage(imageUrl, holder.imageViews[i], DisplayOptions2.rectangleOptions, imageListener);
            }

            imageLoader.displayImage(avatar, holder.avatarViews[i], DisplayOptions2.avatarNormalOptions);
            // The user id set here is what timelineClickListener puts into the timeline intent.
            holder.avatarViews[i].setTag(uid);
        }

    }

    final void showView(View titleView) {
        titleView.setVisibility(View.VISIBLE);
    }

    private void hideView(View avatarView) {
        avatarView.setVisibility(View.GONE);
    }

    /**
     * Changes the view's existing LayoutParams in place, so the view must already have them from
     * the inflated layout; it also makes the view visible.
     */
    private void setViewSize(View view, int width, int height) {
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
        view.setVisibility(View.VISIBLE);
    }

    private ImageLoadingListener imageListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Finds the cell from the ItemTag that bindTag put on the image view, and the row from
            // the ItemHolder that getView put on the row view. This works when the image view's
            // direct parent is that row view. A missing tag returns early, and any other failure,
            // such as a cast to the wrong type, is swallowed.
            try {
                // lấy tag trong imageView
                ItemTag tag = (ItemTag) view.getTag();
                // lấy itemholder trong parent
                ItemHolder holder = (ItemHolder) ((View) view.getParent()).getTag();

                if (tag == null || holder == null) {
                    return;
                }

                // position is the cell index, so the avatar shown is the one in the same cell as
                // the loaded image.
                int index = tag.position;
                showView(holder.avatarViews[index]);

            } catch (Exception e) {
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    private View.OnClickListener roomClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ItemTag tag = (ItemTag) view.getTag();
            // A view without an ItemTag does nothing when tapped.
            if (tag != null) {
                String talkId = tag.topicId;
                Intent intent = new Intent(context, TalkRoomActivity.class);
                intent.putExtra("talk_room_id", talkId);
                context.startActivity(intent);
            }
        }
    };

    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();

            // Only the title carries this listener, and its tag is the tag string set in bindItem.
            if (tag != null) {
                Intent intent = new Intent(context, TagTopicAndLocationActivity.class);
                intent.putExtra("type", "tag");
                intent.putExtra("tag", tag);
                context.startActivity(intent);
            }
        }
    };

    private View.OnClickListener timelineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The user id comes from the avatar's tag set in bindItem and is sent even if it is
            // null.
            String userId = (String) view.getTag();
            Intent intent = new Intent(context, TimelineActivity.class);
            intent.putExtra("user_id", userId);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a TimelineActivity is already in the task, the
            // activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    };

}

/*
 * Feeds the home screen list, where each row is one section shown as a horizontal pager of
 * four-tile pages: a feed of talks, or, for types 0 and 4, groups of talks per topic. getView
 * reuses or builds a row through createHeader, sets the title and count badge from the section
 * type, and hands the section to the row's SectionPagerAdapter. It then restores the page last
 * viewed for that type from pageIndexes. The pager adapter builds pages with createSectionHolder
 * and fills them with bindFeedItems or bindTopicGroup, while bindCurrentPage rebinds an already
 * built page when data or selection changes. Views carry their data in tags (HeaderHolder,
 * SectionHolder, ItemTag2, user ids, tag strings) that the shared click and image listeners read
 * back.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.TagTopicAndLocationActivity;
import com.renvavan.ubox.activity.home.childpage.CommonTagsActivity;
import com.renvavan.ubox.activity.home.childpage.FreshActivity;
import com.renvavan.ubox.activity.home.childpage.HotTalksActivity;
import com.renvavan.ubox.activity.home.childpage.NearByActivity;
import com.renvavan.ubox.activity.home.childpage.StreamActivity;
import com.renvavan.ubox.activity.home.childpage.TrendingActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.activity.timeline.TimelineActivity;
import com.renvavan.ubox.view.common.RefreshableListView;
import com.renvavan.ubox.view.widgets.CirclePageIndicatorCustom;
import com.renvavan.ubox.view.widgets.NoteTextView;
import com.renvavan.ubox.view.widgets.ViewPagerCustom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class HomeSectionAdapter extends ArrayAdapter<HomeSection> {
    /**
     * The same list handed to the ArrayAdapter superclass, so edits made by addSection change what
     * getItem returns.
     */
    private ArrayList<HomeSection> sections;

    BaseActivity activity;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Badge numbers for types 0 and 1; they only appear when getView next binds those rows, and
     * zero hides the badge.
     */
    public int favoriteCount = 0;
    public int newsfeedCount = 0;

    private int screenWidth;
    private int itemSize;
    private int margin;

    private String defaultNote;

    /**
     * Package-visible because SectionPagerAdapter also inflates its pages with it.
     */
    LayoutInflater inflater;

    /**
     * Handed to every row's pager through setListViewParent.
     */
    private RefreshableListView listView;

    /**
     * Last selected page per section type. The page change listener writes it and getView reads
     * it, so a recycled row returns to the same page instead of page 0.
     */
    HashMap<Integer, Integer> pageIndexes = new HashMap<Integer, Integer>();

    public HomeSectionAdapter(BaseActivity activity, ArrayList<HomeSection> sections, RefreshableListView listView) {
        super(activity, 0, sections);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.sections = sections;
        this.listView = listView;

        Resources res = this.activity.getResources();

        margin = res.getDimensionPixelOffset(R.dimen.common_margin_layout);
        // Must run before itemSize is computed, since itemSize is derived from screenWidth.
        initScreenWidth();
        // Side of a quarter tile: half of the width left after one margin. For example, a 720 px
        // screen with a 16 px margin gives (720 - 16) / 2 = 352 px.
        itemSize = (screenWidth - margin) / 2;

        defaultNote = res.getString(R.string.create_talk_btn_note);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // Page 0 is used when no page has been saved for this section type.
        int currentPageUnSelect = 0;
        HomeSection section = getItem(position);
        int sectionType = section.getType();

        final HeaderHolder holder;

        // A new row gets its holder and pager built once; a recycled row keeps its pager and only
        // receives the new section further down.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_new_widget, parent, false);
            holder = createHeader(convertView, section);
        }
        else {
            holder = (HeaderHolder)convertView.getTag();
        }

        // Types outside 0 to 5 keep whatever title and badge the row already shows.
        switch (sectionType) {
        case 0:
            setTitle(holder, R.string.home_section_common_tags, R.drawable.img_icon_home_common_tag);
            setCount(holder, favoriteCount);
            break;

        case 1:
            setTitle(holder, R.string.home_section_news_feed, R.drawable.img_icon_home_newsfeed);
            setCount(holder, newsfeedCount);
            break;

        case 2:
            setTitle(holder, R.string.home_section_near_by, R.drawable.img_icon_home_nearby);
            setCount(holder, 0);
            break;

        case 3:
            setTitle(holder, R.string.home_section_hot_talks, R.drawable.img_icon_home_whatshot);
            setCount(holder, 0);
            break;

        case 4:
            setTitle(holder, R.string.home_section_trendings, R.drawable.img_icon_home_trending);
            setCount(holder, 0);
            break;

        case 5:
            setTitle(holder, R.string.home_section_fresh, R.drawable.img_icon_home_fresh);
            setCount(holder, 0);
            break;
        }

        // Set on every bind, because the page change listener and headerClickListener key on it
        // and a recycled row may now show a different type.
        holder.sectionType = sectionType;

        // Looks up the saved page for the type, not the position, so two rows of the same type
        // would share one saved page.
        if (this.pageIndexes.containsKey(Integer.valueOf(sectionType))) {
            currentPageUnSelect = this.pageIndexes.get(Integer.valueOf(sectionType));
        }
        ((SectionPagerAdapter)holder.pager.getAdapter()).setSection(section);

        // The new section has just been swapped into the existing pager adapter. The page at the
        // restored index, if already built, is rebound to it before the pager is moved there.
        bindCurrentPage(holder, currentPageUnSelect);
        if (holder.pager.getCurrentItem() != currentPageUnSelect)
            holder.pager.setCurrentItem(currentPageUnSelect, false);

        // Stored on each bind so headerClickListener can read the section type from the clicked
        // row.
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Rebinds a page only if the pager adapter has already built it and tagged it with a
     * SectionHolder; pages not yet instantiated get bound later by instantiateItem.
     */
    private void bindCurrentPage(HeaderHolder holder, int currentPage) {
        SectionPagerAdapter sectionPagerAdapter = (SectionPagerAdapter)holder.pager.getAdapter();
        HomeSection section = sectionPagerAdapter.getSection();
        View pageView = sectionPagerAdapter.getPageView(currentPage);
        if (pageView != null) {
            SectionHolder pageHolder = (SectionHolder)pageView.getTag();
            if (pageHolder == null) {
                return;
            }

            // Read from the section now held by the pager adapter, which getView has just
            // replaced.
            int sectionType = section.getType();

            // common tags and trendings are shown grouped by topic
            switch (sectionType) {
            case 0:
            case 4:
                PopularTags popularTags = section.getTags();
                bindTopicGroup(pageHolder, currentPage, popularTags);
                break;

            default:
                ArrayList<HomeTalk> talks = section.getTalks();
                bindFeedItems(pageHolder, currentPage, talks);
                break;
            }
        }
    }

    // keeps the sections ordered by type, replacing a section of the same type
    public void addSection(HomeSection sectionNew) {
        // Finds the first section whose type is at least the new one. An equal type is replaced in
        // place, a greater type gets the new section inserted before it, and no match means
        // append. E.g. with types [0, 2, 4], inserting 3 gives [0, 2, 3, 4], inserting 2 replaces
        // the old type 2, and inserting 5 appends. The order only holds if the list was already
        // sorted, and only the list changes here; no data-change notice is sent.
        boolean isGreater = false;
        boolean canAdd = false;

        int pos = 0;
        int lastSectionType = -1;

        int inserType = sectionNew.getType();

        for (int i = 0; i < sections.size(); i++) {
            HomeSection section = sections.get(i);
            int sectionType = section.getType();
            if (sectionType >= inserType) {
                isGreater = true;
                pos = i;
                lastSectionType = sectionType;
                break;
            }
        }

        if (isGreater) {
            if (lastSectionType == inserType)
                sections.set(pos, sectionNew);
            else
                sections.add(pos, sectionNew);
        }
        else {
            canAdd = true;
        }
        if (canAdd) {
            sections.add(sectionNew);
        }
    }

    /**
     * Runs once per inflated row. It finds the header views, makes the pager a square as tall as
     * the screen is wide, and gives the pager its own SectionPagerAdapter bound to the first
     * section this row shows.
     */
    public HeaderHolder createHeader(View convertView, HomeSection section) {
        final HeaderHolder holder = new HeaderHolder(this);
        holder.header = (RelativeLayout)convertView.findViewById(R.id.rlHomeNewHeader);
        holder.pager = (ViewPagerCustom)convertView.findViewById(R.id.viewPager);
        holder.indicator = (CirclePageIndicatorCustom)holder.header.findViewById(R.id.circlePageIndicator);
        holder.countBadge = (org.holoeverywhere.widget.TextView)holder.header.findViewById(R.id.tvNotifyCount);
        holder.title = (org.holoeverywhere.widget.TextView)holder.header.findViewById(R.id.tvTitle);
        // Placeholder until getView sets the title for the actual section type.
        holder.title.setText(R.string.home_section_news_feed);
        holder.pager.getLayoutParams().height = screenWidth;

        // One listener shared by all rows; it reads the HeaderHolder tag that getView sets at the
        // end of each bind.
        convertView.setOnClickListener(headerClickListener);

        SectionPagerAdapter pagerAdapter = new SectionPagerAdapter(this, section);

        holder.pager.setAdapter(pagerAdapter);
        holder.pager.setListViewParent(listView);

        holder.indicator.setViewPager(holder.pager);
        // Registered on the indicator after setViewPager has linked it to this row's pager.
        holder.indicator.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Binds the newly selected page, then records it under the row's current section
                // type so the choice survives recycling.
                bindCurrentPage(holder, position);
                int sectionType = holder.sectionType;
                pageIndexes.put(Integer.valueOf(sectionType), Integer.valueOf(position));
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return holder;
    }

    /**
     * Looks up the four tiles of a page, where index i in every array is one tile. Listeners are
     * attached here once per page, while the data they act on is put into view tags at bind time.
     */
    SectionHolder createSectionHolder(View page) {
        SectionHolder holder = new SectionHolder(this);
        holder.notes = new NoteTextView[4];
        holder.notes[0] = (NoteTextView)page.findViewById(R.id.tvNote1);
        holder.notes[1] = (NoteTextView)page.findViewById(R.id.tvNote2);
        holder.notes[2] = (NoteTextView)page.findViewById(R.id.tvNote3);
        holder.notes[3] = (NoteTextView)page.findViewById(R.id.tvNote4);

        holder.images = new ImageView[4];
        holder.images[0] = (ImageView)page.findViewById(R.id.imgContent1);
        holder.images[1] = (ImageView)page.findViewById(R.id.imgContent2);
        holder.images[2] = (ImageView)page.findViewById(R.id.imgContent3);
        holder.images[3] = (ImageView)page.findViewById(R.id.imgContent4);

        holder.avatars = new ImageView[4];
        holder.avatars[0] = (ImageView)page.findViewById(R.id.imgAvatar1);
        holder.avatars[1] = (ImageView)page.findViewById(R.id.imgAvatar2);
        holder.avatars[2] = (ImageView)page.findViewById(R.id.imgAvatar3);
        holder.avatars[3] = (ImageView)page.findViewById(R.id.imgAvatar4);

        holder.tags = new TextView[4];
        holder.tags[0] = (TextView)page.findViewById(R.id.tvTagTopic1);
        holder.tags[1] = (TextView)page.findViewById(R.id.tvTagTopic2);
        holder.tags[2] = (TextView)page.findViewById(R.id.tvTagTopic3);
        holder.tags[3] = (TextView)page.findViewById(R.id.tvTagTopic4);

        holder.title = (TextView)page.findViewById(R.id.tvTagTopicCenter);

        for (int i = 0; i < 4; i++) {
            holder.avatars[i].setOnClickListener(avatarClickListener);
            holder.tags[i].setOnClickListener(tagClickListener);
            holder.images[i].setOnClickListener(imageClickListener);

            ImageTouchFeedback.applyPressEffect(holder.avatars[i]);
            ImageTouchFeedback.applyPressEffect(holder.images[i]);
        }
        // The title shares tagClickListener because bindTopicGroup stores the topic string as its
        // tag.
        holder.title.setOnClickListener(tagClickListener);

        return holder;
    }

    private void initScreenWidth() {
        int[] arr = ScreenUtils.getScreenSize(activity);
        screenWidth = arr[0];
    }

    /**
     * Attaches an ItemTag2 so imageClickListener can open the talk room and imageListener can find
     * the tile index. showTitle decides whether the tag label appears once the picture loads.
     */
    private void setImageTag(View image, int index, String talkRoomId, boolean isShowTitle) {
        ItemTag2 tag = new ItemTag2(this);
        tag.index = index;
        tag.talkRoomId = talkRoomId;
        tag.showTitle = isShowTitle;

        image.setTag(tag);
    }

    /**
     * Feed page p shows talks 4p to 4p+3, with tile k holding talk 4p+k. For example, page 1 of a
     * 6-talk list fills tiles 0 and 1 with talks 4 and 5, then stops at the list end.
     */
    void bindFeedItems(SectionHolder holder, int currentPage, ArrayList<HomeTalk> items) {
        int startItem = currentPage * 4;

        // All four tiles are reset to quarter squares first. Avatars and tag labels stay hidden
        // until the note branch shows them, or until imageListener does once the picture loads.
        for (int i = 0; i < 4; i++) {
            hide(holder.avatars[i]);
            hide(holder.tags[i]);
            setSize(holder.images[i], itemSize, itemSize);
            setSize(holder.notes[i], itemSize, itemSize);
            holder.notes[i].setCenterVertical(true);
        }
        // Feed pages have no center topic title.
        hide(holder.title);

        for (int i = startItem; i < startItem + 4; i++) {
            if (i >= items.size())
                break;
            HomeTalk talk = items.get(i);

            String ownerId = talk.getUid();
            String talkId = talk.getId();
            String imgUrl = talk.getImageMediumUrl();
            String avatarUrl = talk.getAvatarThumb();
            String tag = talk.getTag();
            String type = talk.getType();

            setImageTag(holder.images[i - startItem], i - startItem, talkId, true);

            // A note talk shows text on a colored tile instead of a picture. The image is set to
            // transparent so a picture loaded earlier into this view does not show under the note.
            if ("note".equals(type)) {
                holder.notes[i - startItem].setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(talk.note))
                    holder.notes[i - startItem].setText(defaultNote);
                else
                    holder.notes[i - startItem].setText(talk.note);

                // An empty text or color falls back to the default note text or background. A
                // stored color has no leading #, so "FF8800" is parsed as "#FF8800";
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                if (TextUtils.isEmpty(talk.noteBgColor))
                    holder.notes[i - startItem].setBackgroundResource(R.color.common_background_note_default);
                else
                    holder.notes[i - startItem].setBackgroundColor(Color.parseColor("#"
                            + talk.noteBgColor));

                holder.images[i - startItem].setImageResource(R.color.transparent);

                // Note tiles have no picture load to wait for, so avatar and tag label are shown
                // right away.
                holder.avatars[i - startItem].setVisibility(View.VISIBLE);
                holder.tags[i - startItem].setVisibility(View.VISIBLE);
            }
            else {
                holder.notes[i - startItem].setVisibility(View.GONE);
                // imageListener reveals this tile's avatar and tag label when the load completes.
                imageLoader.displayImage(imgUrl, holder.images[i - startItem], DisplayOptions2.rectangleOptions,
                        imageListener);
            }

            // The avatar loads for every talk, but on picture tiles it stays hidden until the
            // picture has finished.
            imageLoader.displayImage(avatarUrl, holder.avatars[i - startItem], DisplayOptions2.avatarNormalOptions);

            // These tags are what avatarClickListener and tagClickListener read.
            holder.avatars[i - startItem].setTag(ownerId);
            holder.tags[i - startItem].setText(tag);
            holder.tags[i - startItem].setTag(tag);
        }
    }

    /**
     * Topic page p shows topic p, and its talks are laid out by count. One talk fills a
     * screen-wide square; two take the upper and lower wide slots 0 and 2; three put two squares
     * above wide slot 2; four or more fill a 2x2 grid showing only the first four.
     */
    void bindTopicGroup(SectionHolder holder, int currentPage, PopularTags topics) {
        String topic = topics.tags.get(currentPage);
        show(holder.title);
        // Everything starts hidden; setSize below makes visible only the slots the chosen layout
        // uses, so slots 1 and 3 stay gone with two talks.
        for (int i = 0; i < 4; i++) {
            hide(holder.tags[i]);
            hide(holder.avatars[i]);
            hide(holder.images[i]);
            hide(holder.notes[i]);
            holder.notes[i].setCenterVertical(true);
        }
        holder.title.setText(topic);
        // tagClickListener reads this topic string from the title.
        holder.title.setTag(topic);

        // Expects talksByTag to hold a talk list for every topic in tags.
        ArrayList<HomeTalk> talks = topics.talksByTag.get(topic);
        int size = 4;

        if (talks.size() == 1) {
            size = 1;
            setSize(holder.images[0], screenWidth, screenWidth);
            setSize(holder.notes[0], screenWidth, screenWidth);
        }
        else if (talks.size() == 2) {
            size = 2;
            // Wide slots are 2 * itemSize, i.e. the screen width minus the margin, e.g. 704 px on
            // a 720 px screen with a 16 px margin.
            setSize(holder.images[0], 2 * itemSize, itemSize);
            setSize(holder.images[2], 2 * itemSize, itemSize);
            setSize(holder.notes[0], 2 * itemSize, itemSize);
            setSize(holder.notes[2], 2 * itemSize, itemSize);
        }
        else if (talks.size() == 3) {
            size = 3;
            setSize(holder.images[0], itemSize, itemSize);
            setSize(holder.images[1], itemSize, itemSize);
            setSize(holder.images[2], 2 * itemSize, itemSize);
            setSize(holder.notes[0], itemSize, itemSize);
            setSize(holder.notes[1], itemSize, itemSize);
            setSize(holder.notes[2], 2 * itemSize, itemSize);
        }
        else {
            setSize(holder.images[0], itemSize, itemSize);
            setSize(holder.images[1], itemSize, itemSize);
            setSize(holder.images[2], itemSize, itemSize);
            setSize(holder.images[3], itemSize, itemSize);
            setSize(holder.notes[0], itemSize, itemSize);
            setSize(holder.notes[1], itemSize, itemSize);
            setSize(holder.notes[2], itemSize, itemSize);
            setSize(holder.notes[3], itemSize, itemSize);
        }

        for (int i = 0; i < size; i++) {
            HomeTalk talk = talks.get(i);
            int y = i;
            // with two talks the second one fills the lower wide slot
            if (size == 2 && i == 1)
                y = 2;

            String talkId = talk.getId();
            String type = talk.getType();
            String note = talk.note;
            String noteBgColor = talk.noteBgColor;
            String imgUrl = talk.getImageMediumUrl();
            String avatarUrl = talk.getAvatarThumb();
            String ownerId = talk.getUid();

            // showTitle is false, so a finished picture load reveals only the avatar; topic pages
            // keep the per-tile tag labels hidden.
            setImageTag(holder.images[y], y, talkId, false);

            // Unlike on feed pages, a note tile here shows the avatar but not the tag label.
            if ("note".equals(type)) {
                holder.notes[y].setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(note))
                    holder.notes[y].setText(defaultNote);
                else
                    holder.notes[y].setText(note);

                if (TextUtils.isEmpty(noteBgColor))
                    holder.notes[y].setBackgroundResource(R.color.common_background_note_default);
                else
                    holder.notes[y].setBackgroundColor(Color.parseColor("#" + noteBgColor));

                holder.images[y].setImageResource(R.color.transparent);
                show(holder.avatars[y]);
            }
            else {
                holder.notes[y].setVisibility(View.GONE);
                imageLoader.displayImage(imgUrl, holder.images[y], DisplayOptions2.rectangleOptions,
                        imageListener);
            }

            imageLoader.displayImage(avatarUrl, holder.avatars[y], DisplayOptions2.avatarNormalOptions);
            holder.avatars[y].setTag(ownerId);
        }
    }

    final void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void hide(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Also makes the view visible, which is how the layouts above undo the earlier hide calls.
     */
    private void setSize(View view, int with, int height) {
        view.getLayoutParams().width = with;
        view.getLayoutParams().height = height;
        view.setVisibility(View.VISIBLE);
    }

    private void setTitle(HeaderHolder holder, int title, int iconId) {
        holder.title.setText(title);
    }

    /**
     * Zero hides the badge; any other count, negative included, is shown as its decimal text.
     */
    private void setCount(HeaderHolder holder, int count) {
        if (holder.countBadge != null) {
            if (count == 0)
                hide(holder.countBadge);
            else {
                holder.countBadge.setText(new StringBuilder(String.valueOf(count)).toString());
                show(holder.countBadge);
            }
        }
    }

    /**
     * Shared by every picture tile; only load completion does any work.
     */
    private ImageLoadingListener imageListener = new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view,
                                                        Bitmap loadedImage) {
                                                    // Finds the tile through the ItemTag2 on the image
                                                    // and the SectionHolder on its parent. This works
                                                    // only when the image sits directly in the page root
                                                    // that carries the holder tag; a cast, null or index
                                                    // failure is caught and printed.
                                                    try {
                                                        ItemTag2 tag = (ItemTag2)view.getTag();
                                                        View parent = (View)view.getParent();
                                                        SectionHolder holder = (SectionHolder)parent.getTag();
                                                        if (tag != null && holder != null) {
                                                            int imageIndex = tag.index;
                                                            show(holder.avatars[imageIndex]);
                                                            if (tag.showTitle)
                                                                show(holder.tags[imageIndex]);
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {
                                                }
                                            };

    /**
     * Opens the full screen for the clicked row's section type. Types 0 and 1 also reset their
     * stored notification counts, and types outside 0 to 5 do nothing.
     */
    private OnClickListener headerClickListener = new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent;
                                                        HeaderHolder holder = (HeaderHolder)v.getTag();
                                                        switch (holder.sectionType) {
                                                        default:
                                                            break;
                                                        case 0:
                                                            intent = new Intent(activity, CommonTagsActivity.class);
                                                            activity.startActivity(intent);
                                                            SettingsStore.getInstance().setHomeNotificationCount(
                                                                    "favorite_count", 0);
                                                            break;

                                                        case 3:
                                                            intent = new Intent(activity, HotTalksActivity.class);
                                                            activity.startActivity(intent);
                                                            break;

                                                        case 2:
                                                            intent = new Intent(activity, NearByActivity.class);
                                                            activity.startActivity(intent);
                                                            break;

                                                        case 1:
                                                            intent = new Intent(activity, StreamActivity.class);
                                                            activity.startActivity(intent);
                                                            SettingsStore.getInstance().setHomeNotificationCount(
                                                                    "newsfeed_count", 0);
                                                            break;

                                                        case 4:
                                                            intent = new Intent(activity, TrendingActivity.class);
                                                            activity.startActivity(intent);
                                                            break;

                                                        case 5:
                                                            intent = new Intent(activity, FreshActivity.class);
                                                            activity.startActivity(intent);
                                                            break;
                                                        }
                                                    }
                                                };

    /**
     * Opens the talk room whose id the bind methods put in the image's ItemTag2; an image that was
     * never bound has no tag and is ignored.
     */
    private OnClickListener imageClickListener = new OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       ItemTag2 tag = (ItemTag2)v.getTag();
                                                       if (tag != null) {
                                                           String talkRoomId = tag.talkRoomId;

                                                           Intent intent = new Intent(activity, TalkRoomActivity.class);
                                                           intent.putExtra("talk_room_id", talkRoomId);
                                                           activity.startActivity(intent);

                                                       }
                                                   }
                                               };

    /**
     * Used by both the tag labels and the topic title, whose tag is the tag or topic string; an
     * untagged view does nothing.
     */
    private OnClickListener tagClickListener = new OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     String tag = (String)v.getTag();
                                                     if (tag != null) {
                                                         Intent intent = new Intent(activity,
                                                                 TagTopicAndLocationActivity.class);
                                                         intent.putExtra("type", "tag");
                                                         intent.putExtra("tag", tag);
                                                         activity.startActivity(intent);
                                                     }
                                                 }
                                             };

    /**
     * Opens the timeline for the user id stored on the avatar. With FLAG_ACTIVITY_CLEAR_TOP, if a
     * timeline activity is already in the task, the activities above it are closed.
     */
    private OnClickListener avatarClickListener = new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        String uid = (String)v.getTag();

                                                        Intent intent = new Intent(activity, TimelineActivity.class);
                                                        intent.putExtra("user_id", uid);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        activity.startActivity(intent);
                                                    }
                                                };

}

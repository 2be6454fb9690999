/*
 * Supplies the pages of one home row's pager from a single HomeSection, which getView can swap
 * through setSection. Each page is inflated and bound by the owning HomeSectionAdapter. It is then
 * kept in pageViews by position so bindCurrentPage can rebind the visible page without recreating
 * it, and destroyItem drops it again. Pages serve as their own key objects, and no state is saved
 * or restored.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.renvavan.ubox.R;
import com.renvavan.ubox.view.widgets.ViewPagerCustom;

import java.util.ArrayList;
import java.util.HashMap;

class SectionPagerAdapter extends PagerAdapter {
    private HomeSection section;
    final HomeSectionAdapter owner;
    /**
     * Holds only pages currently added to the pager; getPageView returns null for any other index.
     */
    private HashMap<Integer, View> pageViews = new HashMap<Integer, View>();

    public SectionPagerAdapter(HomeSectionAdapter owner, HomeSection section) {
        this.owner = owner;
        this.section = section;
    }

    @Override
    public int getCount() {
        // one page per topic, at most five
        if (section.getTags() != null && section.getTags().getTagCount() > 0) {
            if (section.getTags().getTagCount() <= 5) {
                return section.getTags().getTagCount();
            }
            return 5;
        }
        else if (section.getTalks() != null) {
            // Tags are checked first whatever the type. Talk sections get one page per full group
            // of four, but at least one: 3 talks give 1 page, while 9 give 2 and the ninth talk is
            // never shown. A section with neither gets no pages.
            int pageCount = section.getTalks().size() / 4;
            if (pageCount == 0)
                pageCount = 1;
            return pageCount;
        }
        return 0;
    }

    public void setSection(HomeSection section) {
        this.section = section;
        // Makes the pager recount its pages. Already built pages keep their old binding, which is
        // why getView follows this with bindCurrentPage.
        notifyDataSetChanged();

    }

    public HomeSection getSection() {
        return section;
    }
    
    public View getPageView(int index) {
        if (!pageViews.containsKey(Integer.valueOf(index)))
            return null;
        
        return pageViews.get(Integer.valueOf(index));
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        View page = owner.inflater.inflate(R.layout.common_home_widget, null);

        SectionHolder holder = owner.createSectionHolder(page);
        
        // Same choice as bindCurrentPage: types 0 and 4 are topic groups, all others are talk
        // feeds.
        int type = section.getType();
        switch (type) {
        case 0:
        case 4:
            PopularTags tag = section.getTags();
            owner.bindTopicGroup(holder, position, tag);
            break;

        default:
            ArrayList<HomeTalk> items = section.getTalks();
            owner.bindFeedItems(holder, position, items);
            break;
        }

        // bindCurrentPage and imageListener read this holder back from the page.
        page.setTag(holder);
        pageViews.put(Integer.valueOf(position), page);
        ((ViewPagerCustom)collection).addView(page, 0);

        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view returned by instantiateItem is itself the key object.
        return view == ((View)object);
    }

    @Override
    public void destroyItem(View collection, int position, Object object) {
        ((ViewPagerCustom)collection).removeView(pageViews.get(Integer.valueOf(position)));
        pageViews.remove(Integer.valueOf(position));
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}

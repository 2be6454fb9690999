/*
 * Links ActionBar tabs to a ViewPager of search fragments in both directions. Swiping to a page
 * selects the matching tab, and selecting a tab moves the pager and carries search text across
 * between the two searches. The fragments live in a list held by the SearchActivity; addTab
 * appends to it and tags each tab with its index, so tab order must match list order.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.SearchActivity;

public class SearchTabPagerAdapter extends FragmentPagerAdapter implements TabListener,
		PageChangeListener {

	private final ViewPager viewPager;
	private final ActionBar actionBar;
	final SearchActivity activity;
	private BaseActivity host;

	/**
	 * Registers itself as both the pager's adapter and its page listener, so the pager is usable
	 * as soon as this returns.
	 */
	public SearchTabPagerAdapter(SearchActivity activity, BaseActivity context,
			ViewPager pager) {
		super(context.getSupportFragmentManager());
		this.activity = activity;
		viewPager = pager;
		actionBar = context.getSupportActionBar();
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
		host = context;
	}

	@Override
	public void onPageSelected(int position) {
		// Page position and tab index coincide because addTab tags tabs in the same order that
		// fragments are appended.
		actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	public void addTab(Tab tab, org.holoeverywhere.app.Fragment fragment, int index) {
		tab.setTag(index);
		tab.setTabListener(this);
		SearchActivity.getFragments(activity).add(fragment);
		actionBar.addTab(tab);
		notifyDataSetChanged();
	}

	public org.holoeverywhere.app.Fragment getFragment(int position) {
		return SearchActivity.getFragments(activity).get(position);
	}

	/**
	 * Fixed at two pages, so the activity's fragment list must hold at least two entries before
	 * the pager asks for them.
	 */
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}// End function

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// The tag is the index stored by addTab, parsed back from its string form. Tab 0 copies
		// the people search text into the tag search fragment, and tab 1 copies the tag search's
		// tag into the host's search text. Any other tag does nothing.
		switch (Integer.parseInt(tab.getTag().toString())) {
		case 0:
			viewPager.setCurrentItem(0);
			activity.setSearchHint(R.string.search_tag_people_hint);
			if(!TextUtils.isEmpty(activity.peopleSearcher.getSearchText())){
				SearchActivity.getTagSearchFragment(activity).setKeyword(activity.peopleSearcher.getSearchText());
			}
			break;
		case 1:
			viewPager.setCurrentItem(1);
			activity.setSearchHint(R.string.search_people_hint);
			if(!TextUtils.isEmpty(SearchActivity.getTagSearchFragment(activity).getSearchTag())){
				host.setSearchText(SearchActivity.getTagSearchFragment(activity).getSearchTag());
			}
			break;
		default:
			break;
		}
	}// End function

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}// End function

}// End class

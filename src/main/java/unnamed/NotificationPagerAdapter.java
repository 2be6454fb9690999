/*
 * Serves a caller-supplied list of list fragments to a view pager, one page per element in list
 * order; the list is kept by reference.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class NotificationPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<BaseListFragment> fragments;
	
	public NotificationPagerAdapter(FragmentManager fm, ArrayList<BaseListFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}

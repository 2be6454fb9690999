/*
 * Redeclares ViewPager's three page-change callbacks under its own parameter names, so
 * implementers receive the same ViewPager events.
 */
package unnamed;

public interface PageChangeListener extends android.support.v4.view.ViewPager.OnPageChangeListener {
	void onPageSelected(int pagerPosition);
	void onPageScrolled(int pagerPosition, float positionOffset, int positionOffsetPixels);
	void onPageScrollStateChanged(int positionOffset);
}

/*
 * Adapts a ViewPagerCustom to ViewPagerTrigger, so that each trigger call is forwarded to the
 * pager's handleTrigger.
 */
package unnamed;

import com.renvavan.ubox.view.widgets.ViewPagerCustom;

public class ViewPagerBinder implements ViewPagerTrigger {

    final ViewPagerCustom viewPager;

    private ViewPagerBinder(ViewPagerCustom viewPager){
        this.viewPager = viewPager;
    }

    // The second argument is ignored
    public ViewPagerBinder(ViewPagerCustom viewPager, ViewPagerBinder ignored){
        // Delegates to the private constructor, so only the pager is stored.
        this(viewPager);
    }

    @Override
    public void trigger() {
        viewPager.handleTrigger();
    }

}

/*
 * Tapping the overlay background dismisses it only once the stored guide count is 1 or more. The
 * tap also hides the notification and bumps the count, e.g. 1 to 2; at 0 the tap does nothing.
 */
package unnamed;

import android.view.View;

class GuideRootClickListener implements View.OnClickListener
{
    final GuideHomeFragment fragment;
    
    GuideRootClickListener(GuideHomeFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        SettingsStore settings = SettingsStore.getInstance();
        int guideCount = settings.loadInt(
                "guide_home_new_activity", 0);
        if (guideCount >= 1)
        {
            fragment.rootView.setVisibility(View.GONE);
            ((BaseActivity)fragment.getHost()).setNotificationVisible(false);
            fragment.incrementGuideCount();
        }
    }
}

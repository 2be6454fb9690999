/*
 * Builds an option submenu with id 1. It is filled either with three navigation items or with a
 * single follow or unfollow item chosen by state.
 */
package unnamed;

import android.app.Activity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.SubMenu;
import com.renvavan.ubox.R;

/**
 * The option submenu: 2 search, 4 my profile, 5 settings; 10 follow / 11 unfollow.
 */
public class MenuHelper {

    /**
     * Items are added in this order, so the submenu lists search, profile, then settings.
     */
    public static void setupOptionMenu(Activity activity, SubMenu menu, String userId) {
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.title_activity_search);
        menu.add(Menu.NONE, 4, Menu.NONE, R.string.title_activity_my_profile);
        menu.add(Menu.NONE, 5, Menu.NONE, R.string.menu_settings);
    }

    public static void createMenu(Activity activity, Menu menu) {
        setupOptionMenu(activity, menu.addSubMenu(0, 1, Menu.NONE, activity.getString(R.string.common_option)), null);
    }

    /**
     * followState 1 shows unfollow (11), 0 shows follow (10).
     */
    public static SubMenu createSubMenu(Menu menu, int followState) {
        SubMenu subMenu = menu.addSubMenu(0, 1, Menu.NONE, R.string.common_option);
        // Any state other than 0 or 1 returns the submenu with no items.
        if (followState == 1) {
            subMenu.add(Menu.NONE, 11, Menu.NONE, R.string.common_unfollow);
        } else if (followState == 0) {
            subMenu.add(Menu.NONE, 10, Menu.NONE, R.string.common_follow);
        }
        return subMenu;
    }
}

/* Stand-in for HoloEverywhere's Activity (HoloEverywhere is not served): ActionBarSherlock's
 * SherlockFragmentActivity whose LAYOUT_INFLATER_SERVICE is HoloEverywhere's LayoutInflater. */
package org.holoeverywhere.app;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.holoeverywhere.LayoutInflater;

public class Activity extends SherlockFragmentActivity {
    private LayoutInflater inflater;

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater = new LayoutInflater((android.view.LayoutInflater) super.getSystemService(name), this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }
}

/*
 * Holds the views of one home list row so a recycled row can be rebound without new lookups, plus
 * the section type the row currently shows, which the click and page listeners read.
 */
package unnamed;

import android.widget.RelativeLayout;

import com.renvavan.ubox.view.widgets.CirclePageIndicatorCustom;
import com.renvavan.ubox.view.widgets.ViewPagerCustom;

import org.holoeverywhere.widget.TextView;

class HeaderHolder {
    public ViewPagerCustom pager;
    public CirclePageIndicatorCustom indicator;
    public TextView title;
    public TextView countBadge;
    public RelativeLayout header;
    public int sectionType;

    final HomeSectionAdapter adapter;
    HeaderHolder(HomeSectionAdapter adapter) {
        this.adapter = adapter;
    }
}

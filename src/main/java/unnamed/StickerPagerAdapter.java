/*
 * Pages a sticker list into grids of 8, each backed by a StickerPageAdapter over the same list and
 * type. Taps are forwarded to CreateResponseStickerActivity with the tapped sticker's
 * ContentValues. Every tap also checks a guide flag in SettingsStore and sets it to 1 when it is
 * still 0. A tap does not select anything while the cell's loading view is visible.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.talkroom.CreateResponseStickerActivity;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;

public class StickerPagerAdapter extends PagerAdapter {
	
	String type;
	ArrayList<ContentValues> stickers;
	CreateResponseStickerActivity activity;
	SettingsStore preferences = SettingsStore.getInstance();
	
	public StickerPagerAdapter(ArrayList<ContentValues> stickers, String type, CreateResponseStickerActivity activity) {
		
		this.stickers = stickers;
		this.type = type;
		this.activity = activity;
	}

	@Override
	public int getCount() {
	
		// Ceiling division by 8: 17 stickers give 2 + 1 = 3 pages, and 16 give 2.
		int sticker_pages = stickers.size() / 8;
		int temp = stickers.size() % 8 == 0 ? 0 : 1;
		
		return sticker_pages + temp;
	}

	@Override
	public Object instantiateItem(View layout, final int position) {

		LayoutInflater inflater = (LayoutInflater) layout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View parent = inflater.inflate(R.layout.tabhost_choose_sticker_list, null);
		GridView gridview = (GridView) parent.findViewById(R.id.gridview);
		
		gridview.setAdapter(new StickerPageAdapter(activity, position, stickers, type));
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
			@Override
			public void onItemClick(AdapterView<?> parent, final View itemview, int index, long id) {

				final View pgContent = itemview.findViewById(R.id.content_loading);				
				// Saves 1 only while the stored value is still the default 0, so only the first
				// tap writes it.
				int tooltip = preferences.loadInt("guide_create_response_sticker_activity", 0);
				
				if(tooltip == 0) {
					
					preferences.saveIntValue("guide_create_response_sticker_activity", 1);
				}
				
				if(pgContent.getVisibility() != View.VISIBLE) {
				
					// Maps back to the absolute list position, for example page 2, cell 1 selects
					// stickers.get(17).
					int pos = (position * 8) + index;
					activity.onStickerSelected(type, stickers.get(pos));
				}
			}
		});														
					
		((ViewPager) layout).addView(parent, 0);
		// The page view is the key object that isViewFromObject and destroyItem use.
		return parent;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == ((View) arg1);
	}
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) arg2);
	}
}

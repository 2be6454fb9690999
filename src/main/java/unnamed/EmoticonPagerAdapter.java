/*
 * Pages the emoticon picker. The page count is total rounded up to whole pages of 20, and each
 * page inflates a grid backed by EmoticonGridAdapter. Taps go back to TalkRoomActivity, either as
 * a selection with an absolute emoticon number or, for cell 19, as a delete.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.GridView;

public class EmoticonPagerAdapter extends PagerAdapter {
	
	private int total = 0;
	TalkRoomActivity activity;
	
	public EmoticonPagerAdapter(int total, TalkRoomActivity activity) {
		this.total = total;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		
		// Ceiling division by 20: total 45 gives 2 + 1 = 3 pages, and total 40 gives 2.
		int emotion_pages = total / 20;
		int temp = total % 20 == 0 ? 0 : 1;
		
		return emotion_pages + temp;
	}

	@Override
	public Object instantiateItem(View layout, final int position) {

		LayoutInflater inflater = (LayoutInflater) layout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View parent = inflater.inflate(R.layout.talk_room_emo_list, null);
		GridView gridview = (GridView) parent.findViewById(R.id.gridViewEmotion);
		// The grid adapter gets a fixed total of 40 here, whatever total this pager was built
		// with.
		gridview.setAdapter(new EmoticonGridAdapter(activity.getApplicationContext(), position, 40));
			
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position2, long id) {

				if(position2 != 19) {
				
					// Turns the page-relative cell back into the same absolute number the grid
					// used for the drawable, for example page 1, cell 3 gives 23.
					int pos = (position * 20) + position2;
					
					activity.onEmoticonSelected(pos);									
				} else {
					
					activity.onEmoticonDeleted();
				}
			}
		});														
					
		((ViewPager) layout).addView(parent, 0);
		// The inflated page view itself is the key object: isViewFromObject compares it by
		// identity and destroyItem removes it.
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

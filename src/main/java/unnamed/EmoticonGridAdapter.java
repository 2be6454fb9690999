/*
 * Supplies one page of an emoticon grid. Each page has 20 cells, and cell 19 is a delete button.
 * The other cells load a drawable whose name is built from the page number and the cell index.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvavan.ubox.R;

public class EmoticonGridAdapter extends BaseAdapter {
	
	private int page = 0;
	private int total = 0;
	private Context context;
	
	public EmoticonGridAdapter(Context context, int page, int total) {
		this.page = page;
		this.context = context;
		this.total = total;
	}
	
	@Override
	public int getCount() {

		// The last page shows only the remainder: with total 45, page 2 gives 3 × 20 = 60 > 45, so
		// 45 % 20 = 5 cells.
		int current = (page + 1) * 20;
		
		if(current > total) {
			
			return total % 20;
		}
		
		return 20;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int index, View convert, ViewGroup parent) {

		ImageView iconEmoticon;
		
		if (convert == null) { // if it's not recycled, initialize some attributes
			
			iconEmoticon = new ImageView(context);
			iconEmoticon.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			iconEmoticon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			
			iconEmoticon = (ImageView) convert;
		}
		
		//Set image
		if(index == 19) {
			
			iconEmoticon.setImageResource(R.drawable.talk_room_response_text_btn_delete_emo_state);
		} else {
		
			// Absolute emoticon number, for example page 1, cell 3 gives 23.
			int pos = (page * 20) + index;
			
			String file_name = "img_icon_emo_0";
			
			// Zero-pads numbers below 10 so the digits after the prefix have a fixed width: 7
			// becomes img_icon_emo_007 and 23 becomes img_icon_emo_023.
			if(pos < 10) {
				
				file_name += "0";
			}
					
			file_name += pos;
			
			// The drawable is looked up by name at runtime, and getIdentifier returns 0 when no
			// resource of that name exists.
			iconEmoticon.setImageResource(context.getResources().getIdentifier(file_name, "drawable", context.getPackageName()));
		}
		
		return iconEmoticon;
	}
}

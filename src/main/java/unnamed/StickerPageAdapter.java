/*
 * Supplies one page of up to 8 stickers from a shared list, with the image source chosen by type.
 * "available" always shows a bundled drawable named from the item's AvailableIndex. "recent" loads
 * the DownloadDisplay URL when it is present and otherwise falls back to that drawable. Any other
 * type loads the URL. Cells are recycled through a StickerViewHolder2 kept in each view's tag, and
 * remote loads report to one ImageLoadProgressListener.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvavan.ubox.R;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;

public class StickerPageAdapter extends BaseAdapter {
	
	private int page = 0;
	private LayoutInflater inflater;
	private ArrayList<ContentValues> items;
	private Context context;
	private String type;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadProgressListener listener;
	
	public StickerPageAdapter(Context context, int page, ArrayList<ContentValues> items, String type) {
		this.page = page;
		this.context = context;
		inflater = org.holoeverywhere.LayoutInflater.from(context);
		
		this.items = items;
		this.type = type;
		
		listener = new ImageLoadProgressListener(this.context);
	}
	
	@Override
	public int getCount() {
		
		// The last page shows the remainder: with 19 items, page 2 gives 24 > 19, so 19 % 8 = 3
		// cells.
		int current = (page + 1) * 8;
		
		if(current > items.size()) {
			
			return items.size() % 8;
		}
		
		return 8;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	private void setDefaultStickerImage(ImageView image, int pos) {
		
		// For example, an AvailableIndex of 5 looks up the drawable img_sticker_default_select_5.
		String available_index = items.get(pos).getAsString("AvailableIndex");
		String file_name = "img_sticker_default_select_" + available_index;
		image.setImageResource(context.getResources().getIdentifier(file_name, "drawable", context.getPackageName()));
	}

	@Override
	public View getView(int index, View convertView, ViewGroup options) {
		
		StickerViewHolder2 holder = null;
		if(convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_list_sticker, options, false);
			
			holder = new StickerViewHolder2(this);
			holder.image = (ImageView) convertView.findViewById(R.id.imgContent);
			convertView.setTag(holder);
			
		} else {
			
			holder = (StickerViewHolder2) convertView.getTag();
		}
		
		try {
			
			// Absolute index into items, for example page 2, cell 1 gives 17.
			int pos = (page * 8) + index;
			
			// A null type throws here, and the catch below only prints that exception.
			if(type.equals("available")) {
				
				setDefaultStickerImage(holder.image, pos);
			} else if(type.equals("recent")) {
				
				String url = items.get(pos).getAsString("DownloadDisplay");
				
				if(url != null) {
					
					imageLoader.displayImage(url, holder.image, DisplayOptions2.stickerOptions, listener);
				} else {
					
					setDefaultStickerImage(holder.image, pos);
				}
			} else {
			
				String url = items.get(pos).getAsString("DownloadDisplay");
				
				imageLoader.displayImage(url, holder.image, DisplayOptions2.stickerOptions, listener);
			}
			
		} catch(Exception e) {
			
			// Any failure, such as an index past the end of the list, is printed, and the cell is
			// returned without a new image.
			e.printStackTrace();
		}
		
		return convertView;
	}
}

/*
 * Holds one sticker collection row's icon, name and price views so bindView can skip repeated view
 * lookups.
 */
package unnamed;

import android.widget.ImageView;

import org.holoeverywhere.widget.TextView;

class StickerCollectionViewHolder {
	final StickerCollectionAdapter adapter;
	ImageView icon;
	TextView name;
	TextView price;
	
	StickerCollectionViewHolder(StickerCollectionAdapter adapter){
		this.adapter = adapter;
	}
}

/*
 * Caches the single image view of a sticker cell so StickerPageAdapter can recycle cells.
 */
package unnamed;

import android.widget.ImageView;

class StickerViewHolder2 {
	
	ImageView image;
	final StickerPageAdapter adapter;
	
	StickerViewHolder2(StickerPageAdapter parent) {
		
		adapter = parent;
	}
}

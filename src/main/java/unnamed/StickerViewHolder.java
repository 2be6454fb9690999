/*
 * Holds one sticker cell's image and loading bar so recycled views skip lookups.
 */
package unnamed;

import android.widget.ImageView;

import org.holoeverywhere.widget.ProgressBar;

class StickerViewHolder
{
    ImageView image;
    ProgressBar loading;
    final StickerAdapter adapter;

    StickerViewHolder(StickerAdapter adapter)
    {
        this.adapter = adapter;
    }
}

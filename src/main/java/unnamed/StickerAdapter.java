/*
 * Grid adapter that draws each ContentValues sticker item as an image loaded from its
 * "DownloadDisplay" URL, with a progress bar shown while the image loads. Rows are recycled
 * through StickerViewHolder tags. Images load through the owning StickerCollectionFragment's
 * ImageLoader with a single shared ImageLoadProgressListener.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvavan.ubox.R;

import java.util.ArrayList;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.widget.ProgressBar;

public class StickerAdapter extends ArrayAdapter<ContentValues>
{
    final StickerCollectionFragment owner;
    private Context context;
    private org.holoeverywhere.LayoutInflater inflater;
    private ImageLoadProgressListener displayCache;

    public StickerAdapter(StickerCollectionFragment owner, Context context, ArrayList<ContentValues> objects)
    {
        // Starts empty; StickerCollectionFragment fills it through add().
        super(context, 0);
        this.owner = owner;
        this.context = context;
        this.inflater = org.holoeverywhere.LayoutInflater.from(context);
        displayCache = new ImageLoadProgressListener(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        StickerViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_list_sticker, parent, false);
            holder = new StickerViewHolder(this);
            holder.image = (ImageView) convertView.findViewById(R.id.imgContent);
            holder.loading = (ProgressBar) convertView.findViewById(R.id.content_loading);
            convertView.setTag(holder);
        }
        else
        {
            holder = (StickerViewHolder) convertView.getTag();
        }

        // Shown again on every bind, because a recycled row may have had it hidden for an earlier
        // image.
        holder.loading.setVisibility(View.VISIBLE);
        String downloadDisplay = getItem(position).getAsString("DownloadDisplay");
        owner.imageLoader.displayImage(downloadDisplay, holder.image, DisplayOptions2.stickerOptions, displayCache);
        return convertView;
    }
}

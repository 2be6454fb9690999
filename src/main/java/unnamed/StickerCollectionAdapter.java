/*
 * Cursor adapter that shows each sticker collection row as an icon, a name and a price. newView
 * inflates the row and caches its views in a holder set as the view's tag. bindView reads columns
 * by name, fills the holder and has the shared image loader display the icon with the sticker
 * display options.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.Context;
import android.support.v4.widget.CursorAdapter;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.talkroom.StickerShopActivity;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class StickerCollectionAdapter extends CursorAdapter {
	final StickerShopActivity activity;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;

	public StickerCollectionAdapter(StickerShopActivity activity, Context context, Cursor c) {
		// The true flag turns on auto-requery, so the adapter refreshes when the cursor's content
		// changes.
		super(context, c, true);
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_list_sticker_collections, parent, false);

		StickerCollectionViewHolder holder = new StickerCollectionViewHolder(this);
		holder.icon = (ImageView) view.findViewById(R.id.imgIconCollection);
		holder.name = (TextView) view.findViewById(R.id.tvNameCollection);
		holder.price = (TextView) view.findViewById(R.id.tvPriceCollection);

		view.setTag(holder);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		StickerCollectionViewHolder holder = (StickerCollectionViewHolder) view.getTag();

		String iconLink = "";
		String name = "";
		String price = "";
		String statusDownload = "";

		// Each column is read only if the cursor has it; a missing column leaves its value as an
		// empty string, so projections lacking some columns still bind.
		int iinconLinkIndex = cursor.getColumnIndex("collection_icon_link");
		int nameIndex = cursor.getColumnIndex("name");
		int priceIndex = cursor.getColumnIndex("price");
		int statusDownloadIndex = cursor.getColumnIndex("status_download");

		if (iinconLinkIndex > -1) {
			iconLink = cursor.getString(iinconLinkIndex);
		}

		if (nameIndex > -1) {
			name = cursor.getString(nameIndex);
		}

		if (priceIndex > -1) {
			price = cursor.getString(priceIndex);
		}

		if (statusDownloadIndex > -1) {
			statusDownload = cursor.getString(statusDownloadIndex);
		}

		holder.name.setText(name);
		// Collections whose status is downloaded show the purchased label in place of their price.
		if("downloaded".equals(statusDownload)){
			holder.price.setText(R.string.sticker_collection_btn_purchased);
		}else{
			holder.price.setText(price);
		}

		// Rows are recycled, so the icon is requested on every bind to replace the image left from
		// a previous row.
		imageLoader.displayImage(iconLink, holder.icon, DisplayOptions2.stickerOptions);
	}

}

/*
 * Shows one sticker collection: its icon, name, manufacturer, price and a grid of its stickers
 * read from StickerTable. A button toggles the collection's status_download between "downloaded"
 * and an empty string. showCollection fills everything from a Bundle and must come after
 * onActivityCreated, since loadStickers needs the adapter created there. Each click writes the new
 * status to StickerCollectionTable, notifies observers, adjusts the stored downloaded-collection
 * count and sets result code 3 on the host.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvavan.ubox.R;

import java.util.ArrayList;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.GridView;
import org.holoeverywhere.widget.TextView;

public class StickerCollectionFragment extends BaseFragment
{
    private View rootView;
    private ImageView iconView;
    private TextView nameView;
    private TextView manufacturerView;
    private TextView priceView;
    Button purchaseButton;
    private GridView stickerGrid;
    private StickerAdapter stickerAdapter;
    /**
     * Empty until showCollection runs; while empty, the button skips the database update.
     */
    String collectionId = "";
    /**
     * Holds "downloaded" or something else; the purchase button flips it.
     */
    String downloadStatus = "";
    ImageLoader imageLoader = ImageLoader.getInstance();

    private void bindViews()
    {
        iconView = (ImageView) rootView.findViewById(R.id.imgIconCollection);
        nameView = (TextView) rootView.findViewById(R.id.tvNameCollection);
        manufacturerView = (TextView) rootView.findViewById(R.id.tvManufacturer);
        priceView = (TextView) rootView.findViewById(R.id.tvPriceCollection);
        purchaseButton = (Button) rootView.findViewById(R.id.btnPurchase);
        stickerGrid = (GridView) rootView.findViewById(R.id.gridViewSticker);
    }

    private void bindListeners()
    {
        purchaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!TextUtils.isEmpty(collectionId))
                {
                    String where = BaseColumns._ID + "=?";
                    String[] whereArgs = new String[]{collectionId};
                    ContentValues values = new ContentValues();
                    // For example, with a stored count of 2, removing a downloaded collection
                    // writes 1 and adding one writes 3.
                    int numSticker = SettingsStore.getInstance().getInt("number_sticker_collection_downloaded", 0);
                    if ("downloaded".equals(downloadStatus))
                    {
                        downloadStatus = "";
                        numSticker--;
                        purchaseButton.setText(R.string.sticker_collection_btn_purchase);
                        purchaseButton.setBackgroundResource(R.drawable.btn_blue_state);
                    }
                    else
                    {
                        downloadStatus = "downloaded";
                        numSticker++;
                        purchaseButton.setText(R.string.sticker_collection_btn_purchased);
                        // Stays disabled after a purchase until showCollection runs again, so the
                        // same purchase cannot be counted twice.
                        purchaseButton.setEnabled(false);
                    }
                    values.put("status_download", downloadStatus);
                    getHost().getContentResolver().update(StickerCollectionTable.contentUri, values, where, whereArgs);
                    // Lets observers of the collection URI reload, in addition to the update
                    // itself.
                    getHost().getContentResolver().notifyChange(StickerCollectionTable.contentUri, null);
                    SettingsStore.getInstance().setInt("number_sticker_collection_downloaded", numSticker);
                }
                // Result code 3 is set on every click, even when there is no collection id.
                getHost().setResult(3);
            }
        });
    }

    /**
     * Replaces the adapter's contents with the collection's stickers. Both "DownloadSelect" and
     * "DownloadDisplay" hold sticker_url, plus the sticker's "code". A null or empty cursor leaves
     * the adapter empty, and the adapter is notified either way.
     */
    private void loadStickers(String collectionId)
    {
        stickerAdapter.clear();
        String where = "collection_id" + "=?";
        String[] whereArgs = new String[]{collectionId};
        Cursor cursor = getHost().getContentResolver().query(StickerTable.contentUri, null, where, whereArgs, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            int columnIndexUrl = cursor.getColumnIndex("sticker_url");
            int columnIndexCode = cursor.getColumnIndex("code");
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                ContentValues item = new ContentValues();
                item.put("DownloadSelect", cursor.getString(columnIndexUrl));
                item.put("DownloadDisplay", cursor.getString(columnIndexUrl));
                item.put("code", cursor.getString(columnIndexCode));
                stickerAdapter.add(item);
                cursor.moveToNext();
            }
        }
        if (cursor != null)
        {
            cursor.close();
        }
        stickerAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(org.holoeverywhere.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_sticker_shop_collection_detail, container, false);
        bindViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedState)
    {
        super.onActivityCreated(savedState);
        // Created here rather than in onCreateView; showCollection relies on it existing.
        stickerAdapter = new StickerAdapter(this, getHost(), new ArrayList<ContentValues>());
        stickerGrid.setAdapter(stickerAdapter);
    }

    /**
     * Empty name, manufacturer or price leave the previous text in place. The button shows the
     * remove style when the status is "downloaded" and the purchase style otherwise, and is always
     * enabled again.
     */
    public void showCollection(Bundle collectionItem)
    {
        collectionId = collectionItem.getString(BaseColumns._ID);
        String linkIcon = collectionItem.getString("collection_icon_link");
        String name = collectionItem.getString("name");
        String manufacturer = collectionItem.getString("manufacturer");
        String price = collectionItem.getString("price");
        downloadStatus = collectionItem.getString("download_status");
        // Load sticker collection's icon
        imageLoader.displayImage(linkIcon, iconView, DisplayOptions2.stickerOptions);
        if (!TextUtils.isEmpty(name))
        {
            nameView.setText(name);
        }
        if (!TextUtils.isEmpty(manufacturer))
        {
            manufacturerView.setText(manufacturer);
        }
        if (!TextUtils.isEmpty(price))
        {
            priceView.setText(price);
        }

        // Load stickers of this collection
        if (!TextUtils.isEmpty(collectionId))
        {
            loadStickers(collectionId);
        }

        if ("downloaded".equals(downloadStatus))
        {
            purchaseButton.setText(R.string.sticker_collection_btn_remove);
            purchaseButton.setBackgroundResource(R.drawable.settings_btn_sign_out_state);
        }
        else
        {
            purchaseButton.setText(R.string.sticker_collection_btn_purchase);
            purchaseButton.setBackgroundResource(R.drawable.btn_blue_state);
        }

        purchaseButton.setEnabled(true);
    }
}

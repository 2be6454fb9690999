/*
 * Shows SelectOption images in square grid cells, loading each from its subtitle URL with
 * Universal Image Loader. When a load finishes, the cached file's absolute path is written into
 * the option's value, so later clicks report that path as photo. A click sends the listener a
 * Bundle with title, photo and url, plus width and height taken from the option's count and
 * position. Those two numbers also feed the size label under each image.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvavan.ubox.R;

import java.util.List;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class ImageGridAdapter extends ArrayAdapter <SelectOption> {

	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	private LayoutInflater inflater;

	private int imageSize = 0;
	BundleReceiver listener;

	private SimpleImageLoadingListener loadListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String uri, View imageView, Bitmap loadedImage) {
			// Needs the item in the view's tag and an on-disk copy of the image, supplied by
			// getView's setTag and by the disk caching enabled in the constructor.
			SelectOption item = (SelectOption) imageView.getTag();
			item.setValue(imageLoader.getDiskCache().get(uri).getAbsolutePath());
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

	private View.OnClickListener clickListener;
	
	
	public ImageGridAdapter(BaseActivity context, List<SelectOption> items, BundleReceiver listener) {
		super(context, 0, items);
		// Caching in memory and on disk is enabled; the disk copy is what onLoadingComplete reads
		// back. RGB_565 uses two bytes a pixel, and EXACTLY_STRETCHED scales each image to the
		// cell size.
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnLoading(R.color.transparent)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int hPadding = context.getResources().getDimensionPixelOffset(R.dimen.common_margin_layout);

		// Three cells per row, after taking away twice three horizontal paddings. Example: 1080
		// pixels wide with a 16 pixel padding gives (1080 - 96) / 3 = 328.
		imageSize = (displaymetrics.widthPixels - 2 * (3 * hPadding)) / 3;

		inflater = LayoutInflater.from(context);
		this.listener = listener;
		
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener, clicks are ignored.
				if(ImageGridAdapter.this.listener != null){
					SelectOption selectOption = (SelectOption) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putString("title", selectOption.getTitle());
					bundle.putString("photo", selectOption.getValue());
					bundle.putString("url", selectOption.getSubtitle());
					bundle.putInt("width", selectOption.getCount());
					bundle.putInt("height", selectOption.getPosition());
					ImageGridAdapter.this.listener.onBundleReceived(bundle);
				}
			}
		};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageGridHolder holder = null;
		View convertItem = convertView;

		if(convertItem == null){
			convertItem = inflater.inflate(R.layout.item_grid_show_image_web, null);
			holder = new ImageGridHolder(this);
			holder.image = (ImageView) convertItem.findViewById(R.id.imgContent);
			holder.sizeText = (TextView) convertItem.findViewById(R.id.tvImageSize);

			ImageTouchFeedback.applyPressEffect(holder.image);

			convertItem.setTag(holder);
		}else{
			holder = (ImageGridHolder) convertItem.getTag();
		}

		// Set on every bind so the cell stays square at the computed size.
		holder.image.getLayoutParams().width = imageSize;
		holder.image.getLayoutParams().height = imageSize;
		SelectOption item = getItem(position);

		// The load listener and the click listener both read the item back from this tag.
		holder.image.setTag(item);

		imageLoader.displayImage(item.getSubtitle(), holder.image, displayOptions, loadListener);
		
		// The size label shows only when both numbers are positive; for example, count 640 and
		// position 480 give 640x480.
		if (item.getCount()>0 && item.getPosition()>0){
			holder.sizeText.setText(new StringBuilder().append(item.getCount()).append("x").append(item.getPosition()).toString());
			holder.sizeText.setVisibility(View.VISIBLE);
		}else{
			holder.sizeText.setVisibility(View.GONE);
		}
		
		holder.image.setTag(item);
		
		holder.image.setOnClickListener(clickListener);

		return convertItem;

	}
}

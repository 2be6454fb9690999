/*
 * Shared Universal Image Loader option sets, built once as static constants and reused by every
 * image load that names them. Each set decodes with in-sample downscaling, honours EXIF
 * orientation, caches in memory and on disk, and uses RGB_565 bitmaps, which need half the memory
 * of ARGB_8888. The three avatar sets differ only in their placeholder drawable and draw the
 * bitmap unchanged through SimpleBitmapDisplayer. The other three draw through RoundedImageOptions
 * with 300 and differ in which placeholders they set.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.renvavan.ubox.R;

public class DisplayOptions2 {
	
	/**
	 * The placeholder covers loading, failure and an empty URI alike.
	 */
	public static final DisplayImageOptions avatarLargeOptions = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.img_icon_avatar_large_default)
	.showImageOnLoading(R.drawable.img_icon_avatar_large_default)
	.showImageForEmptyUri(R.drawable.img_icon_avatar_large_default)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.considerExifParams(true)
	.cacheOnDisk(true)
	.cacheInMemory(true)
	.displayer(new SimpleBitmapDisplayer())
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	public static final DisplayImageOptions avatarNormalOptions = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.img_icon_avatar_normal_default)
	.showImageOnLoading(R.drawable.img_icon_avatar_normal_default)
	.showImageForEmptyUri(R.drawable.img_icon_avatar_normal_default)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.considerExifParams(true)
	.cacheOnDisk(true)
	.cacheInMemory(true)
	.displayer(new SimpleBitmapDisplayer())
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	public static final DisplayImageOptions avatarSmallOptions = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.img_icon_avatar_small_default)
	.showImageOnLoading(R.drawable.img_icon_avatar_small_default)
	.showImageForEmptyUri(R.drawable.img_icon_avatar_small_default)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.considerExifParams(true)
	.cacheOnDisk(true)
	.cacheInMemory(true)
	.displayer(new SimpleBitmapDisplayer())
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	/**
	 * Sets no placeholder images, unlike the other sets.
	 */
	public static final DisplayImageOptions resizedOptions = new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.displayer(new RoundedImageOptions(300))
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.build();
	
	/**
	 * The sticker default covers failure and an empty URI; no image is set for the loading state.
	 */
	public static final DisplayImageOptions stickerOptions = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.img_createchat_sticker_default)
	.showImageForEmptyUri(R.drawable.img_createchat_sticker_default)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.displayer(new RoundedImageOptions(300))
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.build();
	
	/**
	 * The rectangle background covers loading, failure and an empty URI.
	 */
	public static final DisplayImageOptions rectangleOptions = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.img_bg_rectangle)
	.showImageOnLoading(R.drawable.img_bg_rectangle)
	.showImageForEmptyUri(R.drawable.img_bg_rectangle)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.displayer(new RoundedImageOptions(300))
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.build();

}

package unnamed;

import android.graphics.Bitmap;

import com.renvavan.ubox.R;

/**
 * Shared image display options. Every set decodes as RGB_565 with IN_SAMPLE_INT.
 */
public class DisplayOptions2 {
	
	/**
	 * The avatar sets differ only in their default drawable size.
	 */
	public static final aoc avatarLargeOptions = new aod()
	.c(R.drawable.img_icon_avatar_large_default)
	.a(R.drawable.img_icon_avatar_large_default)
	.b(R.drawable.img_icon_avatar_large_default)
	.a(aoq.IN_SAMPLE_INT)
	.c(true)
	.b(true)
	.a(true)
	.a(new AvatarImageOptions())
	.a(Bitmap.Config.RGB_565)
	.a();
	
	public static final aoc avatarNormalOptions = new aod()
	.c(R.drawable.img_icon_avatar_normal_default)
	.a(R.drawable.img_icon_avatar_normal_default)
	.b(R.drawable.img_icon_avatar_normal_default)
	.a(aoq.IN_SAMPLE_INT)
	.c(true)
	.b(true)
	.a(true)
	.a(new AvatarImageOptions())
	.a(Bitmap.Config.RGB_565)
	.a();
	
	public static final aoc avatarSmallOptions = new aod()
	.c(R.drawable.img_icon_avatar_small_default)
	.a(R.drawable.img_icon_avatar_small_default)
	.b(R.drawable.img_icon_avatar_small_default)
	.a(aoq.IN_SAMPLE_INT)
	.c(true)
	.b(true)
	.a(true)
	.a(new AvatarImageOptions())
	.a(Bitmap.Config.RGB_565)
	.a();
	
	/**
	 * Sets no default drawables.
	 */
	public static final aoc resizedOptions = new aod()
	.a(Bitmap.Config.RGB_565)
	.a(aoq.IN_SAMPLE_INT)
	.a(new RoundedImageOptions(300))
	.a(true)
	.b(true)
	.c(true)
	.a();
	
	/**
	 * Sets only two of the three drawable slots.
	 */
	public static final aoc stickerOptions = new aod()
	.c(R.drawable.img_createchat_sticker_default)
	.b(R.drawable.img_createchat_sticker_default)
	.a(Bitmap.Config.RGB_565)
	.a(aoq.IN_SAMPLE_INT)
	.a(new RoundedImageOptions(300))
	.a(true)
	.b(true)
	.c(true)
	.a();
	
	public static final aoc rectangleOptions = new aod()
	.c(R.drawable.img_bg_rectangle)
	.a(R.drawable.img_bg_rectangle)
	.b(R.drawable.img_bg_rectangle)
	.a(Bitmap.Config.RGB_565)
	.a(aoq.IN_SAMPLE_INT)
	.a(new RoundedImageOptions(300))
	.a(true)
	.b(true)
	.c(true)
	.a();

}

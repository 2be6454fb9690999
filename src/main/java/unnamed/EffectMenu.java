/*
 * Shows a horizontal strip of effect thumbnails and applies the chosen effect to the editor's GPU
 * view; an effect is chosen by tapping an item or by swiping left or right on the image. The three
 * static arrays run in parallel, so an item's position indexes its name, its thumbnail and its
 * lookup table. applyEffect picks the identity filter, the dreamlike group, or a lookup filter
 * with an optional mask blend. For years and surreal it starts an EffectFilterTask that builds the
 * filter in the background. Static bitmaps hold the textures of the years and surreal groups and
 * are recycled before each new effect.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cnc.image.editor.EditImageActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

public class EffectMenu extends EditMenu {
	/**
	 * All three arrays hold 21 entries, so an added effect needs a row at the same position in
	 * each array.
	 */
	private static final int[] effectNameIds = {
			StringIds.normal,
			StringIds.coffee,
			StringIds.autumn,
			StringIds.vintage,
			StringIds.photo_editor_lookup_boost,
			StringIds.photo_editor_dreamlike,
			StringIds.photo_editor_lookup_don,
			StringIds.photo_editor_lookup_memory,
			StringIds.photo_editor_lookup_kross, 
			
			StringIds.photo_editor_lookup_sweet,
			StringIds.photo_editor_lookup_sting,
			StringIds.photo_editor_lookup_foodp, 
			StringIds.photo_editor_lookup_eva, 
			StringIds.photo_editor_lookup_godham, 
			StringIds.photo_editor_lookup_ailine,
			StringIds.photo_editor_lookup_gundlach,
			StringIds.photo_editor_lookup_gee99,
			StringIds.photo_editor_lookup_cabu, 
			
			StringIds.photo_editor_lookup_bw, 
			StringIds.photo_editor_surreal, 
			StringIds.photo_editor_years
			};

	static final int[] thumbnailIds = {
			DrawableIds.normal_thumb,
			DrawableIds.coffee_thumb,
			DrawableIds.autumn_thumb,
			DrawableIds.vintage_thumb,
			DrawableIds.photo_editor_boost_thumb,
			DrawableIds.photo_editor_dreamlike_thumb,
			DrawableIds.photo_editor_don_thumb,
			DrawableIds.photo_editor_memory_thumb,
			DrawableIds.photo_editor_kross_thumb,
			
			DrawableIds.photo_editor_sweet_thumb,
			DrawableIds.photo_editor_sting_thumb,
			DrawableIds.photo_editor_foodp_thumb,
			DrawableIds.photo_editor_eva_thumb,
			DrawableIds.photo_editor_godham_thumb,
			DrawableIds.photo_editor_ailine_thumb,
			DrawableIds.photo_editor_gundlach_thumb,
			DrawableIds.photo_editor_gee99_thumb,
			DrawableIds.photo_editor_cabu_thumb,
			DrawableIds.photo_editor_bw_thumb,

			DrawableIds.photo_editor_surreal_thumb,
			DrawableIds.photo_editor_years_thumb
			};
	
	/**
	 * The small literal entries are never decoded, because applyEffect handles the items at those
	 * positions through its index and name checks. The values 1, 2 and 3 match the effect types
	 * passed to applyFilter for dreamlike, years and surreal.
	 */
	private static final int[] lookupIds = {
		0,
		DrawableIds.lookup_coffee,
		DrawableIds.lookup_autumn,
		DrawableIds.lookup_vintage,
		DrawableIds.lookup_boost,
		1, // dreamlike, not lookup.
		DrawableIds.lookup_don,
		DrawableIds.lookup_memory,
		DrawableIds.lookup_kross,
		
		DrawableIds.lookup_sweet,
		DrawableIds.lookup_sting,
		DrawableIds.lookup_foodp,
		DrawableIds.lookup_eva,
		DrawableIds.lookup_godham,
		DrawableIds.lookup_ailine,
		DrawableIds.lookup_gundlach,
		DrawableIds.lookup_gee99,
		DrawableIds.lookup_cabu,
		
		DrawableIds.lookup_bw,
		3, // surreal, not lookup.
		2 // years, not lookup.
	};
	
	/**
	 * These textures are static because the filter groups returned by the factories still
	 * reference them after the factory returns; releaseBitmaps recycles them.
	 */
	private static Bitmap years1Bitmap;
	private static Bitmap years2Bitmap;
	private static Bitmap surreal1Bitmap;
	private static Bitmap surreal2Bitmap;
	
	/**
	 * filteredBitmapB is the image run through the surreal2 lookup, contrast and sharpen, and it
	 * is used as the overlay source. filteredBitmapA is a grayscale copy used as the alpha blend
	 * source.
	 */
	private static Bitmap filteredBitmapA;
	private static Bitmap filteredBitmapB;

	private LinearLayout containerLayout;
	private List<ViewGroup> itemViews = new ArrayList<ViewGroup>();
	private ViewGroup selectedItem = null;
	/**
	 * Makes the constructor's selectItem(0) only highlight the item, because initItems has already
	 * applied the identity filter.
	 */
	private boolean initialSelection = true;

	private GPUImageLookupFilter lookupFilter;
	private Bitmap lookupBitmap = null;
	private GPUImageFilter identityFilter = new GPUImageFilter();
	private Bitmap cabuMask = null;
	private Bitmap foodpMask = null;

	/**
	 * Position of the highlighted item, which swipes step from.
	 */
	int selectedIndex = 0;

	public EffectMenu(EditImageActivity activity) {
		super(activity, LayoutIds.effect_menu);

		containerLayout = (LinearLayout) rootView.findViewById(ViewIds.containerLayout);

		SwipeTouchListener touchListener = new SwipeTouchListener(touchCallback);
		activity.getGpuView().setOnTouchListener(touchListener);
		
		initItems();
		
		selectItem(0);
	}
	
	/**
	 * Each field is recycled only if it is set and not yet recycled, and is then cleared, so
	 * repeated calls do nothing more.
	 */
	public static void releaseBitmaps() {
		if (years1Bitmap != null && !years1Bitmap.isRecycled()) {
			years1Bitmap.recycle();
			years1Bitmap = null;
		}
		
		if (years2Bitmap != null && !years2Bitmap.isRecycled()) {
			 years2Bitmap.recycle();
			 years2Bitmap = null;
		}
		
		if (surreal1Bitmap != null && !surreal1Bitmap.isRecycled()) {
			surreal1Bitmap.recycle();
			surreal1Bitmap = null;
		}
		
		if (surreal2Bitmap != null && !surreal2Bitmap.isRecycled()) {
			surreal2Bitmap.recycle();
			surreal2Bitmap = null;
		}
		
		if (filteredBitmapA != null && !filteredBitmapA.isRecycled()) {
			filteredBitmapA.recycle();
			filteredBitmapA = null;
		}
		
		if (filteredBitmapB != null && !filteredBitmapB.isRecycled()) {
			filteredBitmapB.recycle();
			filteredBitmapB = null;
		}
	}

	private GestureCallback touchCallback = new GestureCallback() {
		@Override
		public void onSwipe(int direction) {
			// A left swipe moves to the next item and a right swipe to the previous one, and both
			// wrap. With 21 items, left at 20 gives 0 and right at 0 gives 20. Up and down swipes
			// keep the index, and selectItem ignores the unchanged item.
			if (direction == 2) { // left
				selectedIndex = (selectedIndex + 1) % thumbnailIds.length;
			} else if (direction == 3) { // right
				selectedIndex--;
				if (selectedIndex < 0)
					selectedIndex = thumbnailIds.length - 1;
			}
			selectItem(selectedIndex);
			// Scrolling after selecting keeps the new item centred in the strip.
			scrollToItem(selectedIndex);
		}

		@Override
		public void onTap(float x, float y) {
		}
	};

	/**
	 * Uses no bitmaps, but still releases those of any earlier years or surreal filter. The list
	 * order is the order handed to GPUImageFilterGroup.
	 */
	public static GPUImageFilter createDreamlikeFilter() {
		releaseBitmaps();
		
		// apply dreamlike.
		GPUImageSharpenFilter dreamlikeFilter1 = new GPUImageSharpenFilter(0.1f);
		GPUImageContrastFilter dreamlikeFilter2 = new GPUImageContrastFilter(1.7f);

		List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
		GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(0.002f);
		GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(0.002f);

		filters.add(contrastFilter);
		filters.add(sharpenFilter);
		filters.add(dreamlikeFilter2);
		filters.add(dreamlikeFilter1);

		GPUImageFilter combinedFilter = new GPUImageFilterGroup(filters);
		return combinedFilter;
	}

	public static GPUImageFilter createYearsFilter(Context context, Bitmap bitmap) {
		// Clears the textures of any previous group first, because the static fields are
		// overwritten below.
		releaseBitmaps();
		
		// create years filter.
		years1Bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lookup_years1);
		// surreal2 is needed only to render filteredBitmapB, so it is recycled right after that
		// render.
		surreal2Bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lookup_surreal2);
		
		GPUImageLookupFilter bitmapFilterA = new GPUImageLookupFilter();
		bitmapFilterA.setBitmap(years1Bitmap);
		
		GPUImageLookupFilter bitmapFilterB = new GPUImageLookupFilter();
		bitmapFilterB.setBitmap(surreal2Bitmap);

		GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(0.002f);
		GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(0.002f);
		
		List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
		filters.add(bitmapFilterB);
		filters.add(contrastFilter);
		filters.add(sharpenFilter);
		GPUImageFilter combinedFilter = new GPUImageFilterGroup(filters);
		
		// This first group is rendered once into a bitmap, which then serves as the overlay
		// texture of the final group.
		filteredBitmapB = GpuImageProcessor.process(bitmap, combinedFilter);
		surreal2Bitmap.recycle();
		surreal2Bitmap = null;

		GPUImageOverlayBlendFilter overlayFilter = new GPUImageOverlayBlendFilter();
		overlayFilter.setBitmap(filteredBitmapB);
		
		years2Bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lookup_years2);
		GPUImageLookupFilter bitmapFilterC = new GPUImageLookupFilter();
		bitmapFilterC.setBitmap(years2Bitmap);
		
		// The list is reused for the final group: the years1 lookup, the overlay with
		// filteredBitmapB, the years2 lookup, and then an alpha blend with the grayscale copy.
		filters.clear();
		filters.add(bitmapFilterA);
		filters.add(overlayFilter);
		filters.add(bitmapFilterC);
		
		GPUImageFilter desatFilter = new GPUImageGrayscaleFilter();
		filteredBitmapA = GpuImageProcessor.process(bitmap, desatFilter);

		GPUImageAlphaBlendFilter grainFilter = new GPUImageAlphaBlendFilter();
		grainFilter.setBitmap(filteredBitmapA);
		filters.add(grainFilter);
		
		return new GPUImageFilterGroup(filters);
	}

	public static GPUImageFilter createSurrealFilter(Context context, Bitmap bitmap) {
		// Builds the same way as the years filter but without the years lookups, giving the
		// surreal1 lookup, the overlay with filteredBitmapB, and the alpha blend with the
		// grayscale copy. Afterwards only surreal1Bitmap and the two rendered bitmaps stay
		// allocated.
		releaseBitmaps();
		
		// create surreal filter.
		surreal1Bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lookup_surreal1);
		GPUImageLookupFilter bitmapFilterA = new GPUImageLookupFilter();
		bitmapFilterA.setBitmap(surreal1Bitmap);
		
		surreal2Bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lookup_surreal2);
		GPUImageLookupFilter bitmapFilterB = new GPUImageLookupFilter();
		bitmapFilterB.setBitmap(surreal2Bitmap);

		GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(0.002f);
		GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(0.002f);
		
		List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
		filters.add(bitmapFilterB);
		filters.add(contrastFilter);
		filters.add(sharpenFilter);
		GPUImageFilter combinedFilter = new GPUImageFilterGroup(filters);
		
		filteredBitmapB = GpuImageProcessor.process(bitmap, combinedFilter);
		surreal2Bitmap.recycle();
		surreal2Bitmap = null;

		GPUImageOverlayBlendFilter overlayFilter = new GPUImageOverlayBlendFilter();
		overlayFilter.setBitmap(filteredBitmapB);
		
		filters.clear();
		filters.add(bitmapFilterA);
		filters.add(overlayFilter);
		
		GPUImageFilter desatFilter = new GPUImageGrayscaleFilter();
		filteredBitmapA = GpuImageProcessor.process(bitmap, desatFilter);

		GPUImageAlphaBlendFilter grainFilter = new GPUImageAlphaBlendFilter();
		grainFilter.setBitmap(filteredBitmapA);
		filters.add(grainFilter);
		
		return new GPUImageFilterGroup(filters);
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping an item hides the three guideline layouts before selecting, which swipe
			// selection does not do.
			activity.getGuidelineTopLayout().setVisibility(View.GONE);
			activity.getGuidelineCenterLayout().setVisibility(View.GONE);
			activity.getGuidelineBottomLayout().setVisibility(View.GONE);

			// The tag is the item's position, set in addItem.
			int index = (Integer) v.getTag();
			selectItem(index);
		}
	};

	/**
	 * Items are added in array order, so each tag equals that item's index into the three arrays.
	 */
	private void initItems() {
		for (int i = 0; i < effectNameIds.length; i++) {
			addItem(thumbnailIds[i], effectNameIds[i]);
		}

		activity.applyFilter(identityFilter, -1);
	}

	/**
	 * Centres the item in the strip. For example, left 600, width 200 and a strip width of 1000
	 * give 600 - 500 + 100 = 200 as the scroll offset.
	 */
	final void scrollToItem(int index) {
		View itemView = itemViews.get(index);
		int x = itemView.getLeft() - rootView.getWidth() / 2;
		x += itemView.getWidth() / 2;
		rootView.scrollTo(x, 0);
	}

	@Override
	public void show() {
		super.show();

		// Slide mode on the crop view is on only while this menu is shown; hide turns it off
		// again.
		activity.getCropView().setSlideMode(true);
	}

	@Override
	public void hide() {
		super.hide();

		activity.getCropView().setSlideMode(false);
	}

	/**
	 * Frees only the texture of the last plain lookup filter; the cabu and foodp masks stay
	 * cached.
	 */
	public void releaseLookupBitmap() {
		if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
			lookupBitmap.recycle();
			lookupBitmap = null;
		}
	}

	private void applyEffect(int index) {
		// The static group textures and the last lookup texture are both recycled before the new
		// filter is built, so the textures of the replaced filter are gone by the time the new one
		// is applied.
		releaseBitmaps();
		releaseLookupBitmap();
		
		// Index 0 is the normal item. The name checks come before the lookup decode, so the small
		// literal lookupIds entries are never decoded.
		if (index == 0) {
			activity.applyFilter(identityFilter, -1);
		} else if (effectNameIds[index] == StringIds.photo_editor_dreamlike) {
			applyDreamlikeFilter();
		} else if (effectNameIds[index] == StringIds.photo_editor_years) {
			loadYearsFilter();
		}else if (effectNameIds[index] == StringIds.photo_editor_surreal) {
			loadSurrealFilter();
		} else {
			// For every remaining item, the drawable is used as a colour lookup table.
			lookupBitmap = BitmapFactory.decodeResource(activity.getResources(), lookupIds[index]);
			lookupFilter = new GPUImageLookupFilter();
			lookupFilter.setBitmap(lookupBitmap);
			// Cabu and foodp also blend a mask at half mix after the lookup. Each mask is decoded
			// on first use and kept for later selections.
			if (lookupIds[index] == DrawableIds.lookup_cabu || lookupIds[index] == DrawableIds.lookup_foodp) {
				DebugLog.log("EffectMenu.loadFilters", "lookup cabu");
				
				GPUImageAlphaBlendFilter maskFilter = new GPUImageAlphaBlendFilter();
				maskFilter.setMix(0.5f);
				
				if (lookupIds[index] == DrawableIds.lookup_cabu) {
					if (cabuMask == null) {
						cabuMask = BitmapFactory.decodeResource(activity.getResources(), DrawableIds.mask_cabu);
					}
					maskFilter.setBitmap(cabuMask);
				} else {
					if (foodpMask == null) {
						foodpMask = BitmapFactory.decodeResource(activity.getResources(), DrawableIds.mask_foodp);
					}
					maskFilter.setBitmap(foodpMask);
				}
				
				List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
				filters.add(lookupFilter);
				filters.add(maskFilter);
				
				GPUImageFilterGroup combinedFilter = new GPUImageFilterGroup(filters);
				activity.applyFilter(combinedFilter, lookupIds[index]);
			} else {
				activity.applyFilter(lookupFilter, lookupIds[index]);
			}
		}
	}

	private void applyDreamlikeFilter() {
		GPUImageFilter combinedFilter = createDreamlikeFilter();
		activity.applyFilter(combinedFilter, 1);
	}

	/**
	 * Years and surreal run through EffectFilterTask, so their filter is applied when the task
	 * finishes rather than before applyEffect returns.
	 */
	public void loadYearsFilter() {
		EffectFilterTask yearsFilterTask = new EffectFilterTask(this, 2);
		yearsFilterTask.execute();
	}

	private void loadSurrealFilter() {
		EffectFilterTask surrealFilterTask = new EffectFilterTask(this, 3);
		surrealFilterTask.execute();
	}
	
	private void addItem(int imageResId, int titleResId) {
		// Each item is inflated and wired to the shared click listener.
		ViewGroup itemView = (ViewGroup) inflateView(LayoutIds.effect_menu_item);
		itemView.setOnClickListener(itemClickListener);

		ImageView thumbnailImageView = (ImageView) itemView.findViewById(ViewIds.thumbnailImageView);
		thumbnailImageView.setImageResource(imageResId);

		TextView titleTextView = (TextView) itemView.findViewById(ViewIds.titleTextView);
		titleTextView.setText(activity.getString(titleResId));

		itemViews.add(itemView);
		itemView.setTag(itemViews.size() - 1);

		// Every item has a fixed width from resources and the full height, aligned to the bottom.
		int width = (int) activity.getResources().getDimension(DimenResIds.photo_editor_effect_menu_item_width);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.BOTTOM;
		containerLayout.addView(itemView, params);
	}

	public void selectItem(int index) {
		// Out-of-range indices and the item already selected are ignored, so selecting the same
		// item again does not rebuild its filter.
		if (index < 0 || index >= itemViews.size()) {
			return;
		}

		ViewGroup itemView = itemViews.get(index);
		if (itemView == selectedItem) {
			return;
		}

		if (!initialSelection) {
			applyEffect(index);
		} else {
			initialSelection = false;
		}

		if (selectedItem != null) {
			selectedItem.setBackgroundColor(Color.TRANSPARENT);
		}

		// The highlight moves from the old item to the new one.
		itemView.setBackgroundColor(activity.getResources().getColor(ColorResIds.bg_select_color));
		selectedItem = itemView;
		selectedIndex = index;
	}
}

/*
 * Receives nearby-place clicks, search keywords and chosen category names.
 */
package unnamed;

import com.renvavan.ubox.resource.NearPlace;

public interface NearPlaceCallback {

	void onPlaceClicked(NearPlace place);

	void onSearchText(String keyword);

	void onCategorySelected(String name);

}

/*
 * Clickable span with no link styling; clicking it copies its non-empty text into the adapter's
 * search field and refreshes results.
 */
package unnamed;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

public class ChoiceClickSpan extends ClickableSpan {

	private String text;
	final NearPlaceAdapter adapter;

	public ChoiceClickSpan(NearPlaceAdapter adapter, String text) {
		this.adapter = adapter;
		this.text = text;
	}

	/**
	 * Leaving the draw state unchanged keeps ClickableSpan's default link color and underline off.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
	}

	@Override
	public void onClick(View widget) {
		if (!TextUtils.isEmpty(text)) {
			adapter.setLabel("Choose");
			adapter.searchText.setText(text);
			adapter.refreshResults();
		}
	}
}

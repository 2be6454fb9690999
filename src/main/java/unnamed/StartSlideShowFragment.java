/*
 * Shows one start-screen slide, an image and its description chosen by slideIndex. setSlideIndex
 * has to be called before the view is created, since bindSlide reads the index while the view is
 * being inflated.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavan.ubox.R;

import org.holoeverywhere.LayoutInflater;

public class StartSlideShowFragment extends BaseListFragment {
	private TextView descriptionView;
	private ImageView imageView;
	private View rootView;
	/**
	 * Valid slides are 1 to 4; the default 0 picks no slide.
	 */
	private int slideIndex;

	public void setSlideIndex(int slideIndex) {
		this.slideIndex = slideIndex;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_start_slide_show, container, false);
		bindSlide();
		return rootView;
	}

	private void bindSlide() {
		imageView = (ImageView) rootView.findViewById(R.id.imgSlide);
		descriptionView = (TextView) rootView.findViewById(R.id.tvDescription);

		// For any index outside 1 to 4, the image and text keep whatever the layout defines.
		switch (slideIndex) {
		case 1:
			imageView.setImageResource(R.drawable.start_screen_1);
			descriptionView.setText(R.string.start_slideshow_lbl_description1);
			break;
		case 2:
			imageView.setImageResource(R.drawable.start_screen_2);
			descriptionView.setText(R.string.start_slideshow_lbl_description2);
			break;
		case 3:
			imageView.setImageResource(R.drawable.start_screen_3);
			descriptionView.setText(R.string.start_slideshow_lbl_description3);
			break;
		case 4:
			imageView.setImageResource(R.drawable.start_screen_4);
			descriptionView.setText(R.string.start_slideshow_lbl_description4);
			break;

		default:
			break;
		}

	}
}

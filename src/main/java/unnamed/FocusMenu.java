/*
 * Lets the user choose no focus, radial focus or linear focus for the editor's focus view. Each of
 * the three frames sets the focus type and moves the highlight to its own label. Showing the menu
 * resets it to radial focus on the first show, and also whenever clipping is on or the rotation is
 * anything other than 0 or 180. In every other case the previous focus is simply displayed again.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import cnc.image.editor.EditImageActivity;

public class FocusMenu extends EditMenu {
	private TextView noFocusText;
	private TextView radialText;
	private TextView linearText;
	/**
	 * True until the first show completes.
	 */
	private boolean firstAttach = true;
	private int focusType = -1;

	View noFocusFrame;
	View radialFrame;
	View linearFrame;

	public FocusMenu(EditImageActivity activity) {
		super(activity, LayoutIds.focus_menu);

		noFocusFrame = rootView.findViewById(ViewIds.noFocusFrame);
		noFocusFrame.setOnClickListener(frameClickListener);
		radialFrame = rootView.findViewById(ViewIds.radialFrame);
		radialFrame.setOnClickListener(frameClickListener);
		linearFrame = rootView.findViewById(ViewIds.linearFrame);
		linearFrame.setOnClickListener(frameClickListener);

		noFocusText = (TextView) rootView.findViewById(ViewIds.noFocusTextView);
		radialText = (TextView) rootView.findViewById(ViewIds.radialTextView);
		linearText = (TextView) rootView.findViewById(ViewIds.linearTextView);
	}

	private View.OnClickListener frameClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateFocusHighlight(v);

			if (v == radialFrame) {
				// The focus types are 0 for radial, 1 for linear and -1 for none.
				activity.getFocusView().setFocusType(0); // radial
			} else if (v == linearFrame) {
				activity.getFocusView().setFocusType(1); // linear
			} else if (v == noFocusFrame) {
				activity.getFocusView().setFocusType(-1);
			}
		}
	};

	@Override
	public void show() {
		super.show();

		// A later show keeps the earlier choice only when clipping is off and the rotation is
		// exactly 0.0 or 180.0. For example, a rotation of 90 resets to radial.
		if (!firstAttach && !activity.getEffectPanel().getClipEnabled()
			&& (activity.getEffectPanel().getRotation()==0.0f || activity.getEffectPanel().getRotation()==180.0f)) {
			activity.getFocusView().setDisplayFocus(true);
			DebugLog.log("FocusMenu.attach", "reattach, display focus.");
		} else {
			updateFocusHighlight(radialFrame);
			activity.getFocusView().setFocusType(0);
		}

		firstAttach = false;
	}

	/**
	 * All three labels first get the unselected colour and icon, and then only the given view's
	 * label is highlighted. Any view that is neither the no-focus frame nor the radial frame
	 * highlights linear.
	 */
	private void updateFocusHighlight(View v) {
		final int selectedColor = activity.getResources().getColor(ColorResIds.photo_editor_text__selected_color);
		final int unselectedColor = activity.getResources().getColor(ColorResIds.photo_editor_text_unselected_color);
		noFocusText.setTextColor(unselectedColor);
		radialText.setTextColor(unselectedColor);
		linearText.setTextColor(unselectedColor);

		noFocusText.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.no_focus_icon, 0, 0);
		radialText.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.radial_focus_icon, 0, 0);
		linearText.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.linear_focus_icon, 0, 0);

		if (v.getId() == ViewIds.noFocusFrame) {
			noFocusText.setTextColor(selectedColor);
			noFocusText.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.no_focus_icon_on, 0, 0);
		} else if (v.getId() == ViewIds.radialFrame) {
			radialText.setTextColor(selectedColor);
			radialText.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.radial_focus_icon_on, 0, 0);
		} else {
			linearText.setTextColor(selectedColor);
			linearText.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.linear_focus_icon_on, 0, 0);
		}
	}
}

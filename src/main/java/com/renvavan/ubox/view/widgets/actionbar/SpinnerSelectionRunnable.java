/*
 * Holds an ActionBarLayout and a position; when run, it gets the sub-menu spinner through the
 * layout's static accessor and selects that position, so the call can be posted to run later.
 */
package com.renvavan.ubox.view.widgets.actionbar;

import unnamed.ActionBarLayout;

/**
* Sets the sub-menu spinner selection to the given position.
* */
public class SpinnerSelectionRunnable implements Runnable{
	private final int position;
	final ActionBarLayout layout;

	public SpinnerSelectionRunnable(ActionBarLayout layout, int position){
		this.layout = layout;
		this.position = position;
	}

	@Override
	public void run() {
		ActionBarLayout.getSubMenuSpinner(layout).setSelection(position);
	}
}

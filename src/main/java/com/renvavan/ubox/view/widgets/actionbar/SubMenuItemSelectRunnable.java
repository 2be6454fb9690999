/*
 * Captures one spinner selection event. When run, it writes the adapter's item at that position
 * into the owner's title text, then passes the same arguments on to an optional
 * OnItemSelectedListener.
 */
package com.renvavan.ubox.view.widgets.actionbar;

import android.view.View;
import android.widget.SpinnerAdapter;

import org.holoeverywhere.widget.AdapterView;

import unnamed.ActionBarLayout;

public class SubMenuItemSelectRunnable implements Runnable{
	private final int position;
	private final SpinnerAdapter adapter;
	private final AdapterView.OnItemSelectedListener listener;
	private final AdapterView parent;
	private final View view;
	private final long id;
	final ActionBarLayout owner;
	
	
	public SubMenuItemSelectRunnable(ActionBarLayout owner,
			SpinnerAdapter adapter, 
			int position, 
			AdapterView.OnItemSelectedListener listener,
			AdapterView parent,
			View view,
			long id){
		this.owner = owner;
		this.adapter = adapter;
		this.position = position;
		this.listener = listener;
		this.parent = parent;
		this.view = view;
		this.id = id;
	}
	
	@Override
	public void run() {
		// set sub-menu's title according to selected position
		String selectedItem = (String) adapter.getItem(position);
		owner.getTitleText().setText(selectedItem);

		// call select listener
		if (listener != null){
			// With no listener, only the title changes.
			listener.onItemSelected(parent, view, position, id);
		}
	}
}

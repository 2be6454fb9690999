/*
 * Holds one near-place row's icon, name and address views, which start null until the adapter
 * fills them.
 */
package unnamed;

import android.widget.ImageView;

import org.holoeverywhere.widget.TextView;

public class NearPlaceHolder {
	public TextView nameText;
	public TextView addressText;
	ImageView icon;
	
	final NearPlaceAdapter2 adapter;
	
	public NearPlaceHolder(NearPlaceAdapter2 adapter){
		this.adapter = adapter;
		
		nameText = null;
		addressText = null;
		icon = null;
	}
}

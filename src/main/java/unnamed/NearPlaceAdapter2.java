/*
 * Shows each NearPlace as a row with a location icon, its name and its address, reusing row views
 * through a NearPlaceHolder kept in the row tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.resource.NearPlace;

import java.util.ArrayList;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class NearPlaceAdapter2 extends ArrayAdapter<NearPlace>{
	private LayoutInflater inflater = null;
	private ArrayList<NearPlace> places = null;
	
	public NearPlaceAdapter2(Context context, ArrayList<NearPlace> places){
		super(context, 0, places);
		this.inflater = LayoutInflater.from(context);
		this.places = places;
	}
	
	/**
	 * Replaces the stored list and asks attached views to redraw.
	 */
	public void setPlaces(ArrayList<NearPlace> places){
		this.places = places;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearPlaceHolder holder = null;
		View view = convertView;		
		NearPlace item = getItem(position);	
		
		// A new row looks up its views once; recycled rows get them back from the tag.
		if(view == null){
			view = inflater.inflate(R.layout.item_list_near_place_tag_location, null);
			holder = new NearPlaceHolder(this);			
			holder.icon = (ImageView) view.findViewById(R.id.imgNearPlace);
			holder.nameText = (TextView)view.findViewById(R.id.tvNearPlaceName);
			holder.addressText = (TextView)view.findViewById(R.id.tvNearPlaceAddress);
			view.setTag(holder);
		}else{
			holder = (NearPlaceHolder) view.getTag();
		}
		
		// Every row gets the off-state location icon, whatever the place.
		holder.icon.setImageResource(R.drawable.img_icon_tag_location_off);
		holder.nameText.setText(item.getName());
		holder.addressText.setText(item.getAddress());
		return view;
	}
	
}

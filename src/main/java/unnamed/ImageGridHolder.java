/*
 * Holds a grid cell's image and size label views for reuse.
 */
package unnamed;

import android.widget.ImageView;

import org.holoeverywhere.widget.TextView;

class ImageGridHolder{
	ImageView image;
	TextView sizeText;
	
	final ImageGridAdapter adapter;
	
	ImageGridHolder(ImageGridAdapter adapter){
		this.adapter = adapter;
	}
}

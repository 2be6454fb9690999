/*
 * Binds rows from a cursor of users to list items showing an avatar, a name and a note. newView
 * inflates the row and stores a JoinerViewHolder in its tag, and bindView reads that holder back,
 * so every bound view must come from newView. Columns are found by names built with
 * UboxUris.joinWithUnderscore from the table and column names.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.Context;
import android.support.v4.widget.CursorAdapter;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvavan.ubox.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class JoinerCursorAdapter extends CursorAdapter {
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private LayoutInflater inflater;

	public JoinerCursorAdapter(Context context, Cursor c) {
		
		// Passing true turns on auto-requery, so the adapter reacts when the cursor's content
		// changes.
		super(context, c, true);
		
		inflater = org.holoeverywhere.LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		
		JoinerViewHolder holder = (JoinerViewHolder) view.getTag();
		
		// Each field starts as an empty string, so a column the cursor lacks (getColumnIndex gives
		// -1) leaves that field empty.
		String avatar_thumb = "";
		String name = "";
		String note = "";
		
		int indexUserName = c.getColumnIndex(UboxUris.joinWithUnderscore("users", "name"));
		if(indexUserName > -1) {
			
			name = c.getString(indexUserName);
		}
		
		int indexUserNote = c.getColumnIndex(UboxUris.joinWithUnderscore("users", "note"));
		if(indexUserNote > -1) {
			
			note = c.getString(indexUserNote);
		}
		
		int indexUserAvatarThumb = c.getColumnIndex(UboxUris.joinWithUnderscore("users", "avatar_thumb"));
		if(indexUserAvatarThumb > -1) {
			
			avatar_thumb = c.getString(indexUserAvatarThumb);
		}
		
		//Show avatar
		imageLoader.displayImage(avatar_thumb, holder.avatarImage, DisplayOptions2.avatarSmallOptions);
		
		//Show user's name
		if (TextUtils.isEmpty(name)) {
			
			holder.nameText.setVisibility(View.GONE);
		} else {
			
			holder.nameText.setText(name);
			holder.nameText.setVisibility(View.VISIBLE);
		}
		
		// show user's note
		if (TextUtils.isEmpty(note)) {
			
			holder.noteText.setVisibility(View.GONE);
		} else {
			
			holder.noteText.setText(note);
			holder.noteText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parentView) {
		
		View view = inflater.inflate(R.layout.item_list_joiners, parentView, false);
		
		JoinerViewHolder holder = new JoinerViewHolder(this);
		holder.avatarImage = (ImageView) view.findViewById(R.id.imgAvatar);
		holder.nameText = (TextView) view.findViewById(R.id.tvUserName);
		holder.noteText = (TextView) view.findViewById(R.id.tvNote);
		// bindView gets the holder back from this tag.
		view.setTag(holder);
		
		return view;
	}
}

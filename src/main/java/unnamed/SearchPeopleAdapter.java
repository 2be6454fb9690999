/*
 * Rows reuse convertView. A new view has its session text and right button hidden and the adapter
 * set as click listener once. Every call then rebinds name, note, avatar and the friend id tag.
 * onClick reads that tag to open the timeline, so the tag must be set on each bind.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.timeline.TimelineActivity;

import java.util.ArrayList;

/**
 * People found by a search: avatar, name and note. A tap opens that user's timeline, where the
 * follow and friend actions live.
 */
public class SearchPeopleAdapter extends ArrayAdapter<Friend> implements View.OnClickListener {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private BaseActivity activity;

	public SearchPeopleAdapter(BaseActivity activity, ArrayList<Friend> items) {
		super(activity, android.R.layout.simple_list_item_1, items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only freshly inflated views are set up here; recycled ones keep these settings.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_list_find_friend, parent, false);
			convertView.findViewById(R.id.txtSession).setVisibility(View.GONE);
			convertView.findViewById(R.id.imgRightButton).setVisibility(View.GONE);
			convertView.setOnClickListener(this);
		}
		Friend friend = getItem(position);
		((TextView) convertView.findViewById(R.id.txtName)).setText(friend.getName());
		((TextView) convertView.findViewById(R.id.txtNote)).setText(friend.getNote());
		imageLoader.displayImage(friend.getAvatar(), (ImageView) convertView.findViewById(R.id.imgAvatar),
				DisplayOptions2.avatarNormalOptions);
		// Rewritten each time because a recycled view may have shown another friend.
		convertView.setTag(friend.getId());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, TimelineActivity.class);
		// The user id reaches the timeline under the extra "user_id".
		intent.putExtra("user_id", (String) v.getTag());
		activity.startActivity(intent);
	}
}

/*
 * Lists users who liked an item. Each cursor row is wrapped in a LikeObject, whose user supplies
 * the avatar and name, and whose star count is drawn as a row of star images. One shared click
 * listener reads the LikerViewHolder from the clicked row's tag and opens TimelineActivity with
 * that user's id. newView must create the view before bindView runs, because bindView expects the
 * holder in the tag.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.content.Context;
import android.support.v4.widget.CursorAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.timeline.TimelineActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class LikerCursorAdapter extends CursorAdapter {

	/**
	 * Matches the literal {star} placeholder; bindView covers each match with a star image span.
	 */
	private Pattern starPattern = Pattern.compile("\\{star\\}", Pattern.CASE_INSENSITIVE);
	private String starText = "{star}";
	
	Context context;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	
	/**
	 * One listener is shared by every row and tells rows apart through the holder in the clicked
	 * view's tag.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LikerViewHolder holder = (LikerViewHolder) v.getTag();
			// A row with a missing holder or an empty user id does nothing when tapped.
			if (holder != null && !TextUtils.isEmpty(holder.userId)) {
				final Intent intent = new Intent(context, TimelineActivity.class);
				intent.putExtra("user_id", holder.userId);	
				context.startActivity(intent);
			}
		}
	};
	
	public LikerCursorAdapter(Context context, Cursor c) {
		super(context, c, true);
		this.context = context;
		inflater = org.holoeverywhere.LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		
		LikerViewHolder holder = (LikerViewHolder) view.getTag();
		
		LikeObject entry = new LikeObject(c);
		
		User2 user = entry.getUser();
		// Stored on the holder so a tap opens the user bound to this row last, even after the view
		// is recycled.
		holder.userId = user.getId();
		
		imageLoader.displayImage(user.getAvatarThumb(), holder.avatarImage, DisplayOptions2.avatarNormalOptions);
		
		// The name is set only when it is non-empty; otherwise the view keeps whatever text it
		// already had.
		if(!TextUtils.isEmpty(user.getName())) {
			holder.nameText.setText(user.getName());
		}
		
		//Bind stars
		if(entry.getTotalVotedStars() > 0) {
			String star_str = "";
			
			// Builds one placeholder per star: 3 stars give {star}{star}{star}, 18 characters.
			for(int i = 0; i < entry.getTotalVotedStars(); i++) {
				star_str += starText;
			}
			
			SpannableStringBuilder builder = new SpannableStringBuilder(star_str);
			
        	Matcher matcher = starPattern.matcher(builder);
    		
			// Each 6-character placeholder gets one star ImageSpan, so the text stays but is drawn
			// as images.
			while(matcher.find()) {
				builder.setSpan(new ImageSpan(this.context, R.drawable.img_btn_star_on),
	    								matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
	    	holder.starText.setText(builder);
		}
		
		// The listener is set again on every bind.
		view.setOnClickListener(clickListener);
		
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parentView) {
		
		View view = inflater.inflate(R.layout.item_list_likers_talk_room, parentView, false);
		
		LikerViewHolder holder = new LikerViewHolder(this);
		holder.avatarImage = (ImageView) view.findViewById(R.id.imgAvatar);
		holder.nameText = (TextView) view.findViewById(R.id.tvName);
		holder.starText = (TextView) view.findViewById(R.id.tvStar);
		view.setTag(holder);
		
		return view;
	}
}

/*
 * Draws a list of StreamEvents in two row shapes. Every event added also pushes its talk into an
 * inner TalkListAdapter, so that adapter's indices match this one's and it can draw a type 0 row
 * at the same position. A "follow_tag" event instead gets a grid of up to four talks under its
 * tag. For both shapes, getView then binds the shared actor header and points its info layout at
 * the tag or talk room the verb refers to.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.home.TagTopicAndLocationActivity;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.activity.timeline.TimelineActivity;
import com.renvavan.ubox.view.widgets.NoteTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

/**
 * Shows a stream of events, one row each. Type 0 rows are drawn by an inner TalkListAdapter,
 * and type 1 ("follow_tag") rows use a tag grid layout.
 */
public class TalkStreamAdapter extends ArrayAdapter {
	// Controls
	private ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	private TalkListAdapter talkAdapter;
	private LayoutInflater inflater;
	private int margin;
	private int screenWidth;
	private int noteWidth;
	private String createTalkNote;

	// Events
	private View.OnClickListener talkRoomClickListener = new View.OnClickListener() {
		// A tag that is not a String, including null, is ignored; a String is taken as the talk
		// room id.
		public void onClick(View v) {
			Object obj = v.getTag();
			if (obj != null && obj instanceof String) {
				String talkRoomId = (String) obj;
				Intent intent = new Intent(context, TalkRoomActivity.class);
				intent.putExtra("talk_room_id", talkRoomId);
				context.startActivity(intent);
			}
		}
	};

	private View.OnClickListener tagClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Object obj = v.getTag();
			if (obj != null && obj instanceof String) {

				String tag = (String) obj;
				Intent intent = new Intent(context, TagTopicAndLocationActivity.class);
				intent.putExtra("type", "tag");
				intent.putExtra("tag", tag);
				context.startActivity(intent);
			}
		}
	};

	private View.OnClickListener userClickListener = new View.OnClickListener() {
		public void onClick(View view) {

			// The avatar's tag must be the user id String that bindTagItem sets. CLEAR_TOP reuses
			// a TimelineActivity already in the task by closing the activities above it.
			String userId = (String) view.getTag();
			Intent intent = new Intent(context, TimelineActivity.class);
			intent.putExtra("user_id", userId);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	};

	@Override
	public void add(Object obj) {
		// Routing add through addTalk keeps the inner talk list the same length as this one.
		StreamEvent streamEvent = (StreamEvent) obj;
		addTalk(streamEvent);
	}

	/**
	 * Constructor
	 */
	public TalkStreamAdapter(BaseActivity activity, ArrayList<StreamEvent> talks, BundleReceiver bundleReceiver) {
		// Events already in the given list are not copied to the inner talk adapter, so only add
		// and addTalk keep the two lists aligned.
		super(activity, 0, talks);
		this.context = activity;
		this.inflater = LayoutInflater.from(activity);
		this.talkAdapter = new TalkListAdapter(activity, new ArrayList<Talk>(), bundleReceiver, R.layout.item_list_stream_talk);

		margin = activity.getResources().getDimensionPixelOffset(R.dimen.common_margin_layout);
		// Index 0 of the screen size array is taken as the width.
		screenWidth = ScreenUtils.getScreenSize(context)[0];
		// This is half of what remains of the screen width after one margin, using integer
		// division. For example, (1080 - 20) / 2 = 530 pixels.
		noteWidth = (screenWidth - margin) / 2;
		createTalkNote = activity.getResources().getString(R.string.create_talk_btn_note);
	}

	@Override
	public int getItemViewType(int position) {
		StreamEvent streamEvent = (StreamEvent) getItem(position);
		String verb = streamEvent.verb;
		// Only "follow_tag" uses the tag grid; post, reply, star and any other verb become talk
		// rows.
		if ("follow_tag".equals(verb))
			return 1;

		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// With two types, the list recycles a grid row only into another grid row, so a type 1
		// convertView always carries a TagItemHolder.
		return 2;
	}

	public void addTalk(StreamEvent streamEvent) {
		// super.add is needed because the overridden add calls back here. The talk is added even
		// for follow_tag events so that positions stay aligned.
		super.add(streamEvent);
		talkAdapter.add(streamEvent.talk);
	}

	@Override
	public void clear() {
		super.clear();
		talkAdapter.clear();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		StreamItemHolder holder = null;
		TagItemHolder tagHolder = null;
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			if (convertView == null) {
				// The inner adapter inflates and binds the talk part. On a new view, the actor
				// header is looked up once and parked on the TalkViewHolder for reuse.
				view = (View) talkAdapter.getView(position, convertView, parent);
				holder = createHolder(view);
				TalkViewHolder talkHolder = (TalkViewHolder) view.getTag();
				talkHolder.streamHolder = holder;
			} else {
				view = (View) talkAdapter.getView(position, convertView, parent);
				TalkViewHolder talkHolder = (TalkViewHolder) view.getTag();
				holder = (StreamItemHolder) talkHolder.streamHolder;
			}
		} else {
			if (convertView == null) {
				view = (View) inflater.inflate(R.layout.item_list_stream_tag, parent, false);
				tagHolder = createTagHolder(view);
			} else {
				tagHolder = (TagItemHolder) view.getTag();
			}

			// Binding runs on new and recycled grid rows alike, and the actor header comes from
			// the same holder.
			bindTagItem(tagHolder, position);
			holder = tagHolder.actorHolder;
			view.setTag(tagHolder);
		}

		StreamEvent streamEvent = (StreamEvent) getItem(position);
		imageLoader.displayImage(streamEvent.user.getAvatar(), holder.avatarImage, DisplayOptions2.avatarNormalOptions);
		holder.nameText.setText(streamEvent.user.getName());
		holder.dateText.setText(streamEvent.date);

		// Initialize events.
		String verb = streamEvent.verb;
		// Each branch sets the message and routes the info layout: follow_tag goes to the tag
		// screen, while post, reply and star go to the talk room by talk id. Any other verb leaves
		// the text, tag and listener from the row's previous use.
		if ("follow_tag".equals(verb)) {
			holder.descText.setText(R.string.stream_follow_tag_msg);
			holder.infoLayout.setTag(streamEvent.tag);
			holder.infoLayout.setOnClickListener(tagClickListener);
		} else if ("post".equals(verb)) {
			holder.descText.setText(R.string.stream_create_talk_msg);
			holder.infoLayout.setTag(streamEvent.talk.getTalkId());
			holder.infoLayout.setOnClickListener(talkRoomClickListener);
		} else if ("reply".equals(verb)) {
			holder.descText.setText(R.string.stream_reply_talk_msg);
			holder.infoLayout.setTag(streamEvent.talk.getTalkId());
			holder.infoLayout.setOnClickListener(talkRoomClickListener);
		} else if ("star".equals(verb)) {
			holder.descText.setText(R.string.stream_star_talk_msg);
			holder.infoLayout.setTag(streamEvent.talk.getTalkId());
			holder.infoLayout.setOnClickListener(talkRoomClickListener);
		}

		return view;
	}

	/**
	 * Create tag item
	 * 
	 * @return
	 */
	private TagItemHolder createTagHolder(View view) {
		TagItemHolder tagHolder = new TagItemHolder(this);

		// Note layouts
		tagHolder.noteViews = new NoteTextView[4];
		tagHolder.noteViews[0] = (NoteTextView) view.findViewById(R.id.tvNote1);
		tagHolder.noteViews[1] = (NoteTextView) view.findViewById(R.id.tvNote2);
		tagHolder.noteViews[2] = (NoteTextView) view.findViewById(R.id.tvNote3);
		tagHolder.noteViews[3] = (NoteTextView) view.findViewById(R.id.tvNote4);

		// Image layouts
		tagHolder.contentImages = new ImageView[4];
		tagHolder.contentImages[0] = (ImageView) view.findViewById(R.id.imgContent1);
		tagHolder.contentImages[1] = (ImageView) view.findViewById(R.id.imgContent2);
		tagHolder.contentImages[2] = (ImageView) view.findViewById(R.id.imgContent3);
		tagHolder.contentImages[3] = (ImageView) view.findViewById(R.id.imgContent4);

		// Avatar image layout
		tagHolder.avatarViews = new ImageView[4];
		tagHolder.avatarViews[0] = (ImageView) view.findViewById(R.id.imgAvatar1);
		tagHolder.avatarViews[1] = (ImageView) view.findViewById(R.id.imgAvatar2);
		tagHolder.avatarViews[2] = (ImageView) view.findViewById(R.id.imgAvatar3);
		tagHolder.avatarViews[3] = (ImageView) view.findViewById(R.id.imgAvatar4);
		// Init avatar events
		for (int i = 0; i < 4; i++) {
			// Listeners are attached once per inflated grid, and what they open comes from the
			// tags that bindTagItem sets on every bind.
			tagHolder.avatarViews[i].setOnClickListener(userClickListener);
		}

		// (Left) Tag layout
		tagHolder.tagTopicViews = new TextView[4];
		tagHolder.tagTopicViews[0] = (TextView) view.findViewById(R.id.tvTagTopic1);
		tagHolder.tagTopicViews[1] = (TextView) view.findViewById(R.id.tvTagTopic2);
		tagHolder.tagTopicViews[2] = (TextView) view.findViewById(R.id.tvTagTopic3);
		tagHolder.tagTopicViews[3] = (TextView) view.findViewById(R.id.tvTagTopic4);
		// Init tag topic events
		for (int i = 0; i < 4; i++) {
			tagHolder.tagTopicViews[i].setOnClickListener(tagClickListener);
		}

		// (Center) Tag layout
		tagHolder.centerTagText = (TextView) view.findViewById(R.id.tvTagTopicCenter);
		// Init (center) tag event
		tagHolder.centerTagText.setOnClickListener(tagClickListener);

		// Init image events
		for (int i = 0; i < 4; i++) {
			tagHolder.contentImages[i].setOnClickListener(talkRoomClickListener);
		}

		for (int i = 0; i < 4; i++) {
			ImageTouchFeedback.applyPressEffect(tagHolder.avatarViews[i]);
			ImageTouchFeedback.applyPressEffect(tagHolder.contentImages[i]);
		}

		// Create actor fields
		tagHolder.actorHolder = createHolder(view);

		return tagHolder;
	}

	/**
	 * Create actor holder
	 * 
	 * @return
	 */
	private StreamItemHolder createHolder(View view) {
		StreamItemHolder holder = new StreamItemHolder(this);
		holder.avatarImage = (ImageView) view.findViewById(R.id.imgActor);
		holder.dateText = (TextView) view.findViewById(R.id.tvActorDate);
		holder.descText = (TextView) view.findViewById(R.id.tvActorDesc);
		holder.nameText = (TextView) view.findViewById(R.id.tvActorName);
		holder.infoLayout = (View) view.findViewById(R.id.rlStreamInfo);

		return holder;
	}

	/**
	 * Bind tag item
	 * 
	 * @param holder
	 * @param position
	 */
	private void bindTagItem(TagItemHolder holder, int position) {
		StreamEvent streamEvent = (StreamEvent) getItem(position);
		String tag = streamEvent.tag;
		// This starts at 4 for the hide loop and is reset below to the number of slots actually
		// filled.
		int totalIndex = 4;

		// Center bind
		showView(holder.centerTagText);

		// Hide current views
		for (int i = 0; i < totalIndex; i++) {
			// Everything is hidden first so that slots left over from a recycled row disappear,
			// and setViewSize below makes the slots in use visible again. Tag topic views are not
			// shown again in this method.
			hideView(holder.tagTopicViews[i]);
			hideView(holder.avatarViews[i]);
			hideView(holder.contentImages[i]);
			hideView(holder.noteViews[i]);
			holder.noteViews[i].setCenterVertical(true);
		}

		holder.centerTagText.setText(tag);
		holder.centerTagText.setTag(tag);

		// End binding center

		// Resize images
		ArrayList<HomeTalk> homeTalks = streamEvent.talks;

		// One talk fills slot 0 as a full-width square, for example 1080 x 1080.
		if (homeTalks.size() == 1) {

			totalIndex = 1;
			setViewSize(holder.contentImages[0], screenWidth, screenWidth);
			setViewSize(holder.noteViews[0], screenWidth, screenWidth);
		} else if (homeTalks.size() == 2) {

			// Two talks use slots 0 and 2 as strips noteWidth * 2 wide and noteWidth tall (1060 x
			// 530 with the numbers above), and slot 1 stays hidden.
			totalIndex = 2;
			setViewSize(holder.contentImages[0], noteWidth * 2, noteWidth);
			setViewSize(holder.contentImages[2], noteWidth * 2, noteWidth);
			setViewSize(holder.noteViews[0], noteWidth * 2, noteWidth);
			setViewSize(holder.noteViews[2], noteWidth * 2, noteWidth);
		} else if (homeTalks.size() == 3) {

			// Three talks use squares in slots 0 and 1 and a double-width strip in slot 2.
			totalIndex = 3;
			setViewSize(holder.contentImages[0], noteWidth, noteWidth);
			setViewSize(holder.contentImages[1], noteWidth, noteWidth);
			setViewSize(holder.contentImages[2], noteWidth * 2, noteWidth);
			setViewSize(holder.noteViews[0], noteWidth, noteWidth);
			setViewSize(holder.noteViews[1], noteWidth, noteWidth);
			setViewSize(holder.noteViews[2], noteWidth * 2, noteWidth);

		} else {

			// Four or more talks fill four squares, and only the first four are shown. An empty
			// list also lands here, and homeTalks.get(0) below then throws
			// IndexOutOfBoundsException, so at least one talk is required.
			totalIndex = 4;

			setViewSize(holder.contentImages[0], noteWidth, noteWidth);
			setViewSize(holder.contentImages[1], noteWidth, noteWidth);
			setViewSize(holder.contentImages[2], noteWidth, noteWidth);
			setViewSize(holder.contentImages[3], noteWidth, noteWidth);
			setViewSize(holder.noteViews[0], noteWidth, noteWidth);
			setViewSize(holder.noteViews[1], noteWidth, noteWidth);
			setViewSize(holder.noteViews[2], noteWidth, noteWidth);
			setViewSize(holder.noteViews[3], noteWidth, noteWidth);
		}

		// Bind images in slot order
		for (int i = 0; i < totalIndex; i++) {

			// Talks are taken in list order; only the slot index shifts in the two-talk case.
			HomeTalk homeTalk = homeTalks.get(i);

			// With only 2 images, the second one goes into the third slot
			if (totalIndex == 2 && i == 1)
				i = 2;

			// In the two-talk case, i is now 2, so the loop's i++ makes it 3 and ends the loop
			// after the second talk.
			String homeTalkId = homeTalk.getId();
			String contentType = homeTalk.getType();
			String note = homeTalk.note;
			String bgColor = homeTalk.noteBgColor;
			String contentUrl = homeTalk.getImageUrl();
			String avatarUrl = homeTalk.getAvatarThumb();
			String uid = homeTalk.getUid();

			// The talk id on the image is what talkRoomClickListener opens.
			holder.contentImages[i].setTag(homeTalkId);

			// Note talks show their text over a transparent image and reveal the avatar. Other
			// talks hide the note and load the content image, leaving the avatar hidden.
			if ("note".equals(contentType)) {
				holder.noteViews[i].setVisibility(View.VISIBLE);

				// An empty note shows the create-talk prompt read at construction.
				if (TextUtils.isEmpty(note)) {
					holder.noteViews[i].setText(createTalkNote);
				} else {
					holder.noteViews[i].setText(note);
				}

				if (TextUtils.isEmpty(bgColor)) {
					holder.noteViews[i].setBackgroundResource(R.color.common_background_note_default);
				} else {
					// noteBgColor holds hex digits without "#", so "FFCC00" becomes "#FFCC00"; a
					// value that Color.parseColor cannot read throws IllegalArgumentException.
					holder.noteViews[i].setBackgroundColor(Color.parseColor("#" + bgColor));
				}

				holder.contentImages[i].setImageResource(R.color.transparent);

				showView(holder.avatarViews[i]);
			} else {
				holder.noteViews[i].setVisibility(View.GONE);
				imageLoader.displayImage(contentUrl, holder.contentImages[i], DisplayOptions2.rectangleOptions, null);
			}

			// The avatar is loaded and tagged with the user id even when hidden, for
			// userClickListener.
			imageLoader.displayImage(avatarUrl, holder.avatarViews[i], DisplayOptions2.avatarNormalOptions);
			holder.avatarViews[i].setTag(uid);
		}
	}

	/**
	 * Show view
	 * 
	 * @param view
	 */
	private void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Gone view
	 * 
	 * @param view
	 */
	private void hideView(View view) {
		view.setVisibility(View.GONE);
	}

	/**
	 * Set view size
	 * 
	 * @param view
	 * @param width
	 * @param height
	 */
	private void setViewSize(View view, int width, int height) {
		// This edits the existing LayoutParams in place, so the view must already have them. It
		// also makes the view visible, which is how bindTagItem reveals slots.
		view.getLayoutParams().width = width;
		view.getLayoutParams().height = height;

		view.setVisibility(View.VISIBLE);
	}
}

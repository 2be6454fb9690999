/*
 * Renders a talk room activity log. Each cursor row becomes a TalkItem, whose action picks an icon
 * and a localized label, and the actor's name is shown in colour before that label. A row's date
 * header is visible only when its row id is in the highlighted list. newView stores a
 * LogViewHolder on both the row and its action area, and bindView updates that holder's entry, so
 * the shared click listener opens TalkRoomActivity for the talk room of the item bound last.
 */
package unnamed;

import android.content.Context;
import android.support.v4.widget.CursorAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TalkRoomLogCursorAdapter extends CursorAdapter {
	
	/**
	 * Captures the text between "{name: " and the first "}" after it, non-greedily, so {name: Sam}
	 * gives Sam as group 1.
	 */
	private static final Pattern nameTokenPattern = Pattern.compile("\\{name: (.*?)\\}", Pattern.CASE_INSENSITIVE);
	
	private LayoutInflater inflater;
	/**
	 * Row ids whose date header is shown. setHighlightedIds replaces the list with the caller's
	 * own list instead of copying it, and the new list takes effect on the next bind.
	 */
	private ArrayList<Long> highlightedIds = new ArrayList<Long>();
	Context context;
	private String replyLabel;
	private String starReplyLabel;
	private String starChatLabel;
	private String retagLabel;
	private String mentionLabel;
	private String addPeopleLabel;

	public void setHighlightedIds(ArrayList<Long> highlightedIds) {
		this.highlightedIds = highlightedIds;
	}

	public TalkRoomLogCursorAdapter(Context context, Cursor c) {
		super(context, c, true);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// The labels are read once here instead of on every bind.
		replyLabel = this.context.getResources().getString(R.string.talkroom_activity_log_lbl_reply);
		starReplyLabel = this.context.getResources().getString(R.string.talkroom_activity_log_lbl_star_reply);
		starChatLabel = this.context.getResources().getString(R.string.talkroom_activity_log_lbl_star_chat);
		retagLabel = this.context.getResources().getString(R.string.talkroom_activity_log_lbl_retag);
		mentionLabel = this.context.getResources().getString(R.string.talkroom_activity_log_lbl_mention);
		addPeopleLabel = this.context.getResources().getString(R.string.talkroom_activity_log_lbl_add_people);
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		LogViewHolder holder = (LogViewHolder) view.getTag();
		TalkItem entry = new TalkItem(c);
		holder.entry = entry;
		
		// An action matching none of the branches leaves the icon as it was and the label empty.
		String action = entry.action;
		String actionData = "";
		
		if("reply".equals(action)) {	//reply
			holder.actionIcon.setImageResource(R.drawable.img_icon_reply_on);
			actionData = replyLabel;
		} else if("star_talkroom".equals(action)) {	//star chat
			holder.actionIcon.setImageResource(R.drawable.img_btn_star_off);
			actionData = starChatLabel;
		} else if("star_reply".equals(action)) {	//star reply
			holder.actionIcon.setImageResource(R.drawable.img_btn_star_off);
			actionData = starReplyLabel;
		} else if("retag".equals(action)) {
			holder.actionIcon.setImageResource(R.drawable.img_icon_retag_on);
			actionData = retagLabel;
		} else if("mention".equals(action)) {
			holder.actionIcon.setImageResource(R.drawable.img_icon_notify_mention_on);
			actionData = mentionLabel;
		} else if("add_people".equals(action)) {
			holder.actionIcon.setImageResource(R.drawable.img_icon_notify_mention_on);
			actionData = addPeopleLabel;
		}
		
		// Wraps the actor in the token the pattern matches: actor Sam with the reply label gives
		// "{name: Sam} " followed by that label.
		String fomatedText = "{name: {name}}";
		fomatedText = fomatedText.replace("{name}", entry.actor) + " " + actionData;
		
		SpannableStringBuilder builder = new SpannableStringBuilder(fomatedText);		
		
		//Find names in content
		Matcher matcher = nameTokenPattern.matcher(fomatedText);
		
		// The matcher scans the unchanged string while builder shrinks, so offset counts the
		// characters removed by earlier replacements.
		int offset = 0;
		while(matcher.find()) {
			
			// Worked example: in "{name: Sam} x" the match runs from 0 to 11. Group 0 has 11
			// characters and group 1 has 3, so offset becomes 8 and the span covers 0 to 3,
			// exactly "Sam" after the replacement.
			int startText		= matcher.start() - offset;
			offset				+= matcher.group(0).length() - matcher.group(1).length();
			int stopText		= matcher.end() - offset;
			
			// Replaces the whole token with the bare name before colouring, so the span indices
			// refer to the shortened text.
			builder.replace(startText, startText + matcher.group(0).length(), matcher.group(1));
			builder.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.common_username)), startText, stopText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		holder.actionText.setText(builder);
		
		String timeShow = entry.timeShow;
		holder.timeText.setText(timeShow);
		
		String groupDate = entry.groupDate;
		holder.groupTimeText.setText(groupDate);
		
		//Show group date only for highlighted entries
		if(highlightedIds.contains(entry.rowId)) {
			holder.groupTimeText.setVisibility(View.VISIBLE);
		} else {
			holder.groupTimeText.setVisibility(View.GONE);
		}
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parentView) {
		View view = inflater.inflate(R.layout.item_list_talk_room_activity_log, parentView, false);
		LogViewHolder holder = new LogViewHolder(this);
		holder.actionLayout = (RelativeLayout) view.findViewById(R.id.rlAction);
		holder.actionIcon = (ImageView) view.findViewById(R.id.imgAction);
		holder.groupTimeText = (TextView) view.findViewById(R.id.tvTimeGroup);
		holder.timeText = (TextView) view.findViewById(R.id.tvTime);
		holder.actionText = (TextView) view.findViewById(R.id.tvAction);
		view.setTag(holder);
		
		// The action area carries the same holder so the listener can read holder.entry from the
		// clicked view.
		holder.actionLayout.setTag(holder);
		holder.actionLayout.setOnClickListener(clickListener);
		
		return view;
	}
	
	// Listeners
	
	private View.OnClickListener clickListener = new View.OnClickListener() { 
		@Override
		public void onClick(View v) {
			// Only the action area registers this listener, so v is that view and its tag is the
			// holder set in newView.
			LogViewHolder holder = (LogViewHolder) v.getTag();
			TalkItem item = holder.entry;
			switch(v.getId()) {
			case R.id.rlAction: 
				//Move to talk room
				final Intent intent = new Intent(TalkRoomLogCursorAdapter.this.context, TalkRoomActivity.class);
				intent.putExtra("talk_room_id", item.talkId);
                // CLEAR_TOP finishes any activities above an existing TalkRoomActivity in the task
                // instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                TalkRoomLogCursorAdapter.this.context.startActivity(intent);
				break;
			}
		}
	};
}

/*
 * Mixes talk rows and tag-follower rows in one list. Each entry's getPosition value is both its
 * view type and its route, with 0 marking a talk and 1 a follower. addItem fills an inner
 * TalkListAdapter or TagFollowersAdapter to match, and getView hands the outer position to
 * whichever one draws that type.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class TagListAdapter extends ArrayAdapter {

	/**
	 * This is the same map object as the inner talk adapter's autoPlayed, so a change made through
	 * either is seen by both.
	 */
	public HashMap<String, Boolean> checkedStates;

	// Controls
	private TalkListAdapter talkAdapter;
	private TagFollowersAdapter tagFollowersAdapter;

	@Override
	public void add(Object obj) {
		// Routing ArrayAdapter.add through addItem keeps the inner adapters filled in step with
		// this one.
		TagTalkEntry tagTalkEntry = (TagTalkEntry) obj;
		addItem(tagTalkEntry);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param numbers
	 */
	public TagListAdapter(Context context, ArrayList<TagTalkEntry> numbers, String type, BundleReceiver bundleReceiver) {
		super(context, android.R.layout.simple_list_item_1, numbers);
		this.tagFollowersAdapter = new TagFollowersAdapter(context, new ArrayList<TagFollower>(), bundleReceiver);
		this.talkAdapter = new TalkListAdapter(context, new ArrayList<Talk>(), bundleReceiver);
		// For type "tag", image clicks on talks are turned off; any other type turns off location
		// clicks instead.
		if ("tag".equals(type)) {
			this.talkAdapter.setShowImageClickable(false);
		} else {
			this.talkAdapter.setShowLocationClickable(false);
		}

		this.checkedStates = this.talkAdapter.autoPlayed;
	}

	@Override
	public int getItemViewType(int position) {

		TagTalkEntry tagTalkEntry = (TagTalkEntry) getItem(position);
		return tagTalkEntry.getPosition();
	}

	@Override
	public int getViewTypeCount() {
		// getPosition must return only 0 or 1, the two types declared here.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		if (type == 1) {
			return tagFollowersAdapter.getView(position, convertView, parent);
		}

		return talkAdapter.getView(position, convertView, parent);
	}

	/**
	 * Add item into listview
	 * 
	 * @param tagTalkEntry
	 */
	public void addItem(TagTalkEntry tagTalkEntry) {
		// super.add is used because this class's add calls back into addItem.
		super.add(tagTalkEntry);

		if (tagTalkEntry.getPosition() == 0) {
			Talk talk = tagTalkEntry.getTalk();
			talkAdapter.add(talk);
		} else {
			TagFollower tagFollower = tagTalkEntry.getFollower();
			tagFollowersAdapter.add(tagFollower);
		}
	}

	public void clear() {
		super.clear();
		talkAdapter.clear();
		tagFollowersAdapter.clear();
	}

	public void refreshItems() {
		talkAdapter.release();
	}

	public synchronized void updateListItem(ListView listView, int position) {
		talkAdapter.checkAudioPlayback(listView, position);
	}
}

/*
 * Lets the user pick friends to invite to a talk room and returns their ids to the caller. The
 * fragment is added first, then preselected with the User2 list passed in the list_joiners extra.
 * submitFriends puts the adapter's selected ids into the result intent as invitation_ids, sets
 * RESULT_OK and finishes.
 */
package com.renvavan.ubox.activity.talkroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renvavan.ubox.R;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.FriendSelectFragment2;
import unnamed.User2;

public class TalkRoomAddPeopleActivity extends BaseActivity {

	private FriendSelectFragment2 peopleFragment;
	private String[] invitationIds = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk_room_add_people);
		initFragment();
		loadJoiners();
	}

	private void initFragment() {
		if (peopleFragment == null) {
			peopleFragment = new FriendSelectFragment2();
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Declaration animation
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		// If the fragment is already added, it is only shown, and that transaction is never
		// committed; the commit happens only on the add branch.
		if (peopleFragment.isAdded()) {
			ft.show(peopleFragment);
		} else {
			ft.add(R.id.flAddPeople, peopleFragment);
			ft.commit();
		}
	}

	@Override
	public boolean shouldShowActionBar() {
		// Overridden to close the screen and report true.
		finish();
		return true;
	}

	private void loadJoiners() {
		Intent intent = getIntent();
		ArrayList<User2> joiners = (ArrayList<User2>) intent.getExtras()
				.get("list_joiners");
		peopleFragment.setSelectedFriends(joiners);
	}

	public void submitFriends() {
		invitationIds = peopleFragment.friendAdapter.getSelectedIds();
		Intent intent = new Intent();
		intent.putExtra("invitation_ids", invitationIds);
		setResult(RESULT_OK, intent);
		finish();
	}
}

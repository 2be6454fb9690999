/*
 * Friend picker for adding people to a talk room. Users passed through setSelectedFriends are put
 * into the selected adapter. Done submits through TalkRoomAddPeopleActivity when at least one user
 * id is selected, and Discard finishes the host.
 */
package unnamed;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.talkroom.TalkRoomAddPeopleActivity;

import java.util.ArrayList;

public class FriendSelectFragment2 extends FriendSelectFragment
{
	private ArrayList<User2> selectedFriends;

	/**
	 * Casts each preselected User2 to Friend. setSelectedFriends must be called before this runs
	 * for those users to appear; a null list adds nothing.
	 */
	@Override
	protected void notifyActivitySelection()
	{
		if (selectedFriends != null)
		{
			for (int i = 0; i < selectedFriends.size(); i++)
			{
				selectedAdapter.add((Friend) selectedFriends.get(i));
			}
		}
	}

	@Override
	protected void onDoneClicked()
	{
		// check if selected friend is at least one friend
		if ((selectedAdapter.getUserIds()).length <= 0)
		{
			((BaseActivity) getHost()).showToastRes(R.string.talk_room_add_people_msg_choose_one_friend);
		}
		else
		{
			((TalkRoomAddPeopleActivity) getHost()).submitFriends(); // submit
																		// list
																		// of
																		// friends
		}
	}

	@Override
	protected void onDiscardClicked()
	{
		getHost().finish();
	}

	/**
	 * Keeps the caller's list reference instead of copying it.
	 */
	public void setSelectedFriends(ArrayList<User2> selectedFriends)
	{
		this.selectedFriends = selectedFriends;
	}
}

/*
 * Lists the phone's address-book contacts as find-friend entries of friend type 1, once the user
 * has allowed contact loading through the stored preference. Enabling it from either button runs a
 * ContactSyncTask, which reads and normalises the contacts and calls saveContacts to rewrite the
 * local user, friendship and type-mapping tables. The loader with id 2 then reloads those rows
 * into the shared list in BaseFindFriendFragment. onRetry restarts the sync, so a pull-to-refresh
 * reads the address book again.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renvavan.ubox.R;

import java.util.ArrayList;

public class AddressBookFriendFragment extends BaseFindFriendFragment {

	/**
	 * friendType is set before super.onCreate so that the adapter and loader query, built later
	 * from the base class, both use type 1; the texts are read in onCreateView, which runs after
	 * onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		friendType = 1;
		super.onCreate(savedInstanceState);
		emptyText = getResources().getString(R.string.txt_no_friend_on_address_book);
		addressBookText = getResources().getString(R.string.txt_friends_on_address_book);
		loadButtonText = getResources().getString(R.string.btn_find_friends_from_addressbook);
	}

	/**
	 * Loader id 2 falls in the 2–4 case of onCreateLoader, which selects rows whose friend_type
	 * equals this fragment's friendType (1) and whose uid is the current user.
	 */
	@Override
	protected void initLoaders() {
		getLoaderManager().initLoader(2, null, this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preference must be set first, because loadAddressBookIfAllowed does nothing
				// while it is false.
				prefs.setLoadContacts(true);
				loadAddressBookIfAllowed(activity);
			}
		});
	}

	/**
	 * The activity argument is not read; the sync uses the fragment's own activity field.
	 */
	public void loadAddressBookIfAllowed(BaseActivity activity) {
		if (prefs.isLoadContacts()) {
			showList();
			friendList.setAdapter(friendListAdapter);

			UboxLog.debug(TAG, "loading friend contact");
			startContactSync();
		}
	}

	protected void startContactSync() {
		ContactSyncTask task = new ContactSyncTask(AddressBookFriendFragment.this);
		task.execute();
	}

	@Override
	protected void onRetry() {
		startContactSync();
	}

	/**
	 * Runs on the ContactSyncTask background thread, so these database writes stay off the UI
	 * thread; an empty or null list leaves the stored rows untouched.
	 */
	void saveContacts(ArrayList<Friend> contacts, Context context) {
		if (contacts == null || contacts.size() == 0) {
			return;
		}
		// Old type-1 rows are removed first so a new sync replaces the previous address book
		// instead of adding to it.
		ChatDbHelper.deleteByFriendType(context, 1);

		UboxLog.debug(TAG, "Contact size " + contacts.size());

		ContentValues[] values = new ContentValues[contacts.size()];
		ContentValues[] friendshipValuesList = new ContentValues[contacts.size()];
		ContentValues[] friendTypeMappingValuesList = new ContentValues[contacts.size()];

		for (int i = 0; i < contacts.size(); i++) {
			Friend friend = contacts.get(i);
			String name = friend.getName();
			String phone = friend.getPhone();
			String avatar = friend.getAvatar();

			ContentValues value = new ContentValues();
			// The normalised phone number is the user id, the friend id and the friendship fid,
			// which links the three rows written for each contact.
			value.put("_id", phone);
			value.put("name", name);
			value.put("phone", phone);

			values[i] = value;

			ContentValues friendValues = new ContentValues();
			friendValues.put("friend_id", phone);
			friendValues.put("friend_type", 1);
			friendValues.put("friend_status", "old");
			friendValues.put("friend_real_name", name);
			friendValues.put("friend_real_avatar", avatar);

			friendTypeMappingValuesList[i] = friendValues;

			ContentValues friendship = new ContentValues();
			friendship.put("uid", prefs.getMyId());
			friendship.put("fid", phone);
			friendship.put("friendship_status", "other");

			friendshipValuesList[i] = friendship;
		}

		context.getContentResolver().bulkInsert(UserTable.contentUri, values);
		context.getContentResolver().bulkInsert(FriendshipTable.contentUri, friendshipValuesList);
		context.getContentResolver().bulkInsert(FriendTypeMappingTable.contentUri, friendTypeMappingValuesList);

		// Observers of findFriendUri, the URI the find-friend loader queries, are told that the
		// data changed.
		context.getContentResolver().notifyChange(UserTable.findFriendUri, null);
	}

	@Override
	protected void setupHeader() {
		descriptionText.setText(R.string.start_find_friend_contact_lbl_description);
		headerImage.setImageResource(R.drawable.img_icon_connect_phone);
		// The "{}" placeholder in the shared safe-contact text is filled with the address-book
		// label.
		messageText.setText(safeContactText.replace(placeholder, getResources().getString(R.string.start_find_friend_lbl_addressbook)));
	}

	@Override
	protected void setupContinueButton() {
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefs.setLoadContacts(true);
				loadAddressBookIfAllowed(activity);
				// After enabling contacts, the permission layout is swapped for the friend layout
				// right away.
				updateLayoutVisibility();
			}
		});
	}

	@Override
	protected void updateLayoutVisibility() {
		// When the preference is false nothing changes, so the layouts keep the visibility they
		// have in the layout file.
		if (prefs.isLoadContacts()) {
			permissionLayout.setVisibility(View.GONE);
			friendLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void startContactLoading() {
		loadAddressBookIfAllowed((BaseActivity) getHost());
	}
}

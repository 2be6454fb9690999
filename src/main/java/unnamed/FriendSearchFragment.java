/*
 * Shows the user's friends with those online listed first, narrows the list by name as the user
 * types, and opens a private chat room for the tapped friend. Tapping a friend stores its id in
 * selectedUserId and looks up a local chat id; if none exists, a server request is queued, and its
 * callback looks the id up again before opening the room. The search box and resume events report
 * through listener2: true after typing is finished, false while the box is clicked or focused.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.view.widgets.AlphabetSlideBar;
import com.renvavan.ubox.view.widgets.TalkRoomMultiAutoCompleteText;

public class FriendSearchFragment extends FriendSelectFragment {
	private View searchLayout;
	private TalkRoomMultiAutoCompleteText searchInput;
	/**
	 * Receives setActive calls from the search box and onResume; every use checks it for null, so
	 * it is optional.
	 */
	ActiveListener listener2;
	/**
	 * Written by toggleSelection and read both by openPrivateTalk and by the server callback, so a
	 * tap made before a reply arrives changes which friend's chat is opened.
	 */
	String selectedUserId;

	public void setListener(ActiveListener listener) {
		this.listener2 = listener;
	}

	private void loadOnlineFriends() {
		if (getHost() == null) {
			return;
		}

		Bundle args = new Bundle();
		args.putString("token",
				AccessTokenStore.getInstance(getHost()).getAccessToken());
		RequestManager.getInstance().enqueue("com.renvavan.ubox.GET_FRIEND_ONLINE", args,
				eventListener);
	}

	/**
	 * Shared callback for both server actions; the action string decides whether to re-query the
	 * list or open a chat.
	 */
	private EventListener eventListener = new EventListener() {
		@Override
		public void onValueChanged(String action, Object data) {
			retry();
			refreshList();

			if (action.equals("com.renvavan.ubox.GET_FRIEND_ONLINE")) {
				// An empty extra selection re-queries the friends without any name filter.
				queryFriends("");
			} else if (action
					.equals("com.renvavan.ubox.GET_PRIVATE_TALK_TWO_USERS_ACTION")) {
				String chatId = ChatDbHelper.getPrivateChatId(getHost(),
						selectedUserId);
				// If the reply still left no local chat id, nothing opens.
				if (!TextUtils.isEmpty(chatId)) {
					openTalkRoom(chatId);
				}
			}
		}

		@Override
		public void onStatusChanged(String action, int status, String description) {
			retry();
			notifyItemChanged(status, description);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place when the parent runs.
		needsWindowFeature = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Applied after super.initViews so this order replaces whatever the parent set.
		sortOrder = "online DESC";

		searchLayout = rootView.findViewById(R.id.layoutSearch);
		searchInput = (TalkRoomMultiAutoCompleteText) searchLayout
				.findViewById(R.id.etSearch);
		searchInput
				.setOnEditTextImeBackListener(new OnMentionSelectedListener() {

					@Override
					public void onMentionSelected(
							TalkRoomMultiAutoCompleteText editText,
							String recipientId) {
						if (listener2 != null) {
							listener2.setActive(true);
						}

					}
				});

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (listener2 != null) {
						listener2.setActive(true);
					}

				}

				return false;
			}
		});

		searchInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener2 != null) {
					listener2.setActive(false);
				}

			}
		});

		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (listener2 != null) {
						listener2.setActive(false);
					}
				}

			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Blank or whitespace-only text runs no query, so clearing the box keeps the last
				// filtered list shown.
				if (!TextUtils.isEmpty(s.toString().trim())) {
					// Typing "Ann" builds " and <joined column> LIKE '%Ann%'", a fragment that
					// starts with " and " for queryFriends.
					String columnName = UboxUris.joinWithDot(
							"users", "name");
					// Quotes are doubled so the typed text stays inside the SQL literal
					String selection = " and " + columnName + " LIKE '%"
							+ s.toString().trim().replace("'", "''") + "%'";
					queryFriends(selection);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		searchLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void registerCallbacks() {
	}

	@Override
	protected void onFriendsReady() {
		AlphabetSlideBar sideBar = (AlphabetSlideBar) rootView
				.findViewById(R.id.sideBar);
		sideBar.setVisibility(View.GONE);

		// Tags the adapter with the private-notification source.
		friendAdapter.setSource("notification_private");
	}

	@Override
	protected void reloadFriends() {
		// Reloading goes to the server first; the list is re-queried only when GET_FRIEND_ONLINE
		// answers.
		loadOnlineFriends();
	}

	@Override
	protected void toggleSelection(int position) {
		// Instead of toggling a selection, a tap records the friend's id and goes straight to
		// their chat.
		selectedUserId = friendAdapter.getItem(position).getId();

		openPrivateTalk();
	}

	@Override
	protected void notifyActivitySelection() {

	}

	@Override
	public void onResume() {
		super.onResume();

		if (listener2 != null) {
			listener2.setActive(true);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Any exception from the host or focus lookup or from hiding the keyboard is printed
		// rather than thrown out of onPause.
		try {
			if(getHost().getCurrentFocus()!=null){
				ScreenUtils.hideKeyboard(getHost().getCurrentFocus());	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		bottomMenu.setVisibility(View.GONE);

		hideSelectedSection();
		loadFollowers();
	}

	private void openPrivateTalk() {
		String chatId = ChatDbHelper.getPrivateChatId(getHost(), selectedUserId);
		if (TextUtils.isEmpty(chatId)) {
			loadNext();

			Bundle args = new Bundle();
			args.putString("ID", selectedUserId);

			// Only the friend's id is sent; the callback reads the chat id from the local database
			// afterwards.
			RequestManager.getInstance().enqueue(
					"com.renvavan.ubox.GET_PRIVATE_TALK_TWO_USERS_ACTION", args,
					eventListener);
		} else {
			openTalkRoom(chatId);
		}
	}

	final void openTalkRoom(String roomId) {
		Intent intent = new Intent(getHost(), TalkRoomActivity.class);
		intent.putExtra("talk_room_id", roomId);
		// The room is opened by id through the "talk_room_id" extra.
		getHost().startActivity(intent);
	}
}

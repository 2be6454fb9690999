/*
 * Base fragment for find-friend screens: it builds a permission panel and a refreshable friend
 * list, fills the list from a CursorLoader over UserTable.findFriendUri, and sends friend actions
 * to the session queue. onCreateView inflates the views, calls the subclass hooks for the header
 * and continue button, creates the adapter with the subclass's friendType, and only then starts
 * the loaders. swapCursor turns each loaded cursor into Friend items, with "new" friends placed
 * first. Row actions arrive as bundles in onBundleReceived and are routed to ADD_FRIEND, FOLLOW,
 * CANCEL_REQUEST, RESPONSE_ADD_FRIEND or the private-talk lookup. Their results come back through
 * the listener fields, which clear the loading flags and update the adapter or show a toast.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.talkroom.TalkRoomActivity;
import com.renvavan.ubox.activity.timeline.TimelineActivity;
import com.renvavan.ubox.view.common.RefreshableListView;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public abstract class BaseFindFriendFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks, BundleReceiver {
	protected static final String TAG = BaseFindFriendFragment.class.getSimpleName();

	// View
	protected View headerView;
	protected TextView headerText;
	protected RefreshableListView friendList;
	protected RelativeLayout permissionLayout;
	protected RelativeLayout friendLayout;
	protected TextView descriptionText;
	protected TextView messageText;
	protected ImageView headerImage;
	protected TextView continueButton;
	protected Button loadButton;
	protected ProgressBar loadingBar;

	// Adapter
	protected FindFriendAdapter friendListAdapter;
	protected DialogHelper friendAdapterHelper;

	// Other data
	public BaseActivity activity;
	/**
	 * Set from each received bundle; it stays null until the first one arrives, which makes
	 * showEmptyState take its header branch.
	 */
	protected String friendId;
	protected String friendName = "";
	protected int friendCount = 0;
	protected String emptyText = "";
	protected String addressBookText = "";
	protected String safeContactText;
	protected String loadButtonText = "";
	protected String placeholder = "{}";
	/**
	 * "accept" or "refuse" records which response to a pending request was last sent;
	 * friendActionCallback reads and clears it.
	 */
	protected String pendingAction = "";
	protected int newFriendCount;
	protected int friendType = 0;
	/**
	 * Once a bundle with a "type" has been received, this value persists, so later results are
	 * routed to the adapter instead of the toast branch.
	 */
	protected String requestType;
	protected int requestPosition;
	/**
	 * loading and refreshing are public so ContactSyncTask can set and clear them.
	 */
	public boolean loading;
	public boolean refreshing = false;
	protected boolean actionDeleted = false;

	/**
	 * Raw LoaderCallbacks are implemented, so the loader and data are cast back to their cursor
	 * types here.
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		swapCursor((Loader<Cursor>) loader, (Cursor) data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UboxLog.info(TAG, "onCreate() base find friend");
		activity = (BaseActivity) getHost();
	}

	protected void initAdapter() {
		friendListAdapter = new FindFriendAdapter((BaseActivity) getHost(), new ArrayList<Friend>(), this, friendType);
	}

	/**
	 * Handles the private-talk lookup; on success the chat id is read again from the local
	 * database and the talk room opens only if a row now exists.
	 */
	private EventListener talkRoomCallback = new EventListener() {
		@Override
		public void onValueChanged(String action, Object result) {
			retry();
			String chatId = ChatDbHelper.getPrivateChatId(getHost(), friendId);
			if (!TextUtils.isEmpty(chatId)) {
				startTalkRoom(chatId);
			}
		}

		@Override
		public void onStatusChanged(String action, int errorCode, String desc) {
			retry();
			notifyItemChanged(errorCode, desc);
		};
	};

	/**
	 * Result listener for the address-book upload queued by ContactSyncTask; it ends loading and
	 * any pull-to-refresh on both success and failure.
	 */
	protected EventListener actionCallback = new EventListener() {
		@Override
		public void onValueChanged(String action, Object result) {
			finishLoading();
		}

		private void finishLoading() {
			loading = false;
			if (refreshing) {
				refreshing = false;

				friendList.finishRefresh();
			}
			activity.hideProgress();
			onLoadComplete();
		}

		@Override
		public void onStatusChanged(String action, int errorCode, String desc) {
			finishLoading();
			notifyItemChanged(errorCode, desc);
			// On failure, the local rows of this screen's friend type are deleted, so the list
			// does not keep contacts the server did not accept.
			ChatDbHelper.deleteByFriendType(getHost(), friendType);
		}
	};

	/**
	 * Result listener for add, follow, cancel and response requests; both paths call
	 * onLoadComplete before doing anything else.
	 */
	private EventListener friendActionCallback = new EventListener() {
		@Override
		public void onValueChanged(String action, Object result) {
			UboxLog.debug(TAG, "successful when request to server");
			onLoadComplete();

			ContentValues values = new ContentValues();
			// Without a request type, a sent acceptance clears pendingAction, a refusal does
			// nothing, a delete clears its flag quietly, and any other case shows the "request
			// sent" toast with the friend's name.
			if (TextUtils.isEmpty(requestType)) {
				if (pendingAction.equals("accept")) {
					pendingAction = "";

					values.put("friendship_status", "accepted");
				} else if (!pendingAction.equalsIgnoreCase("refuse")) {
					if (actionDeleted) {
						actionDeleted = false;
					} else {
						activity.showCenterToast(getResources().getString(R.string.msg_add_friend_request_sent) + friendName);
					}
				}
			} else if (friendListAdapter != null) {
				friendListAdapter.applyAction(requestType, requestPosition);
			}
		}

		@Override
		public void onStatusChanged(String action, int errorCode, String desc) {
			onLoadComplete();
			// Error code 600 selects the no-network message; any other code shows the generic
			// connection error.
			if (errorCode == 600) {
				activity.showCenterToast(getResources().getString(R.string.msg_err_no_network_connectivity));
			} else {
				activity.showCenterToast(getResources().getString(R.string.msg_err_connecting_error));
			}

			if (!TextUtils.isEmpty(requestType) && friendListAdapter != null) {
				friendListAdapter.onActionDone(requestType);
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		friendAdapterHelper = new DialogHelper(getHost());

		// The header row for empty-state text is made here, and swapCursor ignores results until
		// it exists.
		headerText = (TextView) getLayoutInflater().inflate(R.layout.item_listview_header, null).findViewById(R.id.txtHeader);

		// Loads contacts at once when the subclass allows it, as in a later return to this screen.
		reloadAfterLink();
	}

	/**
	 * The loading bar is hidden through runOnUiThread, so this can be called from a callback that
	 * is not on the UI thread.
	 */
	public void onLoadComplete() {
		loading = false;

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadingBar.setVisibility(View.GONE);
			}
		});
	}

	protected void showLoading() {
		loading = true;

		if (loadingBar != null) {
			loadingBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		friendList.invalidate();
	}

	/**
	 * The order matters: views are found before bindViews and the subclass hooks use them, and the
	 * adapter exists before initLoaders starts a loader whose results go into it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_box_find_friend, container, false);
		friendLayout = (RelativeLayout) rootView.findViewById(R.id.layoutLoadFriend);
		permissionLayout = (RelativeLayout) rootView.findViewById(R.id.layoutPermiss);

		friendList = (RefreshableListView) friendLayout.findViewById(R.id.listViewCommon);
		loadButton = (Button) friendLayout.findViewById(R.id.btnLoad);
		loadButton.setVisibility(View.GONE);
		loadButton.setText(loadButtonText);
		loadingBar = (ProgressBar) friendLayout.findViewById(R.id.prgLoading);

		friendList.setVisibility(View.GONE);
		updateLayoutVisibility();
		bindViews(rootView);
		initAdapter();

		initLoaders();

		return rootView;
	}

	abstract protected void updateLayoutVisibility();

	abstract protected void startContactLoading();

	public void reloadAfterLink() {
		startContactLoading();
	}

	private void bindViews(View view) {
		descriptionText = (TextView) permissionLayout.findViewById(R.id.tvDescription);
		messageText = (TextView) permissionLayout.findViewById(R.id.tvMessage);
		headerImage = (ImageView) permissionLayout.findViewById(R.id.imgContent);
		continueButton = (TextView) permissionLayout.findViewById(R.id.tvContinue);
		safeContactText = getResources().getString(R.string.start_find_friend_msg_safe_contact);

		continueButton.setText(getResources().getString(R.string.common_continue).toUpperCase());

		setupHeader();
		setupContinueButton();
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		friendList.setOnItemClickListener(null);
		friendList.setClickable(false);

		// The refreshing flag lets only one LoadFriendsTask run at a time; actionCallback or
		// ContactSyncTask clears it and ends the refresh animation.
		friendList.setOnRefreshListener(new OnListRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView listView) {
				if (!refreshing) {
					refreshing = true;

					LoadFriendsTask task = new LoadFriendsTask(BaseFindFriendFragment.this);
					task.execute();
				}
			}
		});
	}

	public void showList() {
		friendList.setVisibility(View.VISIBLE);
		loadButton.setVisibility(View.GONE);
	}

	protected void hideList() {
		friendList.setVisibility(View.GONE);
	}

	protected void onRetry() {
	};

	protected abstract void setupHeader();

	protected abstract void setupContinueButton();

	/**
	 * An empty-string friendId shows the load button in place of the list; any other value,
	 * including null, shows emptyText as a list header.
	 */
	protected void showEmptyState() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if ("".equals(friendId)) {
					loadButton.setText(loadButtonText);
					loadButton.setVisibility(View.VISIBLE);
					friendList.setVisibility(View.GONE);
				} else {
					// The header is removed before it is added so repeated calls never add it to
					// the list twice.
					friendList.removeHeaderView(headerText);
					friendList.addHeaderView(headerText);
					headerText.setText(emptyText);
				}
			}
		});
	}

	/**
	 * action_go_to_cover opens the user's timeline and skips every other branch, leaving the
	 * friend state unchanged.
	 */
	@Override
	public void onBundleReceived(Bundle bundle) {
		if (bundle.getBoolean("action_go_to_cover", false)) {
			Intent intent = new Intent(activity, TimelineActivity.class);
			intent.putExtra("user_id", bundle.getString("friendId"));
			startActivity(intent);
		} else {
			actionDeleted = false;

			friendId = bundle.getString("friendId");
			friendName = bundle.getString("name");
			// The access token is added to the same bundle that is then queued, so each server
			// request carries it.
			bundle.putString("token", AccessTokenStore.getInstance(activity).getAccessToken());

			String friendshipStatus = bundle.getString("friendship_status");
			// A delete only sets flags here: requested marks a cancel, pending also records a
			// refusal, and no request is queued in this branch.
			if (bundle.getBoolean("action_delete")) {
				if ("requested".equals(friendshipStatus)) {
					actionDeleted = true;
				} else if ("pending".equals(friendshipStatus)) {
					pendingAction = "refuse";
					actionDeleted = true;
				}
			} else if (bundle.containsKey("type")) {
				requestType = bundle.getString("type");

				if ("private_chat".equals(requestType)) {
					openPrivateTalk();
				} else {
					requestPosition = bundle.getInt("position");

					if ("add_friend".equals(requestType)) {
						session.enqueue("com.renvavan.ubox.ADD_FRIEND", bundle, friendActionCallback);
					} else if ("follow".equals(requestType)) {
						session.enqueue("com.renvavan.ubox.FOLLOW_USERS_ACTION", bundle, friendActionCallback);
					} else if ("cancel_request".equals(requestType)) {
						session.enqueue("com.renvavan.ubox.CANCEL_REQUEST", bundle, friendActionCallback);
					} else if ("deny".equals(requestType) || "accepted".equals(requestType)) {
						session.enqueue("com.renvavan.ubox.RESPONSE_ADD_FRIEND", bundle, friendActionCallback);
					}
				}
			} else {
				if ("requested".equals(friendshipStatus)) {
				} else if ("pending".equals(friendshipStatus)) {
					pendingAction = "accept";
				} else if ("accepted".equals(friendshipStatus)) {
				} else {
					session.enqueue("com.renvavan.ubox.ADD_FRIEND", bundle, friendActionCallback);
				}
			}
		}
	}

	/**
	 * Uses a chat already stored locally; otherwise asks the server for the two-user talk, and
	 * talkRoomCallback opens it when it arrives.
	 */
	private void openPrivateTalk() {
		String chatId = ChatDbHelper.getPrivateChatId(getHost(), friendId);

		if (TextUtils.isEmpty(chatId)) {
			loadNext();

			Bundle data = new Bundle();
			data.putString("ID", friendId);

			session.enqueue("com.renvavan.ubox.GET_PRIVATE_TALK_TWO_USERS_ACTION", data, talkRoomCallback);
		} else {
			startTalkRoom(chatId);
		}
	}

	private void startTalkRoom(String chatId) {
		Intent i = new Intent(getHost(), TalkRoomActivity.class);
		i.putExtra("talk_room_id", chatId);
		getHost().startActivity(i);
	}

	public void onStartPage() {
	};

	public void onStopPage() {
	};

	protected void initLoaders() {
	};

	/**
	 * Ids 2 to 4 share one query filtered by this fragment's friendType and the current user and
	 * sorted by real name; id 5 selects type 8 unsorted; any other id returns null.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cursorLoader = null;
		switch (id) {
		case 2:
		case 3:
		case 4: {
			String arg = " = " + friendType;
			String select = "friend_type" + arg + " and uid = ?";
			cursorLoader = new CursorLoader(getHost(), UserTable.findFriendUri, null, select, new String[] { SettingsStore.getInstance().getMyId() }, "friend_real_name ASC");
			break;
		}
		case 5: {
			String select = "friend_type" + "=" + 8;
			cursorLoader = new CursorLoader(getHost(), UserTable.findFriendUri, null, select, null, null);
			break;
		}
		default:
			cursorLoader = null;
			break;
		}
		return cursorLoader;
	}

	/**
	 * Rebuilds the adapter from the cursor. Rows with neither a name nor a real name are skipped,
	 * and "new" rows are inserted at index 0, so cursor order A(new), B, C(new) gives C, A, B with
	 * newFriendCount 2.
	 */
	public void swapCursor(Loader<Cursor> cursor, Cursor result) {
		if (friendListAdapter != null && headerText != null) {
			friendListAdapter.clear();

			newFriendCount = 0;

			if (result != null && result.moveToFirst()) {
				do {
					Friend friend = new Friend(result, 0);

					if (!TextUtils.isEmpty(friend.getName()) || !TextUtils.isEmpty(friend.getFriendRealName())) {
						if ("new".equals(friend.getFriendStatus())) {
							friendListAdapter.addAt(friend, 0);
							newFriendCount++;
						} else {
							friendListAdapter.addItem(friend);
						}
						UboxLog.debug(TAG, "Add a friend to adapter");
					}
				} while (result.moveToNext());

				friendListAdapter.notifyDataSetChanged();
			}

			onLoadComplete();

			friendCount = friendListAdapter.getCount();
			// The count is taken after the rebuild, so a cursor whose rows all lack names still
			// shows the empty text.
			if (friendCount == 0) {
				friendList.removeHeaderView(headerText);
				friendList.addHeaderView(headerText);
				headerText.setText(emptyText);
			} else {
				showList();
				friendList.removeHeaderView(headerText);
			}
		} else if (result != null) {
			result.close();
		}
	}

	/**
	 * Empties the adapter so it no longer holds items from a cursor the loader has released.
	 */
	@Override
	public void onLoaderReset(Loader loader) {
		friendListAdapter.clear();
		UboxLog.debug(TAG, "onLoadReset Connection Loader");
	}
}

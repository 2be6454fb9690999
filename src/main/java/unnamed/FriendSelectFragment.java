/*
 * Shows the user's friends from the local content provider in a list where tapping a row toggles
 * the friend in two places: the selected-id set in friendAdapter and the Friend entries in the
 * horizontal selectedAdapter strip. onCreateView inflates and wires the views. onViewCreated then
 * runs an unfiltered query, and onFriendsReady starts the followers request, whose listener
 * re-queries the database when the response arrives. Search text from the host activity's search
 * listener becomes a name LIKE clause added to the query. Done and discard clicks go to the
 * CreateTalkActivity, and bundles from list rows are applied to the two adapters. Subclasses
 * change this flow through the protected hooks.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.createtalk.CreateTalkActivity;
import com.renvavan.ubox.view.widgets.AlphabetSlideBar;
import com.renvavan.ubox.view.widgets.HorizontalListView;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ProgressBar;

public class FriendSelectFragment extends BaseListFragment implements
        View.OnClickListener, BundleReceiver {
    protected final static String TAG = FriendSelectFragment.class
            .getSimpleName();

    protected View rootView;

    /**
     * List friend.
     */
    protected ListView friendList;

    /**
     * The InvitedFriendAdapter instance.
     */
    public InvitedFriendAdapter friendAdapter;

    protected BaseActivity activity;

    /**
     * Friend ID selected.
     */
    protected String currentFriendId;

    /**
     * Progress for loading.
     */
    protected ProgressBar loadingBar;

    /**
     * Button done.
     */
    protected ImageView doneButton;

    /**
     * Button discard.
     */
    protected ImageView discardButton;

    /**
     * The border line.
     */
    protected View borderView;

    /**
     * The bottom menu.
     */
    protected RelativeLayout bottomMenu;

    /**
     * The list selected.
     */
    protected HorizontalListView selectedList;

    /**
     * The friend selected adapter.
     */
    public SelectedFriendAdapter selectedAdapter;

    /**
     * Updating friendship or not.
     */
    protected boolean updateFriendship = false;

    /**
     * Friend type used to filter the list.
     */
    protected int friendType = 0;

    /**
     * Sort order.
     */
    protected String sortOrder = "";

    /**
     * Read in onCreate before super runs; a subclass clears it before calling super.onCreate to
     * leave the action bar type unchanged.
     */
    protected boolean needsWindowFeature = true;
    
    /**
     * The event listener.
     */
    protected EventListener listener = new EventListener() {

        @Override
        public void onValueChanged(String action, Object obj) {
            resetLoading();
            reloadFriends();
        }

        private void resetLoading() {
            activity.hideProgress();
            hideLoading();
        }

        @Override
        public void onStatusChanged(String action, int status, String errorMsg) {
            resetLoading();
            notifyItemChanged(status, errorMsg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be a BaseActivity here; the action bar type is set before the base
        // onCreate runs.
        if (needsWindowFeature) {
            ((BaseActivity) getHost()).setActionBarType(11);
        }
        super.onCreate(savedInstanceState);
        // friendType is fixed at 7 and becomes the friend_type filter in every queryFriends call.
        // registerCallbacks runs last, once per onCreate.
        friendType = 7;
        registerCallbacks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_talk_invited_friend, container,
                false);

        // initViews must run first because it stores activity and finds the list, progress bar,
        // strip and buttons used below.
        initViews();
        hideLoading();

        AlphabetSlideBar sideBar = (AlphabetSlideBar) rootView.findViewById(R.id.sideBar);
        TextView alphabetText = (TextView) rootView.findViewById(R.id.tvAlphabet);

        // Both adapters start empty, and queryFriends fills the friend list later.
        friendAdapter = new InvitedFriendAdapter(activity,
                new ArrayList<>(), this);
        friendList.setAdapter(friendAdapter);
        sideBar.bind(friendList, friendAdapter, alphabetText);
        selectedAdapter = new SelectedFriendAdapter(activity,
                new ArrayList<>(), this);
        

        // Runs before the strip is bound and before the loop below, so any friends in
        // selectedAdapter after this hook are also marked selected in friendAdapter.
        notifyActivitySelection();
        
        selectedList.setAdapter(selectedAdapter);
        /** Show CHECKED to the selected data */
        for (int i = 0; i < selectedAdapter.getCount(); i++)
        {
            Friend selectedItem = selectedAdapter.getItem(i);
            friendAdapter.addSelected(selectedItem.getId());
        }
         
        friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                toggleSelection(position);
            }
        });


        doneButton.setOnClickListener(this);
        discardButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View v) {
        super.onViewCreated(v);
        // The list is filled from the local database first, and only then can onFriendsReady start
        // a network refresh.
        queryFriends("");
        onFriendsReady();
    }

    /**
     * Init all views.
     */
    protected void initViews() {
        activity = (BaseActivity) getHost();
        borderView = rootView.findViewById(R.id.borderSession1);
        friendList = (ListView) rootView.findViewById(R.id.listViewCommon);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.prgLoading);
        selectedList = (HorizontalListView) rootView.findViewById(R.id.gSelectedFriend);
        bottomMenu = (RelativeLayout) rootView.findViewById(R.id.layoutBottomMenu);
        doneButton = (ImageView) rootView.findViewById(R.id.imgDone);
        discardButton = (ImageView) rootView.findViewById(R.id.imgDiscard);
        // Default ordering for queries; a subclass can replace it after calling super.initViews.
        sortOrder = "name ASC";
    }

    protected void onFriendsReady() {
        loadFollowers();
    }

    protected void reloadFriends() {
        queryFriends("");
    }

    /**
     * Toggle selection by given position.
     * 
     * @param position The selected position.
     */
    protected void toggleSelection(int position) {
        // The id is the key in both adapters. Each branch updates the row, the selected-id set and
        // the strip together so the three stay in step.
        String friendId = friendAdapter.getItem(position).getId();
        if (friendAdapter.isSelected(friendId)) {
            setRowChecked(friendId, false);
            friendAdapter.removeSelected(friendId);
            selectedAdapter.removeByUserId(friendId);
        } else {
            setRowChecked(friendId, true);
            friendAdapter.addSelected(friendId);
            // The strip gets a new Friend holding only id, name and avatar thumbnail.
            Friend friend = new Friend();
            friend.setId(friendId);
            friend.setName(friendAdapter.getItem(position).getName());
            friend.setAvatarThumb(friendAdapter.getItem(position).getAvatarThumb());
            selectedAdapter.add(friend);
            
        }
    }
    
    protected void notifyActivitySelection() {
        ((CreateTalkActivity) activity).syncInvitedFriends();
    }

    protected void registerCallbacks() {
        ((BaseActivity) getHost()).setSearchListener2(new SearchListener() {

            @Override
            public void onSearchTextChanged(String text) {
                // The clause is built even for empty text but used only when the text is
                // non-empty; e.g. O'Neil becomes LIKE '%O''Neil%'.
                String searchSelection = " and "
                        + UboxUris.joinWithDot("users", "name") + " LIKE '%"
                        + text.trim().replace("'", "''") + "%'";
                // If text not empty, we shall show match results
                if (text.length() > 0) {
                    queryFriends(searchSelection);
                } else { // else we query all results
                    queryFriends("");
                }
            }

            @Override
            public void onSearchSubmit(String text) {

            }

            @Override
            public void onSearchOpened() {
                // Hide selected section
                hideSelectedSection();
            }

            @Override
            public void onSearchClosed() {
                // Show selected section
                showSelectedSection();
                // To query all results
                queryFriends("");
            }

            @Override
            public void onSuggestionClick(String term) {
            }

            @Override
            public void onSuggestionQuery(String text) {

            }
        });
    }

    /**
     * Query list friend from local database.
     * 
     * @param searchSelection
     *            The keyword searched
     */
    public void queryFriends(String searchSelection) {
        // When updateFriendship is set, the friendship row for currentFriendId and the current
        // user has friendship_status and _status cleared before the list is read.
        if (updateFriendship) {
            UboxLog.debug(TAG, "friend:" + currentFriendId);
            String userId = SettingsStore.getInstance().getMyId();
            String selection = "fid" + "='" + currentFriendId
                    + "' AND " + "uid=" + "'" + userId + "'";
            ContentValues values = new ContentValues();
            values.put("friendship_status", "");
            values.put("_status", "");
            activity.getContentResolver().update(FriendshipTable.contentUri,
                    values, selection, null);

        }
        String myId = SettingsStore.getInstance().getMyId();
        String fridTypeFilter = " = " + friendType;
        // The user's own row is excluded, friend_type must equal friendType, and uid is bound to
        // the current user's id. Any search clause is added as is, so it must begin with " and ".
        String selection = "fid!='" + myId + "' and friend_type"
                + fridTypeFilter
                + " and uid = ?" + searchSelection;
        Cursor cursor = activity.getContentResolver().query(
                UserTable.findFriendUri, null, selection,
                new String[] { SettingsStore.getInstance().getMyId() },
                sortOrder);
        UboxLog.debug(TAG, "List friend : " + cursor.getCount());
        // The rows are cleared before refilling, so each call fully replaces what the list shows.
        friendAdapter.clear();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Friend friend = new Friend(cursor, 0);
                friendAdapter.add(friend);
                UboxLog.debug(TAG, "Add a friend to adapter");
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        hideLoading();
        ((BaseActivity) getHost()).onLoginStateChanged(true);
    }

    protected void loadFollowers() {
        ((BaseActivity) getHost()).onLoginStateChanged(false);
        // The spinner shows only while the list is empty, so refreshing over existing rows does
        // not show it.
        if (friendAdapter.getCount() == 0) {
            showLoading();
        }
        String userId = SettingsStore.getInstance().getMyId();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        // The request uses the same type value as friendType, and listener handles its outcome.
        args.putInt("type", 7);
        RequestManager.getInstance().enqueue("com.renvavan.ubox.FOLLOWERS", args, listener);
    }

    /**
     * The visibility checks make this and showLoading no-ops when the bar is already in the target
     * state.
     */
    protected void hideLoading() {
        if (loadingBar.getVisibility() == View.VISIBLE)
            loadingBar.setVisibility(View.GONE);
    }

    protected void showLoading() {
        if (loadingBar.getVisibility() == View.GONE)
            loadingBar.setVisibility(View.VISIBLE);
    }

    protected void hideSelectedSection() {
        selectedList.setVisibility(View.GONE);
        borderView.setVisibility(View.GONE);
    }

    protected void showSelectedSection() {
        selectedList.setVisibility(View.VISIBLE);
        borderView.setVisibility(View.VISIBLE);
    }

    /**
     * Only visible rows have child views, so the loop scans visible positions and maps position i
     * to child i - fvp; e.g. first visible 12 and a match at 15 give child 3. An off-screen row is
     * not touched.
     */
    protected void setRowChecked(String fid, Boolean action) {
        View view;
        View checkBox;
        int fvp, lvp;
        fvp = friendList.getFirstVisiblePosition();
        lvp = friendList.getLastVisiblePosition();

        for (int i = fvp; i <= lvp; i++) {
            if (fid.equals(friendAdapter.getItem(i).getId())) {
                view = friendList.getChildAt(i - fvp);
                if (view != null) {
                    checkBox = view.findViewById(R.id.chkSelect);
                    if (checkBox != null) {
                        if (action) {
                            checkBox.setSelected(true);
                        } else {
                            checkBox.setSelected(false);
                        }
                    }
                }
                // Only the first visible row with that id is updated.
                break;
            }
        }
    }

    @Override
    public void onBundleReceived(Bundle data) {
        // Three kinds of bundle are checked in order. An avatar click removes the friend from both
        // adapters and unchecks the row. action_select true adds a Friend to the strip only.
        // Anything else removes the id from the strip only and leaves friendAdapter's selection as
        // it is.
        if (data.getBoolean("action_avatar_click", false)) {
            // Un-check a selected friend.
            String friendId = data.getString("friendId");
            UboxLog.debug(TAG, "Remove friend " + friendId);
            friendAdapter.removeSelected(friendId);
            selectedAdapter.removeByUserId(friendId);
            setRowChecked(friendId, false);
            
        } else if (data.getBoolean("action_select", false)) {
            Friend friend = new Friend();
            friend.setId(data.getString("friendId"));
            // Unlike toggleSelection, this Friend gets no name and friendAdapter is not updated.
            friend.setAvatarThumb(data.getString("friend_info[avatar_thumb]"));
            selectedAdapter.add(friend);
            
        } else if (!data.getBoolean("action_select", false)) {
            // Un-check a selected friend.
            String friendId = data.getString("friendId");
            selectedAdapter.removeByUserId(friendId);
        }
    }

    protected void onDoneClicked() {
        ((CreateTalkActivity) activity).confirmInvitedFriends();
    }

    /**
     * Handle discard button event.
     */
    protected void onDiscardClicked() {
        ((CreateTalkActivity) activity).setupActionBar();
    }

    @Override
    public void onClick(View v) {
        // Only the done and discard ids are handled; clicks on any other view do nothing.
        switch (v.getId()) {
        case R.id.imgDone:
            onDoneClicked();
            return;
        case R.id.imgDiscard:
            onDiscardClicked();
            return;
        }
    }
}

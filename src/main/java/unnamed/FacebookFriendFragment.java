/*
 * Finds friends through Facebook. With a stored Facebook token, it restores the session and syncs
 * Facebook friends, and messageHandler receives the collected ids. searchFacebookFriends then
 * joins those ids, and the stored friend names of type 2, into semicolon-separated strings and
 * queues a server search whose reply goes to actionCallback. Without a token, the load button
 * starts authentication through the host activity's session helper instead. onStartPage shows the
 * list and starts a sync, while onStopPage shows a login-failed toast and hides the list.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.box.addfriends.BoxAddFriendActivity;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;

public class FacebookFriendFragment extends BaseFindFriendFragment {

    protected boolean facebookLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place for anything the base class
        // does during its own setup.
        friendType = 2;
        super.onCreate(savedInstanceState);
        emptyText = getResources().getString(R.string.txt_no_friend_on_facebook);
        addressBookText = getResources().getString(R.string.txt_friends_on_facebook);
        loadButtonText = getResources().getString(R.string.btn_find_friends_from_facebook);
    }

    @Override
    protected void initLoaders() {
        // Loader id 3 belongs to this screen; the other fragments here use 0, 1, 4, 5 and 14.
        getLoaderManager().initLoader(3, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // headerView is set here because bindInviteButton looks up its invite button; the footer
        // layout is reused, with the button relabeled for Facebook.
        headerView = inflater.inflate(R.layout.footer_list_find_friend, null);
        Button btn = (Button) headerView.findViewById(R.id.btnInvite);
        btn.setText(getResources().getString(R.string.find_friend_lbl_invite_other_facebook_friend));
        friendList.setAdapter(friendListAdapter);
        bindInviteButton();
        return v;
    }

    private void bindInviteButton() {
        Button btn = (Button) headerView.findViewById(R.id.btnInvite);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper dialogHelper = new DialogHelper(activity);
                dialogHelper.showFriendInvite();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivateTalk();
            }
        });
    }

    protected void openPrivateTalk() {
        UboxLog.debug(TAG, "not login");
        String token = prefs.getStringOrEmpty("MyFacebookToken");
        // TextUtils.isEmpty treats both null and "" as no token, so either case counts as not
        // logged in.
        boolean isNoLogin = TextUtils.isEmpty(token);
        if (isNoLogin) {
            BoxAddFriendActivity boxAddFriendActivity = (BoxAddFriendActivity) getHost();
            boxAddFriendActivity.getSessionHelper().authenticate();
        } else {
            BoxAddFriendActivity boxAddFriendActivity = (BoxAddFriendActivity) getHost();
            boxAddFriendActivity.getSessionHelper();
            // With a token, the session is restored, the friend layout replaces the permission
            // layout, and a sync starts; its outcome arrives in messageHandler.
            FacebookSessionHelper.restoreSession(getHost());
            permissionLayout.setVisibility(View.GONE);
            friendLayout.setVisibility(View.VISIBLE);
            showLoading();
            FacebookSessionHelper.syncFriendsToDatabase(activity, messageHandler);
        }
    }

    @Override
    protected void onRetry() {
        loading = true;
        // The spinner shows only when no friends are listed yet, so a retry over existing rows
        // refreshes them in place.
        if (friendCount <= 0) {
            showLoading();
        }
        FacebookSessionHelper.syncFriendsToDatabase(activity, messageHandler);
    }

    // Receives the Facebook friend ids collected by the session sync
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 200 carries a list of ids, and a null or empty list ends loading without a
                // server search; code 400 shows the empty state.
                case 200:
                    ArrayList<String> facebookSearchId = (ArrayList<String>) msg.obj;
                    if (facebookSearchId != null && facebookSearchId.size() != 0) {
                        searchFacebookFriends(facebookSearchId);
                    } else {
                        onLoadComplete();
                    }
                    break;
                case 400:
                    showEmptyState();
                    break;
            }
        }
    };

    private void searchFacebookFriends(ArrayList<String> facebookSearchId) {
        // Names come from local mapping rows with friend_type 2, and empty names are skipped; rows
        // named A, "", B give "A;B".
        String facebookNames = "";
        String selection = new StringBuilder().append("friend_type").append("=").append(2).toString();
        Cursor fc = activity.getContentResolver().query(FriendTypeMappingTable.contentUri, null, selection, null, null);
        if (fc != null && fc.moveToFirst()) {
            do {
                int nameCol = fc.getColumnIndex("friend_real_name");
                // getColumnIndex returns -1 when the column is absent, so such a row adds nothing.
                if (nameCol > -1) {
                    String name = fc.getString(nameCol);
                    if (!TextUtils.isEmpty(name)) {
                        if (!TextUtils.isEmpty(facebookNames)) {
                            facebookNames = new StringBuilder(facebookNames).append(";").append(name).toString();
                        } else {
                            facebookNames = new StringBuilder(facebookNames).append(name).toString();
                        }
                    }
                }
            } while (fc.moveToNext());
            fc.close();
        }
        Bundle data = new Bundle();
        data.putString("token", AccessTokenStore.getInstance(activity).getAccessToken());
        String simpleFacebookSearchId = "";

        // Ids are joined the same way, with no leading separator: [111, 222] gives "111;222".
        for (String eachFbId : facebookSearchId) {
            if (simpleFacebookSearchId.equals("")) {
                simpleFacebookSearchId = new StringBuilder(simpleFacebookSearchId).append(eachFbId).toString();
            } else {
                simpleFacebookSearchId = new StringBuilder(simpleFacebookSearchId).append(";").append(eachFbId).toString();
            }
        }
        data.putString("facebookIds", simpleFacebookSearchId);
        data.putString("name", facebookNames);
        UboxLog.debug(TAG, "Facebook:" + simpleFacebookSearchId);
        // The search reply is handled by actionCallback from the base fragment.
        session.enqueue("com.renvavan.ubox.BOX_SEARCH_FRIEND_FACEBOOK", data, actionCallback);
    }

    @Override
    protected void setupHeader() {
        // The shared description has its placeholder replaced with the Facebook label, and the
        // safe-contact text gets the Facebook friends-list label.
        descriptionText.setText(getResources().getString(R.string.start_find_friend_facebook_twitter_lbl_description)
                .replace(placeholder, getResources().getString(R.string.common_facebook)));
        headerImage.setImageResource(R.drawable.img_icon_connect_facebook);
        String replaceMessageText = safeContactText.replace(placeholder, getResources().getString(R.string.start_find_friend_lbl_facebook_friends_list));
        messageText.setText(replaceMessageText);
    }

    @Override
    protected void setupContinueButton() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivateTalk();
            }
        });
    }

    @Override
    protected void updateLayoutVisibility() {
        // Only a stored token switches straight to the friend list; without one, the layouts are
        // left as they are.
        boolean isNoLogin = TextUtils.isEmpty(prefs.getStringOrEmpty("MyFacebookToken"));
        if (!isNoLogin) {
            permissionLayout.setVisibility(View.GONE);
            friendLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void startContactLoading() {
        // Contact loading for this source runs the same sync as a retry.
        onRetry();
    }

    @Override
    public void onStartPage() {
        permissionLayout.setVisibility(View.GONE);
        friendLayout.setVisibility(View.VISIBLE);
        showLoading();
        FacebookSessionHelper.syncFriendsToDatabase(activity, messageHandler);
    }

    @Override
    public void onStopPage() {
        // The failure path shows a toast, ends loading and hides the list.
        activity.showCenterToast(getResources().getString(R.string.msg_err_login_failed));
        onLoadComplete();
        hideList();
    }
}

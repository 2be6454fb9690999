/*
 * Finds friends among Twitter followers. openPrivateTalk reuses the stored user id and token pair
 * through connectTwitter, or, when no id is stored, shows the OAuth login. A successful login then
 * reaches onAuthorized, which hands the token to TwitterAccessTokenTask. Both paths end in
 * loadFollowers, which pages through the followers off the main thread. It then writes user,
 * friendship and type-3 mapping rows to the content provider, notifies the find-friend URI, and
 * calls startTalkRoom to queue a server search with the joined follower ids and names. The twitter
 * and followerIds fields are shared with TwitterAccessTokenTask.
 */
package unnamed;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renvavan.ubox.R;
import com.renvavan.ubox.view.widgets.TwitterOAuthView;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;

import twitter4j.PagableResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterFriendFragment extends BaseFindFriendFragment implements OAuthListener {
    /**
     * Set either by connectTwitter or by TwitterAccessTokenTask; loadFollowers uses whichever
     * client was assigned last.
     */
    Twitter twitter;
    /**
     * Follower ids as strings, appended by saveFollowers and joined by startTalkRoom.
     */
    ArrayList<String> followerIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, as on the Facebook screen, so the value is in place during
        // the base setup.
        friendType = 3;
        super.onCreate(savedInstanceState);
        emptyText = getResources().getString(R.string.txt_no_friend_on_twitter);
        addressBookText = getResources().getString(R.string.txt_friends_on_twitter);
        loadButtonText = getResources().getString(R.string.btn_find_friends_from_twitter);
        followerIds = new ArrayList<String>();
    }

    @Override
    protected void initLoaders() {
        getLoaderManager().initLoader(4, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The header reuses the footer layout with a Twitter invite label; no click listener is
        // bound to its button here.
        headerView = inflater.inflate(R.layout.footer_list_find_friend, null);
        Button btn = (Button) headerView.findViewById(R.id.btnInvite);
        btn.setText(getResources().getString(R.string.find_friend_lbl_invite_other_twitter_friend));
        friendList.setAdapter(friendListAdapter);
        return v;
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
        // The login progress shows first. A stored id above zero reconnects with the stored
        // tokens; otherwise the login dialog opens, with this fragment as its listener.
        activity.showLoginProgress();
        long t_id = storedTwitterId();
        if (t_id > 0) {
            connectTwitter(t_id);
        } else {
            friendAdapterHelper.showTwitterLogin(this);
        }
    }

    @Override
    protected void onRetry() {
        // Retry reconnects with whatever id is stored, and an absent id gives 0.
        long t_id = storedTwitterId();
        connectTwitter(t_id);
    }

    private long storedTwitterId() {
        // An empty stored id gives 0 and "12345" gives 12345; a non-numeric value makes parseLong
        // throw NumberFormatException.
        return TextUtils.isEmpty(prefs.getMyTwitterId()) ? 0 : Long.parseLong(prefs.getMyTwitterId());
    }

    private void connectTwitter(long t_id) {
        loading = true;
        showLoading();
        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
        cb.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
        // The token and secret are read from the keys TwitterAccessTokenTask writes; missing keys
        // give empty strings.
        cb.setOAuthAccessToken(prefs.getString("Twitter_oauth_token", ""));
        cb.setOAuthAccessTokenSecret(prefs.getString("Twitter_oauth_token_secret", ""));
        Configuration configuration = cb.build();
        twitter = new TwitterFactory(configuration).getInstance();
        // loadFollowers reads the twitter field, so the client must be assigned before this call.
        this.loadFollowers(t_id);
        UboxLog.debug(TAG, "id " + t_id);
    }

    private void verifyAccessToken(AccessToken token) {
        TwitterAccessTokenTask accessTokenTask = new TwitterAccessTokenTask(this);
        accessTokenTask.execute(token);
    }

    void loadFollowers(long id) {
        AsyncTask<Long, Void, ArrayList<User>> task = new AsyncTask<Long, Void, ArrayList<User>>() {

            @Override
            protected ArrayList<User> doInBackground(Long... params) {
                return fetchFollowers(params);
            }

            @Override
            protected void onPostExecute(ArrayList<User> users) {
                saveFollowers(users);
            }

            protected ArrayList<User> fetchFollowers(Long... params) {
                // This local list of User objects shadows the followerIds field, which holds id
                // strings.
                ArrayList<User> followerIds = new ArrayList<User>();
                try {
                    long id = params[0];
                    UboxLog.debug(TAG, "id " + id);
                    // Page through the followers until Twitter returns a zero cursor
                    long cursor = -1L;
                    PagableResponseList<User> followers;
                    do {
                        // Each call is a blocking network request, which is why paging runs in
                        // doInBackground.
                        followers = twitter.getFollowersList(id, cursor);
                        for (User follower : followers) {
                            followerIds.add(follower);
                        }
                    } while ((cursor = followers.getNextCursor()) != 0);
                    return followerIds;
                } catch (TwitterException e) {
                    // After a TwitterException the method returns null, and saveFollowers then
                    // skips all database work.
                    showEmptyState();
                    onLoadComplete();
                    e.printStackTrace();
                }
                return null;
            }

            protected void saveFollowers(ArrayList<User> followers) {
                // Null means the fetch failed; an empty list ends loading and shows a toast
                // instead.
                if (followers != null) {
                    if (followers.size() != 0) {
                        // Rows of friend type 3 are deleted first and then replaced by this batch.
                        ChatDbHelper.deleteByFriendType(getHost(), 3);
                        // These are three parallel arrays, each filled at the same index i for
                        // every follower, and each feeds its own bulk insert.
                        ContentValues[] users = new ContentValues[followers.size()];
                        ContentValues[] friendships = new ContentValues[followers.size()];
                        ContentValues[] friendTypeMapping = new ContentValues[followers.size()];

                        String twitterNames = "";

                        for (int i = 0; i < followers.size(); i++) {
                            User follower = followers.get(i);
                            long fId = follower.getId();
                            String fName = follower.getName();
                            if (!TextUtils.isEmpty(fName)) {
                                // Names join as "Ann;Bob", and empty names are skipped, but every
                                // follower's id, user row and mapping row are still added.
                                if (!TextUtils.isEmpty(twitterNames)) {
                                    twitterNames = new StringBuilder(twitterNames).append(";").append(fName).toString();
                                } else {
                                    twitterNames = fName;
                                }
                            }


                            followerIds.add(String.valueOf(fId));
                            ContentValues newUser = new ContentValues();
                            newUser.put("_id", fId);
                            newUser.put("name", fName);
                            users[i] = newUser;

                            String fAva = follower.getProfileImageURL();

                            ContentValues newFriendType = new ContentValues();
                            newFriendType.put("friend_id", fId);
                            newFriendType.put("friend_type", 3);
                            newFriendType.put("friend_status", "old");
                            newFriendType.put("friend_real_name", fName);
                            newFriendType.put("friend_real_avatar", fAva);
                            friendTypeMapping[i] = newFriendType;

                            ContentValues friendship = new ContentValues();
                            // Each friendship row links the current user's id to the follower,
                            // with status "other".
                            friendship.put("uid", prefs.getMyId());
                            friendship.put("fid", fId);
                            friendship.put("friendship_status", "other");
                            friendships[i] = friendship;
                        }
                        activity.getContentResolver().bulkInsert(UserTable.contentUri, users);
                        activity.getContentResolver().bulkInsert(FriendshipTable.contentUri, friendships);
                        activity.getContentResolver().bulkInsert(FriendTypeMappingTable.contentUri, friendTypeMapping);
                        // The change notice lets anything observing the find-friend URI reload
                        // once all three inserts are done.
                        activity.getContentResolver().notifyChange(UserTable.findFriendUri, null);
                        // The joined names go to the server search, and the ids are read from the
                        // followerIds field.
                        startTalkRoom(twitterNames);
                    } else {
                        onLoadComplete();
                        activity.showCenterToast(getResources().getString(R.string.msg_err_twitter_friends_empty));
                    }
                }
            }
        };
        task.execute(id);
    }


    /**
     * Joins followerIds with semicolons, with no leading separator: [10, 20, 30] becomes
     * "10;20;30", and an empty list sends an empty string.
     */
    final void startTalkRoom(String twitterNames) {
        Bundle data = new Bundle();
        data.putString("token", AccessTokenStore.getInstance(activity).getAccessToken());
        String simpleTwitterSearchId = "";
        for (String followerId : followerIds) {
            if ("".equals(simpleTwitterSearchId)) {
                simpleTwitterSearchId = new StringBuilder(simpleTwitterSearchId).append(followerId).toString();
            } else {
                simpleTwitterSearchId = new StringBuilder(simpleTwitterSearchId).append(";").append(followerId).toString();
            }
        }
        data.putString("twitterIds", simpleTwitterSearchId);
        data.putString("name", twitterNames);
        UboxLog.debug(TAG, "Twitter Ids : " + simpleTwitterSearchId);
        session.enqueue("com.renvavan.ubox.BOX_SEARCH_FRIEND_TWITTER", data, actionCallback);
    }


    @Override
    public void onStart() {
        super.onStart();
        UboxLog.debug(TAG, "Twitter is called");
    }

    @Override
    protected void setupHeader() {
        descriptionText.setText(getResources().getString(R.string.start_find_friend_facebook_twitter_lbl_description)
                .replace(placeholder, getResources().getString(R.string.common_twitter)));
        headerImage.setImageResource(R.drawable.img_icon_connect_twitter);
        String replaceMessageText = safeContactText.replace(placeholder, getResources().getString(R.string.start_find_friend_lbl_twitter_followers_list));
        messageText.setText(replaceMessageText);
    }

    @Override
    protected void setupContinueButton() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue always opens the login, even when an id is stored, whereas the load
                // button reconnects directly in that case.
                friendAdapterHelper.showTwitterLogin(TwitterFriendFragment.this);
            }
        });
    }

    @Override
    protected void updateLayoutVisibility() {
        // A stored MyTwitterToken, written by TwitterAccessTokenTask, is enough to skip the
        // permission layout.
        boolean isNoLogin = TextUtils.isEmpty(prefs.getStringOrEmpty("MyTwitterToken"));
        if (!isNoLogin) {
            permissionLayout.setVisibility(View.GONE);
            friendLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showConnectedState() {
        activity.hideProgress();
        permissionLayout.setVisibility(View.GONE);
        friendLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void startContactLoading() {
        // Nothing happens without a stored id above zero; this path never opens the login dialog.
        if (!TextUtils.isEmpty(prefs.getMyTwitterId())) {
            long t_id = Long.parseLong(prefs.getMyTwitterId());
            if (t_id > 0) {
                connectTwitter(t_id);
            }
        }
    }

    @Override
    public void onAuthorized(TwitterOAuthView twitterView, AccessToken accessToken) {
        friendAdapterHelper.dismissLoginDialog();
        // The token task is only started here, and its setup runs in onPostExecute after this
        // method returns, so the connected layout shows before the followers arrive.
        verifyAccessToken(accessToken);
        showConnectedState();
    }

    @Override
    public void onAuthFailed(TwitterOAuthView twitterView, OAuthResult result) {
        // A failed login only dismisses the dialog.
        friendAdapterHelper.dismissLoginDialog();
    }
}

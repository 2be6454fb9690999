/*
 * Reuses the friend picker as a "To:" field for starting a group talk, where choosing a friend
 * writes a mention token into a multi-line input. Text typed after the last mention, from
 * searchStart onward, is kept in pendingQuery and turned into a name LIKE filter for queryFriends.
 * Deleting back into the mentions makes updateSelection re-read them with MENTION_PATTERN and
 * resync the adapter's selection. The list is loaded through the online-friends request and sorted
 * by online status, and the ActiveListener is told whether at least one friend is selected.
 * buildTitle and getSelectedFriendIds expose the result to the caller.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.view.widgets.AlphabetSlideBar;
import com.renvavan.ubox.view.widgets.TalkRoomMultiAutoCompleteText;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class CreateTalkSearchFragment extends FriendSelectFragment {
    private View searchLayout;
    private TalkRoomMultiAutoCompleteText searchInput;
    private ActiveListener selectionCallback;
    private RichTextFormatter mentionFormatter;

    /**
     * This is the index in the input where the current search text begins, with mention tokens
     * before it; searchStart and pendingQuery must stay in step with the input text.
     */
    int searchStart = 0;
    String pendingQuery = "";
    private ArrayList<String> selectedNames = new ArrayList<String>();
    
    /**
     * Handles the online-friends request. A value refreshes the list and re-queries it with no
     * name filter, and a status passes its code and message to notifyItemChanged.
     */
    private EventListener actionListener = new EventListener() {
        
        @Override
        public void onValueChanged(String action, Object obj) {
            refreshList();
            queryFriends("");
        }
        
        @Override
        public void onStatusChanged(String action, int status, String errorMsg) {
            notifyItemChanged(status, errorMsg);
        }
    };
    
    private void loadOnlineFriends() {
        if (getHost() == null) {
            return;
        }
        
        Bundle args = new Bundle();
        args.putString("token",
                AccessTokenStore.getInstance(getHost()).getAccessToken());
        RequestManager.getInstance().enqueue("com.renvavan.ubox.GET_FRIEND_ONLINE",
                           args, actionListener);
    }

    /**
     * Rebuilds the selection from the mention tokens still in the input, so deleting a token from
     * the text also deselects that friend. It then moves searchStart to the end of the text.
     */
    final void updateSelection() {
        SpannableStringBuilder spantext = new SpannableStringBuilder(
                searchInput.getText());
        Matcher matcher = RichTextFormatter.MENTION_PATTERN.matcher(spantext);

        selectedNames.clear();
        while (matcher.find()) {
            String name = matcher.group(1);
            selectedNames.add(name);    
        }
        
        // The first capture group of every mention match is passed on as the selected ids.
        friendAdapter.setSelectedIds(selectedNames);
        friendAdapter.notifyDataSetChanged();
        searchStart = searchInput.getText().length();
        if (selectionCallback != null) {
            if (friendAdapter.getSelectedCount() > 0) 
                selectionCallback.setActive(true);
            else selectionCallback.setActive(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is cleared before the parent's onCreate so the parent does not change the action
        // bar type.
        needsWindowFeature = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();

        mentionFormatter = new RichTextFormatter((BaseActivity)getHost(), new SpannableStringBuilder());
        // Overrides the parent's name ordering; initViews runs inside onCreateView, before the
        // list is first queried.
        sortOrder = "online DESC";
        searchLayout = rootView.findViewById(R.id.layoutSearch);
        ((ImageView)searchLayout.findViewById(R.id.imgSearch)).setVisibility(View.GONE);
        ((TextView)searchLayout.findViewById(R.id.tvTo)).setVisibility(View.VISIBLE);
        searchInput = (TalkRoomMultiAutoCompleteText)searchLayout.findViewById(R.id.etSearch);

        searchLayout.setVisibility(View.VISIBLE);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
        searchInput.setSingleLine(false);
        searchInput.setMaxLines(3);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text no longer than searchStart means the user deleted into the mentions, so
                // the selection is re-read from them. Otherwise the tail after searchStart is the
                // search term; e.g. searchStart 10 and a 13-character text give a 3-character
                // pendingQuery.
                if (searchStart >= s.length()) {
                    updateSelection();
                } else {
                    pendingQuery = s.toString().substring(searchStart, s.length());
                    // A blank tail does not re-query, so the list keeps its last filter; single
                    // quotes are doubled so the term stays inside the SQL string literal.
                    if (!TextUtils.isEmpty(pendingQuery.trim())) {
                        String searchSelection = " and "
                                + UboxUris.joinWithDot("users", "name") + " LIKE '%"
                                + pendingQuery.trim().replace("'", "''") + "%'";
                        queryFriends(searchSelection);
                    }
                }
            }
        });
        friendList.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (getHost() != null && getHost().getCurrentFocus() != null) {
                    // The keyboard is hidden as soon as the list starts scrolling or flinging.
                    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                        ScreenUtils.hideKeyboard(getHost().getCurrentFocus());
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                
            }
        });
    }

    @Override
    protected void registerCallbacks() {
        //no-op. The search listener of the parent is not registered here.
    }

    @Override
    protected void onFriendsReady() {
        AlphabetSlideBar sideBar = (AlphabetSlideBar) rootView.findViewById(R.id.sideBar);
        sideBar.setVisibility(View.GONE);
        friendAdapter.setSource("create_group_chat");
    }

    @Override
    protected void reloadFriends() {
        // The parent's listener calls this after the followers request succeeds, and it chains the
        // online-friends request, whose listener then re-queries the list.
        loadOnlineFriends();
    }

    @Override
    protected void toggleSelection(int position) {
        String friendId = friendAdapter.getItem(position).getId();
        //Mention format: @{id: xxxx, name: yyyy, avatar_thumb: }
        String mention = "@{id: " + friendId + ", " +
                         "name: " + friendAdapter.getItem(position).getName() + ", "
                                + "avatar_thumb: " + "" + "}";

        // Removal below is a plain string replace, so the token built above must match the
        // inserted one character for character.
        String text = searchInput.getText().toString();
        if (friendAdapter.isSelected(friendId)) {
            setRowChecked(friendId, false);
            friendAdapter.removeSelected(friendId);
            selectedAdapter.removeByUserId(friendId);

            // The pending search text is the tail of the input, e.g. a 40-character text with
            // pendingQuery "jo" is cut at 38. If the cut would leave nothing, the whole text is
            // kept before the mention is removed.
            int textEnd = text.length() - pendingQuery.length();
            // Drop the pending search text, then remove the mention.
            text = (textEnd > 0 ? text.substring(0, textEnd) : text)
                    .replace(mention, "");
        } else {
            setRowChecked(friendId, true);
            friendAdapter.addSelected(friendId);
            Friend friend = new Friend();
            friend.setId(friendId);
            friend.setName(friendAdapter.getItem(position).getName());
            friend.setAvatarThumb(friendAdapter.getItem(position).getAvatarThumb());
            selectedAdapter.add(friend);
            //Delete searching subString. Then add mention to it.
            text = text.substring(0, searchStart) + mention;
        }
        
        // After either branch the search tail is empty, so searchStart moves to the new end of the
        // text and the cursor is placed there. The text goes through applyAvatarImages before it
        // is shown.
        pendingQuery = "";
        searchStart = text.length();
        searchInput.setText(mentionFormatter.applyAvatarImages(
                new SpannableStringBuilder(text)));
        searchInput.setSelection(searchStart);
        
        if (friendAdapter.getSelectedCount() > 0) 
            selectionCallback.setActive(true);
        else selectionCallback.setActive(false);
    }

    @Override
    protected void notifyActivitySelection() {
        // given empty implementation
    }

    public void setSelectionCallback(ActiveListener listener) {
        selectionCallback = listener;
    }

    @Override
    public void onViewCreated(View v) {
        super.onViewCreated(v);
        // Hides the done/discard menu and the selected strip, since here the mentions in the input
        // show the selection. loadFollowers starts after the parent's unfiltered query.
        bottomMenu.setVisibility(View.GONE);
        hideSelectedSection();
        loadFollowers();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The current text goes through the formatter again on resume, and the cursor is put at
        // the end.
        searchInput.setText(mentionFormatter.applyAvatarImages(
                new SpannableStringBuilder(searchInput.getText())));
        searchInput.setSelection(searchInput.length());
    
    }

    /**
     * Joins the current user's name, read from the user table by id, with the selected names using
     * ", ". A title over 50 characters is cut to 47 and "..." is added, so the result is at most
     * 50 characters.
     */
    public String buildTitle() {
        String queryStr = "_id='" + SettingsStore.getInstance().getMyId() + "'";
        Cursor cur = getHost().getContentResolver().query(UserTable.contentUri,
                null, queryStr, null, null);
        String title = "";
        if (cur != null && cur.moveToFirst()) {
            String name = cur.getString(cur.getColumnIndex("name"));
            if (!TextUtils.isEmpty(name))
                title += name;
        }
        
        String[] names = selectedAdapter.getUserNames();
        for (int i = 0; i < names.length; i++) {
            title += ", " + names[i];
        }
        if (title.length() > 50) {
            return title.substring(0, 47) + "...";
        }

        return title;
    }

    public String[] getSelectedFriendIds() {
        return selectedAdapter.getUserIds();
    }
}

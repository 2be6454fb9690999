/*
 * Shows a board for one tag or location in two modes held in listType: 0 lists topics, 1 lists
 * followers with a search box and a count header. Requests are queued through session.enqueue,
 * while the list is filled from local cursor loaders (2 tag boards, 3 location boards, 4 tag info,
 * 11 followers) whose rows bindCursor copies into the adapter. onCreate reads list_type before
 * onCreateView runs setupViews and then startLoader. Tab or mode changes pass through
 * updateTabLoader, which sets contentType, restarts the matching loader and reloads page one;
 * contentType, gender and searchString shape both requests and loader queries.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.fragment.home.TagTopicFragment$3;
import com.renvavan.ubox.activity.fragment.home.TagTopicFragment$6;
import com.renvavan.ubox.activity.home.TagTopicAndLocationActivity;
import com.renvavan.ubox.view.widgets.HeaderListTagWidget;
import com.renvavan.ubox.view.widgets.ItemListSearchWidget;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.AdapterView;

public class TagTopicFragment extends TalkListFragment {

	private static final String TAG = TagTopicFragment.class.getSimpleName();
	private String boardType = ""; // tag, location
	private String tag = "";
	private int tabIndex = 0;
	private String contentType = "popular"; // popular, lastest, your, ranking, gender
	/**
	 * Filled from loader 4's first row and null until then, which updateSessionHeader and the
	 * follower branch of bindCursor check before reading counts.
	 */
	private SearchTag tagInfo;
	//gender follower
	int listType = 0; //0:tag topic 1:follower
	//searchString
	String searchString = "";
	private TagListAdapter adapter;
	private double longitude;
	private double latitude;
	private HeaderListTagWidget headerWidget;
	private LayoutInflater inflater;

	//header follower
	private View noContentView;
	private TextView sessionHeaderText;
	View sessionHeaderView;
	private ItemListSearchWidget searchWidget;
	View searchView;
	private String gender = "all";
	boolean hasActivityHeader = false;
	/**
	 * True when the last topic cursor had rows; while false, loadTagsBoard and loadTagFollowers
	 * show the loading view inside the no-content header. Only updateListState sets it, and only
	 * the topic loaders call that.
	 */
	private boolean hasItems = false;

	/**
	 * Get no content view
	 */
	public static View getNoContentView(TagTopicFragment fragment) {
		return fragment.noContentView;
	}
	
	/**
	 * Get adapter object
	 */
	public static TagListAdapter getAdapter(TagTopicFragment fragment){
		return fragment.adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflater.setFactory(getSupportActivity());
		rootView = inflater.inflate(R.layout.fragment_tagsboard, container, false);
		// Must call before startLoader
		setupViews();
		startLoader();

		((BaseActivity)getHost()).setNetworkListener(this);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before onCreateView, so setupViews and startLoader already see the list type from
		// the intent.
		if (getHost() != null && getHost().getIntent().getExtras()
				.containsKey("list_type")){
			listType = getHost().getIntent().getExtras()
					.getInt("list_type", 0);
		}
		setHasOptionsMenu(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.refreshItems();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Gender filter menu items
		switch (item.getItemId()) {
		// Menu ids 20, 21 and 22 pick female, male and unknown, and each refetches page one with
		// that gender; every id, these included, still reaches super.
		case 20:
			gender = "female";
			reloadFirstPage();
			break;
		case 21:
			gender = "male";
			reloadFirstPage();
			break;
		case 22:
			gender = "unknown";
			reloadFirstPage();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Queued with no callback; loadPage sends it whenever page one is loaded.
	 */
	public void sendTagInfoRequest() {
		Bundle bundle = new Bundle();
		bundle.putString("type", this.boardType);
		bundle.putString("tag", this.tag);
		bundle.putDouble("lng", longitude);
		bundle.putDouble("lat", latitude);
		session.enqueue("com.renvavan.ubox.GET_TAG_INFO_ACTION", bundle, null);
	}

	/**
	 * Requests one page of board topics. The results come back through homeTalkCallback and the
	 * loaders, not through this method.
	 */
	public void loadTagsBoard(int page) {
		// Show loading if list is empty
		if (noContentView != null) {
			if (!hasItems) {
				noContentView.setVisibility(View.VISIBLE);
				noContentView.findViewById(R.id.rlLoading).setVisibility(View.VISIBLE);
				noContentView.findViewById(R.id.tvNoContent).setVisibility(View.GONE);
			}
		}
		
		Bundle bundle = new Bundle();
		// An empty board type falls back to "tag" and is written to the field, so later loader
		// choices in updateTabLoader also pick loader 2.
		if (TextUtils.isEmpty(boardType)) {
			boardType = "tag";
		}
		bundle.putString("type", boardType);
		bundle.putInt("page", page);
		bundle.putString("tag", tag);
		bundle.putDouble("lng", longitude);
		bundle.putDouble("lat", latitude);
		bundle.putString("tagboard_content_type", contentType);
		bundle.putString("user_id", SettingsStore.getInstance()
				.getMyId());
		session.enqueue("com.renvavan.ubox.GET_TAGS_BOARD", bundle, homeTalkCallback);
	}
	
	//follower
	public void loadTagFollowers(int page){
		// Show loading if list is empty
		if (noContentView != null) {
			if (!hasItems) {
				noContentView.setVisibility(View.VISIBLE);
				noContentView.findViewById(R.id.rlLoading).setVisibility(View.VISIBLE);
				noContentView.findViewById(R.id.tvNoContent).setVisibility(View.GONE);
			}
		}
		// Unlike loadTagsBoard, boardType is sent as it is, with no "tag" default. With no search
		// text the current contentType is sent, plus a gender in gender mode; with search text the
		// content type becomes "search" and gender is always sent.
		Bundle bundle = new Bundle();
		//boardtype will be tag/location
		bundle.putString("type", boardType);
		bundle.putString("tag", tag);
		bundle.putDouble("lng", longitude);
		bundle.putDouble("lat", latitude);
		if (TextUtils.isEmpty(searchString)) {
			bundle.putString("tagboard_content_type", contentType);
			if ("gender".equals(contentType)) {
				if ("all".equals(gender)) {
					// A gender of "all" is replaced by the user's own: 1 gives male, 0 female,
					// anything else unknown. The field keeps the result, so "all" is resolved only
					// once.
					if (SettingsStore.getInstance().getMyGender() == 1) {
						gender = "male";
					} else if (SettingsStore.getInstance().getMyGender() == 0) {
						gender = "female";						
					} else {
						gender = "unknown";
					}
				}
				bundle.putString("gender", gender);
			}
		} else {
			bundle.putString("tagboard_content_type", "search");
			bundle.putString("SearchString", searchString);
			bundle.putString("gender", gender);
			// Search results always restart from page one, whatever page was asked for.
			page = 1;
		}
		bundle.putInt("page", page);
		session.enqueue("com.renvavan.ubox.GET_TAG_FOLLOWERS_ACTION", bundle, homeTalkCallback);
		UboxLog.debug(TAG, "Load tag followers data");
	}

	public void setBoardType(String boardType) {
		this.boardType = boardType;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setLocation(double lng, double lat) {
		this.longitude =  lng;
		this.latitude = lat;
	}

	/**
	 * Builds four header views: the tag header widget and the no-content view go into the list
	 * now, while the search view and session header are only inflated and get added when follower
	 * mode is entered. noContentView is always re-added last so it stays below the search and
	 * session headers.
	 */
	@Override
	protected void setupHeader() {
		inflater = (LayoutInflater) getHost().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		headerWidget = (HeaderListTagWidget) inflater
				.inflate(R.layout.header_list_tag_location);
		if (headerWidget != null) {
			headerWidget.setActivity((BaseActivity) getHost());
			headerWidget.initData(boardType, tag, longitude, latitude);
			headerWidget.setTagType(boardType);
			listView.addHeaderView(headerWidget);
			headerWidget.setOnClickListner(new OnTagHeaderClickListener() {
				
				@Override
				public void onFollowerClick() {
					// The guard keeps a repeated click from adding the search and session headers
					// twice. Follower mode drops the activity's bottom menu and clears
					// hasActivityHeader, which stops handleScroll from forwarding.
					if (listType != 1){
						//gender follower
						listType = 1;
						setupTabSpinner();
						if (getHost() != null && getHost() instanceof TagTopicAndLocationActivity){
							((TagTopicAndLocationActivity)getHost()).removeBottomMenu();
							hasActivityHeader = false;
						}
						// Removing and re-adding noContentView puts it after the two new headers.
						listView.removeHeaderView(noContentView);
						listView.addHeaderView(searchView);
						listView.addHeaderView(sessionHeaderView);
						//sometime loadingView is not in first position
						listView.addHeaderView(noContentView);
					}
				}
				
				@Override
				public void onTopicClick() {
					// Back in topic mode the action bar is set up again and the follower headers
					// are removed, leaving noContentView in place.
					if (listType != 0){
						//tag topic
						listType = 0;
						setupTabSpinner();
						if (getHost() != null && getHost() instanceof TagTopicAndLocationActivity){
							((TagTopicAndLocationActivity)getHost()).setupActionBar();
							hasActivityHeader = true;
						}
						listView.removeHeaderView(searchView);
						listView.removeHeaderView(sessionHeaderView);
					}
				}
			});
		}
		
		//will setup bottom menu later so put in header first
		if (hasMore() && 
				getHost() instanceof TagTopicAndLocationActivity){
			((TagTopicAndLocationActivity)getHost()).setupActionBar();
			// Setting hasActivityHeader here lets handleScroll pass scroll events on to the
			// superclass.
			hasActivityHeader = true;
		}
		
		//search view
		searchView = inflater.inflate(R.layout.item_list_search_followers_widget);
		searchWidget = (ItemListSearchWidget) searchView.findViewById(R.id.followerSearch);
		// Only cancel and accept act; follow and deny are ignored.
		searchWidget.setOnSearchListener(new ChatActionListener() {
			
			@Override
			public void onFollow(String userId) {
			}

			@Override
			public void onDeny(String uid) {
			}

			@Override
			public void onCancel() {
				//stop search local
				TagTopicFragment.getNoContentView(TagTopicFragment.this).setVisibility(View.GONE);
				//if not do this, the loading progress bar will 
				//be animate all time
				TagTopicFragment.getNoContentView(TagTopicFragment.this).findViewById(R.id.rlLoading)
					.setVisibility(View.GONE);
				TagTopicFragment.getNoContentView(TagTopicFragment.this).findViewById(R.id.tvNoContent)
					.setVisibility(View.GONE);
				// Clearing the search text and restarting loader 11 switches the local query back
				// from 'search' rows to rows of the current contentType.
				searchString = "";
				getLoaderManager().restartLoader(11,
						null, TagTopicFragment.this);
			}

			// Accepting a search restarts loader 11 so it reads 'search' rows, and asks for page
			// one, which loadTagFollowers turns into a search request.
			@Override
			public void onAccept(String name) {
				//implement search
				searchString = name;
				//for search local
				getLoaderManager().restartLoader(11,
						null, TagTopicFragment.this);
				//for search remote
				reloadFirstPage();
			}
		});
		
		//session header
		sessionHeaderView = inflater.inflate(R.layout.item_list_header_session);
		sessionHeaderText = (TextView) sessionHeaderView.findViewById(R.id.tvSession);

		//For no content
		noContentView = inflater.inflate(
				R.layout.layout_timeline_nocontent, null);
		// Added right after the tag header, so it is the last header until follower mode reorders
		// them.
		listView.addHeaderView(noContentView);
		
		super.setupHeader();
	}
	
	@Override
	protected void handleScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// While hasActivityHeader is false, as in follower mode, the superclass scroll handling is
		// skipped.
		if (hasActivityHeader){
			super.handleScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}
	
	@Override
	protected void onScrollStateChanged(AbsListView view, int scrollState) {
		// Per-item updates run only on Wi-Fi and only in topic mode.
		if (getNetworkState() == NetworkUtil.TYPE_WIFI && listType == 0){
			adapter.updateListItem((ListView) view, scrollState);
		}
	}
	
	/**
	 * Builds the query for each loader id; any other id returns null. For tag "food" with
	 * contentType "popular", loader 2 asks for rows whose board type is 'tag_popular' and whose
	 * tag column is the escaped 'food', sorted by vote ascending; loader 3 matches location_name
	 * instead, with a 'location_' prefix.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle){
		Loader<Cursor> loader = null;
		String where;
		String sortStr;
		switch (i) {
		case 2:
			where = UboxUris.joinWithDot("tags_boards",
					"type") + "='"
					+ "tag" + "_" + contentType + "' AND "
					+ UboxUris.joinWithDot("tags_boards",
							"tag") + "="
					+ DatabaseUtils.sqlEscapeString(tag);
			sortStr = UboxUris.joinWithUnderscore("tags_boards",
					"vote") + " ASC";
			loader = new CursorLoader(getHost(),
					TagsBoardTable.contentUri, null, where, null, sortStr);
			break;
		case 3:
			where = UboxUris.joinWithDot("tags_boards",
					"type") + "='"
					+ "location" + "_" + contentType + "' AND "
					+ UboxUris.joinWithDot("tags_boards",
							"location_name") + "="
					+ DatabaseUtils.sqlEscapeString(tag);
			sortStr = UboxUris.joinWithUnderscore("tags_boards",
					"vote") + " ASC";
			loader = new CursorLoader(getHost(),
					TagsBoardTable.contentUri, null, where, null, sortStr);
			break;
		case 4:
			where = "tag" + " = "
					+ DatabaseUtils.sqlEscapeString(tag);
			loader = new CursorLoader(getHost(),
					TagInfoTable.contentUri, null, where, null, null);
			break;
		// A non-empty search string switches the type filter from contentType to 'search', so
		// clearing searchString and restarting this loader brings the normal list back.
		case 11:
			if (TextUtils.isEmpty(searchString)){
				where = "tag" + "="
						+ DatabaseUtils.sqlEscapeString(tag) +" AND "
						+ "type" + "='"
						+ contentType + "'";
			} else{
				where = "tag" + "="
						+ DatabaseUtils.sqlEscapeString(tag) +" AND "
						+ "type" + "='"
						+ "search" + "'";
			}
			loader = new CursorLoader(getHost(), TagFollowerTable.contentUri,
					null, where, null, null);
			break;
		default:
			break;
		}
		return loader;
	}
	
	/**
	 * Loader 4 (tag info) always starts, then loader 2 or 3 for topics, chosen by boardType, or
	 * loader 11 for followers. initLoader reuses an existing loader with the same id, so a new
	 * contentType needs restartLoader, as updateTabLoader does.
	 */
	@Override
	protected void startLoader() {
		getLoaderManager().initLoader(4, null, this);
		if (listType == 0){
			if ("tag".equals(boardType)) {
				getLoaderManager().initLoader(2, null,
						this);
			} else {
				getLoaderManager().initLoader(3, null,
						this);
			}
		} else if (listType == 1){
			getLoaderManager().initLoader(11, null, this);
		}
	}
	
	/**
	 * Topic and follower cursors are applied only while listType still matches, so a cursor for
	 * the other mode leaves the list alone.
	 */
	@Override
	public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
		case 2:
		case 3:
			//need check because updateTabLoader() used whenever user
			//change gender and ranking.
			if (listType == 0){
				updateListState(cursor);
				adapter.clear();
				// The list is cleared first and each row becomes a topic entry of kind 0; follower
				// rows use kind 1.
				if (cursor != null && cursor.moveToFirst()) {
					do {
						Talk talk = new Talk(cursor, "simple_talk");
						adapter.addItem(new TagTalkEntry(0, talk, null));
					} while (cursor.moveToNext());
					adapter.notifyDataSetChanged();
				}				
			}
			break;
		case 4:
			// Tag info goes to the header widget and then either to the cover (tag boards, from
			// photo1) or to the map (location boards). The cast takes the host to be a
			// TagTopicAndLocationActivity.
			if (cursor != null && cursor.moveToFirst()) {
				tagInfo = new SearchTag(cursor);
				headerWidget.setTagInfo(tagInfo);
				if ("tag".equals(boardType)) {
					loadCover(tagInfo.photo1);
				} else {
					moveMapToTag();
				}
				((TagTopicAndLocationActivity)getHost()).setFollowState(tagInfo.followingStatus);
				updateSessionHeader();
			}
			break;
		case 11:
			if (listType == 1){
				adapter.clear();
				if (cursor != null && cursor.moveToFirst()){
					//update header info
					String sessionContent = "";
					// Builds the same text as updateSessionHeader does in gender mode, e.g. gender
					// "female" with 3 female followers gives the count, the female label and the
					// plural followers label; ranking mode gets its header from
					// updateSessionHeader.
					if (tagInfo != null && "gender".equals(contentType)){
						if ("female".equals(gender)){
							sessionContent = tagInfo.totalFemaleFollowers + " "
									+ getString(R.string.common_sex_female) + " " 
									+ getFollowersLabel(tagInfo.totalFemaleFollowers);
						} else if ("male".equals(gender)){
							sessionContent = tagInfo.totalMaleFollowers 
									+ " " + getString(R.string.common_sex_male) + " " 
									+ getFollowersLabel(tagInfo.totalMaleFollowers);
						} else {
							sessionContent = tagInfo.totalFollowers  + " " 
										+ getString(R.string.common_sex_other) + " " 
									+ getFollowersLabel(tagInfo.totalFollowers);
						}
						sessionHeaderText.setText(sessionContent);
					}
					//load follower info
					TagFollower follower;
					do{
						follower = new TagFollower(cursor);
						adapter.addItem(new TagTalkEntry(1, null, follower));
					} while (cursor.moveToNext());
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Page one, or any lower number, also refreshes the tag info before the list request for the
	 * current mode.
	 */
	@Override
	protected void loadPage(int page) {
		super.loadPage(page);
		if (page <= 1) {
			// Reload information of tag
			sendTagInfoRequest();
		}
		
		//load tag topic or follower
		if (listType == 0){
			loadTagsBoard(page);
		} else if (listType == 1){
			loadTagFollowers(page);
		}
	}
	

	/**
	 * A second after a refresh ends, if the host is still running, the list is in follower mode
	 * and the search field lacks focus, any search is dropped: the no-content view is hidden,
	 * loader 11 returns to contentType rows and page one is requested again.
	 */
	@Override
	protected void onRefreshCompleted() {
		if (noContentView != null){
			noContentView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (getHost() != null
							&& !getHost().isFinishing()
							&& listType == 1
							&& searchWidget != null
							&& !searchWidget.hasFocus()) {
						// stop search local
						noContentView.setVisibility(View.GONE);
						// if not do this, the loading progress bar will
						// be animate all time
						noContentView
								.findViewById(R.id.rlLoading).setVisibility(
										View.GONE);
						noContentView.findViewById(
								R.id.tvNoContent)
								.setVisibility(View.GONE);
						searchString = "";
	
						// for search local
						getLoaderManager().restartLoader(
								11, null,
								TagTopicFragment.this);
						reloadFirstPage();
					}
				}
			}, 1000);
		}
	}
	

	/**
	 * The adapter takes boardType as it is at this moment, so setBoardType has to come before the
	 * views are set up.
	 */
	@Override
	protected void setupAdapter() {
		adapter = new TagListAdapter(getHost(),
				new ArrayList<TagTalkEntry>(), boardType, this);
		listView.setAdapter(adapter);
	}

	/**
	 * pullEnabled is set before super.setupViews runs. In follower mode the headers are arranged
	 * as in onFollowerClick; setupTabSpinner then ends in updateTabLoader, which loads the first
	 * page.
	 */
	@Override
	protected void setupViews() {
		pullEnabled = true;
		super.setupViews();
		if (listType == 0){
			headerWidget.showTopicTab();
		} else {
			headerWidget.showFollowerTab();
			if (getHost() != null && getHost() instanceof TagTopicAndLocationActivity){
				((TagTopicAndLocationActivity)getHost()).removeBottomMenu();
				hasActivityHeader = false;
			}
			listView.removeHeaderView(noContentView);
			listView.addHeaderView(searchView);
			listView.addHeaderView(sessionHeaderView);
			listView.addHeaderView(noContentView);
		}
		setupTabSpinner();

		//init map view
		if ("location".equals(this.boardType)){
			// Only location boards get a map; moveMapToTag skips the move while mapFragment is
			// null.
			setupMapFragment();
		}
	}

	/**
	 * Follow/unfollow bundles are queued as a follow request and the list redrawn; like/dislike
	 * bundles only redraw. Every bundle then goes to super.
	 */
	@Override
	public void onBundleReceived(Bundle bundle) {
		if (bundle.getBoolean(
				"callback_follow_unfollow", false)) {
			session.enqueue("com.renvavan.ubox.FOLLOW_USERS_ACTION", bundle, null);

			adapter.notifyDataSetChanged();
		} else if (bundle.getBoolean(
				"callback_like_dislike", false)) {
				adapter.notifyDataSetChanged();
		}
		
		super.onBundleReceived(bundle);
	}
	
	/**
	 * Resets paging and asks for page one of the current mode; unlike loadPage(1), it neither
	 * calls super.loadPage nor requests tag info.
	 */
	final void reloadFirstPage() {
		currentPage = 1;
		lastItemCount = 0;
		if (listType == 0){
			loadTagsBoard(currentPage);
		} else if (listType == 1){
			loadTagFollowers(currentPage);
		}
	}
	
	/**
	 * Maps tabIndex to contentType: in topic mode 0 popular, 1 lastest, 2 your; in follower mode 0
	 * ranking, 1 gender, with the gender menu items shown only for gender. Other indexes keep the
	 * old contentType. Each branch destroys loader 11 or loader 2 and restarts its own so the
	 * query picks up the new contentType, then the list is cleared and page one reloaded.
	 */
	private void updateTabLoader(){
		if (getHost() == null){
			return;
		}
		if (listType == 0){
			if (adapter != null){
				adapter.refreshItems();
			}
			((TagTopicAndLocationActivity) getHost()).toggleGenderItems(false);
			switch (tabIndex) {
			case 0:
				contentType = "popular";
				break;
			case 1:
				contentType = "lastest";
				break;
			case 2:
				contentType = "your";
				break;
			default:
				break;
			}
			getLoaderManager().destroyLoader(11);
			// Location boards are loaded by their own loader
			getLoaderManager().restartLoader("tag".equals(boardType) ? 2 : 3, null, TagTopicFragment.this);
		}else if (listType == 1){
			switch (tabIndex) {
			case 0:
				contentType = "ranking";
				((TagTopicAndLocationActivity) getHost()).toggleGenderItems(false);
				break;
			case 1:
				contentType = "gender";
				((TagTopicAndLocationActivity) getHost()).toggleGenderItems(true);
				break;
			default:
				break;
			}
			getLoaderManager().destroyLoader(2);
			getLoaderManager().restartLoader(11, null, TagTopicFragment.this);
			// A tab change drops any search text, in the search box as well as in the field.
			searchString = "";
			searchWidget.setSearchString(searchString);
			updateSessionHeader();
		}
		noContentView.setVisibility(View.GONE);
		((BaseActivity)getHost()).selectSubMenu(tabIndex);
		adapter.clear();
		reloadFirstPage();
	}

	/**
	 * Ranking mode shows the total with the plural label only above one, so 0 or 1 get the
	 * singular and 5 the plural; gender mode shows the count for the chosen gender, and any gender
	 * other than female or male uses the total.
	 */
	private void updateSessionHeader(){
		if (tagInfo != null && sessionHeaderText != null){
			if ("ranking".equals(contentType)){
				if (tagInfo.totalFollowers > 1){
					sessionHeaderText.setText(tagInfo.totalFollowers + " " + 
							getString(R.string.tagboard_header_session_followers));
				} else {
					sessionHeaderText.setText(tagInfo.totalFollowers + " " + 
							getString(R.string.tagboard_header_session_follower));
				}
			} else if ("gender".equals(contentType)){
				String sessionContent = "";
				if ("female".equals(gender)){
					sessionContent = tagInfo.totalFemaleFollowers + " "
							+ getString(R.string.common_sex_female) + " " 
							+ getFollowersLabel(tagInfo.totalFemaleFollowers);
				} else if ("male".equals(gender)){
					sessionContent = tagInfo.totalMaleFollowers 
							+ " " + getString(R.string.common_sex_male) + " " 
							+ getFollowersLabel(tagInfo.totalMaleFollowers);
				} else {
					sessionContent = tagInfo.totalFollowers  + " " 
								+ getString(R.string.common_sex_other) + " " 
								+ getFollowersLabel(tagInfo.totalFollowers);
				}
				sessionHeaderText.setText(sessionContent);
			}			
		}
	}
	
	LocationMapFragment mapFragment;

	/**
	 * Installs the tab spinner for the current mode and resets tabIndex: topic mode uses the
	 * intent's tab_type when present, follower mode always starts at 0. It ends in
	 * updateTabLoader, so each call reloads the list.
	 */
	final void setupTabSpinner(){
		if (getHost() == null){
			return;
		}
		if (listType == 0){
			((BaseActivity) getHost()).setSpinnerListener(
					R.array.array_tagtopic_title,
					new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							onTabSelected(position);
						}
	
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			if (getHost().getIntent().getExtras()
					.containsKey("tab_type")) {
				tabIndex = getHost().getIntent().getExtras()
						.getInt("tab_type", 0);
				((BaseActivity) getHost())
						.setActionBarTitleRes(R.string.tagboard_tab_header_fresh);
			} else {
				tabIndex = 0;
				((BaseActivity) getHost())
						.setActionBarTitleRes(R.string.tagboard_tab_header_hot);
			}
		} else {
			((BaseActivity) getHost())
					.setSpinnerListener(
							R.array.array_tagfollower_title,
							new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(
										AdapterView<?> parent,
										View view, int position, long id) {
									onTabSelected(position);
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {
								}
							});
			tabIndex = 0;
			((BaseActivity) getHost()).setActionBarTitleRes(R.string.tagboard_tab_header_ranking);
		}
		
		updateTabLoader();
	}
	
	/**
	 * Only counts above one take the plural string, so 0 and 1 are singular.
	 */
	private String getFollowersLabel(long m){
		if (m > 1){
			return getString(R.string.common_followers);
		}
		
		return getString(R.string.common_follower);
	}
	
	/**
	 * Spinner selections land here; the index is stored first so updateTabLoader picks the new
	 * contentType.
	 */
	final void onTabSelected(int position) {
		this.tabIndex = position;
		updateTabLoader();
	}

	@Override
	public void loadCover(String url) {
		// Posting to coverImage runs the work on the UI thread after the view's pending messages.
		coverImage.post(new TagTopicFragment$6(this, url));
	}

	/**
	 * hasItems is set before the posted update runs; the loading view in loadTagsBoard and
	 * loadTagFollowers depends on it.
	 */
	private void updateListState(Cursor cursor) {
		hasItems = cursor != null && cursor.getCount() > 0;
		noContentView.post(new TagTopicFragment$3(this));
	}
	
	public void moveMapToTag(){
		// Needs tagInfo loaded; bindCursor calls this only after setting it.
		LatLng latLng = new LatLng(tagInfo.lat, tagInfo.lng);
		if (mapFragment != null) {
			mapFragment.moveCamera(latLng);
		}
	}
	
	private RelativeLayout mapContainer;
	
	/**
	 * Sizes the map container to three quarters of the second value from getScreenSize and shifts
	 * it up by coverOffset. With that value 1920, coverMaxHeight is 1920/4*3 = 1440; with
	 * coverHeight 640 and actionBarHeight 96 the offset is 96 - 400 = -304. The map fragment is
	 * then placed in llMapFragment.
	 */
	private void setupMapFragment() {
		//resize map view
		coverMaxHeight = ScreenUtils.getScreenSize(getHost())[1]/4*3;
		//set margin top
		coverOffset = actionBarHeight - (coverMaxHeight - coverHeight)/2;
		mapContainer = (RelativeLayout) rootView.findViewById(R.id.rlMap);
		mapContainer.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapContainer.getLayoutParams();
		params.height = coverMaxHeight;
		params.topMargin = coverOffset;
		mapFragment = new LocationMapFragment();
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.llMapFragment, mapFragment);
		transaction.commit();
	}

	/**
	 * Tag boards keep the superclass handling; location boards move the map by half the scroll
	 * offset from coverOffset. Once that passes actionBarHeight the offset at that point is saved
	 * and the map follows the scroll one to one. With coverOffset -304 and actionBarHeight 96,
	 * offset 802 gives 97, so overScrollStart becomes 802 and the margin 96; offset 850 then gives
	 * 96 + 48 = 144. Dropping back below resets overScrollStart.
	 */
	@Override
	public void onIndexSelected(int offset) {
		if ("tag".equals(boardType)) {
			super.onIndexSelected(offset);
		} else if (mapContainer != null) {
			int margin = offset / 2 + coverOffset;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapContainer.getLayoutParams();
			// Past the base margin the map follows the scroll from the point it was reached
			if (margin > actionBarHeight) {
				if (overScrollStart == 0) {
					overScrollStart = offset;
				}
				margin = actionBarHeight + (offset - overScrollStart);
			} else {
				overScrollStart = 0;
			}
			params.topMargin = margin;
		}
	}
	
	/**
	 * Cuts a square from the bitmap, half the smaller side, or half the cover's measured width
	 * when both sides exceed it, and draws it into a new RGB_565 bitmap. For 1000x800 with a 600
	 * wide cover the square is 300x300 at (350, 250). A wider image keeps top 0; an image with
	 * equal sides no larger than the cover comes back unchanged. Any exception returns the input;
	 * a null input or a detached fragment returns null.
	 */
	@Override
	public Bitmap cropToSquare(Bitmap bitmap, int totalOffsetY) {
		Bitmap result = null;
		if (bitmap != null && isAdded()) {
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();
			int h = coverImage.getMeasuredWidth();
			int bWidth = 0, bHeight = 0;
			int left = 0, top = 0;
			try {
				if (width > h && height > h) {
					bWidth = h / 2;
					bHeight = h / 2;
					left = (width - bWidth) / 2;
					top = (height - bHeight) / 2;
				} else if (width > height) {
					bWidth = height / 2;
					bHeight = height / 2;
					left = (width  - bWidth) / 2;
					top = 0;
				} else if (height > width) {
					bWidth = width / 2;
					bHeight = width / 2;
					top = (height - bHeight) / 2;
					left = 0;
				} else {
					bWidth = 0;
					bHeight = 0;
					result = bitmap;
				}
				if (bHeight != 0 && result != bitmap) {
					Rect bitmapRect = new Rect(left, top, left
							+ bWidth, top + bHeight);
					result = Bitmap.createBitmap(bWidth, bHeight,
							Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(result);
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					canvas.drawBitmap(bitmap, bitmapRect, new RectF(
							0, 0, result.getWidth(), result
									.getHeight()), paint);
				}
				//modify margin top
				coverOffset = actionBarHeight - (totalOffsetY - coverHeight)/2;
				
				return result;
			} catch (Exception e) {
				return bitmap;
			}
		}
		return null;
	}
}

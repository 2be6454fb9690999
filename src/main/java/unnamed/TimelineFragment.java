/*
 * Shows one user's profile timeline: a user-info header, an optional upload-progress header, a
 * common-tags line and a no-content placeholder above that user's talks. Three cursor loaders read
 * local tables (5 the talks, 6 the user's friend row, 18 tags shared with the current user), and
 * bindCursor routes each result by loader id. Requests go through session: fetchUser from
 * onCreateView, GET_TIMELINE from loadPage, and common tags from onActivityCreated for other
 * users' profiles. setupViews must run before startLoader, and a privacy change maps privacyType
 * to contentType, restarts loader 5 and reloads.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.fragment.timeline.TimelineFragment$9;
import com.renvavan.ubox.activity.timeline.FollowersActivity;
import com.renvavan.ubox.activity.timeline.FriendListActivity;
import com.renvavan.ubox.activity.timeline.ListTagsTopicAndLocationActivity;
import com.renvavan.ubox.activity.timeline.TimelineActivity;
import com.renvavan.ubox.view.common.RefreshableListView;
import com.renvavan.ubox.view.widgets.UserInfoView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class TimelineFragment extends TalkListFragment {

	private static final String TAG = TimelineFragment.class.getSimpleName();

	UserInfoView userInfoView;

	private View fakeFooter;
	private View noContentView;

	/**
	 * Empty until setProfileUserId is called. It is a selection argument for all three loaders and
	 * the user id in the GET_USER, GET_TIMELINE and common-tags requests, so set it before
	 * onCreateView.
	 */
	String profileUserId = "";
	/**
	 * When true, the upload header is shown, the no-content view starts hidden, and onReady defers
	 * to loadDelayed instead of requesting page 0.
	 */
	private boolean createTalk = false;
	/**
	 * Set only in setupHeader, and only if hasMore() is already true at that point; while it is
	 * false, handleScroll ignores every scroll event.
	 */
	private boolean scrollEnabled = false;
	// 0 = public, 1 = following, 2 = private
	private int privacyType = 0;

	/**
	 * The string form of privacyType, used both in the loader-5 selection and in the GET_TIMELINE
	 * request.
	 */
	private String contentType = "public";
	
	/**
	 * Non-greedy, so "{a}{b}" gives two matches rather than one; group 1 is the text between the
	 * braces.
	 */
	private Pattern tagPattern = Pattern.compile("\\{(.*?)\\}",
			Pattern.CASE_INSENSITIVE);
	
	private View commonTagsHeader;
	private TextView commonTagsText;

	// upload talk
	public RelativeLayout uploadHeader;
	public ImageView uploadImage;
	public ProgressBar uploadProgress;
	public TextView uploadStatus;

	public TextView uploadError;
	public ImageView retryButton;
	public ImageView cancelButton;


	/**
	 * Shared upload state; its state field decides at start-up whether an upload header is needed.
	 */
	private CreateTalkManager syncState = CreateTalkManager.getInstance();

	/**
	 * Both outcomes hide the bottom menu and re-enable menu group 0, undoing what fetchUser set
	 * before its request.
	 */
	private EventListener profileCallback = new EventListener() {

		@Override
		public void onValueChanged(String action, Object data) {
			((TimelineActivity) getHost()).setBottomMenuVisible(false);
			((TimelineActivity) getHost()).setMenuGroupEnabled(0, true);
			refreshList();
		}

		@Override
		public void onStatusChanged(String action, int resId, String data) {
			((TimelineActivity) getHost()).setBottomMenuVisible(false);
			((TimelineActivity) getHost()).setMenuGroupEnabled(0, true);
			notifyItemChanged(resId, data);
		}
	};

	/**
	 * A successful follow rebuilds the action bar and refreshes the list; a status report updates
	 * only the affected item.
	 */
	private EventListener followCallback = new EventListener() {

		@Override
		public void onValueChanged(String action, Object data) {
			refreshActivity();
			refreshList();
		}

		@Override
		public void onStatusChanged(String action, int resId, String data) {
			notifyItemChanged(resId, data);
		}
	};
	private String title;

	@Override
	protected void setupViews() {

		// Launch options come from the host's intent extras; a "private" privacy switches to the
		// private timeline before any loader exists.
		Bundle extras = getHost().getIntent().getExtras();
		if (extras.getBoolean("flag_create_talk")) {
			createTalk = true;

			boolean privacy = "private".equals(extras
					.getString("privacy"));
			if (privacy) {
				privacyType = 2;
				contentType = "private";

				((BaseActivity) getHost())
						.setActionBarTitleRes(R.string.timeline_tab_header_private);
				((BaseActivity) getHost()).selectSubMenu(privacyType);
			}

		} else {
			if (syncState.state != 1) {

				// an upload is pending, show its progress header
				createTalk = true;
			} else {
				createTalk = false;
			}
		}

		// Set before super.setupViews so the base request sees it as the first one.
		firstRequest = true;

		super.setupViews();
	}

	@Override
	protected void setupAdapter() {
		super.setupAdapter();

		// Refresh profile ID to view
		adapter.setCurrentUserId(profileUserId);


	}


	/**
	 * Only a TimelineActivity host has its action bar rebuilt; any other host is left unchanged.
	 */
	final void refreshActivity() {
		if (getHost() instanceof TimelineActivity) {
			((TimelineActivity) getHost()).setupActionBar();
		}
	}
	
	public int getPrivacyType() {
		return privacyType;
	}

	@Override
	protected void startLoader() {
		// Does not create the adapter. It only starts the three loaders. onCreateView calls it
		// after setupViews, so loader 5 is built with the final contentType.
		getLoaderManager().initLoader(5,
				null, this);
		getLoaderManager().initLoader(6,
				null, this);
		getLoaderManager().initLoader(18,
				null, this);
	}

	@Override
	public void loadPage(int pageNumber) {
		// The base class handles paging first; then, if no load is already running, the no-content
		// view switches to its spinner.
		super.loadPage(pageNumber);
		if (null != noContentView) {
			if (!loading) {
				noContentView.setVisibility(View.VISIBLE);
				noContentView.findViewById(R.id.rlLoading).setVisibility(
						View.VISIBLE);
				noContentView.findViewById(R.id.tvNoContent).setVisibility(
						View.GONE);

				// Removing before adding keeps exactly one copy of the fake footer at the end of
				// the list.
				listView.removeFooterView(fakeFooter);
				listView.addFooterView(fakeFooter);
			}

		}
		// Each page is requested for profileUserId and the current contentType, and results go to
		// homeTalkCallback.
		Bundle bundle = new Bundle();
		bundle.putString("token",
				AccessTokenStore.getInstance(getHost()).getAccessToken());
		bundle.putString("user_id", profileUserId);
		bundle.putInt("page", pageNumber);
		bundle.putString("timeline_content_type", contentType);

		session.enqueue("com.renvavan.ubox.GET_TIMELINE", bundle,
				homeTalkCallback);
	}

	@Override
	protected void setupHeader() {
		// Headers go on in this order: user info, common tags, no-content view, and then the
		// upload header through showUploadProgress when createTalk is set; the fake footer is
		// added as the only footer here.
		LayoutInflater mInflater = (LayoutInflater) getHost()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userInfoView = (UserInfoView) mInflater.inflate(
				R.layout.header_listview_user_info, null).findViewById(
				R.id.userInfoView);
		uploadHeader = (RelativeLayout) mInflater.inflate(
				R.layout.header_listview_upload_progress, null).findViewById(
				R.id.rlUploadingProgress);

		uploadImage = (ImageView) uploadHeader.findViewById(R.id.imgContent);
		uploadProgress = (ProgressBar) uploadHeader.findViewById(R.id.pbUpload);
		uploadStatus = (TextView) uploadHeader.findViewById(R.id.tvStatus);

		uploadError = (TextView) uploadHeader.findViewById(R.id.tvError);
		retryButton = (ImageView) uploadHeader.findViewById(R.id.btnRetry);
		cancelButton = (ImageView) uploadHeader.findViewById(R.id.btnCancel);
		((TimelineActivity) getHost()).updateBottomMenuText(title);

		bindHeaderClicks();
		listView.addHeaderView(userInfoView);

		if (hasMore()) {
			scrollEnabled = true;
		}

		commonTagsHeader = mInflater.inflate(
				R.layout.layout_text_common_tags_two_users, null);
		commonTagsText = (TextView) commonTagsHeader.findViewById(R.id.tvCommonTagsTwoUsers);
		
		listView.addHeaderView(commonTagsHeader);
		
		// Both the header and its text stay hidden until loader 18 reports shared tags.
		commonTagsHeader.setVisibility(View.GONE);
		commonTagsText.setVisibility(View.GONE);
		
		noContentView = mInflater.inflate(R.layout.layout_timeline_nocontent,
				null);
		listView.addHeaderView(noContentView);
		// With an upload pending, the no-content view and its spinner start hidden beneath the
		// upload header.
		if (createTalk) {
			noContentView.setVisibility(View.GONE);
			noContentView.findViewById(R.id.rlLoading).setVisibility(View.GONE);
		}

		// fake footer fills the space below the cover and action bar
		fakeFooter = mInflater.inflate(R.layout.footer_fake, null);
		// Example: a 1920 px screen with a 600 px cover and a 112 px action bar leaves 1208 px,
		// less whatever height the no-content view reports at this point.
		int height = ScreenUtils.getScreenSize(getHost())[1]
				- getResources().getDimensionPixelSize(
						R.dimen.timeline_cover_height)
				- getResources().getDimensionPixelSize(
						R.dimen.abs__action_bar_default_height)
				- noContentView.getHeight();

		ImageView fakeImage = ((ImageView) fakeFooter.findViewById(R.id.imgFake));
		fakeImage.getLayoutParams().height = height;

		listView.addFooterView(fakeFooter);

		if (createTalk) {
			showUploadProgress();
		}

		super.setupHeader();
	}

	@Override
	protected void handleScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Scroll events reach the base paging logic only once scrollEnabled has been set in
		// setupHeader.
		if (!scrollEnabled)
			return;

		super.handleScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	private void reloadWithPrivacy() {
		// The adapter is released before loader 5 is restarted under the new contentType.
		if (adapter != null) {
			adapter.release();
		}

		// Any privacyType other than 0, 1 or 2 keeps the previous contentType.
		switch (privacyType) {
		case 0:
			contentType = "public";
			break;
		case 1:
			contentType = "following";
			break;
		case 2:
			contentType = "private";
			break;
		default:
			break;
		}

		// restartLoader is needed because initLoader would reuse the existing loader with its old
		// selection arguments; page 1 is then requested from the server.
		getLoaderManager().restartLoader(5,
				null, this);
		loadPage(1);
	}

	@Override
	protected void onScrollStateChanged(AbsListView view, int scrollState) {
		// Audio playback is checked on scroll only on a Wi-Fi connection.
		if (getNetworkState() == NetworkUtil.TYPE_WIFI) {
			adapter.checkAudioPlayback(((ListView) view), scrollState);
		}
	}

	private void bindHeaderClicks() {
		userInfoView.setOnClickAvatar(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				((TimelineActivity)getHost()).openUserProfile(profileUserId);
			}
		});

		userInfoView.setOnClickTotalFriends(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getHost(), FriendListActivity.class);
				intent.putExtra("ID", profileUserId);
				intent.putExtra("name", userInfoView.getName());
				getHost().startActivity(intent);
			}
		});

		userInfoView.setOnClickTotalFollowers(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getHost(), FollowersActivity.class);
				intent.putExtra("user_id", profileUserId);
				intent.putExtra("type", 4);
				getHost().startActivity(intent);
			}
		});

		userInfoView.setOnClickTotalTagTopic(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getHost(),
						ListTagsTopicAndLocationActivity.class);
				intent.putExtra("type",
						0);
				intent.putExtra("user_id", profileUserId);
				startActivity(intent);
			}
		});

		userInfoView.setOnClickTotalTagLocation(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getHost(),
						ListTagsTopicAndLocationActivity.class);
				intent.putExtra("type",
						1);
				intent.putExtra("user_id", profileUserId);
				startActivity(intent);
			}
		});

		userInfoView.setOnClickChangeCover(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the profile's owner can change the cover; the button is then disabled, and
				// onResume re-enables it through setChangeCoverEnabled.
				if (prefs.getMyId().equals(profileUserId)) {
					((TimelineActivity) (getHost())).changeCover();

					userInfoView.setEnableChangeCover(false);
				}
			}
		});
	}

	private void fetchCommonTags() {
		Bundle bundle = new Bundle();
		bundle.putString("token", AccessTokenStore
				.getInstance(getHost()).getAccessToken());
		bundle.putString("user_id", profileUserId);

		// No callback is passed, so nothing here reacts to the reply directly; the common-tags
		// header changes only through loader 18.
		session.enqueue("com.renvavan.ubox.COMMON_TAGS_TWO_USERS", bundle,
				null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = rootView = inflater.inflate(R.layout.fragment_timeline,
				container, false);

		// setupViews must come before startLoader, so that contentType and createTalk are set
		// when loader 5 is created.
		setupViews();
		startLoader();

		((BaseActivity) getHost()).setNetworkListener(this);

		// The user request is sent again on every view creation, after the loaders have started.
		fetchUser();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		//the target user is not current user
		if (!SettingsStore.getInstance().getMyId().equals(profileUserId)) {
			fetchCommonTags();
		}
	}

	public void fetchUser() {
		Bundle bundle = new Bundle();
		bundle.putString("token",
				AccessTokenStore.getInstance(getHost()).getAccessToken());
		// The bottom menu is shown and menu group 0 disabled while this request runs;
		// profileCallback reverses both.
		bundle.putString("_id", profileUserId);
		((TimelineActivity) getHost()).setBottomMenuVisible(true);
		((TimelineActivity) getHost()).setMenuGroupEnabled(0, false);
		session.enqueue("com.renvavan.ubox.GET_USER", bundle,
				profileCallback);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables cover changes after a change-cover click disabled them; this needs
		// userInfoView, so setupHeader must have run first.
		setChangeCoverEnabled(true);

	}

	@Override
	public void onReady() {
		// While a load is running or an upload is pending, only the delayed empty-state check is
		// scheduled; otherwise page 0 is requested.
		if (loading || createTalk) {
			loadDelayed();
		} else {
			UboxLog.debug(TAG, "prepare load data from server");

			loadPage(0);
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		UboxLog.debug(TAG, "onCreateLoader");

		CursorLoader loader = null;
		switch (id) {
		case 5:

			// Selects talks for profileUserId whose board type is "timeline_" plus contentType,
			// newest first; for example, the private timeline uses "timeline_private".
			String selectionTimeline = UboxUris.joinWithUnderscore(
					"tags_boards",
					"user_id")
					+ "=? and "
					+ UboxUris.joinWithUnderscore("tags_boards",
							"type")
					+ "=?";
			loader = new CursorLoader(getHost(),
					TalkTable.simpleTalkUri, null, selectionTimeline,
					new String[] { String.valueOf(profileUserId),
							"timeline_" + contentType },
					UboxUris.joinWithUnderscore("talks",
							"created_date") + " DESC");
			break;
		case 6:
			UboxLog.debug(TAG, "query user table, mIdUser = " + profileUserId);

			// Finds the profile user's row whose friend_type is 6 and whose friendship uid is the
			// current user.
			String selectionUser = UboxUris.joinWithUnderscore(
							"friend_type_mapping",
							"friend_type")
					+ " = 6 and _id = ? and "
					+ UboxUris.joinWithUnderscore(
							"friendships",
							"uid")
					+ " = ?";
			loader = new CursorLoader(getHost(),
					UserTable.findFriendUri,
					null, selectionUser,
					new String[] { String.valueOf(profileUserId),
							prefs.getMyId() }, null);
			break;
			
		  case 18:
			  
			  // Tags shared between the current user (uid) and the profile user (fid).
			  String selectionCommonTags = "uid = ? and fid = ?";
			  loader = new CursorLoader(getHost(),
					  CommonTagsTwoUsersTable.contentUri, null, selectionCommonTags,
					  new String[] {
							  String.valueOf(SettingsStore.getInstance().getMyId()),
							  String.valueOf(profileUserId) }, null);
			  
			  break;
			 
		}
		return loader;

	}

	@Override
	public void bindCursor(Loader<Cursor> loader, Cursor data) {

		UboxLog.debug(TAG, "onLoadFinished");
		switch (loader.getId()) {
		case 5:

			// Image taps are turned off only for the private timeline.
			if (privacyType == 2 && adapter != null) {
				adapter.setShowImageClickable(false);
			} else {
				adapter.setShowImageClickable(true);
			}

			super.bindCursor(loader, data);
			break;

		case 6:
			// Only the first row is used; the menu and friend-info updates apply only when the
			// host is a TimelineActivity and the profile is another user's.
			if (data != null && data.moveToFirst()) {
				Friend friend = new Friend(data, 0);
				if (userInfoView != null) {
					userInfoView.bindUser(friend);
					// The cover comes from the stored friend row.
					loadCover(friend.getCover());
				}

				if (!prefs.getMyId().equals(
						profileUserId)
						&& getHost() instanceof TimelineActivity) {
					((TimelineActivity) getHost()).updateMenu(data, 0, 0, 0);

					if (data != null && data.moveToFirst()) {
						((TimelineActivity) getHost()).setFriendInfo(friend);
					}
				}

				if (getHost() instanceof TimelineActivity) {
					((TimelineActivity) getHost())
							.showFriendInfo(friend);
				}
			}
			break;

		case 18:

			if (data != null && data.moveToFirst()) {

				CommonTags ct = new CommonTags(data);
				// The line appears only with at least one shared tag on another user's profile; in
				// every other case, including an empty cursor, it stays hidden.
				if (ct.getTotalCommonTags() > 0  && !SettingsStore.getInstance().getMyId().equals(profileUserId)) {
					
					String commonTagsString = getResources().getString(R.string.box_btn_commontags) +" ("+ct.getTotalCommonTags()+"): ";
					
					if (!TextUtils.isEmpty(ct.getCommonTags())) {
						commonTagsString+=ct.getCommonTags();
					}
					SpannableStringBuilder sb = new SpannableStringBuilder(commonTagsString);
					Matcher m = tagPattern.matcher(commonTagsString);

					// strip the braces around each tag and make it clickable
					int shiftIndex = 0;
					// The matcher walks the original string while sb shrinks, so shiftIndex counts
					// the braces removed so far and maps each match into sb. Example: "X: {ab}
					// {c}" gives a first match at 3..7, the shift becomes 2, and sb becomes "X: ab
					// {c}" with a span on 3..5. The second match at 8..11 maps to 6, the shift
					// becomes 4 and end becomes 7, giving "X: ab c" with a span on 6..7.
					while (m.find()) {
						int startReplace = m.start() - shiftIndex;
						int lengthReplace = m.group(0).length();
						int innerLength = m.group(1).length();

						shiftIndex += (lengthReplace - innerLength);

						int end = m.end() - shiftIndex;

						sb.replace(startReplace, startReplace + lengthReplace,
								m.group(1));
						// Each span carries the bare tag text without its braces.
						TagClickableSpan span = new TagClickableSpan(
								(BaseActivity) getHost(), m.group(1));

						sb.setSpan(span, startReplace, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					TextView text = (TextView) commonTagsHeader.findViewById(R.id.tvCommonTagsTwoUsers);
					text.setText(sb);
					// LinkMovementMethod lets the clickable spans receive taps.
					text.setMovementMethod(LinkMovementMethod.getInstance());
					
					commonTagsHeader.setVisibility(View.VISIBLE);
					commonTagsText.setVisibility(View.VISIBLE);
					
					
				}
				
				else {
					commonTagsHeader.setVisibility(View.GONE);
					commonTagsText.setVisibility(View.GONE);
				}
				
			} else {
				commonTagsHeader.setVisibility(View.GONE);
				commonTagsText.setVisibility(View.GONE);
			}

			break;

		}
	}

	protected void loadDelayed() {
		if (null != noContentView) {
			// One second later, if nothing is loading and the adapter is still empty, the
			// no-content view is shown without its spinner; a pending upload skips the check.
			noContentView.postDelayed(new Runnable() {
				@Override
				public void run() {
					
					if (createTalk) {
						return;
					}
					
					if (adapter.getCount() == 0 && !loading
							&& null != noContentView) {
						noContentView.setVisibility(View.VISIBLE);
						noContentView.findViewById(R.id.rlLoading)
								.setVisibility(View.GONE);
					}
				}
			}, 1000);
		}
	}

	@Override
	protected void onLoadEnd() {
		if (null != noContentView) {
			// Schedules the end-of-load update one second later; nothing is posted if setupHeader
			// never built the no-content view.
			noContentView.postDelayed(new TimelineFragment$9(this), 1000);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Only loader 5 feeds the adapter, so only its reset clears the list; resets of loaders 6
		// and 18 do nothing here.
		if (loader.getId() == 5
				&& adapter != null) {
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
	}

	public void setProfileUserId(String id) {
		profileUserId = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setChangeCoverEnabled(boolean enable) {
		// userInfoView exists only after setupHeader has run.
		userInfoView.setEnableChangeCover(enable);
	}

	@Override
	public void onBundleReceived(Bundle data) {
		// Only like/dislike and alert-option bundles reach the base handler; every other bundle is
		// ignored.
		if (data.getBoolean("callback_like_dislike", false)
				|| data.getBoolean("callback_alert_option", false)) {
			super.onBundleReceived(data);
		}
	}

	public void followUsers(Bundle data) {
		// Follow results go to followCallback, which rebuilds the action bar and refreshes the
		// list.
		session.enqueue("com.renvavan.ubox.FOLLOW_USERS_ACTION", data,
				followCallback);
	}

	public void showUploadProgress() {
		// Does nothing before setupHeader has inflated uploadHeader; states 2 and 3 also call
		// showUploadFailed after the progress is shown.
		if (null != uploadHeader) {
			listView.addHeaderView(uploadHeader);
			syncState.showUploadProgress();

			if (syncState.state == 2
					|| syncState.state == 3) {
				syncState.showUploadFailed();
			}
		}
	}

	public void delayedRefresh(long delayMillis) {
		if (null != uploadHeader) {
			// The Handler binds to the calling thread's looper, so the refresh runs on whichever
			// thread called this; nothing is scheduled before setupHeader has run.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					fetchUser();
					refreshList();

				}
			}, delayMillis);

		}
	}

	public void setPrivacyType(int privacyType) {
		// Setting the privacy type reloads the timeline for it at once.
		this.privacyType = privacyType;

		reloadWithPrivacy();
	}

	/**
	 * Static accessors give code outside this class access to private fields; both loading setters
	 * write the same loading flag.
	 */
	public static void setInitialLoading(TimelineFragment obj, boolean val) {
		obj.loading = val;
	}

	public static void setMoreLoading(TimelineFragment obj, boolean val) {
		obj.loading = val;
	}

	public static TalkListAdapter getAdapter(TimelineFragment fragment) {
		return fragment.adapter;
	}

	public static RefreshableListView getListView(TimelineFragment obj) {
		return obj.listView;
	}

	public static View getNoContentView(TimelineFragment fragment) {
		return fragment.noContentView;
	}

	public static View getFakeFooter(TimelineFragment fragment) {
		return fragment.fakeFooter;
	}
}

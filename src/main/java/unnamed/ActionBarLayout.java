/*
 * Builds an action bar from one inflated layout and rearranges its icons, badges, title, sub-menu
 * spinner and search box by an integer type passed to setType. Clicks on the bound areas all go
 * through onClick, which branches on view id and the current type to open screens, toggle the
 * search bar or toggle one of three notification panels. Opening a panel saves the current type
 * and visibilities, switches to type 12 and hides the options menu, and closing one restores them,
 * so enterSelectionMode and exitSelectionMode share the saved* fields. Search text, submit, back
 * key and suggestion taps are forwarded to a host-supplied SearchListener, and badge counts are
 * read from and written back to SettingsStore. The Context is cast to BaseActivity throughout, so
 * the view must be created by one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.box.BoxActivity;
import com.renvavan.ubox.activity.home.HomeNewActivity;
import com.renvavan.ubox.activity.home.SearchActivity;
import com.renvavan.ubox.activity.home.TagTopicAndLocationActivity;
import com.renvavan.ubox.activity.start.StartEnterProfileActivity;
import com.renvavan.ubox.activity.start.StartFollowTagsActivity;
import com.renvavan.ubox.activity.start.StartFollowUsersActivity;
import com.renvavan.ubox.view.widgets.AutoCompleteSearchView;
import com.renvavan.ubox.view.widgets.actionbar.SubMenuItemSelectRunnable;

import java.util.ArrayList;

import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.Spinner;

public class ActionBarLayout extends BaseActionBar implements View.OnClickListener {
    private View centerView;
    private View searchLayout;
    private ImageView searchIcon;
    ImageView searchDeleteIcon;
    AutoCompleteSearchView searchView;
    ProgressBar searchProgress;
    /**
     * May stay null; every use checks it first, so without a listener searches, suggestions and
     * the delete icon do nothing.
     */
    SearchListener searchListener;
    /**
     * Null until setSearchSuggestions runs, and suggestion taps are ignored while it is null.
     */
    AutoCompleteAdapter suggestionAdapter;

    // variables for home
    private ImageView publicNotifyIcon;
    private ImageView privateNotifyIcon;
    private ImageView tagNotifyIcon;
    private ImageView publicDropdownIcon;
    private ImageView privateDropdownIcon;
    private ImageView tagDropdownIcon;
    private ImageView rightActionIcon;
    private ImageView logoIcon;
    private ImageView backIcon;
    private ImageView subMenuIcon;

    private TextView publicNotifyText;
    private TextView privateNotifyText;
    private TextView tagNotifyText;
    private TextView rightNotifyText;
    private TextView titleText;
    private TextView rightActionText;

    private ImageView guideIcon;
    private View guideLayout;
    private Spinner subMenuSpinner;
    /**
     * The spinner reports a selection once when it gets its adapter, and that first event is
     * dropped. setupSubMenu sets it again for the next adapter's first event.
     */
    boolean skipFirstSpinnerSelection = true;
    /**
     * Off by default, so no suggestion queries are sent until setSearchAutoComplete(true) is
     * called.
     */
    boolean searchAutoComplete = false;

    // Layout
    RelativeLayout leftLayout;
    private RelativeLayout publicNotifyLayout;
    private RelativeLayout privateNotifyLayout;
    private RelativeLayout tagNotifyLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout rightLayout;

    /**
     * When true, a tap on the left area in type 11 does not close an open search bar.
     */
    private boolean alwaysShowSearch = false;
    /**
     * Snapshot taken by enterSelectionMode and reapplied by exitSelectionMode, because setType(12)
     * overwrites these views and setType alone does not restore them.
     */
    private int savedType = 0;
    private boolean savedTitleVisible = false;
    private boolean savedSubMenuVisible = false;
    private boolean savedRightNotifyVisible = false;
    private boolean savedSubMenuSpinnerHidden = false;

    public ActionBarLayout(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Every view must be bound before setClickListeners and setType run, since both
        // dereference these fields.
        inflate(getContext(), R.layout.action_bar_common_layout, this);
        publicNotifyIcon = (ImageView) findViewById(R.id.imgNotifyPublic);
        privateNotifyIcon = (ImageView) findViewById(R.id.imgNotifyPrivate);
        tagNotifyIcon = (ImageView) findViewById(R.id.imgNotifyTag);
        logoIcon = (ImageView) findViewById(R.id.imgLogo);
        backIcon = (ImageView) findViewById(R.id.imgBack);

        leftLayout = (RelativeLayout) findViewById(R.id.rlLeft);
        publicNotifyLayout = (RelativeLayout) findViewById(R.id.rlNotifyPublic);
        privateNotifyLayout = (RelativeLayout) findViewById(R.id.rlNotifyPrivate);
        tagNotifyLayout = (RelativeLayout) findViewById(R.id.rlNotifyTag);
        rightLayout = (RelativeLayout) findViewById(R.id.rlRight);

        publicNotifyText = (TextView) findViewById(R.id.tvNotifyPublic);
        privateNotifyText = (TextView) findViewById(R.id.tvNotifyPrivate);
        tagNotifyText = (TextView) findViewById(R.id.tvNotifyTag);
        rightNotifyText = (TextView) findViewById(R.id.tvNotifyRight);

        // for area home
        publicDropdownIcon = (ImageView) findViewById(R.id.imgDropdownPublic);
        privateDropdownIcon = (ImageView) findViewById(R.id.imgDropdownPrivate);
        tagDropdownIcon = (ImageView) findViewById(R.id.imgDropdownTag);

        titleLayout = (RelativeLayout) findViewById(R.id.rlActionbarTitle);
        titleText = (TextView) findViewById(R.id.tvActionbarTitle);

        rightActionIcon = (ImageView) findViewById(R.id.imgActionRight);
        subMenuIcon = (ImageView) findViewById(R.id.imgSubMenu);
        subMenuSpinner = (Spinner) findViewById(R.id.spinerMenu);
        rightActionText = (TextView) findViewById(R.id.tvActionRight);

        centerView = findViewById(R.id.rlCenter);

        searchLayout = findViewById(R.id.rlSearchTop);
        searchView = (AutoCompleteSearchView) searchLayout.findViewById(R.id.etSearch);
        searchIcon = (ImageView) searchLayout.findViewById(R.id.imgSearch);
        searchDeleteIcon = (ImageView) searchLayout.findViewById(R.id.imgMenuSearchDelete);
        searchProgress = (ProgressBar) searchLayout.findViewById(R.id.prgSearching);

        guideIcon = (ImageView) findViewById(R.id.imgActionGuide);
        guideLayout = findViewById(R.id.rlGuideEnterTag);
        setClickListeners();
        // Applies the inherited type field now that the views exist, then fills the badges from
        // stored counts.
        setType(type);
        refreshNotifications();
    }

    private void setClickListeners() {
        leftLayout.setOnClickListener(this);
        publicNotifyLayout.setOnClickListener(this);
        privateNotifyLayout.setOnClickListener(this);
        tagNotifyLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        searchDeleteIcon.setOnClickListener(this);
        guideIcon.setOnClickListener(this);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text only hides the delete icon; the listener is not told the text
                // changed, so clearing the box sends no onSearchTextChanged.
                if (TextUtils.isEmpty(s)) {
                    searchDeleteIcon.setVisibility(View.GONE);
                } else {
                    if (searchListener != null) {
                        // for suggestion
                        if (s.length() >= 2 && searchAutoComplete) {
                            searchProgress.setVisibility(View.VISIBLE);
                            searchListener.onSuggestionQuery(s.toString());
                        }
                        searchDeleteIcon.setVisibility(View.VISIBLE);
                        searchListener.onSearchTextChanged(s.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only when a non-empty query was submitted; any other action, or
                // empty text, returns false so the editor's default handling still runs.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    if (searchListener != null && !TextUtils.isEmpty(searchView.getText())) {
                        ((BaseActivity) getContext()).hideKeyboard(searchView);
                        searchListener.onSearchSubmit(searchView.getText().toString());
                        return true;
                    }
                }
                return false;
            }
        });

        searchView.setOnKeyBackListener(new BackKeyListener() {
            @Override
            public void onBackKey() {
                // The back key from the search box is handled exactly like a tap on the left area,
                // so it follows the same type-dependent branches.
                onClick(leftLayout);
            }
        });

        searchView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int index, long Id) {
                // The bounds check guards against the adapter having been replaced by a shorter
                // list between showing the dropdown and the tap.
                if (suggestionAdapter != null && suggestionAdapter.getCount() > index && searchListener != null) {
                    ((BaseActivity) getContext()).hideKeyboard(searchView);
                    String suggestion = (String) suggestionAdapter.getItem(index);
                    searchListener.onSuggestionClick(suggestion);
                }
            }
        });
    }

    public void refreshNotifications() {
        // Each badge is read from its own stored key, so the counts survive the view being
        // rebuilt.
        int publicCount = SettingsStore.getInstance().getHomeNotificationCount("talk_count");
        int privateCount = SettingsStore.getInstance().getHomeNotificationCount("notification_private");
        int tagCount = SettingsStore.getInstance().getHomeNotificationCount("notification_tag");
        int rightCount = SettingsStore.getInstance().getHomeNotificationCount("connection_count");
        setNotifyPublic(publicCount);
        setNotifyPrivate(privateCount);
        setNotifyTag(tagCount);
        setNotifyRight(rightCount);
    }

    @Override
    public void setNotifyRight(int count) {
        // For any type other than 0 or 2 the call is ignored and the badge keeps whatever state it
        // had.
        if (type == 0 || type == 2) {
            if (count > 0) {
                rightNotifyText.setVisibility(View.VISIBLE);
                // Counts above 99 are capped: 5 shows "5", 150 shows "99+", and 0 or a negative
                // count hides the badge.
                if (count <= 99) {
                    rightNotifyText.setText(count + "");
                } else {
                    rightNotifyText.setText("99+");
                }
                ScreenUtils.adjustBadge(rightNotifyText);
            } else {
                rightNotifyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns 1 if any of the three notification icons is selected, otherwise 0; the later checks
     * are skipped once one matches.
     */
    public int getCurNotificationState() {
        int state = 0;
        if (publicNotifyIcon.isSelected()) {
            state = 1;
        }
        if (state == 0) {
            if (privateNotifyIcon.isSelected()) {
                state = 1;
            }
        }
        if (state == 0) {
            if (tagNotifyIcon.isSelected()) {
                state = 1;
            }
        }
        return state;
    }

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    @Override
    public int getCurrentType() {
        return this.type;
    }

    @Override
    public void setType(int type) {
        // The activity title is read first because types 9 and 10 copy it into the title view.
        CharSequence title = ((BaseActivity) getContext()).getTitle();
        this.type = type;
        // Common defaults are reset before the switch so a previous type's logo image, padding or
        // hidden back icon does not carry over; views not touched here, such as centerView,
        // titleText and the spinner, keep whatever a previous type left them as.
        clearLogoPadding();

        setVisibleCustomView(rightLayout);
        setVisibleCustomView(logoIcon);
        logoIcon.setImageResource(R.drawable.img_icon_logo);
        setGoneCustomView(rightActionText);
        setVisibleCustomView(backIcon);

        switch (type) {
            case 0:
                setGoneCustomView(backIcon);
                setGoneCustomView(titleText);
                setGoneCustomView(subMenuSpinner);
                setVisibleCustomView(rightActionIcon);
                logoIcon.setImageResource(R.drawable.img_btn_search_top);
                rightActionIcon.setImageResource(R.drawable.img_btn_box);
                // Only type 0 gets the wider logo padding; every other type keeps the zero padding
                // set above.
                applyHomeLogoPadding();
                break;
            case 5:
                setBackgroundCustom(leftLayout);
                setGoneCustomView(rightLayout);
                break;
            case 6:
                setBackgroundCustom(leftLayout);
                setGoneCustomView(rightLayout);
                break;
            case 7:
                setBackgroundCustom(leftLayout);
                setGoneCustomView(rightLayout);
                break;
            case 8:
                setBackgroundCustom(leftLayout);
                setGoneCustomView(rightLayout);
                break;
            case 9:
                setVisibleCustomView(rightActionText);
                setGoneCustomView(rightActionIcon);
                rightActionText.setText(R.string.create_talk_right_action_bar);
                setBackgroundCustom(leftLayout);
                // Hides the centre area and shows the activity title in its place when the title
                // is non-empty.
                setGoneCustomView(centerView);
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title.toString());
                }
                break;
            case 10:
                setBackgroundCustom(leftLayout);
                setGoneCustomView(rightLayout);
                setGoneCustomView(centerView);
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title.toString());
                }
                break;
            case 11:
                setBackgroundCustom(leftLayout);
                setGoneCustomView(centerView);
                setVisibleCustomView(rightActionIcon);
                rightActionIcon.setImageResource(R.drawable.img_btn_search_top);
                break;
            // The layout enterSelectionMode switches to; rightLayout is INVISIBLE rather than GONE
            // so the bar keeps its width while the title and sub-menu disappear.
            case 12:
                setBackgroundCustom(leftLayout);
                setInvisibleCustomView(rightLayout);
                setGoneCustomView(titleText);
                setGoneCustomView(subMenuIcon);
                setGoneCustomView(subMenuSpinner);
                break;
            case 2:
                setVisibleCustomView(rightActionIcon);
                rightActionIcon.setImageResource(R.drawable.img_btn_box);
                break;
            case 3:
                setVisibleCustomView(rightActionIcon);
                rightActionIcon.setImageResource(R.drawable.img_btn_top_location_refresh);
                break;
            default:
                break;
        }
    }

    /**
     * Setting any title also makes both the text and its container visible, even if the current
     * type had hidden them.
     */
    public void setTitle(String text) {
        titleText.setText(text);
        setVisibleCustomView(titleText);
        setVisibleCustomView(titleLayout);
    }

    /**
     * Disabling blocks taps on the whole right area and greys the text; the icon's look is not
     * changed.
     */
    public void setRightActionEnable(boolean enable) {
        rightLayout.setEnabled(enable);
        if (enable) {
            rightActionText.setTextColor(getResources().getColor(R.color.common_text_blue));
        } else {
            rightActionText.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    public void setRightActionText(int res) {
        rightActionText.setText(res);
    }

    public void setTitle(int text) {
        titleText.setText(text);
        setVisibleCustomView(titleText);
        setVisibleCustomView(titleLayout);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setIcon(int resId) {
        setVisibleCustomView(logoIcon);
        this.logoIcon.setImageResource(resId);
    }

    public void setSubMenuSelection(final int index) {
        // Posting queues the selection after work already pending on the UI thread, for example an
        // adapter just attached by setupSubMenu.
        subMenuSpinner.post(new Runnable() {
            @Override
            public void run() {
                subMenuSpinner.setSelection(index);
            }
        });
    }

    /**
     * Turns the title into a dropdown: the title gets a pressable background and padding, and a
     * tap on it opens the spinner built from the string array resource.
     */
    public void setupSubMenu(int arrayId, final AdapterView.OnItemSelectedListener listener) {
        final SpinnerAdapter adapter;
        subMenuIcon.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(R.drawable.common_btn_custom_action_bar_state);
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_layout);
        titleLayout.setPadding(margin, 0, margin, 0);
        // A title tap reaches the rlActionbarTitle case in onClick, which calls performClick on
        // the spinner.
        titleLayout.setOnClickListener(this);

        // INVISIBLE keeps the spinner in the layout at the action bar height while only the title
        // is seen.
        subMenuSpinner.setVisibility(View.INVISIBLE);
        subMenuSpinner.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(
                R.dimen.abs__action_bar_default_height);

        adapter = ArrayAdapter.createFromResource(getContext(), arrayId,
                android.R.layout.simple_spinner_dropdown_item);
        // Reset before setAdapter so the selection event fired for this new adapter is the one
        // that gets dropped.
        skipFirstSpinnerSelection = true;
        subMenuSpinner.setAdapter(adapter);
        subMenuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                    final long id) {
                // the first selection event is skipped
                if (!skipFirstSpinnerSelection) {
                    // The handling is posted rather than run inside the callback, so it executes
                    // after the spinner has finished updating its selection.
                    titleText.post(new SubMenuItemSelectRunnable(ActionBarLayout.this, adapter, position, listener,
                            parent, view, id));
                } else {
                    skipFirstSpinnerSelection = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        BaseActivity activity = (BaseActivity) getContext();
        switch (v.getId()) {
            case R.id.imgMenuSearchDelete:
                searchView.setText("");
                break;
            case R.id.rlLeft:
                // In type 11 a first tap only closes an open search bar; a second tap, or a tap
                // with the bar closed or pinned, falls through to the navigation below.
                if (type == 11) {
                    if (searchLayout.getVisibility() == View.VISIBLE && !alwaysShowSearch) {
                        hideSearchBar();
                        break;
                    }
                }
                if (type == 11) {
                    ((BaseActivity) getContext()).hideKeyboard(searchView);
                }

                // Type 0 opens the search screen; for every other type an open notification panel
                // is closed first, and only when none is open does the tap navigate back.
                if (type == 0) { // for search
                    activity.startActivity(new Intent(activity, SearchActivity.class));
                } else {
                    if (getCurNotificationState() == 1) {
                        hidePublicNotification();
                        hidePrivateNotification();
                        hideTagNotification();
                    } else {
                        // When this activity is the root of its task, the home screen is started
                        // with CLEAR_TOP so leaving does not exit the app; the three start-flow
                        // activities are excluded.
                        if (activity.isTaskRoot() && !(activity instanceof StartEnterProfileActivity)
                                && !(activity instanceof StartFollowTagsActivity)
                                && !(activity instanceof StartFollowUsersActivity)) {
                            Intent intent = new Intent(activity, HomeNewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                        // The activity finishes only when it does not show the action bar;
                        // TagTopicAndLocationActivity first sets RESULT_OK with its follow state
                        // under "is_following".
                        if (!activity.shouldShowActionBar()) {
                            if (getContext() instanceof TagTopicAndLocationActivity) {
                                Intent intent = new Intent();
                                intent.putExtra("is_following", ((TagTopicAndLocationActivity) getContext()).getFollowState());
                                ((TagTopicAndLocationActivity) getContext()).setResult(Activity.RESULT_OK, intent);
                            }
                            activity.finish();
                        }
                    }
                }

                break;
            case R.id.rlRight:
                // Type 11 opens the search bar, type 3 asks the activity to refresh, and types 0
                // and 2 open the box screen only when the activity does not show a title.
                if (type == 11) { // open search bar
                    this.showSearchBar();
                } else if (type == 3) {
                    activity.onRefreshRequested();
                } else {
                    if (!activity.shouldShowTitle()) {
                        if (type == 0 || type == 2) { // for box
                            Intent intent = new Intent(getContext(), BoxActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getContext().startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.rlNotifyPublic:
                // Each notification area toggles its panel: a selected icon means the panel is
                // open, so the tap closes it, otherwise it opens it.
                if (publicNotifyIcon.isSelected()) {
                    hidePublicNotification();
                } else {
                    showPublicNotification();
                }
                break;
            case R.id.rlNotifyPrivate:
                if (privateNotifyIcon.isSelected()) {
                    hidePrivateNotification();
                } else {
                    showPrivateNotification();
                }
                break;
            case R.id.rlNotifyTag:
                if (tagNotifyIcon.isSelected()) {
                    hideTagNotification();
                } else {
                    showTagNotification();
                }
                break;
            case R.id.rlActionbarTitle:
                subMenuSpinner.performClick();
                break;

            case R.id.imgSearch:
                // With an empty box the search icon acts as a close button; with text it submits
                // the query, but only when a listener is set.
                if (TextUtils.isEmpty(searchView.getText())) {
                    hideSearchBar();
                } else {
                    if (searchListener != null) {
                        ((BaseActivity) getContext()).hideKeyboard(searchView);
                        searchListener.onSearchSubmit(searchView.getText().toString());
                    }
                }
                break;
        }
    }

    // set some view in actionbar as invisible
    private void enterSelectionMode() {
        // hide right container
        setInvisibleCustomView(rightLayout);
        // The snapshot is skipped when already in type 12, so switching from one panel to another
        // keeps the state saved on entry: from type 2, savedType stays 2 after any number of panel
        // switches.
        if (type != 12) {
            savedType = type;
            savedTitleVisible = titleText.getVisibility() == View.VISIBLE;
            savedSubMenuVisible = subMenuIcon.getVisibility() == View.VISIBLE;
            savedRightNotifyVisible = rightNotifyText.getVisibility() == View.VISIBLE;
            savedSubMenuSpinnerHidden = subMenuSpinner.getVisibility() == View.INVISIBLE;
            // Options menu items are hidden while a panel is open and all of them are shown again
            // by exitSelectionMode.
            Menu menu = ((BaseActivity) getContext()).getOptionsMenu();
            if (menu != null) {
                for (int i = 0; i < menu.size(); i++) {
                    menu.getItem(i).setVisible(false);
                }
            }
            setType(12);
        }
    }

    // set some view in actionbar as visible
    private void exitSelectionMode() {
        // show buttons in menu
        Menu menu = ((BaseActivity) getContext()).getOptionsMenu();
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(true);
            }
        }
        // setType runs first and the saved visibilities are applied afterwards, because setType
        // resets or overrides these views.
        setType(savedType);
        titleText.setVisibility(savedTitleVisible ? View.VISIBLE : View.GONE);
        subMenuIcon.setVisibility(savedSubMenuVisible ? View.VISIBLE : View.GONE);
        rightNotifyText.setVisibility(savedRightNotifyVisible ? View.VISIBLE : View.GONE); // restore value of badge
        // A spinner that was INVISIBLE on entry, as setupSubMenu leaves it, is restored to
        // INVISIBLE; any other state becomes GONE.
        subMenuSpinner.setVisibility(savedSubMenuSpinnerHidden ? View.INVISIBLE : View.GONE);
        subMenuSpinner.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(
                R.dimen.abs__action_bar_default_height);
    }

    public void hidePublicNotification() {
        hidePublicNotificationAndRestore(true);
    }

    /**
     * With isFinish false the panel is deselected without leaving selection mode, which lets a
     * show method switch panels without restoring and re-saving the bar.
     */
    private void hidePublicNotificationAndRestore(boolean isFinish) {
        ((BaseActivity) getContext()).startPublicNotification();
        publicNotifyIcon.setSelected(false);
        publicDropdownIcon.setVisibility(View.GONE);
        if (isFinish) {
            exitSelectionMode();
        }
    }

    public void showPublicNotification() {
        // The other two panels are closed without leaving selection mode, so at most one of the
        // three icons is selected at a time.
        hidePrivateNotificationAndRestore(false);
        hideTagNotificationAndRestore(false);
        ((BaseActivity) getContext()).stopPublicNotification();
        publicNotifyIcon.setSelected(true);
        publicDropdownIcon.setVisibility(View.VISIBLE);
        // The badge and its stored count are both cleared, so refreshNotifications will not bring
        // the old count back.
        setNotifyPublic(0);
        SettingsStore.getInstance().setHomeNotificationCount("talk_count", 0);
        enterSelectionMode();
    }

    public void hidePrivateNotification() {
        hidePrivateNotificationAndRestore(true);
    }

    private void hidePrivateNotificationAndRestore(boolean isFinish) {
        ((BaseActivity) getContext()).startPrivateNotification();
        privateNotifyIcon.setSelected(false);
        privateDropdownIcon.setVisibility(View.GONE);
        if (isFinish) {
            exitSelectionMode();
        }
    }

    public void showPrivateNotification() {
        // Same sequence as showPublicNotification, with the public and tag panels closed first.
        hidePublicNotificationAndRestore(false);
        hideTagNotificationAndRestore(false);
        ((BaseActivity) getContext()).stopPrivateNotification();
        privateNotifyIcon.setSelected(true);
        privateDropdownIcon.setVisibility(View.VISIBLE);
        setNotifyPrivate(0);
        SettingsStore.getInstance().setHomeNotificationCount("notification_private", 0);
        enterSelectionMode();
    }

    public void hideTagNotification() {
        hideTagNotificationAndRestore(true);
    }

    private void hideTagNotificationAndRestore(boolean isFinish) {
        ((BaseActivity) getContext()).startTagNotification();
        tagNotifyIcon.setSelected(false);
        tagDropdownIcon.setVisibility(View.GONE);
        if (isFinish) {
            exitSelectionMode();
        }
    }

    public void showTagNotification() {
        // Same sequence as showPublicNotification, with the public and private panels closed
        // first.
        hidePublicNotificationAndRestore(false);
        hidePrivateNotificationAndRestore(false);
        ((BaseActivity) getContext()).stopTagNotification();
        tagNotifyIcon.setSelected(true);
        tagDropdownIcon.setVisibility(View.VISIBLE);
        setNotifyTag(0);
        SettingsStore.getInstance().setHomeNotificationCount("notification_tag", 0);
        enterSelectionMode();
    }

    @Override
    public void setNotifyPublic(int count) {
        // Same capping as setNotifyRight, but applied for every type: 100 shows "99+" and 0 hides
        // the badge.
        if (count > 0) {
            if (count <= 99) {
                publicNotifyText.setText(count + "");
            } else {
                publicNotifyText.setText("99+");
            }
            publicNotifyText.setVisibility(View.VISIBLE);
        } else {
            publicNotifyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNotifyPrivate(int count) {
        if (count > 0) {
            if (count <= 99) {
                privateNotifyText.setText(count + "");
            } else {
                privateNotifyText.setText("99+");
            }
            privateNotifyText.setVisibility(View.VISIBLE);
        } else {
            privateNotifyText.setVisibility(View.GONE);
        }
    }

    public boolean getNotifyTagSelected() {
        return tagNotifyIcon.isSelected();
    }

    @Override
    public void setNotifyTag(int count) {
        if (count > 0) {
            if (count <= 99) {
                tagNotifyText.setText(count + "");
            } else {
                tagNotifyText.setText("99+");
            }
            tagNotifyText.setVisibility(View.VISIBLE);
        } else {
            tagNotifyText.setVisibility(View.GONE);
        }
    }

    public void showSearchBar() {
        // The search box takes the space of the right area, the centre, the title and the spinner,
        // then gets focus and the keyboard; the listener is told before the keyboard is shown.
        setVisibleCustomView(searchLayout);
        setGoneCustomView(rightLayout);
        setGoneCustomView(centerView);
        setGoneCustomView(titleText);
        setGoneCustomView(subMenuSpinner);
        searchView.requestFocus();
        if (searchListener != null) {
            searchListener.onSearchOpened();
        }
        ((BaseActivity) getContext()).showKeyboard(searchView);
    }

    public void hideSearchBar() {
        // Restores the right area and title and puts the spinner back to INVISIBLE; centerView
        // stays hidden.
        setGoneCustomView(searchLayout);
        setVisibleCustomView(rightLayout);
        setVisibleCustomView(titleText);
        setInvisibleCustomView(subMenuSpinner);
        if (searchListener != null) {
            searchListener.onSearchClosed();
        }
        ((BaseActivity) getContext()).hideKeyboard(searchView);
    }

    public void setSearchSuggestions(Context context, ArrayList<String> suggestions) {
        // A new adapter replaces the old one on each call, and onItemClick reads suggestions from
        // whichever adapter is current.
        suggestionAdapter = new AutoCompleteAdapter(context, suggestions);
        searchView.setAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();
    }

    public void hideSearchProgress() {
        searchProgress.setVisibility(View.GONE);
    }

    public void setSearchAutoComplete(boolean name) {
        this.searchAutoComplete = name;
    }

    public void setSearchString(String name) {
        // setText runs the text watcher, which may send a suggestion query; the dropdown it could
        // open is dismissed and the cursor goes to the end, so "abc" puts it at 3. name must not
        // be null.
        searchView.setText(name);
        searchView.dismissDropDown();
        searchView.setSelection(name.length());
    }

    public void setSearchHint(int resId) {
        searchView.setHint(resId);
    }

    public void setAlwayShowSearch(boolean isShow) {
        // Passing true opens the search bar at once; passing false only clears the flag and leaves
        // an open bar open.
        alwaysShowSearch = isShow;
        if (isShow) {
            showSearchBar();
        }
    }

    // for set state (visible/invisible) of guide icon
    public void setGuideVisible(boolean isShow) {
        if (isShow) {
            guideIcon.setVisibility(View.VISIBLE);
        } else {
            guideIcon.setVisibility(View.GONE);
        }
    }

    // for set state (visible/gone) of enter-tag guide layout
    public void setEnterTagGuideVisible(boolean isShow) {
        if (isShow) {
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            guideLayout.setVisibility(View.GONE);
        }
    }

    // Padding for home action bar
    private void applyHomeLogoPadding() {
        // The right padding is twice the left: with a 16px margin the logo gets 16px on the left
        // and 32px on the right.
        final int margin = getContext().getResources().getDimensionPixelOffset(R.dimen.common_margin_layout);
        logoIcon.setPadding(margin, 0, margin * 2, 0);
    }

    private void clearLogoPadding() {
        logoIcon.setPadding(0, 0, 0, 0);
    }

    private void setInvisibleCustomView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    private void setGoneCustomView(View view) {
        view.setVisibility(View.GONE);
    }

    private void setVisibleCustomView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void setBackgroundCustom(View view) {
        // Gives the area the same pressable background that setupSubMenu puts on the title.
        view.setBackgroundResource(R.drawable.common_btn_custom_action_bar_state);
    }
}

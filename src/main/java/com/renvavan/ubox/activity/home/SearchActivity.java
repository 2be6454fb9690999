/*
 * Runs a search screen with two action-bar tabs, tags at position 0 and people at position 1, each
 * backed by a page of a ViewPager. onCreate records whether a "type" extra was passed, then
 * setupActionBar inflates the layout, builds the fragments and adapter in initPager, and adds the
 * tabs in setupActionBar2; that order matters because the tabs need the adapter and fragments.
 * Submitted queries and clicked suggestions go to performSearch, which dispatches by the selected
 * tab. Typed suggestion queries enqueue a tag autocomplete request, and its callback loads the
 * stored comma-separated tags into the search history.
 */
package com.renvavan.ubox.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.renvavan.ubox.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

import unnamed.AccessTokenStore;
import unnamed.BaseActivity;
import unnamed.EventListener;
import unnamed.FriendTypeMappingTable;
import unnamed.PeopleSearchFragment;
import unnamed.PopularTable;
import unnamed.SearchListener;
import unnamed.SearchTabPagerAdapter;
import unnamed.SettingsStore;
import unnamed.TagSearchFragment;
import unnamed.UboxLog;
import unnamed.ValueHolder;

public class SearchActivity extends BaseActivity {
  protected static final String  TAG                 = SearchActivity.class.getSimpleName();
  protected String               searchString;
  private TagSearchFragment      tagSearchFragment;
  private List<Fragment>         fragments;
  private TextView               tagsTitle;
  private TextView               peopleTitle;
  private ViewPager              viewPager;
  public PeopleSearchFragment    peopleSearcher;
  protected ArrayList<String>    autoCompleteTags    = new ArrayList<String>();
  public ValueHolder followManager;
  private SearchTabPagerAdapter  pagerAdapter;
  /**
   * True when the intent carried a non-empty "type" extra; it makes the people tab the initial
   * selection.
   */
  private boolean                hasTypeExtra;

  /**
   * Handles the autocomplete request: on success the data argument is ignored and the tags are
   * read from the "list_tag_auto_complete" setting instead, e.g. "cats,dogs" becomes [cats, dogs];
   * an empty setting keeps the previous list.
   */
  protected EventListener        autoCompleteCallback = new EventListener() {
                                                        @Override
                                                        public void onValueChanged(String eventName, Object data) {
                                                          resetSearch();
                                                          String tagStr = SettingsStore.getInstance().getString("list_tag_auto_complete", "");
                                                          if (!TextUtils.isEmpty(tagStr)) {
                                                            // Cleared first so the history holds only the latest
                                                            // result, not an accumulation of earlier ones.
                                                            autoCompleteTags.clear();
                                                            StringTokenizer stk = new StringTokenizer(tagStr, ",");
                                                            while (stk.hasMoreElements()) {
                                                              String tmp = (String) stk.nextElement();
                                                              autoCompleteTags.add(tmp);
                                                            }
                                                            setSearchHistory(autoCompleteTags);
                                                          }
                                                        }

                                                        @Override
                                                        public void onStatusChanged(String eventName, int status, String msg) {
                                                          resetSearch();
                                                          // Failures reset the search state and leave the
                                                          // error handling to handleErrorCode.
                                                          handleErrorCode(status, msg);
                                                        }
                                                      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActionBarType(11);
    if(!TextUtils.isEmpty(getIntent().getStringExtra("type")))
      hasTypeExtra = true;
    setupActionBar();

  }

  protected void setupActionBar() {

    setContentView(R.layout.activity_search);
    // initPager has to run before setupActionBar2, which adds tabs to pagerAdapter with the
    // fragments created here; reversed, those fields would still be null.
    initPager();
    setupActionBar2();
    setAlwaysShowSearch(true);
    setSearchAutoComplete2(true);
    setSearchHint(R.string.search_tag_people_hint);
    // Kept for attachFragments, which runs the initial search once fragments are attached.
    searchString = getIntent().getStringExtra("search_string");
  
    setSearchListener2(new SearchListener() {

      @Override
      public void onSearchOpened() {
              
      }

      @Override
      public void onSearchSubmit(String query) {
        performSearch(query);
      }

      @Override
      public void onSearchTextChanged(String query) {

      }

      @Override
      public void onSearchClosed() {
        

      }

      @Override
      public void onSuggestionQuery(String query) {
        // Suggestion typing asks the server for completions instead of searching directly.
        requestAutoComplete(query);
      }

      @Override
      public void onSuggestionClick(String query) {
        performSearch(query);
      }
    });

  }
  
  @Override
  public void attachFragments() {
    super.attachFragments();
    // Only when launched with a "search_string" extra: the text is shown in the search box and
    // searched on the selected tab.
    if (!TextUtils.isEmpty(searchString)) {
      setSearchText(searchString);
      performSearch(searchString);
    }    
  }

  protected void initPager() {
    viewPager = (ViewPager) findViewById(R.id.vpSearchTags);
    fragments = new ArrayList<Fragment>();
    
    tagSearchFragment = new TagSearchFragment();
    peopleSearcher = new PeopleSearchFragment();
    
    if(hasTypeExtra)
      viewPager.setCurrentItem(1);
    else
      viewPager.setCurrentItem(0);

    
    pagerAdapter = new SearchTabPagerAdapter(this, this, viewPager);
    // With only two pages, a limit of 2 keeps both fragments alive when the user switches tabs.
    viewPager.setOffscreenPageLimit(2);

  }

  protected void setupActionBar2() {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setLogo(null);

    
     // The home view id differs by API level: the platform id from API 11, ActionBarSherlock's own
     // id below that. Hiding its parent too removes the whole home area.
     View homeBtn = (View) findViewById(
     (Build.VERSION.SDK_INT >= 11) ? android.R.id.home :
     R.id.abs__home);
     ((View)homeBtn.getParent()).setVisibility(View.GONE);
     homeBtn.setVisibility(View.GONE);
    

    getSupportActionBar().setStackedBackgroundDrawable(getResources().getDrawable(R.drawable.img_bg_top_bar_white));
    LayoutInflater inflater = LayoutInflater.from(this);
    View tagsTabView = inflater.inflate(R.layout.search_tags_title, null);
    View peopleTabView = inflater.inflate(R.layout.search_people_title, null);
    
    tagsTitle = (TextView) tagsTabView.findViewById(R.id.tvTitle);
    peopleTitle = (TextView) peopleTabView.findViewById(R.id.tvTitle);
  

    // The positions 0 and 1 given here are the ones performSearch checks to pick tag or people
    // search.
    pagerAdapter.addTab(actionBar.newTab().setCustomView(tagsTabView), tagSearchFragment,0);
    pagerAdapter.addTab(actionBar.newTab().setCustomView(peopleTabView), peopleSearcher,1);

    // The title of the tab that is not initially selected is coloured black: tags when the type
    // extra selects people, people otherwise.
    if(hasTypeExtra)
    {
      tagsTitle.setTextColor(getResources().getColor(R.color.black));
      actionBar.setSelectedNavigationItem(1);
    }
    else
      peopleTitle.setTextColor(getResources().getColor(R.color.black));

  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
     // Only request code 100 with RESULT_OK and non-null data is handled;
     // TagTopicAndLocationActivity returns its follow state in "is_following", read here with
     // default 0.
     if (resultCode == Activity.RESULT_OK) {
      if(requestCode == 100){
        if (intent != null) {
          followManager.setValue(
              intent.getIntExtra("is_following", 0));
          pagerAdapter.notifyDataSetChanged();    
        }   
      }
    }
  }
  
  
  public void performSearch(String key) {
    // Returns without searching until both fragments exist and a tab is selected.
    if (peopleSearcher == null || tagSearchFragment == null || getSupportActionBar().getSelectedTab() == null)
      return;
    // Position 1 searches people; position 0 searches tags. Both branches clear the people
    // fragment's searching flag.
    if (getSupportActionBar().getSelectedTab().getPosition() == 1) {

      peopleSearcher.setSearching(false);
      peopleSearcher.search(this, key);
    }
    else if (getSupportActionBar().getSelectedTab().getPosition() == 0) {
      tagSearchFragment.searchTags(key);
      peopleSearcher.setSearching(false);
    }
    UboxLog.debug(TAG, "request Query " + key);

  }

  /**
   * Static accessors that read the given activity's private fields.
   */
  public static TagSearchFragment getTagSearchFragment(SearchActivity activity) {
    return activity.tagSearchFragment;
  }
  
  public static List<Fragment> getFragments(SearchActivity activity) {
    return activity.fragments;
  }


  /**
   * Sends the stored access token and the typed term; the answer arrives at autoCompleteCallback.
   */
  private void requestAutoComplete(String key) {
    Bundle params = new Bundle();
    AccessTokenStore accessStore = AccessTokenStore.getInstance(this);
    String token = accessStore.getAccessToken();
    params.putString("token", token);
    params.putString("term", key);
    session.enqueue("com.renvavan.ubox.TAG_AUTOCOMPLETE", params, autoCompleteCallback);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Delete type API 4
    String selection = "type_api" + "=" + 4;
    getContentResolver().delete(PopularTable.contentUri, selection, null);

    // Delete friend type 8
    String selectionFriend = "friend_type" + "=" + 8;
    getContentResolver().delete(FriendTypeMappingTable.contentUri, selectionFriend, null);
  }



}

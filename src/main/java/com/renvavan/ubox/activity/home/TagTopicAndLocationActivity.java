/*
 * Shows the board for one tag or location and lets the user follow or unfollow it. onCreate reads
 * the type, tag name and coordinates from the intent and places a TagTopicFragment in layoutTag.
 * follow and unfollow enqueue a FOLLOW_TAG request and at once update followState through
 * setFollowState, which swaps submenu items 10 and 11 and passes the state to the bottom menu
 * fragment. When the request succeeds, the callback refreshes the tag info and, after a follow,
 * posts to the Facebook wall. On the back key the state goes back to the caller as the
 * "is_following" result.
 */
package com.renvavan.ubox.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.renvavan.ubox.R;

import unnamed.AccessTokenStore;
import unnamed.BaseActivity;
import unnamed.EventListener;
import unnamed.FriendActionListener;
import unnamed.MenuCreateTalkFragment;
import unnamed.MenuHelper;
import unnamed.SocialSharer;
import unnamed.TagTopicFragment;
import unnamed.UboxLog;

public class TagTopicAndLocationActivity extends BaseActivity {
  static final String TAG             = TagTopicAndLocationActivity.class.getSimpleName();
  String              type            = "";
  String              tagName         = "";
  private SubMenu     followSubMenu;
  TagTopicFragment    topicFragment;
  double              lng;
  double              lat;
  /**
   * Remembers the last requested action so followCallback knows whether to post to the wall.
   */
  boolean             isFollowing   = false;

  /**
   * Stays -1 until setFollowState is called; 1 means following, 0 means not following.
   */
  public int          followState   = -1;
  private MenuCreateTalkFragment bottomMenuFragment;

  private EventListener followCallback = new EventListener() {
                                         @Override
                                         public void onValueChanged(String eventName, Object data) {
                                           UboxLog.debug(TAG, "follow/unfollow success");
                                           topicFragment.sendTagInfoRequest();
                                           // Only after a follow: a tag posts without coordinates,
                                           // a location passes true with lng and lat.
                                           if(isFollowing){
                                           if ("tag".equals(type)) {
                                             SocialSharer.postToFacebookWall(TagTopicAndLocationActivity.this,
                                                 (String) tagName, "me/uboxmobileapp:followed", "tag", false, 0, 0);
                                           } else if ("location".equals(type)) {
                                             SocialSharer.postToFacebookWall(TagTopicAndLocationActivity.this,
                                                 tagName, "me/uboxmobileapp:followed", "tag", true, lng, lat);
                                           }
                                           }
                                           hideMessageBar();
                                         }

                                         @Override
                                         public void onStatusChanged(String eventName, int status, String msg) {
                                           handleErrorCode(status, msg);
                                         }
                                       };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    UboxLog.info(TAG, "IN onCreate");
    actionBarOverlayEnabled = true;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tag_topic_and_location);
    actionBarView.setType(7);
    // The extras must be read first, because setupTopicFragment configures the fragment from these
    // fields.
    readIntentExtras(savedInstanceState);
    setupTopicFragment();
  }

  private void requestFollow(String followType) {
    // Any value other than "follow" counts as an unfollow.
    if ("follow".equals(followType))
      isFollowing = true;
    else
      isFollowing = false;
    Bundle params = new Bundle();
    AccessTokenStore accessStore = AccessTokenStore.getInstance(this);
    String token = accessStore.getAccessToken();
    params.putString("token", token);
    params.putString("tag", tagName);
    params.putString("type", followType);
    // "tag" sends only a post_type; "location" also sends coordinates; any other type sends no
    // post_type at all.
    if (type.equals("tag")) {
      params.putString("post_type", "tag");
    }
    else if (type.equals("location")) {
      params.putString("post_type", "location");
      params.putDouble("lat", lat);
      params.putDouble("lng", lng);
    }
    session.enqueue("com.renvavan.ubox.FOLLOW_TAG", params, followCallback);
  }

  private void readIntentExtras(Bundle savedInstanceState) {
    // Requires the intent to have extras; a missing "lng" or "lat" defaults to 0.
    type = getIntent().getExtras().getString("type");
    tagName = getIntent().getExtras().getString("tag");
    lng = getIntent().getExtras().getDouble("lng", 0);
    lat = getIntent().getExtras().getDouble("lat", 0);

  }

  private void setupTopicFragment() {

    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    topicFragment = new TagTopicFragment();
    topicFragment.setBoardType(type);
    topicFragment.setTag(tagName);
    topicFragment.setLocation(lng, lat);

    // replace keeps a single topic fragment in layoutTag, even if this runs again.
    ft.replace(R.id.layoutTag, topicFragment);
    ft.commit();
  }

  public void setupActionBar() {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    bottomMenuFragment = new MenuCreateTalkFragment();
    bottomMenuFragment.setCallback(new FriendActionListener() {

      @Override
      public void onBecomeFan() {
        follow();
      }
    });
    // Any type other than "tag" is set up as a location.
    if ("tag".equals(type))
      bottomMenuFragment.setTagTopic(tagName);
    else
      bottomMenuFragment.setTagLocation(tagName);
    ft.replace(R.id.layoutMenuBottom, bottomMenuFragment);
    ft.commit();
  }
  
 public void removeBottomMenu() {
   // Any exception while removing the bottom menu is printed and not rethrown.
   try {
     FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
     ft.remove(bottomMenuFragment);
     ft.commit();
   }
   catch (Exception e) {
     e.printStackTrace();
   }
 }

 
  public void setFollowState(int state) {
    followState = state;
    // Both ids are removed first so the menu never shows both or duplicates; state 1 leaves only
    // unfollow (11), 0 only follow (10), and other values such as -1 leave the menu unchanged but
    // still reach the bottom menu.
    if (followSubMenu != null) {
      // menu item 10 is "follow", 11 is "unfollow"
      if (state == 1) {
        followSubMenu.removeItem(10);
        followSubMenu.removeItem(11);
        followSubMenu.add(0, 11, 0, R.string.common_unfollow);
      }
      else if (state == 0) {
        followSubMenu.removeItem(10);
        followSubMenu.removeItem(11);
        followSubMenu.add(0, 10, 0, R.string.common_follow);
      }
    }
    if (bottomMenuFragment != null)
      bottomMenuFragment.setLayoutMode(state);
  }

  public int getFollowState() {
    return followState;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {

    // Returns the current follow state to the caller; SearchActivity reads it as "is_following"
    // for request code 100.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Intent data = new Intent();
      data.putExtra("is_following", followState);
      setResult(RESULT_OK, data);
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (isLoggedIn()) {
      // The submenu exists only for logged-in users; otherwise followSubMenu stays null and menu
      // updates are skipped.
      followSubMenu = MenuHelper.createSubMenu(menu, followState);

    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int menuId = item.getItemId();
    switch (menuId) {
      case android.R.id.home:
        finish();
        break;
      // These ids match the items that setFollowState adds.
      case 10:
        follow();
        break;
      case 11:
        unfollow();
        break;
      default:
        UboxLog.debug(TAG, "menu item id: " + menuId);
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  public void follow() {
    // The state changes right away, before the server answers; onStatusChanged in followCallback
    // does not set it back.
    requestFollow("follow");
    setFollowState(1);
  }

  public void unfollow() {
    requestFollow("unfollow");
    setFollowState(0);
  }

  /**
   * Adds or removes the items with ids 20 to 22 in the follow submenu, but only once that submenu
   * exists.
   */
  public void toggleGenderItems(boolean present) {
    if (followSubMenu != null) {
      if (present) {
        followSubMenu.add(0, 20, 0, R.string.common_sex_female);
        followSubMenu.add(0, 21, 0, R.string.common_sex_male);
        followSubMenu.add(0, 22, 0, R.string.common_sex_other);
      }
      else {
        followSubMenu.removeItem(20);
        followSubMenu.removeItem(21);
        followSubMenu.removeItem(22);
      }
    }
  }

  @Override
  public void onAfterRender() {
    // Needs bottomMenuFragment to exist, so setupActionBar must have run before rendering.
    bottomMenuFragment.show();
    
  }

  @Override
  public void onBeforeRender() {
    bottomMenuFragment.hide();
  }

}

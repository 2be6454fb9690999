/*
 * Hosts two tabs, recent notifications and people search, that swap fragments in one container,
 * plus a button that opens group chat creation. The tab bar stays hidden until a tab is selected.
 * The people tab registers this fragment as its ActiveListener, so the search screen shows or
 * hides the bottom menu through setActive.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavan.ubox.R;
import com.renvavan.ubox.activity.createtalk.CreateTalkGroupActivity;

import org.holoeverywhere.LayoutInflater;

public class NotificationTabFragment extends BaseListFragment implements View.OnClickListener, ActiveListener {

	private View rootView;
	private TextView recentTab, peopleTab;
	private TextView newChatTab;
	
	private NotificationPrivateFragment privateFragment;
	private FriendSearchFragment friendFragment;
	private RelativeLayout bottomMenu;

	private void initViews() {

		recentTab = (TextView) rootView.findViewById(R.id.tvRecent);
		newChatTab = (TextView) rootView.findViewById(R.id.tvNewChat);
		peopleTab = (TextView) rootView.findViewById(R.id.tvPeople);
		bottomMenu = (RelativeLayout) rootView
				.findViewById(R.id.rlBottomMenu);
		// Hidden until selectTab or selectRecentTab runs.
		rootView.setVisibility(View.GONE);

		recentTab.setOnClickListener(this);
		newChatTab.setOnClickListener(this);
		peopleTab.setOnClickListener(this);
	}

	
	/**
	 * Type 1 shows the friend search; any other value, 0 included, shows the private
	 * notifications. Each call creates a new fragment.
	 */
	private void showNotificationFragment(int type) {

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (type) {
		case 1:
			friendFragment = new FriendSearchFragment();
			friendFragment.setListener(this);
			transaction.replace(R.id.llNotificationPrivate, friendFragment);
			break;
		default:
			privateFragment = new NotificationPrivateFragment();
			transaction.replace(R.id.llNotificationPrivate, privateFragment);
			break;
		}
		transaction.commit();

		// Every switch shows the bottom menu again, even if the search screen had hidden it.
		bottomMenu.setVisibility(View.VISIBLE);
	}

	private void selectTab(int type) {

		rootView.setVisibility(View.VISIBLE);
		
		showNotificationFragment(type);
		
		// Only types 0 and 1 change which tab looks selected.
		switch (type) {
		case 0:
			recentTab.setSelected(true);
			peopleTab.setSelected(false);
			break;
		case 1:
			recentTab.setSelected(false);
			peopleTab.setSelected(true);
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_notification_private_and_friend, null, false);
		initViews();
		
		return rootView;
	}

	@Override
	public void onClick(View v) {

		// Clicking the tab already selected does nothing, so the fragment is not rebuilt.
		if (v == recentTab) {
			if (!recentTab.isSelected()) {
				selectTab(0);
			}
		} else if (v == peopleTab) {
			if (!peopleTab.isSelected()) {
				selectTab(1);
			}
		}
		else if (v == newChatTab) {
			// New chat opens an activity and leaves the tab selection unchanged.
			startActivity(new Intent(getHost(), CreateTalkGroupActivity.class));
		}

	}

	public void hideTabs() {
		rootView.setVisibility(View.GONE);
		// The keyboard is hidden only when a host and a focused view both exist.
		if (getHost() != null && getHost().getCurrentFocus() != null) {
			ScreenUtils.hideKeyboard(getHost().getCurrentFocus());
		}
	}
	
	public void selectRecentTab() {
		// Unlike a tab click, this always rebuilds the recent fragment, even if it is already
		// selected.
		selectTab(0);
	}

	@Override
	public void setActive(boolean active) {
		// Called by FriendSearchFragment: true shows the bottom menu, false hides it while the
		// search box is in use.
		if (active) {
			bottomMenu.setVisibility(View.VISIBLE);
		} else {
			bottomMenu.setVisibility(View.GONE);
		}
	}
}

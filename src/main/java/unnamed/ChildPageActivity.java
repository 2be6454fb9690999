/*
 * Activity base that shows the child-page layout with an action-bar overlay and swaps a list
 * fragment into its content area; subclasses set up the action bar once the layout is in place.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renvavan.ubox.R;

public abstract class ChildPageActivity extends BaseActivity {
	protected BaseListFragment page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		actionBarOverlayEnabled = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_child_page);
		setupActionBar();
	}

	protected abstract void setupActionBar();

	/**
	 * Replaces whatever fragment is in layoutContent and keeps a reference to the new one in page.
	 */
	protected void showPage(BaseListFragment page) {
		this.page = page;
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.replace(R.id.layoutContent, this.page);
		trans.commit();
	}
}

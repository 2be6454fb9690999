/*
 * Shows a list of sticker collections read from a local content table, with a detail pane for the
 * collection the user taps. onCreate binds the list to a cursor adapter, attaches the detail
 * fragment, starts a cursor loader on the collection table and enqueues a network request for the
 * sticker list using the stored access token. Each loaded cursor is swapped into the adapter, but
 * an empty result shows the loading bar instead, and the request callback hides that bar on
 * success or error. Tapping a row copies its columns into a bundle for the fragment and switches
 * from the list to the detail layout; the back key switches back or finishes.
 */
package com.renvavan.ubox.activity.talkroom;

import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.renvavan.ubox.R;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.ProgressBar;

import unnamed.AccessTokenStore;
import unnamed.BaseActivity;
import unnamed.EventListener;
import unnamed.StickerCollectionAdapter;
import unnamed.StickerCollectionFragment;
import unnamed.StickerCollectionTable;

public class StickerShopActivity  extends BaseActivity implements LoaderManager.LoaderCallbacks {
	
	private StickerCollectionAdapter collectionAdapter;
	
	ListView collectionList;
	LinearLayout fragmentLayout;
	StickerCollectionFragment detailFragment;
	ProgressBar loadingBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		setContentView(R.layout.activity_sticker_shop);
		setupActionBar();
		setupListeners();
		// Must run after setupActionBar, because onCollectionsLoaded swaps cursors into
		// collectionAdapter and toggles loadingBar, and both are assigned there.
		startCollectionLoader();
		requestStickerList();
	}
	
	private void setupActionBar() {
		fragmentLayout = (LinearLayout) findViewById(R.id.layoutStickerShopFragment);
		collectionList = (ListView) findViewById(R.id.lvListStickerCollections);
		collectionList.setVerticalFadingEdgeEnabled(false);
		// The adapter starts with a null cursor, so rows appear only after onCollectionsLoaded
		// swaps in a loaded cursor.
		collectionAdapter = new StickerCollectionAdapter(this, this, null);
		collectionList.setAdapter(collectionAdapter);
		
		detailFragment = new StickerCollectionFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.layoutStickerShopFragment, detailFragment);
		ft.commit();
		
		loadingBar = (ProgressBar) findViewById(R.id.pbLoading);
	}
	
	private void setupListeners() {
		collectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int pos, long id) {
				Cursor csr = (Cursor) adapter.getItemAtPosition(pos);
				
				// A missing column gives index -1 and its value becomes "", so the fragment always
				// receives all six keys.
				int idIndex = csr.getColumnIndex("_id");
				int iconLinkIndex = csr.getColumnIndex("collection_icon_link");
				int nameIndex = csr.getColumnIndex("name");
				int manuIndex = csr.getColumnIndex("manufacturer");
				int priceIndex = csr.getColumnIndex("price");
				int downloadStatus = csr.getColumnIndex("status_download");
				
				String id1 = (idIndex > -1) ? csr.getString(idIndex) : "";
				String iconLink = (iconLinkIndex > -1) ? csr.getString(iconLinkIndex) : "";
				String name = (nameIndex > -1) ? csr.getString(nameIndex) : "";
				String manu = (manuIndex > -1) ? csr.getString(manuIndex) : "";
				String price = (priceIndex > -1) ? csr.getString(priceIndex) : "";
				String download = (downloadStatus > -1) ? csr.getString(downloadStatus) : "";
				
				Bundle bundle = new Bundle();
				bundle.putString("_id", id1);
				bundle.putString("collection_icon_link", iconLink);
				bundle.putString("name", name);
				bundle.putString("manufacturer", manu);
				bundle.putString("price", price);				
				// The cursor column is status_download, but the bundle key is download_status.
				bundle.putString("download_status", download);
				
				detailFragment.showCollection(bundle);
				fragmentLayout.setVisibility(View.VISIBLE);		
				collectionList.setVisibility(View.GONE);
			}
		});
		
	}
	
	private void startCollectionLoader() {
		getSupportLoaderManager().initLoader(1, null, this);
	}
	
	private void handleBack() {
		// The visibility of the detail layout is the only state that records which pane is
		// showing.
		if(fragmentLayout.getVisibility() == View.VISIBLE) {
			fragmentLayout.setVisibility(View.GONE);
			collectionList.setVisibility(View.VISIBLE);
		}
		else finish();
	}
	
	private void requestStickerList() {
		Bundle b = new Bundle();
		String token = AccessTokenStore.getInstance(this).getAccessToken();
		b.putString("token", token);
		session.enqueue("com.renvavan.ubox.GET_STICKERLIST", b, requestCallback);
	}
	
	private EventListener requestCallback = new EventListener() {
		@Override
        public void onValueChanged(String key, Object value) {			
			hideMessageBar();	
			loadingBar.setVisibility(View.GONE);
		}
		
		@Override
        public void onStatusChanged(
			final String key,
			final int status,
			final String message) {			
			handleErrorCode(status, message);		
			loadingBar.setVisibility(View.GONE);			
		}
	};
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every back-key release is consumed here, so handleBack decides whether to close the
		// detail pane or finish.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {			
			handleBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The loader stays null for any id other than 1, and only id 1 is passed to initLoader.
		CursorLoader cursorLoader = null;
		switch(id) {
		case 1:	
			Uri uri = StickerCollectionTable.contentUri;
			cursorLoader = new CursorLoader(this, uri, 
					null, null, 
					null, null);
			break;
		}
	    return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onCollectionsLoaded((Loader<Cursor>)loader, (Cursor)data);		
	}

	@Override
	public void onLoaderReset(Loader loader) {
		if(collectionAdapter != null) {
			collectionAdapter.swapCursor(null);
		}
	}
	
	public void onCollectionsLoaded(Loader<Cursor> loader, Cursor data) {
		switch(loader.getId()) {
		case 1:	
			// When data is null or empty, the adapter keeps its previous cursor and the loading
			// bar is shown; only the request callback hides it again.
			if(data == null || data.getCount() <= 0) {
				loadingBar.setVisibility(View.VISIBLE);	
			}
			else {
				collectionAdapter.swapCursor(data);
			}
			break;			
		}
	}

}

/*
 * Shows a Google map in a view whose height is set from the screen size, centres it on the "lat"
 * and "lng" extras at zoom level 17, and recentres it on any point the user taps. onCreate must
 * run setUpMap before setupActionBar, because setupActionBar only moves the camera once the shared
 * map field has been filled. If the maps initializer throws, neither step runs and the error is
 * only logged. A touch outside the window's bounds closes the activity.
 */
package com.renvavan.ubox.activity.common;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.renvavan.ubox.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import unnamed.BaseActivity;
import unnamed.ScreenUtils;
import unnamed.UboxLog;

public class MapViewActivity extends BaseActivity {

	private static final String tag = MapViewActivity.class.getSimpleName();

	GoogleMap map;
	final int errorDialogRequestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UboxLog.info(tag, "IN onCreate");
		// Cleared before super.onCreate so that BaseActivity reads it during its own setup.
		actionBarEnabled = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_view);

		int mWidth = ScreenUtils.getScreenSize(this)[1];
		View mapView = findViewById(R.id.rlMap);
		LayoutParams layout = mapView.getLayoutParams();
		// Integer division happens first, so a value of 1081 gives 1081 / 4 = 270, then 270 * 3 =
		// 810.
		layout.height = mWidth / 4 * 3;
		try {
			MapsInitializer.initialize(MapViewActivity.this);
			setUpMap();
			setupActionBar();

		} catch (GooglePlayServicesNotAvailableException e1) {
			UboxLog.error(tag, e1.getMessage());
		}

	}

	private void setupActionBar() {
		Bundle bundle = getIntent().getExtras();

		// Both keys must be present; if either is missing, the map keeps whatever camera position
		// it starts with.
		if (bundle.containsKey("lat") && bundle.containsKey("lng")) {
			double lat = getIntent().getExtras().getDouble("lat");
			double lng = getIntent().getExtras().getDouble("lng");
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(
					lat, lng), 17);
			if (update != null && map != null) {
				map.animateCamera(update);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Rect rc = new Rect();
		getWindow().getDecorView().getHitRect(rc);
		// The hit rectangle is the decor view's own bounds, so a touch outside the visible window
		// ends the activity. The event is still dispatched afterwards.
		if (rc.contains((int) ev.getX(), (int) ev.getY()) == false) {
			finish();
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setUpMap() {
		// Gets the GoogleMap from the map fragment and initializes it
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());

		if (status != ConnectionResult.SUCCESS) {
			GooglePlayServicesUtil.getErrorDialog(status, this,
					errorDialogRequestCode);
		}
		map = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		// The fragment can return a null map, so every use of the map is guarded.
		if (map != null) {
			map.setMyLocationEnabled(true);
			map.getUiSettings().setZoomControlsEnabled(false);
			map.getUiSettings().setCompassEnabled(false);
			map.getUiSettings().setMyLocationButtonEnabled(true);

		}
		if (map != null) {
			map.setOnMapClickListener(new OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latlng) {
					// newLatLng moves only the centre and keeps the current zoom.
					CameraUpdate update = CameraUpdateFactory
							.newLatLng(latlng);
					map.animateCamera(update);
				}
			});
		}
	}
}

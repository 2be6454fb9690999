/*
 * Map fragment that configures its GoogleMap once the activity exists: the my-location layer is
 * turned on, zoom controls and compass are turned off, and any listeners set beforehand are
 * attached. Settings and listeners are applied only inside initMap, so setters called after
 * onActivityCreated do not reach the map. moveCamera animates to a point at zoom 17 once
 * initialisation has run.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

public class LocationMapFragment extends SupportMapFragment {
	
	private static final String TAG = LocationMapFragment.class.getSimpleName();

	final int mode = 1;
	
	private GoogleMap map;

	private boolean mapReady = false;

	/**
	 * Read only in initMap; call setMyLocationButtonEnabled2 before the activity is created for it
	 * to take effect.
	 */
	private boolean myLocationButtonEnabled = false;

	private OnCameraChangeListener cameraListener;

	private OnMapClickListener mapClickListener;

	public void setCameraChangeListener(OnCameraChangeListener cameraChangeListener) {
		this.cameraListener = cameraChangeListener;
	}
	
	public void setMapClickListener(OnMapClickListener clickListener) {
		this.mapClickListener = clickListener;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	this.initMap();
	}
	
	public void moveCamera(LatLng latLng) {
		// Calls made before initMap completes are dropped, not queued.
		if(mapReady) {
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 17f);
    		if (update != null) {
				if(map!=null) {
					map.animateCamera(update);
				}
    		}
		}
	}
	
	private void initMap() {
    	try {
			if(getActivity()!=null) {
				int playService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getActivity().getApplicationContext()); 
				// A non-success status is passed to getErrorDialog, and initialisation still
				// proceeds.
				if (playService != ConnectionResult.SUCCESS) {
					GooglePlayServicesUtil.getErrorDialog(playService, this.getActivity(), 1);
				}
				MapsInitializer.initialize(getActivity());
    			map = getMap();
    			if(map!=null) {
					map.setMyLocationEnabled(true);
    				map.getUiSettings().setZoomControlsEnabled(false);    		
    				map.getUiSettings().setCompassEnabled(false);
					map.getUiSettings().setMyLocationButtonEnabled(myLocationButtonEnabled);
					if(mapClickListener != null) {
						map.setOnMapClickListener(mapClickListener);
					}
    				if(this.cameraListener != null) {
    					map.setOnCameraChangeListener(this.cameraListener);
    				}
    			}
    			// Set whenever an activity was present, even if getMap returned null; moveCamera
    			// checks map separately.
    			mapReady = true;
			}
		} catch (GooglePlayServicesNotAvailableException e) {
			// When initialisation throws, the map stays unconfigured and mapReady stays false.
			UboxLog.error(TAG, e.getMessage());
		}
	}

	public void setMyLocationButtonEnabled2(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}
	
	public boolean isMapReady() {
		return mapReady;
	}
}

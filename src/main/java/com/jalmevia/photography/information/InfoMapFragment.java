/*
 * Shows where a JPEG photo was taken. It reads the GPS tags from the photo's EXIF data, centres a
 * map on that point with a marker, and starts a background reverse geocode that fills the address
 * line. The photo comes from the fragment arguments under "image". Three views share one place:
 * the map container, a no-location message and a not-supported message, and each branch makes one
 * of them visible and hides the other two. When Play Services are unavailable, the not-supported
 * message wins, because that check runs after the location branches.
 */
package com.jalmevia.photography.information;

import android.app.Activity;
import android.app.Dialog;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photographyws.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class InfoMapFragment extends Fragment {
	
	/**
	 * Set in onAttach. It is used for the Play Services check, for the error dialog and for the
	 * geocoder.
	 */
	Activity activity;
	
	private LocalPhoto photo;
	
	private TextView addressView;
	private View mapContainer;
	private View noLocationView;
	private View nonSupportView;
	
	private SupportMapFragment mapFragment;
	private GoogleMap map;
	
	/**
	 * Assigned only when a valid location was read and Play Services are available; otherwise it
	 * keeps its default of null.
	 */
	LatLng position;
	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this.activity = activity;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If initialising the maps library throws, the error is only printed and the fragment
		// carries on.
		try { MapsInitializer.initialize(getActivity()); } catch(Exception e) { e.printStackTrace(); }
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_information_location, null);
	}

	/**
	 * Works only after onAttach has set the activity, and it needs the "image" argument that the
	 * pager adapter supplies.
	 */
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		photo = getArguments().getParcelable("image");
		
		// Checked once and used twice: to decide whether a located photo gets a map or an error
		// dialog, and at the end to choose between map setup and the not-supported message.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.activity);
		
		noLocationView = view.findViewById(R.id.no_location_info);
		mapContainer = view.findViewById(R.id.map_container);
		nonSupportView = view.findViewById(R.id.non_support_info);
		
		addressView = (TextView) view.findViewById(R.id.address);
		
		mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
		map = mapFragment.getMap();
		
		// A null photo or any type other than image/jpeg goes straight to the no-location message.
		if (photo != null && "image/jpeg".equals(photo.getMimeType())) {
			ExifInterface exif = readExif(photo);
			if (exif != null) {
				float[] latLong = readExifLatLong(exif);
				
				// readExifLatLong already returns null for rejected values, so this check turns
				// that null into the no-location branch.
				if (isValidLatLng(latLong)) {
					if (resultCode != ConnectionResult.SUCCESS) {
						// With any result other than success no map is drawn; the returned dialog
						// is shown only when it is non-null.
						Dialog dialog = GooglePlayServicesUtil.a(resultCode, this.activity);
						if (dialog != null) {
							dialog.show();
						}
					} else {
						position = new LatLng(latLong[0], latLong[1]);
						// The camera is centred on the photo's point at zoom 15.5 and moved
						// without animation, and then the default marker is added there.
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(position)
								.zoom(15.5f)
								.build();
						
						MarkerOptions markerOptions = new MarkerOptions().position(position).icon(BitmapDescriptorFactory.defaultMarker());
						
						CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
						
						map.moveCamera(cameraUpdate);
						map.addMarker(markerOptions);
						
						// The text view is held weakly so the pending lookup doesn't keep it
						// reachable; the callback checks for a cleared reference.
						AddressTextSetter addressSetter = new AddressTextSetter(this, new WeakReference<TextView>(addressView));
						Geocoder geocoder = new Geocoder(this.activity);
						// The lookup runs in the background, and its result reaches the callback
						// on the main thread.
						new ReverseGeocodeTask(geocoder, latLong, addressSetter).execute();
						
					}
				} else {
					// EXIF was readable, but the coordinates were missing or rejected.
					noLocationView.setVisibility(View.VISIBLE);
					mapContainer.setVisibility(View.GONE);
					nonSupportView.setVisibility(View.GONE);
				}
			} else {
				// The EXIF data couldn't be read, or the photo has no file path.
				noLocationView.setVisibility(View.VISIBLE);
				mapContainer.setVisibility(View.GONE);
				nonSupportView.setVisibility(View.GONE);
			}
		} else {
			noLocationView.setVisibility(View.VISIBLE);
			mapContainer.setVisibility(View.GONE);
			nonSupportView.setVisibility(View.GONE);
		}
		
		// This runs after the location branches, so on failure it overrides whichever view they
		// made visible.
		if (resultCode == ConnectionResult.SUCCESS) {
			map.getUiSettings().a();
			map.getUiSettings().b();
			
			view.findViewById(R.id.btn_open_map).setOnClickListener(new OpenMapClickListener(this));
		} else {
			nonSupportView.setVisibility(View.VISIBLE);
			mapContainer.setVisibility(View.GONE);
			noLocationView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns null for a non-JPEG or null photo, for a null path, or when opening the file throws
	 * IOException, which is logged.
	 */
	private static ExifInterface readExif(LocalPhoto photo) {
		ExifInterface exif = null;
		if (photo != null && "image/jpeg".equals(photo.getMimeType())) {
			try {
				String path = photo.getFilePath();
				if (path != null) {
					exif = new ExifInterface(path);
				}
			} catch (IOException e) {
				Log.e("InfoMapFragment", "cannot read exif", e);
			}
		}
		return exif;
	}
	
	/**
	 * getLatLong leaves the array untouched when the GPS tags are absent, so both values stay 0
	 * and the validity check below rejects them.
	 */
	private float[] readExifLatLong(ExifInterface exif) {
		if (exif == null) return null;
		float[] latLng = new float[2];
		exif.getLatLong(latLng);
		if (isValidLatLng(latLng) == false) {
			return null;
		}
		return latLng;
	}
	
	/**
	 * Rejects null, any length other than two, or either coordinate equal to 0 or 0xFF. For
	 * example, {48.85, 2.35} passes and {0, 0} fails, so a point exactly on the equator or the
	 * prime meridian also counts as missing.
	 */
	private static boolean isValidLatLng(float[] latLng) {
		boolean isValid = true;
		if (latLng == null || latLng.length != 2) {
			isValid = false;
		} else {
			if (latLng[0] == 0xFF || latLng[0] == 0 || latLng[1] == 0xFF || latLng[1] == 0) {
				isValid = false;
			}
		}
		return isValid;
	}
}

/*
 * Turns a latitude and longitude into one line of address text on a background thread and hands it
 * to a callback on the main thread. Failures and empty results both arrive as an empty string,
 * never as null.
 */
package com.jalmevia.photography.information;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public final class ReverseGeocodeTask extends AsyncTask {
	
    private Geocoder geocoder;
    private float latitude;
    private float longitude;
    
    private AddressCallback callback;

	@Override
	protected final Object doInBackground(Object... params) {
		return lookupAddress();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String address = (String) result;
		callback.onAddressFound(address);
	}
	
	public ReverseGeocodeTask(Geocoder geocoder, float[] latLong, AddressCallback callback) {
        this.geocoder = geocoder;
        // Index 0 is the latitude and index 1 the longitude, so the array must hold at least two
        // values.
        this.latitude = latLong[0];
        this.longitude = latLong[1];
        this.callback = callback;
    }

	/**
	 * Returns the joined text, which is empty when no result is found; any exception path also
	 * gives "".
	 */
	private String lookupAddress() {
		String result = "";
        try {
        	// At most one result is asked for.
        	List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
        	StringBuilder buff = new StringBuilder();
        	for (Address address : addresses) {
				buff.append(address.getAddressLine(address.getMaxAddressLineIndex()));
			}
        	return buff.toString();
        } catch (IOException e) {
        	result = "";
        	Log.e(LOG_TAG, "Geocoder exception: ", e);
        } catch (RuntimeException e) {
        	result = "";
        	Log.e(LOG_TAG, "Geocoder exception: ", e);
        }
        return result;
    }

	private static final String LOG_TAG = "ReverseGeocoder";
}

/*
 * Receives the address text that a reverse geocode lookup produced.
 */
package com.jalmevia.photography.information;

public interface AddressCallback {
	
	void onAddressFound(String address);
}

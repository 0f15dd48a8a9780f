/*
 * Reverse-geocodes a latitude and longitude on a new background thread and reports the outcome to
 * a MemberRegistration.GeocoderHandler as a Message. The worker builds a Bundle keyed address,
 * city, state, pc and fnm, then sends it to the handler, so any UI work happens on the handler's
 * looper.
 */
package com.aldedex;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationAddress {
	private static final String TAG = "LocationAddress";

	public static void getAddressFromLocation(final double latitude, final double longitude,
			final Context context, final MemberRegistration.GeocoderHandler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				String result = null;
				Address address = null;
				try {
					// Asks for one match; an IOException is only logged, and the finally block
					// still sends a message.
					List<Address> list = geocoder.getFromLocation(
							latitude, longitude, 1);
					// An empty or null list leaves result null, so the else branch below sends an
					// empty address.
					if (list != null && list.size() > 0) {
						address = list.get(0);
						// sending back first address line and sub-locality
						StringBuilder sb = new StringBuilder();
						if (address.getAddressLine(0) != null) {
							sb.append(address.getAddressLine(0)).append("\n");
						}
						if (address.getSubLocality() != null) {
							sb.append(address.getSubLocality()).append("\n");
						}
						result = sb.toString();
					}
				} catch (IOException e) {
					Log.e(TAG, "Unable connect to Geocoder", e);
				} finally {

					// Runs on success and failure alike, so the handler always gets a reply.
					Message message = Message.obtain();
					message.setTarget(handler);
					if (result != null) {
						message.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("address", result);
						bundle.putString("city", address.getLocality());
						bundle.putString("state", address.getAdminArea());
						bundle.putString("pc", address.getPostalCode());
						bundle.putString("fnm", address.getFeatureName());
						message.setData(bundle);
					} else {
						// what is 1 here too, so a receiver can tell failure only by the empty
						// address string.
						message.what = 1;
						Bundle bundle = new Bundle();
						result = "";
						bundle.putString("address", result);
						// address is only set once a match was taken, so this guards the case
						// where none was found.
						if (address != null) {
							bundle.putString("city", address.getLocality());
							bundle.putString("state", address.getAdminArea());
							bundle.putString("pc", address.getPostalCode());
							bundle.putString("fnm", address.getFeatureName());
						}
						message.setData(bundle);
					}
					message.sendToTarget();
				}
			}
		};
		thread.start();
	}
}

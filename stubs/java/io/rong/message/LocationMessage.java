/*
 * Stand-in for RongCloud's io.rong.message.LocationMessage: the body of a location message (latitude,
 * longitude and a place name). The app tests a message body's type against it, and a location picker
 * hands one back through RongIM.LocationProvider.LocationCallback.
 */
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class LocationMessage extends RongIMClient.MessageContent {

	private final double lat;
	private final double lng;
	private final String poi;

	public LocationMessage(double lat, double lng, String poi) {
		this.lat = lat;
		this.lng = lng;
		this.poi = poi;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getPoi() {
		return poi;
	}
}

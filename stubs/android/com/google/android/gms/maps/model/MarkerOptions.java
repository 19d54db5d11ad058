// Stand-in for Google Maps' model.MarkerOptions (maps are not served in a form this code can use):
// what GoogleMap.addMarker() places on the map.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	String mTitle;
	String mSnippet;
	LatLng mPosition;
	BitmapDescriptor mIcon;

	public MarkerOptions() {
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		mSnippet = snippet;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		// Stored but never drawn; Google Maps shows it.
		mIcon = icon;
		return this;
	}
}

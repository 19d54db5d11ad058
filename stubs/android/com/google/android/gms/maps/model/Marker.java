// Stand-in for Google Maps' model.Marker (maps are not served in a form this code can use): a
// marker GoogleMap.addMarker() has placed.
package com.google.android.gms.maps.model;

public final class Marker {
	private final String mTitle;
	private final String mSnippet;
	private final LatLng mPosition;

	/** Made by GoogleMap.addMarker(). */
	public Marker(MarkerOptions options) {
		mTitle = options.mTitle;
		mSnippet = options.mSnippet;
		mPosition = options.mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}

// Stand-in for Google Maps' model.BitmapDescriptor (maps are not served in a form this code can
// use): the image a marker is drawn with, here the drawable resource it comes from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}

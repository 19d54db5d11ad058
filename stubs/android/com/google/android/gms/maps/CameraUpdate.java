// Stand-in for Google Maps' CameraUpdate (maps are not served in a form this code can use): a
// change of the camera, made by CameraUpdateFactory and applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	/** null keeps the current value. */
	private final LatLng mTarget;
	private final Float mZoom;

	CameraUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	CameraPosition applyTo(CameraPosition current) {
		return new CameraPosition.Builder()
				.target(mTarget != null ? mTarget : current.target)
				.zoom(mZoom != null ? mZoom : current.zoom)
				.build();
	}
}

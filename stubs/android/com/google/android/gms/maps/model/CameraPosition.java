// Stand-in for Google Maps' model.CameraPosition (maps are not served in a form this code can
// use): where the map camera looks and how far it is zoomed.
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	private CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {
		private LatLng mTarget;
		private float mZoom;

		public Builder() {
		}

		public Builder target(LatLng target) {
			mTarget = target;
			return this;
		}

		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}

		public CameraPosition build() {
			// A null target is kept; Google Maps' CameraPosition throws NullPointerException.
			return new CameraPosition(mTarget, mZoom);
		}
	}
}

// Stand-in for Google Maps' GoogleMap (maps are not served in a form this code can use; a map
// renderer is not rebuilt here). It keeps its markers, camera and listeners; SupportMapFragment
// shows them as a list in which a tap on a marker, and on its info window, reaches the listeners
// as a tap on the map would.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	final List<Marker> mMarkers = new ArrayList<Marker>();
	CameraPosition mCameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
	InfoWindowAdapter mInfoWindowAdapter;
	OnMarkerClickListener mOnMarkerClickListener;
	OnInfoWindowClickListener mOnInfoWindowClickListener;
	/** The marker whose info window is open, or null. */
	Marker mInfoWindowMarker;
	/** Redraws the fragment's view after a change; null while it has none. */
	Runnable mOnChange;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		changed();
		return marker;
	}

	public void clear() {
		mMarkers.clear();
		mInfoWindowMarker = null;
		changed();
	}

	public void moveCamera(CameraUpdate update) {
		mCameraPosition = update.applyTo(mCameraPosition);
		changed();
	}

	/** Moves the camera at once: there is no animation to wait for. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			// onFinish comes before animateCamera returns and durationMs is ignored; Google Maps
			// calls it only once the animation ends.
			callback.onFinish();
		}
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	/**
	 * A tap on a marker: the listener may handle it; otherwise the camera centres on the marker
	 * and its info window opens.
	 */
	void clickMarker(Marker marker) {
		if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
			mCameraPosition = new CameraPosition.Builder().target(marker.getPosition()).zoom(mCameraPosition.zoom).build();
			mInfoWindowMarker = marker;
			changed();
		}
	}

	void clickInfoWindow(Marker marker) {
		if (mOnInfoWindowClickListener != null) {
			mOnInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	private void changed() {
		if (mOnChange != null) {
			mOnChange.run();
		}
	}
}

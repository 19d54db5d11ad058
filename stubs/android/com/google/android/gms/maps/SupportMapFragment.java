// Stand-in for Google Maps' SupportMapFragment (maps are not served in a form this code can use; a
// map renderer is not rebuilt here): a support-v4 Fragment whose getMap() hands out a GoogleMap
// that keeps its markers and camera. Its view lists the camera and the markers; tapping a marker
// row, and then its info window, does what tapping them on a map does.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

public class SupportMapFragment extends Fragment {
	private GoogleMap mMap;
	private LinearLayout mList;

	public SupportMapFragment() {
	}

	public GoogleMap getMap() {
		// Any caller gets a map, even before the view exists; Google Maps' getMap() may give null
		// until the map is ready.
		if (mMap == null) {
			mMap = new GoogleMap();
		}
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		ScrollView scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(Color.rgb(0xE5, 0xEC, 0xD8));
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(mList);
		getMap().mOnChange = new Runnable() {
			@Override
			public void run() {
				render();
			}
		};
		render();
		return scrollView;
	}

	@Override
	public void onDestroyView() {
		getMap().mOnChange = null;
		mList = null;
		super.onDestroyView();
	}

	private void render() {
		final GoogleMap map = getMap();
		Context context = mList.getContext();
		mList.removeAllViews();
		mList.addView(text(context, String.format(Locale.ITALY, "Mappa: centro %.5f, %.5f - zoom %.0f",
				map.mCameraPosition.target.latitude, map.mCameraPosition.target.longitude, map.mCameraPosition.zoom)));
		for (final Marker marker : map.mMarkers) {
			TextView row = text(context, marker.getTitle());
			row.setTextColor(Color.rgb(0x1A, 0x3C, 0x8C));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					map.clickMarker(marker);
				}
			});
			mList.addView(row);
			if (marker == map.mInfoWindowMarker) {
				View infoWindow = infoWindow(context, map, marker);
				infoWindow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						map.clickInfoWindow(marker);
					}
				});
				mList.addView(infoWindow);
			}
		}
	}

	/** The adapter's window, else its contents, else the title and snippet. */
	private static View infoWindow(Context context, GoogleMap map, Marker marker) {
		View view = null;
		if (map.mInfoWindowAdapter != null) {
			view = map.mInfoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = map.mInfoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view == null) {
			view = text(context, marker.getTitle() + "\n" + marker.getSnippet());
			view.setBackgroundColor(Color.WHITE);
		}
		return view;
	}

	private static TextView text(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.BLACK);
		view.setPadding(16, 12, 16, 12);
		return view;
	}
}

/*
 * Puts store markers and the user's position on a Google map taken from the activity, and turns
 * taps into store detail dialogs or a choice of default store. A subclass calls drawPoint with a
 * position, the stores and the preferred store, and fillMap then rebuilds the listeners, markers
 * and camera. Each store marker carries the snippet code|address. The handlers split it at the
 * first | and find the store again with getStoreFromCode. Choosing a store can send
 * putPreferredStore, then fetch the store detail, and then switch to home.
 */
package it.galrivex.mobile.hd.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.utils.HDUtils;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.User;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * This is the base class for showing the stores on a map.
 */
public abstract class MapFragment extends BaseTabletFragment implements Observer, GoogleMap.CancelableCallback {
	private GoogleMap mMapView;

	private static final int INITIAL_SPAN = 4728;
	/**
	 * Fallback map center, used when no user position is known and as the first camera target.
	 */
	public final static double COOR_LAT_FIR = 43.777617;
	public final static double COOR_LON_FIR = 11.282465;

	public final static int ZOOM_ROOT = 17;

	/**
	 * Bounding box of the store markers drawn by fillMap; a bound of zero counts as not yet set.
	 */
	private float mMinLatitude;
	private float mMaxLatitude;
	private float mMinLongitude;
	private float mMaxLongitude;

	private Double mLatitude;
	private Double mLongitude;
	private ArrayList<Store> mStores;
	private Store mPreferredStore;
	/**
	 * When true, the map is for picking a default store: marker taps are not consumed and info
	 * window taps pick the store. When false, a marker tap opens the store detail.
	 */
	private boolean mInitialChoiceStore;
	/**
	 * Read by the info window handler: when set and the user is not a guest, the pick is saved
	 * locally and home opens without a network call.
	 */
	private boolean mNoSearch;
	private Store selectedStore;
	/**
	 * The user's own position marker, kept so the handlers can tell it apart from store markers;
	 * null when no position was drawn.
	 */
	private Marker userMarker;
	protected LinearLayout mNoteBaloon;
	protected FrameLayout mStoreLocatorDetailBaloon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(COOR_LAT_FIR, COOR_LON_FIR)) 
				.zoom(4).build();
		mMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, this);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Arguments arrive as longitude, then latitude. They are stored before fillMap, which reads
	 * them both directly and inside the posted camera Runnable.
	 */
	protected void drawPoint(double longitude, double latitude, ArrayList<Store> stores, Store preferredStore, boolean initialChoiceStore) {
		mInitialChoiceStore = initialChoiceStore;
		mLongitude = longitude;
		mLatitude = latitude;
		mStores = stores;
		mPreferredStore = preferredStore;
		mMapView =  mActivityCallback.getMapView();
		fillMap();
	}

	@Override
	public abstract void update(Observable observable, Object data);

	/**
	 * This method adds the Store POIs to the map during the store locator step.
	 */
	private void fillMap() {
		// The progress is hidden after the try block whether or not a step fails.
		showProgressAsync();
		try {
			mMapView.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
	            @Override
	            public View getInfoWindow(Marker marker) {
	                // Returning null from getInfoWindow keeps the default window frame and leaves
	                // the content to getInfoContents.
	                return null;
	            }

	            @Override
	            public View getInfoContents(Marker marker) {

	            	View myContentView = null;
	            	// NON VISUALIZZARE IL BALOON DELLA TUA POSIZIONE
	            	if (userMarker== null || !userMarker.equals(marker)) {          
	                    myContentView = getLayoutInflater().inflate(
	                            R.layout.baloon_layout, null);
		                    TextView tvTitle = ((TextView) myContentView
		                            .findViewById(R.id.note_label));
		                    // The balloon width is 200 density pixels converted to screen pixels.
		                    // Existing layout params keep their height and only get the new width.
		                    int WIDTH = 200;
		                    ViewGroup.LayoutParams layoutParams = myContentView
		                            .getLayoutParams();
		                    if (layoutParams == null) {
		                        layoutParams = new ViewGroup.LayoutParams(
		                                Utils.convertDensityPixel(WIDTH,
		                                        getActivity()),
		                                ViewGroup.LayoutParams.WRAP_CONTENT);
		                    } else {
		                        layoutParams.width = Utils.convertDensityPixel(WIDTH,
		                                getActivity());
		                    }
		                    myContentView.setLayoutParams(layoutParams);
		
		                    tvTitle.setText(marker.getTitle());
		
		                    TextView tvSnippet = ((TextView) myContentView
		                            .findViewById(R.id.note_text));
		                    // Only the text after the first | is shown, so "A1|xyz" shows "xyz". A
		                    // snippet without | is shown whole, because indexOf returns -1 and
		                    // substring then starts at 0.
		                    tvSnippet.setText(marker.getSnippet().substring(
		                            marker.getSnippet().indexOf("|") + 1));
	                } 
					return myContentView;
	            }
	        });
			
			mMapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {

					// Returning true consumes the tap and skips the default centering and info
					// window. This happens only for store markers outside initial-choice mode,
					// where a snippet without | is consumed but does nothing. In choice mode the
					// default info window opens, and clicking it picks the store.
					boolean handled = false;
					
					if (!marker.equals(userMarker)) { 
					
						LatLng geoPoint = new LatLng((marker.getPosition().latitude),(marker.getPosition().longitude));
						if (!mInitialChoiceStore) {	
							
							if (marker.getSnippet().contains("|")) {
								CameraUpdate center =
										 CameraUpdateFactory.newLatLng(geoPoint);
								// The camera jumps to the marker first and then animates to
								// ZOOM_ROOT over two seconds, so the zoom centers on the tapped
								// store.
								mMapView.moveCamera(center);
								mMapView.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_ROOT), 2000, MapFragment.this);
								
								selectedStore = getStoreFromCode(marker.getSnippet().substring(0,marker.getSnippet().indexOf("|")));
								showDetail(selectedStore, false);
							}
							handled = true;
								
						}
				    }
					
					return handled;	
				} 
			});
	        mMapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
	            public void onInfoWindowClick(Marker marker) {
	            	if ((userMarker== null || !userMarker.equals(marker))) {          
	            		// An info window click picks a store only in initial-choice mode. A guest
	            		// gets a detail fetch that saves the guest store. A logged-in user with
	            		// mNoSearch saves the store locally. Otherwise the preferred store is
	            		// updated remotely, unless the pick equals mPreferredStore; then it is
	            		// only saved and home opens.
	            		if (mInitialChoiceStore) {
								Store selectedStore = getStoreFromCode(marker.getSnippet().substring(0,marker.getSnippet().indexOf("|")));
								if (mNoSearch || Commons.getInstance().isGuest()  ) {
									if (mNoSearch && !Commons.getInstance().isGuest() ) {
										Commons.getInstance().setLoggedUserDefaultStore(selectedStore.getCode(), getActivity());
										mActivityCallback.switchToHomeFragment();
										
									} else if (Commons.getInstance().isGuest()) {
										performGetStoreDetail(selectedStore.getCode());
									}
									
								} else if (mPreferredStore != null) {
									if (!selectedStore.getCode().equals(mPreferredStore.getCode())) {
										performPutPreferredStore(selectedStore, mPreferredStore);
									} else {
										
										Commons.getInstance().setLoggedUserDefaultStore(selectedStore.getCode(), getActivity());
										mActivityCallback.switchToHomeFragment();
									}
								} else {
									performPutPreferredStore(selectedStore, null);
								}
					
						}
					}
	            }
	        });	
			
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mNoteBaloon = (LinearLayout) layoutInflater.inflate(
			        R.layout.baloon_layout, null);
			mStoreLocatorDetailBaloon = (FrameLayout) layoutInflater.inflate(
	                R.layout.store_locator_detail, null);
			
			mNoteBaloon.setVisibility(View.INVISIBLE);
			mStoreLocatorDetailBaloon.setVisibility(View.INVISIBLE);
			// Clearing removes earlier markers before the stores are added again, so repeated
			// drawPoint calls do not stack markers.
			mMapView.clear();

			resetMaxMin();
			
			if (mStores != null) {
	            for (Store store : mStores) {
	            	// A store without a code gets no marker, because the click handlers use the
	            	// code to find the store again.
	            	if (store.getCode() != null ) {
		                float storeLat = store.getLatitude();
		                float storeLon =  store.getLongitude();
		                LatLng storePoint = new LatLng(storeLat,storeLon);
		                setMaxMin(storeLat, storeLon);
		                MarkerOptions storeOverlay = new MarkerOptions()
		                	    .title(store.getDescription())
		                	    .position(storePoint)
		                	    .snippet(store.getCode() + "|" + store.getAddress())
		                	    .icon(BitmapDescriptorFactory
		                	    		.fromResource(R.drawable.ico_pointer_new));
		                mMapView.addMarker(storeOverlay);
	            	} 
	            }
			}
	        
			// Centering runs later on mHandler, after the markers are added. A position with zero
			// on either axis counts as unknown. The camera then targets the fallback center at
			// zoom 7 with no user marker; otherwise it targets the user's point at zoom 12 and
			// adds a blue marker.
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					LatLng myPosPoint;
					if (mLatitude != 0 && mLongitude != 0) {
						float myPosLat = Float.valueOf(Double.toString(mLatitude));
						float myPosLon = Float.valueOf(Double.toString(mLongitude));
						myPosPoint = new LatLng(myPosLat,myPosLon);
			            MarkerOptions markerOptions = new MarkerOptions()
                	    .title(getString(R.string.my_position))
                	    .position(myPosPoint)
                	    .snippet(getString(R.string.my_position))
                	    .icon(BitmapDescriptorFactory.fromResource(R.drawable.blue));
			            
			            userMarker= mMapView.addMarker(markerOptions);
			            
					} else {
						
						float myPosLat = Float.valueOf(Double.toString(COOR_LAT_FIR));
						float myPosLon = Float.valueOf(Double.toString(COOR_LON_FIR));
						myPosPoint = new LatLng(myPosLat,myPosLon);
					}
					int zoom = (mLatitude != 0 && mLongitude!=0)?12:7;
					
					CameraPosition cameraPosition = new CameraPosition.Builder().target(myPosPoint) 
							.zoom(zoom).build();
					mMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 3000, MapFragment.this);

				}
				
			});

		} catch (Exception e) {
		}

		hideProgressAsync();
	}
	
	private void resetMaxMin() {
		mMinLatitude = mMaxLatitude = mMinLongitude = mMaxLongitude = 0;
	}

	private void setMaxMin(float storeLat, float storeLon) {
		
		// Zero means unset, so the first store sets each bound and later stores only widen it. For
		// stores at (45.1, 9.2) and (44.0, 11.0), latitude spans 44.0 to 45.1 and longitude spans
		// 9.2 to 11.0.
		if (mMinLatitude == 0 ) {
			mMinLatitude = storeLat;
		} else {
			mMinLatitude = (mMinLatitude > storeLat)?storeLat:mMinLatitude;
		}

		if (mMaxLatitude == 0 ) {
			mMaxLatitude = storeLat;
		} else {
			mMaxLatitude = (mMaxLatitude < storeLat)?storeLat:mMaxLatitude;
		}		

		if (mMinLongitude == 0 ) {
			mMinLongitude = storeLon;
		} else {
			mMinLongitude = (mMinLongitude > storeLon)?storeLon:mMinLongitude;
		}		

		if (mMaxLongitude == 0 ) {
			mMaxLongitude = storeLon;
		} else {
			mMaxLongitude = (mMaxLongitude < storeLon)?storeLon:mMaxLongitude;
		}		
	}	

    /**
     * Nothing needs to happen when a camera animation ends or is cancelled; this class is only
     * passed as the animateCamera callback.
     */
    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }    
	
	 private Store getStoreFromCode(String code) {
		 Store s;
		 // A linear scan over mStores that compares trimmed codes, so " A1" matches "A1 ". Stores
		 // with a null code are skipped, and null is returned when none match.
		 for (Iterator<Store> iterator = mStores.iterator(); iterator.hasNext();) {
			 s = (Store) iterator.next();
			 if (s.getCode() != null && s.getCode().trim().equals(code.trim())) {
				 return s;
			 }
			  
		 }
		 
		 return null;
	 }	
	 
	  /**
	   * Performs the API call for putting the preferred store.
	   * @param newStore the new store to be chosen as default store
	   * @param oldStore the previous store that was set as default store
	   */
	 protected void performPutPreferredStore(final Store newStore, final Store oldStore) {
		 // An absent old store is sent as an empty code. If the new code equals the old one, no
		 // request is made: the progress is hidden, the store is saved locally and home opens.
		 showProgressAsync();
		 String oldStoreCode = "";
		 if (oldStore != null) {
			 oldStoreCode = oldStore.getCode();
		 }
		 if (!newStore.getCode().equals(oldStoreCode)) {	 
		 
			 // On success the returned user is stored, and the store detail fetch carries the flow
			 // on and hides the progress. Both failure callbacks hide the progress and show the
			 // service-unavailable dialog.
			 NetworkService.getInstance().putPreferredStore(newStore.getCode(), oldStoreCode, new NetworkServiceListener() {

						@Override
						public void putPreferredStorePerformed(User user) {
							super.putPreferredStorePerformed(user);
							
							Commons.getInstance().setUser(user);
							performGetStoreDetail(newStore.getCode());
						}
						
						@Override
						public void putPreferredStoreFailed(Throwable e) {
							super.putPreferredStoreFailed(e);
							hideProgressAsync();
							showServiceNotAvailableDialogAsync();
							
		                }	
						
				    	@Override
				    	public void onNetworkCallFailed(int statusCode) {
				    		super.onNetworkCallFailed(statusCode);
		                    hideProgressAsync();
			    			
			    			showServiceNotAvailableDialogAsync();
			    			
			    	     }				

			});
			 
		 } else {
			hideProgressAsync();
			Commons.getInstance().setLoggedUserDefaultStore(newStore.getCode(), getActivity());
			mActivityCallback.switchToHomeFragment();
		}
			
	} 	 
	
	/**
	 * Performs the API call for getting the details of the given store.
	 * @param storeCode the new store to be chosen as default store
	 */	 
	protected void performGetStoreDetail(String storeCode) {
		
		// On success both guests and logged-in users add the store to the preferred list; guests
		// save the whole store, logged-in users only its code, and the switch to home is posted to
		// mHandler. An exception failure shows a network error when offline and the generic dialog
		// otherwise.
		NetworkService
	        .getInstance()
	        .getStoreDetailAsynch("https://app.mercatino.example/imhotep/services/store/" + storeCode,
	        new NetworkServiceListener() {

	            @Override
	            public void getStorePerformed(final Store store, String url) {
	            	hideProgressAsync();
	                if (Commons.getInstance().isGuest()) {
	                	Commons.getInstance().addPreferredStore(store);
	                	Commons.getInstance().setGuestDefaultStore(store, getActivity());
	                } else {
	                	Commons.getInstance().addPreferredStore(store);
	                	Commons.getInstance().setLoggedUserDefaultStore(storeCode, getActivity());			                	
	                }
	                mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mActivityCallback.switchToHomeFragment();
							
						}
					});	
	            }

               @Override
                public void getStoresFailed(Exception e, String url) {
	    			hideProgressAsync();
	    			if (!Utils.isConnected(getActivity())) {
		    			showUserDialogAsync("Errore di rete");
	    			} else {
		    			showServiceNotAvailableDialogAsync();
	    			}
                }	
               
	           @Override
	           public void getStoresFailed(int statusCode, String url) {
	        	    hideProgressAsync();
	       			showServiceNotAvailableDialogAsync();
	           }				

		     }); 
		
	}		
  
	/**
	 * These overloads open the activity's store dialog by Store or by code and pass this fragment;
	 * the one-argument form sends fromAlert false.
	 */
	public void showDetail(Store store, boolean fromAlert) {
		mActivityCallback.showDialogFragment(store, this, fromAlert);
	} 	

	public void showDetail(String code, boolean fromAlert) {
		mActivityCallback.showDialogFragment(code, this, fromAlert);
	} 
	
	public void showDetail(Store store) {
		showDetail(store, false);
	} 	

	/**
	 * Removes the dialog picker and, on big layouts, zooms the map to the given point.
	 * 
	 * @param latitude
	 * @param longitude
	 */
	public void showDialog(float latitude , float longitude) {
		
		mActivityCallback.removeDialogPickerFragment();
		
		if (HDUtils.isBigLayout(getActivity())) {
			LatLng point = new LatLng(latitude,longitude);
			CameraPosition cameraPosition = new CameraPosition.Builder().target(point)        // Sets the center of the map
			    .zoom(17)                   // Sets the zoom
			    .build();                   // Creates a CameraPosition from the builder
			// A 1 ms duration makes the move almost immediate, and it still reports to this
			// fragment's callbacks.
			mMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1, MapFragment.this);
		}
	}
	
}

/*
 * Shows a list of promotions for the current store, filled from a category request, from search
 * results passed in its arguments, or from a barcode lookup. On first show, onStart chooses
 * between the arguments and the network. It skips that reload once after a scan comes back through
 * onActivityResult. Network listeners hide the progress indicator and post the list building
 * through mHandler. fillWithData drops promotions whose article code is already among the
 * callback's active promotions, while barcode results are shown unfiltered. Tapping a row opens
 * the detail fragment for the whole adapter array, and the row selection follows the detail pages
 * as they change.
 */
package it.galrivex.mobile.hd.one2one;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.galrivex.mobile.barcode.IntentIntegrator;
import it.galrivex.mobile.barcode.IntentResult;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.one2one.One2OneActivePromotions;
import it.galrivex.mobile.model.one2one.One2OneBarcodePromotion;
import it.galrivex.mobile.model.one2one.One2OnePromotion;
import it.galrivex.mobile.model.one2one.One2OnePromotions;
import it.galrivex.mobile.model.one2one.One2OneStore;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ValidFragment")
public class One2OnePromotionsFragment extends One2OneSearchFragment {

	public final static String TAG = "One2OnePromotionsFragment";
	/**
	 * Rebuilt on each fill; it holds the rows shown and the selected position, and its bitmaps are
	 * recycled in onDestroy.
	 */
	private PromotionsAdapter mPromoAdapter;	
	
	/**
	 * Category sent to the promotions request and to detail pages; it is set from the arguments
	 * and from update, and cleared to an empty string after barcode results are shown.
	 */
	private String mCategory;
	private String mSpecialFlag;
	
	private TextView subtitleTextView,subtitleBarcodeTextView;
	/**
	 * Default text color of the barcode subtitle, captured at view creation so each fill can undo
	 * the yellow used for a barcode message.
	 */
	private int subtitleBarcodeTextViewColor;

	private Context mContext;
	
	
	/**
	 * Set by onActivityResult so that the next onStart keeps the list built from the scan instead
	 * of reloading it from the arguments or the network; onStart clears it again.
	 */
	private boolean mOnActivityResultPerformed;
	
	
	
    @SuppressLint("ValidFragment")
	public One2OnePromotionsFragment(final One2OneActivityCallback callback,Context context) {
		super(callback);
		mContext = context;
	}
    
    
	
	@Override
    public View onCreateView(final LayoutInflater inflater, 
    							final ViewGroup container, 
    							final Bundle savedInstanceState){
    	mContentView = (ViewGroup) inflater.inflate(R.layout.one2one_promotions_fragment, container, false);    	   	   	    
    	subtitleTextView = (TextView)mContentView.findViewById(R.id.subtitle);    	
		subtitleBarcodeTextView = (TextView)mContentView.findViewById(R.id.subtitleBarcode);		
		subtitleBarcodeTextViewColor = subtitleBarcodeTextView.getTextColors().getDefaultColor();
		
		initBarcodeButton();
		
		// Category and flag are read from the arguments on each view creation; update can replace
		// them later without recreating the view.
		mCategory = getArguments().getString(".category");
		mSpecialFlag = getArguments().getString(".specialFlag");
        return mContentView;              
    }
    
    
    /**
     * Reads the current store every time it runs, so update and refresh call it again to follow a
     * store change. The button is wired and shown only when that store has barcode scanning
     * enabled; otherwise it is set to GONE.
     */
    public void initBarcodeButton(){
    	
    	final ImageButton barcodeScanButton = (ImageButton)mContentView.findViewById(R.id.barcode_button);
		
		if(mCallback.getCurrentStore().isBarcodeEnabled()){
			barcodeScanButton.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {					
					RemoteLogger.logSection("SCEGLI_IL_TUO_SCONTO","SCAN_BARRE");	
					mCallback.performBarcodeScanner();
				}
				
			});
			barcodeScanButton.setVisibility(View.VISIBLE);
		}else{
			barcodeScanButton.setVisibility(View.GONE);
		}
    }
    
	@Override
	public void onActivityCreated(final Bundle bundle) {
		super.onActivityCreated(bundle);		
	}

	@Override
	public void onStart() {
		if(mOnActivityResultPerformed){
			// returning from a barcode scan: keep the current list
			mOnActivityResultPerformed = false;
		}else{
			// First show: search results passed as ".promos" are displayed directly and still
			// filtered; otherwise the category list is requested from the network.
			final One2OnePromotions promos = (One2OnePromotions) getArguments().getSerializable(".promos");
			
			if(promos!=null)
				fillWithData(promos);
			else
				performGetPromotions();
		}
		
		super.onStart();
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				
		mOnActivityResultPerformed = true;
		
        // When the parsed result or its contents are null, no lookup runs.
        final IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                String barcode = null;
                if(scanResult != null)
                	barcode = scanResult.getContents();
            	if (barcode != null) {
            		manageBarcode(barcode);
                }
		
		// The open detail is removed whether or not a barcode was read.
		mCallback.removePromoDetail();
	}
	
	
    /**
     * Looks up the promotions matching a scanned code at the current store; progress is shown
     * before the request and hidden in each handled outcome.
     */
    private void manageBarcode(final String token) {
    	
    	mCallback.showProgressAsync();
		
		
		if(token!=null){
			
			NetworkService.getInstance().getOne2OnePromotionWithBarcode(mCallback.getCurrentStore().getCode(), token, new NetworkServiceListener(){

		        @Override
		        public void getOne2OnePromotionWithBarcodePerformed(final One2OneBarcodePromotion promotion) {                 
		            mCallback.hideProgressAsync();
		            
		            // Filling the list and resetting the category selection are posted through
		            // mHandler rather than done inside the listener.
		            mHandler.post(new Runnable(){
						
						@Override
						public void run() {
			              	fillWithBarcodeData(promotion);
			              	mCallback.resetCategoriesSelection();																						
						}
						
					});
					
		        }
		        
		        @Override
				public void onNetworkCallFailed(int errorCode) {
					super.onNetworkCallFailed(errorCode);
	                
	                mCallback.hideProgressAsync();
	                
	                // Only a 404 is reported to the user, with a toast; other error codes are only
	                // logged.
	                if(errorCode==404){
	                	mHandler.post(new Runnable(){
							
							@Override
							public void run() {
								Toast.makeText(getActivity(), "prodotto non presente", Toast.LENGTH_LONG).show();
							}
							
						});
	                	
					}
					
		            
		            DLog.hard("getOne2OnePromotionsFailed " + errorCode);
				}
		        
		        @Override
		        public void getOne2OnePromotionsFailed(final Throwable throwable) {
		                super.getOne2OnePromotionsFailed(throwable);

		                mCallback.hideProgressAsync();

		                DLog.hard("getOne2OnePromotionsFailed " + throwable);			                
		        }
		    });
		}
    }
	
	/**
	 * A category equal to one of the settings' flag category names goes to the special-promotions
	 * call, labelled "flag1" or "flag2". Any other category, null included, goes to the ordinary
	 * category call unchanged.
	 */
	private void performGetPromotions() {
		
		final One2OneStore store = mCallback.getCurrentStore();
		
		DLog.hard("################################## performGetPromotions, CATEGORY = " + mCategory);
    	
    	
    	mCallback.showProgressAsync();
    	        
    	if(isSpecialCategory(mCategory)){
    		
    		NetworkService.getInstance().getOne2OneSpecialPromotions(store.getCode(), getSpecialFlagLabel(mCategory), new NetworkServiceListener(){
        		
    					
    			@Override
    			public void getOne2OneSpecialPromotionsPerformed(final One2OnePromotions promos) {					
    			
					mCallback.hideProgressAsync();

					mHandler.post(new Runnable(){
						
						@Override
						public void run() {
							fillWithData(promos);							
						}
						
					});  
    					
    			}
    			
    			@Override
    			public void onNetworkCallFailed(final int errorCode) {					
    			
    				mCallback.hideProgressAsync();    					
    					
    			}

    			
    		});
    	
    	}else{
	    	NetworkService.getInstance().getOne2OnePromotions(store.getCode(), mCategory, new NetworkServiceListener(){
	    		
				
				@Override
				public void getOne2OnePromotionsPerformed(final One2OnePromotions promos) {					
				
					mCallback.hideProgressAsync();

					mHandler.post(new Runnable(){
						
						@Override
						public void run() {
							fillWithData(promos);							
						}
						
					});
					
				}
				
				@Override
				public void onNetworkCallFailed(final int errorCode) {					
				
					mCallback.hideProgressAsync();
					
				}
				
				@Override
	            public void getOne2OnePromotionsFailed(final Throwable throwable) {                 
					mCallback.hideProgressAsync();
				}
			});
    	}
	}
	
	/**
	 * True only for a non-null category equal to the flag1 or flag2 category name from settings.
	 */
	private boolean isSpecialCategory(String category){
		return (category != null && (category.equals(mCallback.getSettings().getFlag1CategoryName()) || category.equals(mCallback.getSettings().getFlag2CategoryName()))); 
	}
	
	/**
	 * Metodo che restituisce la label per identificare la categoria richiesta
	 * @param category 
	 * @return flag1 o flag2
	 */
	private String getSpecialFlagLabel(String category){
		// Checks flag1 first, so if both names equal the category the result is "flag1"; because
		// it is only called after isSpecialCategory, it cannot return null there.
		return (category.equals(mCallback.getSettings().getFlag1CategoryName()) ? "flag1" : (category.equals(mCallback.getSettings().getFlag2CategoryName()) ? "flag2" : null));
	}
	
	/**
	 * Shows barcode results as received, without the active-promotion filter that fillWithData
	 * applies; nothing changes when the result or its array is null.
	 */
	private void fillWithBarcodeData(final One2OneBarcodePromotion promotions) {
		
		if (promotions != null && promotions.getPromotions()!=null) {
			
			// Adapter and click handling are set only while attached to an activity, but the
			// subtitle below is updated either way.
			if (getActivity() != null) {
				
				mPromoAdapter  = new PromotionsAdapter(mCallback, mContext, promotions.getPromotions(), mSpecialFlag);
	
				final ListView list = (ListView) mContentView.findViewById(R.id.list_promotions);
				list.setAdapter(mPromoAdapter);
				list.setFocusable(false);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, final int index, final long arg3) {
						
						// Marks the tapped row, then opens the detail with the adapter's whole
						// array and the tapped index; the listener lets detail paging move this
						// list too.
						mPromoAdapter.setSelectedPosition(index);
																		
						final One2OneDetailFragment.OnPageChangedListener listener = new One2OneDetailFragment.OnPageChangedListener() {							
							@Override
							public void onPageChanged(final int nexPosition) {	
								// Scrolls the matching row to 120 px below the list top over 900
								// ms and moves the selection with it.
								list.smoothScrollToPositionFromTop(nexPosition, 120, 900);
								mPromoAdapter.setSelectedPosition(nexPosition);
							}
						};																								
						
						mCallback.switchToDetailFragment(mPromoAdapter.getPromotions(), index, -1, mCategory, mSpecialFlag, listener);
						
					}
				});
			}
			
			//Reset color
			subtitleBarcodeTextView.setTextColor(subtitleBarcodeTextViewColor);
			
			// A non-empty server message wins over the count and is shown in the yellow button
			// color after passing through Utils.fixStringWithNewLines; otherwise the subtitle
			// reads, for example, "Trovati 3 prodotti" for three results.
			if(promotions.getMessage()!=null && promotions.getMessage().length()>0){
				subtitleBarcodeTextView.setText(Utils.fixStringWithNewLines(promotions.getMessage()));
				subtitleBarcodeTextView.setTextColor(getResources().getColor(R.color.yellow_button));
			}else{
				subtitleBarcodeTextView.setText("Trovati " + promotions.getPromotions().length + " prodotti");
			}
			
			subtitleBarcodeTextView.setVisibility(View.VISIBLE);
			
			// Clearing the category makes later detail openings and performGetPromotions calls use
			// an empty category instead of the one shown before the scan.
			mCategory = "";
		}
		
		
	}
	
	/**
	 * Every call site in this class uses this form, so the active-promotion filter runs on all of
	 * these lists.
	 */
	private void fillWithData(final One2OnePromotions promotions) {		
		fillWithData(promotions, true);
	}
	
	private void fillWithData(final One2OnePromotions promotions, final boolean runFilterLogic) {
		
		//Reset color
		subtitleBarcodeTextView.setTextColor(subtitleBarcodeTextViewColor);
		
		// The filter rewrites the array inside the passed object, so the adapter and the count
		// below see the filtered list.
		if (promotions != null && promotions.getPromotions()!=null && runFilterLogic) {
			
			filterPromotions(promotions);			
			
		}
		
		if (getActivity() != null) {						
			
			mPromoAdapter = new PromotionsAdapter(mCallback, mContext, (promotions.getPromotions() != null) ? promotions.getPromotions() : null, mSpecialFlag);
			
			// The count is taken after filtering: five returned with two already active gives
			// "Trovati 3 prodotti".
			subtitleBarcodeTextView.setText("Trovati "+((promotions.getPromotions() != null) ? promotions.getPromotions().length : 0)+" prodotti");
			subtitleBarcodeTextView.setVisibility(View.VISIBLE);
			
			// mCategory is read at click time below, so detail pages opened from this list receive
			// the current category.
			
			subtitleTextView.setVisibility(View.GONE);
			
			final ListView list = (ListView) mContentView.findViewById(R.id.list_promotions);
			list.setAdapter(mPromoAdapter);
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {					
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, final int index, final long arg3) {
					
					mPromoAdapter.setSelectedPosition(index);
																																
					final One2OneDetailFragment.OnPageChangedListener listener = new One2OneDetailFragment.OnPageChangedListener() {							
						@Override
						public void onPageChanged(final int nexPosition) {	
							list.smoothScrollToPositionFromTop(nexPosition, 120, 900);
							
							mPromoAdapter.setSelectedPosition(nexPosition);
						}
					};																								
					
					mCallback.switchToDetailFragment(mPromoAdapter.getPromotions(), index, -1, mCategory, mSpecialFlag, listener);
					
				}
			});							
            
		}
		
	}
	
	// Rimuove le promozioni gia' attive (stesso codice articolo)
	private void filterPromotions(final One2OnePromotions originalPromos) {		
		
		// Order is preserved: codes A, B, C with B active leave A, C. With no active promotions,
		// everything is kept. Each promotion is checked by a linear scan of the active list.
		LinkedList<One2OnePromotion> newPromos = new LinkedList<One2OnePromotion>();
		
		final One2OneActivePromotions activePromos = mCallback.getCurrentPromos();
		
		List<One2OnePromotion> activePromosList = new ArrayList<One2OnePromotion>();
		
		if( activePromos!= null && activePromos.getPromotions() != null ){
			// Arrays.asList gives a fixed-size view of the array; it is only read here.
			activePromosList = Arrays.asList(activePromos.getPromotions());			
		}
		
		for(int i=0; i<originalPromos.getPromotions().length; ++i){
			
			final One2OnePromotion temp = originalPromos.getPromotions()[i];
									
			boolean find = false;
			
			for( One2OnePromotion tempActive : activePromosList ){
				if(tempActive.getCodArt().equals(temp.getCodArt())){
					find = true;
					break;
				}
			}
			
			if(!find){
				newPromos.add(temp);
			}					
		}
		
		One2OnePromotion[] newPromosArray = new One2OnePromotion[newPromos.size()];
		
		for(int i=0; i<newPromosArray.length; ++i){			
			newPromosArray[i] = newPromos.get(i);						
		}
		
		// Replaces the array inside the caller's object rather than returning a new one.
		originalPromos.setPromotions(newPromosArray);
		
	}

	@Override
	protected void refreshSearchList(final One2OnePromotions promos, final String query) {
		
		// Search results are shown by asking the activity to switch to a promotions fragment
		// titled with the search string, passing it the results and the query.
		mCallback.switchToPromotionsFragment(getResources().getString(R.string.search), promos, query, null);
	}
	
	


	/**
	 * Applies new arguments to the live fragment. Results in ".promos" are shown as search
	 * results, and the category and search state stay as they are. Otherwise the new category is
	 * loaded, the search flag is cleared and the search box is emptied.
	 */
	public void update(final Bundle bundle) {					
		
		mSpecialFlag = bundle.getString(".specialFlag");
		
		final One2OnePromotions promos = (One2OnePromotions) bundle.getSerializable(".promos");
		if (promos != null) {
			DLog.hard("Promotions search case");						
			fillWithData(promos);
		} else {
			mCategory = bundle.getString(".category");
			DLog.hard("Promotions category " + mCategory);
			performGetPromotions();
			mSearchActive = false;
			mSearchEdit.setText("");
		}
		
		initBarcodeButton();
	}
	
	@Override
	public void onDestroy() {		
		
		// Null until the first fill.
		if(mPromoAdapter!=null)
			mPromoAdapter.recycleBitmaps();
		
		super.onDestroy();
	}


	/**
	 * Reruns whatever the list last came from: the search, using the box's current trimmed text,
	 * while a search is active; otherwise the category request.
	 */
	public void refresh() {
		
		String query = mSearchEdit.getText().toString().trim();
		if (mSearchActive) {
			DLog.hard("search active " + query);
			fillSearchList(query);
		} else {
			performGetPromotions();
		}
		
		initBarcodeButton();
	}


	/**
	 * Only clears the text; mSearchActive is unchanged, so refresh keeps searching until update
	 * switches back to a category.
	 */
	public void resetSearch(){
		mSearchEdit.setText("");		
	}
}

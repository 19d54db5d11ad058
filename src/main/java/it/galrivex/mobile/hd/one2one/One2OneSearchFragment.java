/*
 * Base for fragments with a search box in their header. Pressing Enter in the box runs a promotion
 * search at the current store once the trimmed text is longer than two characters, and subclasses
 * decide how the results are shown through refreshSearchList. The subclass's view must contain
 * search_edit_header by the time onActivityCreated runs.
 */
package it.galrivex.mobile.hd.one2one;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.one2one.One2OnePromotions;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;

public abstract class One2OneSearchFragment extends BaseFragment {

	/**
	 * Set when a search starts; subclasses use it to choose between rerunning the search and
	 * reloading their own list.
	 */
	protected boolean mSearchActive = false;
	protected EditText mSearchEdit;
		
	public One2OneSearchFragment(One2OneActivityCallback callback) {
		super(callback);
	}
	
	@Override
	public void onActivityCreated(final Bundle bundle) {
		super.onActivityCreated(bundle);
		
		mSearchEdit = (EditText) mContentView.findViewById(R.id.search_edit_header);
		mSearchEdit.setOnKeyListener(new View.OnKeyListener() {					
			@Override
			public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
				boolean ris = false;
				
				// Acts only on key-down of Enter, and returns true only when a search starts, so
				// other keys and the key-up go on to the box as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						// nasconde la tastiera
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
						
						// Queries of two characters or fewer, such as "ab", show the search alert;
						// "abc" starts a search.
						if(mSearchEdit.getText().toString().trim().length()==0 || mSearchEdit.getText().toString().trim().length()<=2 ){
							mCallback.showErrorDialog(getActivity().getResources().getString(R.string.search_alert));;
						}else{
							fillSearchList(mSearchEdit.getText().toString().trim());
							ris = true;
						}
					} 
				}
				
				return ris;
			}
		});
	}
	
	protected void fillSearchList(final String query){			
		
		mCallback.showProgressAsync();
		
		// The category highlight is cleared and the search flag is set before the request, so both
		// change even if the search fails.
		mCallback.resetCategoriesSelection();
		
		mSearchActive = true;
		
		
		NetworkService.getInstance().searchOne2OnePromotions(mCallback.getCurrentStore().getCode(), query, new NetworkServiceListener() {
			
			@Override
            public void searchOne2OnePromotionsPerformed(final One2OnePromotions promos) {
             
				mCallback.hideProgressAsync();
				
				mHandler.post(new Runnable(){

					@Override
					public void run() {  
						
	                    // Posted through mHandler; the subclass receives both the results and the
	                    // query.
	                    refreshSearchList(promos, query);
					}
					
				}); 
			}
			
			 @Override
	         public void onNetworkCallFailed(int errorCode) {
	        	
	             mCallback.hideProgressAsync();
	             
                 DLog.hard("searchOne2OnePromotions failed " + errorCode);
	         }
			
			@Override
	        public void searchOne2OnePromotionsFailed(final Throwable throwable) {
	                mCallback.hideProgressAsync();
	        }
			
		});
	}
	
	protected abstract void refreshSearchList(final One2OnePromotions promos, final String query);


}

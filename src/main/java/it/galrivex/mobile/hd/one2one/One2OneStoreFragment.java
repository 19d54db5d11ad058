/*
 * Shows a frameless, translucent dialog listing the stores of the province named in its arguments,
 * placed by the same margin rule as the province picker. Tapping the outer frame dismisses it, and
 * tapping a store makes it the callback's current store. The list is filled only when the callback
 * and its settings exist.
 */
package it.galrivex.mobile.hd.one2one;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.utils.PositioningHelper;
import it.galrivex.mobile.model.one2one.One2OneStore;

@SuppressLint("ValidFragment")
public class One2OneStoreFragment extends BaseDialogFragment {
	
	public final static String TAG = "One2OneStoreFragment";
	
	/**
	 * Left offset for margin 0; any other margin m is placed at m plus MARGIN_LEFT_DIFF, so 100
	 * becomes 28.
	 */
	public static final int MARGIN_LEFT_DEFAULT = 28;
	public static final int MARGIN_LEFT_DIFF = -72;
	/**
	 * Passed to the positioning helper as it is, without the density conversion the province
	 * picker applies.
	 */
	public static final int MARGIN_TOP = 120;
						
    private FrameLayout mOne2OneStoreFrameLayout;
    
    private int mMargin;
            
    @SuppressLint("ValidFragment")
    public One2OneStoreFragment(final One2OneActivityCallback callback) {
            super(callback);
    }

    @Override
    public void onCreate(final Bundle bundle) {
            super.onCreate(bundle);

            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);                    
    }
        
    @Override
    public View onCreateView(final LayoutInflater inflater, 
                                    final ViewGroup container, 
                                    final Bundle savedInstanceState){

            mContentView = (ViewGroup) inflater.inflate(R.layout.one2one_store_fragment, container, false);                             

            return mContentView;              
    }
            
    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);

        // A missing ".margin" reads as 0 and selects the default offset.
        mMargin = getArguments().getInt(".margin");

        mOne2OneStoreFrameLayout = (FrameLayout) mContentView.findViewById(R.id.one2one_store_frame_layout);
        mOne2OneStoreFrameLayout.setOnClickListener(
            new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                        One2OneStoreFragment.this.dismiss();
                }

        });

        final LinearLayout container = (LinearLayout)mContentView.findViewById(R.id.one2one_store_container_layout);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        lp = PositioningHelper.getRightPosition(getActivity(), lp, (mMargin==0 ? MARGIN_LEFT_DEFAULT : mMargin + MARGIN_LEFT_DIFF), MARGIN_TOP);

        container.setLayoutParams(lp);
        
        	// Without a callback or settings, no adapter is set, but the frame still dismisses the
        	// dialog on tap.
        	if(mCallback!=null && mCallback.getSettings()!=null){
        		
        		// Province key taken as passed in ".province"; the settings object picks the
        		// matching stores.
        		String currentProvince = getArguments().getString(".province");
        		
	        	final StoreAdapter adapter = new StoreAdapter(getActivity(), mCallback.getSettings().getStores(currentProvince));
	
	            final ListView list = (ListView) mContentView.findViewById(R.id.list_store);
	            list.setAdapter(adapter);
	            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, final int index, final long arg3) {
						One2OneStore store = adapter.getItem(index);
						
						// The chosen store goes to the callback with true as the second argument;
						// this dialog does not dismiss itself here.
						mCallback.setCurrentStore(store, true);
					}
			   });
            
        }
        
    }
 
    
}

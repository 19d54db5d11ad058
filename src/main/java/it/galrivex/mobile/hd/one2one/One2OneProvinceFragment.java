/*
 * Shows a frameless, translucent dialog listing the provinces from the callback's settings,
 * positioned from a margin passed in the arguments. Tapping the outer frame dismisses it. Tapping
 * a province asks the callback to open the store picker for that province's code with the same
 * margin. Dismissing it with margin 0 while no store is chosen makes the activity go back.
 */
package it.galrivex.mobile.hd.one2one;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import it.galrivex.mobile.model.one2one.One2OneSettings;
import it.galrivex.mobile.utils.Utils;

@SuppressLint("ValidFragment")
public class One2OneProvinceFragment extends BaseDialogFragment {
	
	public final static String TAG = "One2OneProvinceFragment";
	
	/**
	 * Left offset used when the argument margin is 0; any other margin gives margin plus
	 * MARGIN_LEFT_DIFF, so 200 becomes 128.
	 */
	public static final int MARGIN_LEFT_DEFAULT = 28;
	public static final int MARGIN_LEFT_DIFF = -72;
	/**
	 * Top offset in density-independent units, converted to pixels with Utils.convertDensityPixel
	 * before positioning.
	 */
	public static final int MARGIN_TOP = 120;
						
    private boolean mSelected;
    
    private FrameLayout mOne2OneStoreFrameLayout;
    
    private int mMargin;
            
    @SuppressLint("ValidFragment")
    public One2OneProvinceFragment(final One2OneActivityCallback callback) {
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

            mContentView = (ViewGroup) inflater.inflate(R.layout.one2one_province_fragment, container, false);                             

            return mContentView;              
    }
            
    @Override
    public void onActivityCreated(final Bundle bundle) {
            super.onActivityCreated(bundle);

            // A missing ".margin" reads as 0, which selects the default offset here and the
            // go-back behaviour in onDismiss.
            mMargin = getArguments().getInt(".margin");

            mOne2OneStoreFrameLayout = (FrameLayout) mContentView.findViewById(R.id.one2one_province_frame_layout);
            // A tap on the outer frame closes the dialog.
            mOne2OneStoreFrameLayout.setOnClickListener(
                new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                            One2OneProvinceFragment.this.dismiss();
                    }

            });

            final LinearLayout container = (LinearLayout)mContentView.findViewById(R.id.one2one_province_container_layout);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            lp = PositioningHelper.getRightPosition(getActivity(), lp, (mMargin==0 ? MARGIN_LEFT_DEFAULT : mMargin + MARGIN_LEFT_DIFF), Utils.convertDensityPixel(MARGIN_TOP, container.getContext()));

            container.setLayoutParams(lp);
            
            final One2OneSettings settings = mCallback.getSettings();
            
            final ProvinceAdapter adapter = new ProvinceAdapter(getActivity(), settings.getProvinces());

            final ListView list = (ListView) mContentView.findViewById(R.id.list_province);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {					
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, final int index, final long arg3) {
					
					
					// Passes the margin on so the store picker is placed by the same rule.
					mCallback.switchToStoreFragment(mMargin, adapter.getItem(index).getCode());
				}
		   });
    }
    
    @Override
    public void onDismiss(final DialogInterface dialog) {
    	super.onDismiss(dialog);
    	
    	// With margin 0 and no store chosen yet, closing this picker also goes back through the
    	// callback.
    	if(mMargin==0 && mCallback.getCurrentStore()==null)
    		mCallback.performBack();    		 		        	 
    }

    
    
}

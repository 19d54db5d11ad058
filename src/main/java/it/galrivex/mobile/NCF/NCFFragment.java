/*
 * Shared base for the NCF screens. Subclasses call initView after inflating a layout that holds
 * the top banner label, the banner message and the donate banner, and it keeps references to those
 * views.
 */
package it.galrivex.mobile.NCF;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import it.galrivex.mobile.common.R;

/**
 * Base fragment for the NCF screens, sets up the top banner
 */
public class NCFFragment extends Fragment {
	
	protected boolean isTablet = false;
	
	private View topBannerLabel;
	protected TextView topBannerMessage;
	protected FrameLayout donateBanner;
	
	public void setTablet(boolean isTablet) {
		this.isTablet = isTablet;
	}
	
	public void initView(View rootView) {
		topBannerLabel = rootView.findViewById(R.id.topBannerLabel);
		
		topBannerMessage = (TextView) rootView.findViewById(R.id.topBannerMessage);
		
		donateBanner = (FrameLayout) rootView.findViewById(R.id.donateBanner);
		
		// setTablet must be called before initView for this to apply; otherwise the visibilities
		// from the layout stay as they are.
		if (isTablet) {
			donateBanner.setVisibility(View.VISIBLE);
			topBannerLabel.setVisibility(View.GONE);
		}
		
	}
	
}

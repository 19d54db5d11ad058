/*
 * Hosts a ViewPager of prize detail pages built from a list of detail URLs and opens it at the
 * given position. It picks a background by tablet flag and API level, clears the toolbar title,
 * and drives a page indicator that follows page changes. setParentFragmentListener() must be
 * called before the view is created, because onCreateView both uses the listener and passes it to
 * the pager adapter.
 */
package it.galrivex.mobile.iniziativaspeciale.fragments;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.iniziativaspeciale.adapter.ISSlidePagerDettagliAdapter;
import it.galrivex.mobile.iniziativaspeciale.utils.CircleViewPager;

import java.util.ArrayList;

public class ISPremiDettaglioFragment extends ISFragment {

	/**
	 * ARG_URL carries the starting position as an int, and ARG_URLS carries the URL list.
	 */
	private static String ARG_URL = "urlDettaglio";
	private static String ARG_URLS = "urlDettaglios";
	public static final String TAG = "ISPremiDettaglioFragment";
	
	/**
	 * Index into arrAltriDettagli of the page shown first.
	 */
	private int posUrlDettaglio;
	private ArrayList<String> arrAltriDettagli; 
	
	private LinearLayout mPageIndicatorContainer;
    // The pager widget, which handles animation and allows swiping horizontally to access previous
    // and next details.
    private ViewPager mPager;

    // The pager adapter, which provides the pages to the view pager widget.
    private PagerAdapter mPagerAdapter;
    
    private ISMainFragment.OnFragmentInteractionListener parentFragmentListener;
	
	public void setParentFragmentListener(
			ISMainFragment.OnFragmentInteractionListener parentFragmentListener) {
		this.parentFragmentListener = parentFragmentListener;
	}


	public static ISPremiDettaglioFragment create(int posUrlDettaglio, ArrayList<String> urlAltriDettagli) {
		ISPremiDettaglioFragment fragment = new ISPremiDettaglioFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_URL, posUrlDettaglio);
		bundle.putStringArrayList(ARG_URLS, urlAltriDettagli);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		posUrlDettaglio = getArguments().getInt(ARG_URL);
		arrAltriDettagli = getArguments().getStringArrayList(ARG_URLS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.iniziativa_speciale_premi_dettaglio, container, false);
		View mainContainer = rootView.findViewById(R.id.containerMainDettaglio);

		mPageIndicatorContainer = (LinearLayout) rootView.findViewById(R.id.premi_page_indicator_container);

		// Phones get the striped drawable and tablets get the landscape one; each branch picks the
		// setter by API level because setBackground exists only from API 16.
		if (!isTablet) {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				setBackgroundV16Plus(mainContainer, this.getResources().getDrawable(R.drawable.gray_striped_background));

			} else {
				setBackgroundV16Minus(mainContainer, this.getResources().getDrawable(R.drawable.gray_striped_background));
			}
		} else {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				setBackgroundV16Plus(mainContainer, this.getResources().getDrawable(R.drawable.flyers_background_landscape));

			} else {
				setBackgroundV16Minus(mainContainer, this.getResources().getDrawable(R.drawable.flyers_background_landscape));
			}
		}

		// Throws if parentFragmentListener has not been set before the view is created.
		parentFragmentListener.setTitleToolbar("");

        // The pager widget, which handles animation and allows swiping horizontally to access previous
        // and next details.
        mPager = (ViewPager) rootView.findViewById(R.id.pager);

        // The pager adapter, which provides the pages to the view pager widget.
        mPagerAdapter = new ISSlidePagerDettagliAdapter(getChildFragmentManager(), arrAltriDettagli,
				parentFragmentListener);
        // The adapter must be set before setCurrentItem(), which has no effect on a pager without
        // an adapter or with zero pages.
        mPager.setAdapter(mPagerAdapter);  
        
        mPager.setCurrentItem(posUrlDettaglio);

		// Built after setCurrentItem() so the indicator starts on the page actually shown, with
		// one dot per adapter page.
		final CircleViewPager viewPager = new CircleViewPager(mPagerAdapter.getCount(), mPager.getCurrentItem(), getActivity(), mPageIndicatorContainer);
		viewPager.initIndicator();

        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On each page change the options menu is rebuilt and the indicator is moved to
                // the new position.
                getActivity().supportInvalidateOptionsMenu();
				viewPager.btnAction(rootView, position);
            }
        });
		return rootView;
	}


	/**
	 * Used from API 16 (Jelly Bean), where View.setBackground is available.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackgroundV16Plus(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	/**
	 * Fallback for API levels below 16, using the deprecated setter.
	 */
	@SuppressWarnings("deprecation")
	private void setBackgroundV16Minus(View view, Drawable drawable) {
		view.setBackgroundDrawable(drawable);
	}
}

/*
 * Builds a row of page-indicator buttons inside a given LinearLayout and later repaints them to
 * mark the current page. Call initIndicator first. It creates one Button per page and uses the
 * page index as the button's view id. btnAction then looks the buttons up by those ids and swaps
 * the selected and plain backgrounds.
 */
package it.galrivex.mobile.iniziativaspeciale.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.utils.Utils;

public class CircleViewPager {

	/**
	 * Upper bound for both loops, so button ids run from 0 to mPageCount - 1.
	 */
	private int mPageCount;
	/**
	 * Read only by initIndicator to pick the first highlighted button.
	 */
	private int mCurrentSelected;
	private Context mContext;
	private LinearLayout mPageViewerContainer;

	public CircleViewPager(int pageCount, int currentSelected, Context context, LinearLayout pageViewerContainer) {

		this.mPageCount = pageCount;
		this.mCurrentSelected = currentSelected;
		this.mContext = context;
		this.mPageViewerContainer = pageViewerContainer;
	}

	public void initIndicator() {
		LinearLayout.LayoutParams params;

		for (int i = 0; i < mPageCount; i++) {

			Button btn = new Button(mContext);

			// the page index is used as view id, see btnAction
			btn.setId(i);

			if (CommonsBase.getInstance().isTablet()) {

				// On tablets both sides use the same integer resource, passed through
				// Utils.convertDensityPixel; on phones the button wraps its content.
				params = new LinearLayout.LayoutParams(
						Utils.convertDensityPixel(
								mContext.getResources().getInteger(R.integer.iniziative_page_selector_button_layout),
								mContext),
						Utils.convertDensityPixel(
								mContext.getResources().getInteger(R.integer.iniziative_page_selector_button_layout),
								mContext)

				);

			} else {

				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

			}

			// The margin resource is applied to all four sides as is, without the conversion used
			// for the tablet size.
			params.setMargins(
					mContext.getResources().getInteger(R.integer.iniziative_page_selector_margin),
					mContext.getResources().getInteger(R.integer.iniziative_page_selector_margin),
					mContext.getResources().getInteger(R.integer.iniziative_page_selector_margin),
					mContext.getResources().getInteger(R.integer.iniziative_page_selector_margin));

			btn.setLayoutParams(params);

			btn.setWidth(mContext.getResources().getInteger(R.integer.iniziative_page_selector_scale));
			btn.setHeight(mContext.getResources().getInteger(R.integer.iniziative_page_selector_scale));

			if (i == mCurrentSelected) {
				btn.setBackgroundResource(R.drawable.page_indicator_selected);
			} else {
				btn.setBackgroundResource(R.drawable.page_indicator);
			}
			// Each call adds another full set of buttons, so ids would repeat if this ran twice.
			mPageViewerContainer.addView(btn);

		}
	}

	/**
	 * Every id from 0 to mPageCount - 1 must resolve to a Button under rootView. With 4 pages and
	 * position 2, button 2 gets the selected drawable and 0, 1 and 3 the plain one; an
	 * out-of-range position leaves all plain.
	 */
	public void btnAction(View rootView, int position) {
		for (int i = 0; i < mPageCount; i++) {

			Button btn = (Button) rootView.findViewById(i);

			if (i == position) {
				btn.setBackgroundResource(R.drawable.page_indicator_selected);
			} else {
				btn.setBackgroundResource(R.drawable.page_indicator);
			}
		}
	}
}

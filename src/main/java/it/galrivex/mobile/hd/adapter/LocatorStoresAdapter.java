/*
 * Fills the store locator list in one of two modes, chosen by whether the search text or the
 * formatted search date is non-empty. In search mode, row 0 is a results header, which has a date
 * bar and a clear-date button when a date is set, and each later row is a store or a no-result
 * placeholder. Otherwise mPreferredCount drives a fixed plan: a favourites header, the favourite
 * stores, a nearest-stores label, a distance label, then nearby stores with their distance. Row
 * positions index the Stores list directly, and getView and getItemViewType must pick the same
 * case for each position so that recycled rows match.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.fragments.StoreLocatorHomeFragment;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.utils.Utils;

public class LocatorStoresAdapter extends BaseAdapter {

	/**
	 * Supplies every row, header and separator positions included: getCount is its store count,
	 * and getView reads the entry at the row's own position.
	 */
	private Stores mStoreSearch;
	private Context mContext;
	/**
	 * This and mFormatDateSearch must be non-null strings before the list is drawn, because
	 * isEnabled, getView and getItemViewType call length() on both; an empty string means that
	 * criterion is not in use.
	 */
	private String mSearchText;
	/**
	 * Receives the clear-date button's calls, so it must be set before that button can be tapped.
	 */
	private StoreLocatorHomeFragment mStoreLocatorHome;
	/**
	 * Number of favourite stores, at positions 1 to mPreferredCount in normal mode; the two
	 * separators sit right after them.
	 */
	private int mPreferredCount;
	private String mFormatDateSearch;

	public LocatorStoresAdapter(Context context) {
		mContext = context;
	}

	public Stores getStoreSearch() {
		return mStoreSearch;
	}

	public void setStoreSearch(Stores mStoreSearch) {
		this.mStoreSearch = mStoreSearch;
	}

	public String getSearchText() {
		return mSearchText;
	}

	public void setSearchText(String mSearchText) {
		this.mSearchText = mSearchText;
	}

	public StoreLocatorHomeFragment getStoreLocatorHome() {
		return mStoreLocatorHome;
	}

	public void setStoreLocatorHome(StoreLocatorHomeFragment mStoreLocatorHome) {
		this.mStoreLocatorHome = mStoreLocatorHome;
	}

	public int getPreferredCount() {
		return mPreferredCount;
	}

	public void setPreferredCount(int mPreferredCount) {
		this.mPreferredCount = mPreferredCount;
	}

	public String getFormatDateSearch() {
		return mFormatDateSearch;
	}

	public void setFormatDateSearch(String mFormatDateSearch) {
		this.mFormatDateSearch = mFormatDateSearch;
	}

	@Override
	public int getCount() {
		return (mStoreSearch != null) ? mStoreSearch.getStores().size()	: 0;
	}

	@Override
	public Object getItem(int position) {
		// Without search data this returns the boxed Integer 0 rather than a Store.
		return (mStoreSearch != null)? mStoreSearch.getStores().get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {

		// Any active search enables every row, the header included; without one the header and
		// both separators are disabled, so only store rows respond.
		if (mSearchText.length() != 0 || mFormatDateSearch.length() != 0) {
			return true;
		}

		if (isHeaderList(position) || isFirstSeparator(position)
				|| isSecondSeparator(position)) {

			return false;
		}

		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view = (LinearLayout) convertView;

		// This is the same mode test as in isEnabled and getItemViewType, so all three agree on
		// the row plan.
		if (mSearchText.length() != 0 || mFormatDateSearch.length() != 0) {

			if (isHeaderList(position)) {

				// A date search gets the header layout with a date bar; the header is inflated
				// afresh on each call, so convertView is never reused for it.
				if (mFormatDateSearch.length() > 0) {
					LayoutInflater vi = (LayoutInflater) parent.getContext()
							.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					view = (LinearLayout) vi.inflate(
							R.layout.store_locator_home_items_overtime_label,
							null);

					TextView searchLabel = (TextView) view.findViewById(R.id.locator_home_search_result_label);

					if (mSearchText.length() > 0) {
						searchLabel.setText(mContext
								.getString(R.string.results_for) + " "
								+ mSearchText);
						view.setBackgroundResource(R.drawable.bkg_risultati);
					} else {
						// 8 is View.GONE, so with only a date search the results label is removed
						// from the layout.
						searchLabel.setVisibility(8);
					}

					TextView searchDateLabel = (TextView) view
							.findViewById(R.id.locator_home_search_date_label);
					searchDateLabel.setText(mContext
							.getString(R.string.date)
							+ ": "
							+ Utils.FormatDateTab(mFormatDateSearch, 1));
					LinearLayout layoutSearch = (LinearLayout) view
							.findViewById(R.id.locator_home_search_date_layout);

					ImageButton deleteSearchButton = (ImageButton) view
							.findViewById(R.id.locator_home_date_cancel_button);
					layoutSearch.setBackgroundResource(R.drawable.bkg_data);
					deleteSearchButton.setVisibility(View.VISIBLE);

					// A new listener is set each time the header is drawn. A tap tells the
					// fragment to leave the search view only when there is no text search, and
					// then always calls resetDate and updateListByBackup on it.
					deleteSearchButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (mSearchText.length() == 0) {

								mStoreLocatorHome.setSearchStoreView(false);
							}
							mStoreLocatorHome.resetDate();
							mStoreLocatorHome.updateListByBackup();

						}
					});

				} else {
					LayoutInflater vi = (LayoutInflater) parent.getContext()
							.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					view = (LinearLayout) vi.inflate(
							R.layout.store_locator_home_items_label, null);
					TextView text = (TextView) view
							.findViewById(R.id.store_home_items_label);

					if (mSearchText.length() > 0) {
						text.setText(mContext
								.getString(R.string.results_for) + " "
								+ mSearchText);
						text.setTypeface(null, Typeface.BOLD);
					}

					LinearLayout linearLayout = (LinearLayout) view
							.findViewById(R.id.store_home_items_layout);
					linearLayout
							.setBackgroundResource(R.drawable.box_blue_preferiti);
				}
			} else {

				// The default store is fetched for each store row so that row can be marked with a
				// star when its code matches.
				Store storeDefault = Commons.getInstance().getDefaultStore();

				Store store = (Store) mStoreSearch.getStores().get(position);
				// A store whose description equals the no-search-result string is a placeholder
				// and gets the empty-list layout with blue text instead of store details;
				// getItemViewType gives it type 2 by the same test.
				if (store != null && store.getDescription() != null
						&& store.getDescription().equals(
								mContext.getString(R.string.locator_home_no_search_result_label))) {

					LayoutInflater vi = (LayoutInflater) parent.getContext()
							.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					view = (LinearLayout) vi.inflate(
							R.layout.empty_list, null);
					TextView emptyList = (TextView) view.findViewById(R.id.empty);
					emptyList.setTextColor(mContext.getResources().getColor(R.color.blue_label));

				} else {

				// Only a missing row is inflated; a recycled type-1 row is refilled, so the
				// shadow, bubble and kilometre label visibility are all set explicitly below.
				if (convertView == null) {

					LayoutInflater vi = (LayoutInflater) parent.getContext()
							.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					view = (LinearLayout) vi.inflate(
							R.layout.store_locator_home_items, null);
				}

				FrameLayout shadow = (FrameLayout) view.findViewById(R.id.shadow_search);

				// Only row 1, the first store under the header, shows the shadow strip.
				if (position == 1) {
					shadow.setVisibility(View.VISIBLE);
				} else {
					shadow.setVisibility(View.GONE);
				}

				if (store != null) {

					TextView storeName = (TextView) view.findViewById(R.id.store_locator_name);
					TextView storeAddress = (TextView) view.findViewById(R.id.store_address);
					TextView storeCap = (TextView) view.findViewById(R.id.store_cap);
					ImageView storeImage = (ImageView) view.findViewById(R.id.store_locator_image);

					if (storeAddress != null) {
						storeAddress.setText(store.getAddress());
						storeAddress.setVisibility(View.VISIBLE);
					}

					if (storeName != null) {
						storeName.setText(store.getDescription());
					}

					if (storeCap != null) {
						storeCap.setVisibility(View.VISIBLE);
						storeCap.setText(store.getCap() + " " + store.getCity()
								+ " " + "(" + store.getProvince() + ")");
					}

					if (storeImage != null) {
						storeImage.setVisibility(View.VISIBLE);
						if (storeDefault != null	&& storeDefault.getCode().equals(store.getCode())) {
							storeImage.setImageResource(R.drawable.icon_star);
						} else {
							storeImage.setImageResource(R.drawable.icon_store);
						}
					}

					// Type 1 is also used for nearby stores in normal mode, where the bubble and
					// kilometre label are shown, so a recycled row of that kind must hide them
					// here.
					FrameLayout fl = (FrameLayout) view.findViewById(R.id.store_extra_bubble);
					fl.setVisibility(View.GONE);
					TextView labelKM = (TextView) view.findViewById(R.id.store_item_kilometers_textview);
					labelKM.setVisibility(View.GONE);
				}

				}
			}
		} else {

			// Normal mode, e.g. with mPreferredCount 2: row 0 is the favourites header, rows 1 and
			// 2 are favourites, row 3 is the nearest-store label, row 4 is the distance label, and
			// rows 5 onward are nearby stores.
			if (isHeaderList(position)) {
				LayoutInflater vi = (LayoutInflater) parent.getContext()
						.getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				view = (LinearLayout) vi.inflate(
						R.layout.store_locator_home_items_label, null);
				TextView text = (TextView) view
						.findViewById(R.id.store_home_items_label);

				text.setText(R.string.locator_home_my_favorites_label);
				text.setTypeface(null, Typeface.BOLD);

				LinearLayout linearLayout = (LinearLayout) view
						.findViewById(R.id.store_home_items_layout);
				linearLayout
						.setBackgroundResource(R.drawable.box_blue_preferiti);

			} else if (isPreferredStore(position)) {

				// Favourite rows (type 3) reuse a recycled row, and as in search mode only
				// position 1 shows the shadow.
				if (convertView == null) {
					LayoutInflater vi = (LayoutInflater) parent.getContext()
							.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					view = (LinearLayout) vi.inflate(R.layout.store_locator_home_items, null);
				}

				FrameLayout shadow = (FrameLayout) view	.findViewById(R.id.shadow_search);

				if (position == 1) {
					shadow.setVisibility(View.VISIBLE);
				} else {
					shadow.setVisibility(View.GONE);
				}

				Store storeDefault = Commons.getInstance().getDefaultStore();
				Store store = (Store) mStoreSearch.getStores().get(position);

				if (store != null) {

					TextView storeName = (TextView) view.findViewById(R.id.store_locator_name);
					storeName.setText(store.getDescription());

					TextView storeAddress = (TextView) view.findViewById(R.id.store_address);
					storeAddress.setText(store.getAddress());

					TextView storeCap = (TextView) view.findViewById(R.id.store_cap);
					storeCap.setText(store.getCap() + " " + store.getCity() + " " + "(" + store.getProvince()	+ ")");

					ImageView storeImage = (ImageView) view.findViewById(R.id.store_locator_image);

					// The star marks the user's default store by matching code; every other store
					// gets the plain store icon.
					if (storeDefault != null && storeDefault.getCode().equals(store.getCode())) {
						storeImage.setImageResource(R.drawable.icon_star);
					} else {
						storeImage.setImageResource(R.drawable.icon_store);
					}

					storeAddress.setVisibility(View.VISIBLE);
					storeCap.setVisibility(View.VISIBLE);
					storeImage.setVisibility(View.VISIBLE);
				}

			} else if (isFirstSeparator(position)) {
				// Both separator labels are inflated on each call and never reuse convertView.
				LayoutInflater vi = (LayoutInflater) parent.getContext()
						.getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				view = (LinearLayout) vi.inflate(
						R.layout.store_locator_home_items_label, null);
				TextView text = (TextView) view
						.findViewById(R.id.store_home_items_label);
				text.setText(R.string.locator_home_my_nearest_store_label);
				text.setTypeface(null, Typeface.BOLD);

				LinearLayout linearLayout = (LinearLayout) view
						.findViewById(R.id.store_home_items_layout);
				linearLayout
						.setBackgroundResource(R.drawable.box_blue_preferiti);

			} else if (isSecondSeparator(position)) {
				LayoutInflater vi = (LayoutInflater) parent.getContext()
						.getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				view = (LinearLayout) vi.inflate(
						R.layout.store_locator_home_items_distance_label,
						null);

			} else {
				// Nearby stores never show the shadow, even at position 1, because that position
				// is a favourite or separator whenever this branch is reached with mPreferredCount
				// at least 0.
				if (convertView == null) {
					LayoutInflater vi = (LayoutInflater) parent.getContext()
							.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					view = (LinearLayout) vi.inflate(
							R.layout.store_locator_home_items, null);
				}

				FrameLayout shadow = (FrameLayout) view.findViewById(R.id.shadow_search);
				shadow.setVisibility(View.GONE);

				Store store = (Store) mStoreSearch.getStores().get(position);
				Store storeDefault = Commons.getInstance().getDefaultStore();

				if (store != null) {
					TextView storeName = (TextView) view.findViewById(R.id.store_locator_name);
					storeName.setText(store.getDescription());

					TextView storeAddress = (TextView) view.findViewById(R.id.store_address);
					storeAddress.setText(store.getAddress());

					TextView storeCap = (TextView) view	.findViewById(R.id.store_cap);
					storeCap.setText(store.getCap() + " " + store.getCity()	+ " " + "(" + store.getProvince() + ")");

					TextView storeKm = (TextView) view.findViewById(R.id.store_item_kilometers_label);

					String distance = store.getDistance();
					if (distance != null) {
						// Keeps one digit after the first dot: "12.345" has its dot at index 2, so
						// substring(0, 4) gives "12.3".
						storeKm.setText(distance.substring(0, distance.indexOf(".") + 2));
						FrameLayout fl = (FrameLayout) view.findViewById(R.id.store_extra_bubble);
						fl.setVisibility(View.VISIBLE);
						TextView labelKM = (TextView) view.findViewById(R.id.store_item_kilometers_textview);
						labelKM.setVisibility(View.VISIBLE);
					}

					ImageView storeImage = (ImageView) view.findViewById(R.id.store_locator_image);

					if (storeImage != null) {
						storeImage.setVisibility(View.VISIBLE);
						if (storeDefault != null && storeDefault.getCode().equals(store.getCode())) {
							storeImage.setImageResource(R.drawable.icon_star);
						} else {
							storeImage.setImageResource(R.drawable.icon_store);
						}
					}
				}
			}
		}
		return view;
	}

	/**
	 * In the mPreferredCount 2 example this is row 4, and isFirstSeparator matches row 3.
	 */
	private boolean isSecondSeparator(int position) {
		return (position == mPreferredCount + 2);
	}

	private boolean isFirstSeparator(int position) {
		return (position == mPreferredCount + 1);
	}

	private boolean isPreferredStore(int position) {
		// Every favourite matches here, from position 1 to mPreferredCount.
		return (position >= 1 && position <= mPreferredCount);
	}

	private boolean isHeaderList(int position) {
		return (position == 0) ? true: false;
	}

	@Override
	public int getViewTypeCount() {
		// Five types, ids 0 to 4, so getItemViewType must return values within that range.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {

		// Search mode: a header with a date is 4, a header without one is 0, a placeholder is 2,
		// and a store is 1. Normal mode: the header is 0 by this initial value, favourites are 3,
		// the nearest label is 0, the distance label is 2, and other stores are 1. Labels can
		// share an id with other labels because getView re-inflates them on each call rather than
		// reusing convertView.
		int viewType = 0;

		if (mSearchText.length() != 0 || mFormatDateSearch.length() != 0) {

			if (isHeaderList(position)) {

				if (mFormatDateSearch.length() > 0) {
					viewType = 4;
				}

			} else {

				// Uses the same placeholder test as getView, so both agree on which layout a row
				// gets.
				Store store = (Store) mStoreSearch.getStores().get(position);
				if (store != null
						&& store.getDescription() != null
						&& store.getDescription()
								.equals(
										mContext.getString(R.string.locator_home_no_search_result_label))) {

					viewType = 2;

				} else {
					viewType = 1;
				}
			}
		} else {

			if (!isHeaderList(position)) {
				if (isPreferredStore(position)) {
					viewType = 3;
				} else if (isFirstSeparator(position)) {
					viewType = 0;
				} else if (isSecondSeparator(position)) {
					viewType = 2;
				} else {
					viewType = 1;
				}
			}
		}

		return viewType;
	}

}

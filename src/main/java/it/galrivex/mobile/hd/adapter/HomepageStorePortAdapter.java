/*
 * Shows a store's summary, extraordinary openings, extraordinary closings and weekly hours as one
 * non-clickable ListView row on the tablet home page in portrait. The inherited mContactsTabList
 * carries all of it: index 0 is a StoreInfoItem, then come an optional list of extraordinary
 * openings, an optional list of extraordinary closings and the weekly OpeningTimes list. The
 * inherited getNumExtraordinaryOpeningTimes and getNumExtraordinaryClosingTimes counts decide
 * which of these indexes exist. getCount reports a single row, and getView fills that row's
 * sections in order from these lists, while clicks on the store-change button go to the listener
 * passed to the constructor.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.ExtraordinaryOpeningTimesItem;
import it.galrivex.mobile.model.OpeningTimes;
import it.galrivex.mobile.model.StoreInfoItem;
import it.galrivex.mobile.utils.Utils;

import java.util.ArrayList;

/**
 * Adapter Class for Home Page - Store List Menu in Portrait Mode on Tab
 */
//ListView HomePage Portrait
public class HomepageStorePortAdapter extends StoreListAdapter {

    /**
     * The listener is attached to the store-change button inside the row, and changeStoreEnabled
     * goes to the parent, whose isChangeButtonEnabled later decides how that button is shown.
     */
    public HomepageStorePortAdapter(Context contesto, View.OnClickListener buttonListener, boolean changeStoreEnabled) {
        super(contesto, buttonListener, changeStoreEnabled);
    }

    /**
     * All store data goes into one row, so the count is 1 whenever the list holds anything and 0
     * for a null or empty list, which leaves the ListView blank.
     */
    public int getCount() {
        return (mContactsTabList != null && !mContactsTabList.isEmpty()) ? 1 : 0;
    }

    /**
     * Every position returns the whole backing list rather than one element; getView goes through
     * this to reach index 0.
     */
    public ArrayList<Object> getItem(int position) {
        return mContactsTabList;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false here and in areAllItemsEnabled keeps the single row from being clicked or
     * highlighted, so only the store-change button inside it reacts to touches.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is; its old section rows are dropped and every section is
        // redrawn on every call.
        LinearLayout view = (LinearLayout) convertView;
        // Only a missing row is inflated, and its root must be a LinearLayout because convertView
        // is cast to one above.
        if (convertView == null) {
            view = (LinearLayout) mInflater.inflate(R.layout.home_store_list_single_block_item, null);
        }

        // If the list is empty by the time the row is drawn, the row is returned without any
        // section being filled.
        if (mContactsTabList == null || mContactsTabList.size() == 0) {
            return view;
        }

        if (isStoreInfo(position)) {

            ArrayList<Object> store = null;
            Button changeStoreButton;
            TextView store_name;
            TextView store_address;
            TextView store_cap_prov;

            store = getItem(0);
            if (store != null) {

                changeStoreButton = (Button) view.findViewById(R.id.home_store_detail_change_button);
                store_name = (TextView) view.findViewById(R.id.home_store_detail_name);
                store_address = (TextView) view.findViewById(R.id.home_store_detail_address);
                store_cap_prov = (TextView) view.findViewById(R.id.home_store_detail_cap_province);

                // ChangeStore OnClickListener set
                if (convertView == null) {
                    // The listener is attached only when the row is first inflated; a recycled row
                    // keeps the listener it already has.
                    changeStoreButton.setOnClickListener(mButtonListener);
                }

                // ChangeStore enable/disable
                if (isChangeButtonEnabled()) {
                    changeStoreButton.setVisibility(View.VISIBLE);
                } else {
                    // With store changing disabled, a guest has the button removed from the
                    // layout, while any other user keeps it visible but disabled.
                    if (Commons.getInstance().isGuest()) {
                        changeStoreButton.setVisibility(View.GONE);
                    } else {
                        changeStoreButton.setEnabled(false);
                    }
                }

                // Element 0 must be a StoreInfoItem, or this cast throws ClassCastException.
                StoreInfoItem storeInfoItem = (StoreInfoItem) mContactsTabList.get(0);
                if (store_name != null) {
                    store_name.setText(storeInfoItem.getStoreName());
                }
                if (store_address != null) {
                    store_address.setText(storeInfoItem.getStoreAddress());
                }
                if (store_cap_prov != null) {
                    store_cap_prov.setText(storeInfoItem.getStoreCapProvince());
                }
            }
            
            ((LinearLayout) view.findViewById(R.id.home_store_list_portr_ext_opening_container)).removeAllViews();
            ((LinearLayout) view.findViewById(R.id.home_store_list_portr_closing_container)).removeAllViews();

            // Both extraordinary containers have just been emptied, so a section without data
            // stays empty on a recycled row; when the opening count is positive, index 1 holds the
            // opening list.
            if(getNumExtraordinaryOpeningTimes() > 0) {
            	
            	ArrayList<ExtraordinaryOpeningTimesItem> extOpeningList;
            	
            	Object extOpening;
            	extOpening = mContactsTabList.get(1);
            	
            	if (extOpening != null) 
                { 
                	TextView title = (TextView)  view.findViewById(R.id.home_store_list_portr_ext_opening_title);
                	LinearLayout rootContainer = (LinearLayout) view.findViewById(R.id.home_store_list_portr_ext_opening_container);
        			ImageView icon_image = (ImageView) view.findViewById(R.id.home_store_list_portr_ext_opening_icon);
        			icon_image.setVisibility(View.VISIBLE);
    				icon_image.setImageResource(R.drawable.icon_clock_new);
    				// The icon gets a width from Utils.convertDensityPixel(74, mContext) with
    				// wrapped height, and FIT_END anchors the image to the end; the closing and
    				// weekly icons below are sized the same way.
    				icon_image.setLayoutParams(new LinearLayout.LayoutParams(Utils.convertDensityPixel(74,mContext),LinearLayout.LayoutParams.WRAP_CONTENT));
    				icon_image.setScaleType(ImageView.ScaleType.FIT_END);
        			title.setText(R.string.locator_detail_alert_overtime_label);
                	extOpeningList = (ArrayList<ExtraordinaryOpeningTimesItem>) extOpening;
                	
            	    // Each extraordinary opening becomes one inflated two-column row with the
            	    // formatted date on the left and opening and closing joined by a dash on the
            	    // right, e.g. 09:00 and 13:00 give 09:00-13:00.
            	    for (ExtraordinaryOpeningTimesItem eoti : extOpeningList) {
    
            	        View itemOpeningContainer = mInflater.inflate(R.layout.home_store_list_item_container_layout, null);
    
            	        TextView leftText = (TextView)  itemOpeningContainer.findViewById(R.id.left_text);
            	        TextView rightText = (TextView) itemOpeningContainer.findViewById(R.id.right_text);
            	        leftText.setText(formatDate(eoti.getDate()));
            	        rightText.setText(eoti.getOpening()+"-"+eoti.getClosing());
            	        rootContainer.addView(itemOpeningContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            	    }
                }
            }
            
            Object extClosiObject = null;
            // The closing list's index depends on whether an opening list precedes it: both counts
            // positive gives index 2, and only closings gives index 1. With no closings
            // extClosiObject stays null and the whole section is skipped.
            if(getNumExtraordinaryOpeningTimes() > 0 && getNumExtraordinaryClosingTimes() > 0) { 
            	extClosiObject = mContactsTabList.get(2);
            }
            else if(getNumExtraordinaryOpeningTimes() == 0 && getNumExtraordinaryClosingTimes() > 0) {
            	extClosiObject = mContactsTabList.get(1);
            }
            
            ArrayList<ExtraordinaryOpeningTimesItem> extClosingList;

            if(extClosiObject != null) 
            { 	
            	TextView title = (TextView)  view.findViewById(R.id.home_store_list_portr_closing_title);
            	LinearLayout rootContainer = (LinearLayout) view.findViewById(R.id.home_store_list_portr_closing_container);
    			ImageView icon_image = (ImageView) view.findViewById(R.id.home_store_list_portr_closing_icon);
        		icon_image.setVisibility(View.VISIBLE);
				icon_image.setImageResource(R.drawable.close_icon);
				icon_image.setLayoutParams(new LinearLayout.LayoutParams(Utils.convertDensityPixel(74,mContext),LinearLayout.LayoutParams.WRAP_CONTENT));
				icon_image.setScaleType(ImageView.ScaleType.FIT_END);
    			title.setText(R.string.locator_detail_extraordinary_closing_label);
            	extClosingList = (ArrayList<ExtraordinaryOpeningTimesItem>) extClosiObject;
            	           
        	    for (ExtraordinaryOpeningTimesItem eoti : extClosingList) {

        	        View itemOpeningContainer = mInflater.inflate(R.layout.home_store_list_item_container_layout, null);

        	        TextView leftText = (TextView)  itemOpeningContainer.findViewById(R.id.left_text);
        	        TextView rightText = (TextView) itemOpeningContainer.findViewById(R.id.right_text);
        	        leftText.setText(formatDate(eoti.getDate()));
        	        // Closing rows show the fixed close string on the right instead of times.
        	        rightText.setText(R.string.close);

        	        rootContainer.addView(itemOpeningContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        	    }
            }
            
            ArrayList<OpeningTimes> openingTimesList = null; 
            
            // The weekly list always comes after whichever extraordinary lists exist: both counts
            // positive gives index 3, exactly one positive gives index 2, and both zero gives
            // index 1.
            if(getNumExtraordinaryOpeningTimes() > 0 && getNumExtraordinaryClosingTimes() > 0) { 
            	openingTimesList = (ArrayList<OpeningTimes>) mContactsTabList.get(3);
            }
            else if((getNumExtraordinaryOpeningTimes() == 0 && getNumExtraordinaryClosingTimes() > 0) || (getNumExtraordinaryOpeningTimes() > 0 && getNumExtraordinaryClosingTimes() == 0)) {
            	openingTimesList = (ArrayList<OpeningTimes>) mContactsTabList.get(2);
            }
            else if(getNumExtraordinaryOpeningTimes()==0 && getNumExtraordinaryClosingTimes()==0) {
            	openingTimesList = (ArrayList<OpeningTimes>) mContactsTabList.get(1);
            }
            
            if(openingTimesList !=null) 
            { 
            	TextView title = (TextView)  view.findViewById(R.id.home_store_list_portr_opening_title);
            	LinearLayout rootContainer = (LinearLayout) view.findViewById(R.id.home_store_list_portr_opening_container);
            	// Unlike the two containers above, this one is not cleared with removeAllViews. It
            	// is walked backwards and only children tagged weeklyOpeningRow are removed, so
            	// untagged children from the layout stay and each removal leaves the indexes still
            	// to be visited unchanged.
            	for (int c = rootContainer.getChildCount() - 1; c >= 0; c--) {
            	    if ("weeklyOpeningRow".equals(rootContainer.getChildAt(c).getTag())) {
            	        rootContainer.removeViewAt(c);
            	    }
            	}
    			ImageView icon_image = (ImageView) view.findViewById(R.id.home_store_list_portr_opening_icon);
        		icon_image.setVisibility(View.VISIBLE);
        		icon_image.setImageResource(R.drawable.icon_clock_normal);
        		icon_image.setLayoutParams(new LinearLayout.LayoutParams(Utils.convertDensityPixel(74,mContext),LinearLayout.LayoutParams.WRAP_CONTENT));
				icon_image.setScaleType(ImageView.ScaleType.FIT_END);
    			title.setText(R.string.locator_detail_times_label);
            	
    			// Day labels run Monday to Sunday and are picked by list index, so the list must
    			// be in that order and hold at most seven entries; an eighth would index past this
    			// array.
    			int [] daysStringIds = { R.string.monday_ext, R.string.tuesday_ext, R.string.wednesday_ext, R.string.thursday_ext, R.string.friday_ext, R.string.saturday_ext, R.string.sunday_ext };
    			
            	for (int i = 0; i < openingTimesList.size(); i++) {

        	        View itemOpeningContainer = mInflater.inflate(R.layout.home_store_list_item_container_layout, null);

        	        TextView leftText = (TextView)  itemOpeningContainer.findViewById(R.id.left_text);
        	        TextView rightText = (TextView) itemOpeningContainer.findViewById(R.id.right_text);
        	        leftText.setText(daysStringIds[i]);
        	        // The tag marks the row so the removal loop above drops it the next time this
        	        // row is redrawn.
        	        itemOpeningContainer.setTag("weeklyOpeningRow");
        	        // The inherited getFormattedTimes turns one OpeningTimes entry into the
        	        // right-hand text.
        	        rightText.setText(getFormattedTimes(openingTimesList.get(i)));

        	        rootContainer.addView(itemOpeningContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        	    }	
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Every position uses the same layout, so one view type with id 0 lets any recycled row be
        // reused.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Only position 0 carries the store block, and since getCount is at most 1, no other position
     * reaches getView.
     */
    private boolean isStoreInfo(int position) {
        return (position == 0);
    }
}

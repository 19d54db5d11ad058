/*
 * Lays out a store's home card as a list of rows that cannot be clicked. Position 0 holds the
 * store name and address with a change button, then come optional rows for extraordinary openings
 * and closings, then the weekly opening times. Row data comes from the inherited mContactsTabList,
 * and the inherited counts mNumExtraordinaryOpeningTimes and mNumExtraordinaryClosingTimes decide
 * which kind each position is through the private is checks. getView inflates or reuses a row and
 * fills each times row with one inflated child per entry. Only two view types exist, so the three
 * times kinds share one layout, and each bind resets its icon, title and children.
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

import java.util.ArrayList;

public class HomepageStoreLandAdapter extends StoreListAdapter {


    /**
     * The listener goes to the change button of the store row, and the flag is handed on to the
     * superclass.
     */
    public HomepageStoreLandAdapter(Context context,View.OnClickListener buttonListener,boolean changeEnabled) {
        super(context, buttonListener,changeEnabled);
    }

    @Override
    public int getCount() {
        return mContactsTabList != null ? mContactsTabList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mContactsTabList != null ? mContactsTabList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * No row acts as a clickable or selectable list item; the change button still gets its own
     * clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reports disabled items, in line with isEnabled always returning false.
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A null view stays null until a branch inflates a row; a position matching none of the
        // checks returns the passed view unchanged.
        LinearLayout row =(LinearLayout)view;

        if(isStoreInfo(position)){
            if(view==null){
                row = (LinearLayout)mInflater.inflate(R.layout.home_store_list_item_info, null);
            }

            Object object = getItem(position);

            Button changeStoreButton = (Button)row.findViewById(R.id.home_store_detail_change_button);
            TextView storeName = (TextView)row.findViewById(R.id.home_store_detail_name);
            TextView storeAddress = (TextView)row.findViewById(R.id.home_store_detail_address);
            TextView storeCapProvince = (TextView)row.findViewById(R.id.home_store_detail_cap_province);

            // The listener is set only on a fresh row; a reused type 0 row already has it, because
            // only position 0 has that type.
            if(view == null){
                changeStoreButton.setOnClickListener(mButtonListener);
            }

            // Three outcomes: the button is shown when changes are enabled, removed from the
            // layout for guests, and otherwise left in place but disabled.
            if(isChangeButtonEnabled()){
                changeStoreButton.setVisibility(View.VISIBLE);
            }
            else if( Commons.getInstance().isGuest() ){
                changeStoreButton.setVisibility(View.GONE);
            }
            else {
                changeStoreButton.setEnabled(false);
            }

            // Position 0 must hold a StoreInfoItem; each text view is filled only if the layout
            // has it.
            if(object != null ){
                StoreInfoItem item = (StoreInfoItem)object;
                if(storeName != null){
                    storeName.setText(item.getStoreName());
                }
                if(storeAddress != null){
                    storeAddress.setText(item.getStoreAddress());
                }
                if(storeCapProvince != null){
                    storeCapProvince.setText(item.getStoreCapProvince());
                }
            }

        }
        else if(isExtraordinaryOpeningTimes(position)){
            if(view == null){
                row = (LinearLayout) mInflater.inflate(R.layout.home_store_list_item, null);
            }

            Object object = getItem(position);
            TextView titleText = (TextView)row.findViewById(R.id.home_store_list_item_title);
            LinearLayout rootContainer = (LinearLayout)row.findViewById(R.id.home_store_list_items_container);
            ImageView clockImg = (ImageView)row.findViewById(R.id.home_store_list_items_icon);
            // Icon and title are set on every bind because a reused type 1 row may have shown
            // another times kind.
            clockImg.setVisibility(View.VISIBLE);
            clockImg.setImageResource(R.drawable.icon_clock_new);

            titleText.setText(R.string.locator_detail_alert_overtime_label);

            // The child rows are rebuilt on every bind. A recycled row drops its old
            // children first, and so does not add duplicates.
            rootContainer.removeAllViews();
            if(object != null){
                // Requires this position to hold a list of ExtraordinaryOpeningTimesItem.
                ArrayList<ExtraordinaryOpeningTimesItem> extOpeningList = (ArrayList<ExtraordinaryOpeningTimesItem>)object;

                for (ExtraordinaryOpeningTimesItem eoti : extOpeningList) {
                    View item = mInflater.inflate(R.layout.home_store_list_item_container_layout, null);
                    TextView date = (TextView)item.findViewById(R.id.left_text);
                    TextView time = (TextView)item.findViewById(R.id.right_text);

                    date.setText(formatDate(eoti.getDate()));
                    // Joins the two hours with a dash, e.g. 09:00 and 13:00 give 09:00-13:00.
                    time.setText(eoti.getOpening() + "-" + eoti.getClosing());
                    rootContainer.addView(item,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

            }

        }
        else if(isExtraordinaryClosingTimes(position)){
            if(view == null){
                row = (LinearLayout) mInflater.inflate(R.layout.home_store_list_item, null);
            }

            Object object = getItem(position);
            TextView titleText = (TextView)row.findViewById(R.id.home_store_list_item_title);
            LinearLayout rootContainer = (LinearLayout)row.findViewById(R.id.home_store_list_items_container);
            ImageView clockImg = (ImageView)row.findViewById(R.id.home_store_list_items_icon);
            clockImg.setVisibility(View.VISIBLE);
            clockImg.setImageResource(R.drawable.close_icon);

            titleText.setText(R.string.locator_detail_extraordinary_closing_label);

            rootContainer.removeAllViews();
            if(object != null){
                ArrayList<ExtraordinaryOpeningTimesItem> extClosingList = (ArrayList<ExtraordinaryOpeningTimesItem>)object;

                for (ExtraordinaryOpeningTimesItem eoti : extClosingList) {
                    View item = mInflater.inflate(R.layout.home_store_list_item_container_layout, null);
                    TextView date = (TextView)item.findViewById(R.id.left_text);
                    TextView time = (TextView)item.findViewById(R.id.right_text);

                    date.setText(formatDate(eoti.getDate()));
                    // Closing rows pair each date with the close label instead of hours.
                    time.setText(R.string.close);
                    rootContainer.addView(item,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

            }


        }
        else if(isOpeningTimes(position)) {
            if(view == null){
                row = (LinearLayout) mInflater.inflate(R.layout.home_store_list_item, null);
            }
            // Read straight from the list; if it is null, the row shows only its title and icon.
            ArrayList<OpeningTimes> openingTimesList = (ArrayList<OpeningTimes>) mContactsTabList.get(position);

            TextView titleText = (TextView)row.findViewById(R.id.home_store_list_item_title);
            LinearLayout rootContainer = (LinearLayout)row.findViewById(R.id.home_store_list_items_container);
            ImageView clockImg = (ImageView)row.findViewById(R.id.home_store_list_items_icon);
            clockImg.setVisibility(View.VISIBLE);
            clockImg.setImageResource(R.drawable.icon_clock_normal);

            titleText.setText(R.string.locator_detail_times_label);

            rootContainer.removeAllViews();
            if(openingTimesList != null){
                // Weekday labels indexed by list position with Monday first, so the list must hold
                // at most seven entries and entry j belongs to that weekday.
                int[] strArray ={R.string.monday_ext,R.string.tuesday_ext,R.string.wednesday_ext,R.string.thursday_ext,
                        R.string.friday_ext,R.string.saturday_ext,R.string.sunday_ext};
                for(int j = 0; j<openingTimesList.size(); j++ ){
                    View item = mInflater.inflate(R.layout.home_store_list_item_container_layout, null);
                    TextView date = (TextView)item.findViewById(R.id.left_text);
                    TextView time = (TextView)item.findViewById(R.id.right_text);
                    date.setText(strArray[j]);
                    time.setText(getFormattedTimes(openingTimesList.get(j)));
                    rootContainer.addView(item,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }


        }

        return row;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the store card and type 1 is the shared times layout; the list reuses a view
        // only for a position of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        return isStoreInfo(position) ? 0 : 1 ;
    }


    /**
     * Closings follow any openings: position 2 when both kinds exist, position 1 when there are no
     * openings.
     */
    private boolean isExtraordinaryClosingTimes(int position) {
        return (mNumExtraordinaryOpeningTimes>0 && mNumExtraordinaryClosingTimes>0 && position == 2) ||
        (mNumExtraordinaryOpeningTimes==0 && mNumExtraordinaryClosingTimes>0 && position == 1 ) ;
    }

    /**
     * Weekly times follow whatever extraordinary rows exist, e.g. one kind present gives position
     * 2, both give 3, neither gives 1.
     */
    private boolean isOpeningTimes(int position) {
        return (mNumExtraordinaryOpeningTimes>0 && mNumExtraordinaryClosingTimes>0 && position == 3) ||
               (mNumExtraordinaryOpeningTimes==0 && mNumExtraordinaryClosingTimes>0 && position == 2 ) ||
                (mNumExtraordinaryOpeningTimes>0 && mNumExtraordinaryClosingTimes==0 && position == 2 ) ||
                (mNumExtraordinaryOpeningTimes==0 && mNumExtraordinaryClosingTimes==0 && position == 1 ) ;
    }

    private boolean isExtraordinaryOpeningTimes(int position) {
        // Openings, when present, take position 1.
        return (position==1 && mNumExtraordinaryOpeningTimes>0) ;
    }

    private boolean isStoreInfo(int position) {
        return position == 0;
    }

}

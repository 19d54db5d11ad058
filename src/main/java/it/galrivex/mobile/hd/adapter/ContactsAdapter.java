/*
 * Shows a store's contact details in a ListView as a fixed sequence of row kinds decoded from the
 * row position: position 0 is the store card, then one block per extraordinary opening entry, one
 * per extraordinary closing entry, the weekly timetable, two phone rows and a fax row. The caller
 * fills mContactsTabList and the two count fields, and those counts are what the position tests
 * use to pick a row kind. getView and getItemViewType both use the same position tests, so each
 * position keeps one layout and recycled views stay compatible. Nothing here calls
 * notifyDataSetChanged, so the caller must do it after changing data.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.ExtraordinaryOpeningTimesItem;
import it.galrivex.mobile.model.OpeningTimes;
import it.galrivex.mobile.model.StoreInfoItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ContactsAdapter extends BaseAdapter {

    private Context mContext;
    
    /**
     * Number of list elements, starting at position 1, that hold extraordinary opening lists; it
     * shifts every row after them.
     */
    private int mNumExtraordinaryOpeningTimes;
    /**
     * Number of extraordinary closing elements, which follow the opening ones; with the opening
     * count it fixes the positions of the timetable, phone and fax rows.
     */
    private int mNumExtraordinaryClosingTimes;
    
    /**
     * Holds mixed element types by position: a StoreInfoItem at 0, ArrayLists of
     * ExtraordinaryOpeningTimesItem in the extraordinary ranges, an ArrayList of OpeningTimes for
     * the timetable, and Strings for phone, phone 2 and fax; getView casts each by position, so a
     * wrong type there throws ClassCastException.
     */
    private ArrayList<Object> mContactsTabList = new ArrayList<Object>();

    private LayoutInflater mInflater;
    
    /**
     * Attached to the change-store button only when the store card is first inflated, so replacing
     * it later has no effect on existing views.
     */
    private View.OnClickListener mButtonListener;
    
    /**
     * Indica se il bottone "Cambia Punto vendita" è abilitato oppure no.
     */
    private boolean mChangeButtonEnabled;
    
    /**
     * Compared with OpeningTimes.getStatus() to tell an open day from a closed one.
     */
    private final String OPEN = "APERTO";

    /**
     * The inflater is fetched once here and reused for every row and sub-row.
     */
    public ContactsAdapter(Context context, View.OnClickListener buttonListener, boolean changeButtonEnabled) {
        super();
        mContext = context;
        mButtonListener = buttonListener;
        mChangeButtonEnabled = changeButtonEnabled;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
    }

    public boolean isChangeButtonEnabled() {
        return mChangeButtonEnabled;
    }

    /**
     * Only stores the flag; the button reflects it the next time the store card is bound.
     */
    public void setChangeButtonEnabled(boolean changeButtonEnabled) {
        this.mChangeButtonEnabled = changeButtonEnabled;
    }

    /**
     * @return the contactsTabList
     */
    public ArrayList<Object> getContactsTabList() {
        return mContactsTabList;
    }

    /**
     * @param contactsTabList the contactsTabList to set
     */
    public void setContactsTabList(ArrayList<Object> contactsTabList) {
        // Replaces the reference without refreshing the list; counts must already match this
        // list's layout.
        this.mContactsTabList = contactsTabList;
    }

    /**
     * @return the numExtraordinaryOpeningTimes
     */
    public int getNumExtraordinaryOpeningTimes() {
        return mNumExtraordinaryOpeningTimes;
    }

    /**
     * @param numExtraordinaryOpeningTimes the numExtraordinaryOpeningTimes to set
     */
    public void setNumExtraordinaryOpeningTimes(int numExtraordinaryOpeningTimes) {
        // Must agree with the list contents, because every position test after position 0 is
        // offset by this value.
        this.mNumExtraordinaryOpeningTimes = numExtraordinaryOpeningTimes;
    }

    /**
     * @return the numExtraordinaryClosingTimes
     */
    public int getNumExtraordinaryClosingTimes() {
        return mNumExtraordinaryClosingTimes;
    }

    /**
     * @param numExtraordinaryClosingTimes the numExtraordinaryClosingTimes to set
     */
    public void setNumExtraordinaryClosingTimes(int numExtraordinaryClosingTimes) {
        this.mNumExtraordinaryClosingTimes = numExtraordinaryClosingTimes;
    }
    
    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows instead of failing.
        return mContactsTabList != null ? mContactsTabList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mContactsTabList != null ? mContactsTabList.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public boolean isEnabled(int position) { 
        // Only the two phone rows can be tapped; the store card, timetable blocks and fax row are
        // disabled.
        return this.isPhoneNumber(position) || this.isPhoneNumber2(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each position, which is what lets
        // the disabled rows above stay unselectable.
        return false;
    }
 
    /**
     * Extra rows inside the list blocks are cleared and added again on every bind. A recycled view
     * relies on getItemViewType to return the same row
     * type for the same position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is only non-null for a view of the same type, so each branch inflates only
        // when it is null and otherwise refills the recycled layout.
        LinearLayout view = (LinearLayout) convertView;
        
        if(isStoreInfo(position)) {
            if(convertView == null) {
                // Inflated with a null parent, so the layout's root layout attributes are not
                // applied from the XML.
                view = (LinearLayout) mInflater.inflate(R.layout.home_store_list_item_info, null);      
            }
            Object object = getItem(position);
            
            Button changeStoreButton = (Button) view.findViewById(R.id.home_store_detail_change_button);
            TextView storeName = (TextView) view.findViewById(R.id.home_store_detail_name);
            TextView storeAddress = (TextView) view.findViewById(R.id.home_store_detail_address);
            TextView storeCapProvince = (TextView) view.findViewById(R.id.home_store_detail_cap_province);
            if(convertView == null) {
                // Aggiungo il listener al bottone "Cambia pv" solo quando viene creata la vista.
                changeStoreButton.setOnClickListener(mButtonListener);
            }
            // Set on every bind so a recycled or refreshed card picks up changes made through
            // setChangeButtonEnabled.
            changeStoreButton.setEnabled(isChangeButtonEnabled());
            // Each text view is null-checked, so the card tolerates a layout variant that lacks
            // one of them.
            if(object != null) { 
                StoreInfoItem storeInfo = (StoreInfoItem) object;
                if(storeName != null)
                    storeName.setText(storeInfo.getStoreName());
                if(storeAddress != null)
                    storeAddress.setText(storeInfo.getStoreAddress());
                if(storeCapProvince != null)
                    storeCapProvince.setText(storeInfo.getStoreCapProvince());
            }
            
        } else if(isExtraordinaryOpeningTimes(position)) {
            if(convertView == null) {
                view = (LinearLayout) mInflater.inflate(R.layout.home_store_list_item, null);      
            }
            Object object = getItem(position);
            
            TextView titleText = (TextView) view.findViewById(R.id.home_store_list_item_title);
            LinearLayout rootContainer = (LinearLayout)view.findViewById(R.id.home_store_list_items_container);
            ImageView clockImg = (ImageView) view.findViewById(R.id.home_store_list_items_icon);
            clockImg.setVisibility(View.VISIBLE);
            clockImg.setImageResource(R.drawable.icon_clock_new);
            titleText.setText(R.string.locator_detail_alert_overtime_label);
            // The old rows are cleared first; filling a recycled view as it is would
            // duplicate its rows.
            rootContainer.removeAllViews();
            if(object != null) {
                // Each extraordinary opening position holds its own list of items, and every item
                // becomes one date and hours sub-row.
                @SuppressWarnings("unchecked")
                ArrayList<ExtraordinaryOpeningTimesItem> extOpeningList = (ArrayList<ExtraordinaryOpeningTimesItem>) object;
                for(ExtraordinaryOpeningTimesItem eoti : extOpeningList) {
                    LinearLayout container = (LinearLayout)mInflater.inflate(R.layout.home_store_list_item_container_layout, null);
                    TextView leftText = (TextView) container.findViewById(R.id.left_text);
                    TextView rightText = (TextView) container.findViewById(R.id.right_text);
                    // The left text is the item's dd-MM-yyyy date turned into weekday, day number
                    // and month name.
                    leftText.setText(formatDate(eoti.getDate()));
                    // Opening and closing strings are joined as given, without the five-character
                    // trim used for the weekly timetable.
                    rightText.setText(eoti.getOpening() + "-" + eoti.getClosing());
                    rootContainer.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            
        } else if(isExtraordinaryClosingTimes(position)) {
            if(convertView == null) {
                view = (LinearLayout) mInflater.inflate(R.layout.home_store_list_item, null);      
            }
            Object object = getItem(position);
            
            TextView titleText = (TextView) view.findViewById(R.id.home_store_list_item_title);
            LinearLayout rootContainer = (LinearLayout)view.findViewById(R.id.home_store_list_items_container);
            ImageView clockImg = (ImageView) view.findViewById(R.id.home_store_list_items_icon);
            clockImg.setVisibility(View.VISIBLE);
            clockImg.setImageResource(R.drawable.close_icon);
            // Only closing rows resize the icon; because they have their own view type, a resized
            // view is never reused for an opening row.
            clockImg.setLayoutParams(getParamsDensity());
            titleText.setText(R.string.locator_detail_extraordinary_closing_label);
            rootContainer.removeAllViews();
            if(object != null) {
                @SuppressWarnings("unchecked")
                ArrayList<ExtraordinaryOpeningTimesItem> extClosingList = (ArrayList<ExtraordinaryOpeningTimesItem>) object;
                for(ExtraordinaryOpeningTimesItem eoti : extClosingList) {
                    LinearLayout container = (LinearLayout)mInflater.inflate(R.layout.home_store_list_item_container_layout, null);
                    TextView leftText = (TextView) container.findViewById(R.id.left_text);
                    TextView rightText = (TextView) container.findViewById(R.id.right_text);
                    leftText.setText(formatDate(eoti.getDate()));
                    rightText.setText(eoti.getOpening() + "-" + eoti.getClosing());
                    rootContainer.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        } else if(isOpeningTimes(position)) {
            if(convertView == null) {
                view = (LinearLayout) mInflater.inflate(R.layout.home_store_list_item, null);      
            }
            @SuppressWarnings("unchecked")
            ArrayList<OpeningTimes> openingTimesList = (ArrayList<OpeningTimes>) mContactsTabList.get(position);
            TextView titleText = (TextView) view.findViewById(R.id.home_store_list_item_title);
            LinearLayout rootContainer = (LinearLayout)view.findViewById(R.id.home_store_list_items_container);
            ImageView clockImg = (ImageView) view.findViewById(R.id.home_store_list_items_icon);
            clockImg.setVisibility(View.VISIBLE);
            clockImg.setImageResource(R.drawable.icon_clock_normal);
            titleText.setText(R.string.locator_detail_times_label);
            rootContainer.removeAllViews();
            if(openingTimesList != null) {
                ArrayList<OpeningTimes> extClosingList = (ArrayList<OpeningTimes>) openingTimesList;
                // Index i of the timetable list maps to these ids, so the list must start on
                // Monday and hold at most seven entries; an eighth would throw
                // ArrayIndexOutOfBoundsException.
                int[] daysStringIds = new int[] {
                        R.string.monday_ext,
                        R.string.tuesday_ext,
                        R.string.wednesday_ext,
                        R.string.thursday_ext,
                        R.string.friday_ext,
                        R.string.saturday_ext, 
                        R.string.sunday_ext
                };
                for(int i = 0; i < extClosingList.size(); i++) {
                    LinearLayout container = (LinearLayout)mInflater.inflate(R.layout.home_store_list_item_container_layout, null);
                    TextView leftText = (TextView) container.findViewById(R.id.left_text);
                    TextView rightText = (TextView) container.findViewById(R.id.right_text);
                    leftText.setText(daysStringIds[i]);
                    // Each day's right text comes from getFormattedTimes, either hh:mm-hh:mm or
                    // the closed label.
                    rightText.setText(getFormattedTimes(extClosingList.get(i)));
                    rootContainer.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        
        } else if(isPhoneNumber(position)) {
            if(convertView == null) {
                view = (LinearLayout) mInflater.inflate(R.layout.home_store_list_item_contact, null);      
            }
            
            // Phone, phone 2 and fax share view type 4 and one layout, so every branch resets both
            // texts to avoid showing a recycled row's old values.
            String phoneText = (String) mContactsTabList.get(position);
            TextView description = (TextView) view.findViewById(R.id.store_detail_phone1);
            TextView phone = (TextView) view.findViewById(R.id.store_detail_phone2);
            description.setText(mContext.getString(R.string.locator_detail_phone_label));
            phone.setText(phoneText);
        
        } else if(isPhoneNumber2(position)) {
            if(convertView == null) {
                view = (LinearLayout) mInflater.inflate(R.layout.home_store_list_item_contact, null);      
            }
            String phone2 = (String) mContactsTabList.get(position);
            TextView description = (TextView) view.findViewById(R.id.store_detail_phone1);
            TextView phone = (TextView) view.findViewById(R.id.store_detail_phone2);
            // The second phone row reuses the phone label with a literal 2 appended.
            description.setText(mContext.getString(R.string.locator_detail_phone_label)+"2");
            phone.setText(phone2);
        
        } else if(isFax(position)) {
            if(convertView == null) {
                view = (LinearLayout) mInflater.inflate(R.layout.home_store_list_item_contact, null);      
            }
            
            String fax = (String) mContactsTabList.get(position);
            TextView description = (TextView) view.findViewById(R.id.store_detail_phone1);
            TextView phone = (TextView) view.findViewById(R.id.store_detail_phone2);
            description.setText(mContext.getString(R.string.fax));
            phone.setText(fax);
            
        }
        
        // A position past the fax row matches no branch and returns convertView as passed in.
        return view;
        
    }
    
    /**
     * Sizes the closing icon as a square of 65 times two thirds scaled by screen density; at
     * density 2.0 that is 2 * 65 * 2 / 3 = 86.67, truncated to 86 pixels per side.
     */
    private ViewGroup.LayoutParams getParamsDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ((metrics.density * 65 * 2 / 3)), (int) ((metrics.density * 65 * 2 / 3)));
        // The margin is six raw pixels and is not scaled by density.
        params.leftMargin = 6;
        return params;
    }
    
    @Override
    public int getViewTypeCount() {
        // Must be at least the number of distinct values getItemViewType returns (0 to 4), or
        // recycling would fail.
        return 5;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Phone, phone 2 and fax all map to type 4 because they share a layout.
        return (isStoreInfo(position) ? 0 : 
                    (isExtraordinaryOpeningTimes(position) ? 1 : 
                        (isExtraordinaryClosingTimes(position) ? 2 : 
                            (isOpeningTimes(position) ? 3 : 4))));
    }
    
    private boolean isExtraordinaryClosingTimes(int position) {
        // With 2 opening and 1 closing entries, only position 3 is a closing row: above 2 and at
        // most 2 + 1.
        if(position > mNumExtraordinaryOpeningTimes && position <= (mNumExtraordinaryOpeningTimes + mNumExtraordinaryClosingTimes))
            return true;
        else 
            return false;
    }
    
    private boolean isPhoneNumber(int position) {
        // Counting from the same example, the timetable is at 4, phone at 5, phone 2 at 6 and fax
        // at 7, each at the extraordinary total plus 1 to 4.
        if(position == (mNumExtraordinaryOpeningTimes + mNumExtraordinaryClosingTimes + 2))
            return true;
        else 
            return false;
    }
    
    private boolean isPhoneNumber2(int position) {
        if(position == (mNumExtraordinaryOpeningTimes + mNumExtraordinaryClosingTimes + 3))
            return true;
        else 
            return false;
    }
    
    private boolean isFax(int position) {
        if(position == (mNumExtraordinaryOpeningTimes + mNumExtraordinaryClosingTimes + 4))
            return true;
        else 
            return false;
    }
    
    private boolean isOpeningTimes(int position) {
        if(position == (mNumExtraordinaryOpeningTimes + mNumExtraordinaryClosingTimes + 1))
            return true;
        else 
            return false;
    }
    
    private boolean isExtraordinaryOpeningTimes(int position) {
        // Position 0 is excluded because it is the store card; with zero opening entries this
        // range is empty.
        if(position > 0 && position <= mNumExtraordinaryOpeningTimes)
            return true;
        else 
            return false;
    }
    
    private boolean isStoreInfo(int position) {
        if(position == 0)
            return true;
        else 
            return false;
    }
    
    private String getFormattedTimes(OpeningTimes openingTimes) {
        String s;
        // A null status throws NullPointerException here, so every timetable entry needs one.
        if(openingTimes.getStatus().equals(OPEN)) {
            String opening = openingTimes.getOpening();
            String closing = openingTimes.getClosing();
            // Keeps the first five characters of each time, so "09:00:00" and "19:30:00" give
            // "09:00-19:30"; a value shorter than five characters throws
            // StringIndexOutOfBoundsException.
            s = opening.substring(0, 5)+"-"+closing.substring(0, 5);
        } else { 
            s = mContext.getString(R.string.close); 
        }
        return s;
    }
    
    private String formatDate(String date) {
        String weekDay = "";
        String month = "";
         
        // The format is lenient by default, so an out-of-range day or month rolls over into the
        // next month or year instead of failing.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        GregorianCalendar gc = (GregorianCalendar)GregorianCalendar.getInstance();
        try {
            // When parsing fails the exception is swallowed and the calendar keeps the current
            // time, so the row shows today's date.
            gc.setTime(df.parse(date));
        } catch (ParseException e) {
        }
        
        // Calendar numbers days from Sunday as 1 through Saturday as 7, which is why case 1 is
        // Sunday.
        int iweekDay = gc.get(Calendar.DAY_OF_WEEK);
        switch(iweekDay) {
            case 1: weekDay = mContext.getString(R.string.sunday);
                break;
            case 2: weekDay = mContext.getString(R.string.monday);
                break;
            case 3: weekDay = mContext.getString(R.string.tuesday);
                break;
            case 4: weekDay = mContext.getString(R.string.wednesday);
                break;
            case 5: weekDay = mContext.getString(R.string.thursday);
                break;
            case 6: weekDay = mContext.getString(R.string.friday);
                break;
            case 7: weekDay = mContext.getString(R.string.saturday);
                break;
            default: weekDay = "";
                break;
        };
        
        int day = gc.get(Calendar.DAY_OF_MONTH);
        
        // Calendar months are zero-based, so case 0 is January and case 11 is December.
        int imonth = gc.get(Calendar.MONTH);
        switch(imonth) {
            case 0: month = mContext.getString(R.string.january);
                break;
            case 1: month = mContext.getString(R.string.febraury);
                break;
            case 2: month = mContext.getString(R.string.march);
                break;
            case 3: month = mContext.getString(R.string.april);
                break;
            case 4: month = mContext.getString(R.string.may);
                break;
            case 5: month = mContext.getString(R.string.june);
                break;
            case 6: month = mContext.getString(R.string.july);
                break;
            case 7: month = mContext.getString(R.string.august);
                break;
            case 8: month = mContext.getString(R.string.september);
                break;
            case 9: month = mContext.getString(R.string.october);
                break;
            case 10: month = mContext.getString(R.string.november);
                break;
            case 11: month = mContext.getString(R.string.december);
                break;
            default: month = "";
                break;
        };
        
        // The result is weekday name, day number and month name separated by single spaces, with
        // no year.
        String ret = weekDay + " " + day + " " + month;
        return ret;
    }
    
}

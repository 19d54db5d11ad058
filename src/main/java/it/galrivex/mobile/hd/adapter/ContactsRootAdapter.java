/*
 * Holds shared state and formatting helpers for contacts-list adapters: the row list, the
 * extraordinary opening and closing counts, and the OPEN status text. As written it reports no
 * rows and builds no views; the protected fields and helpers are available to subclasses.
 * Replacing the list through setContactsTabList posts a notifyDataSetChanged through a Handler
 * bound to the thread that built the adapter, while the count setters only store their values.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.OpeningTimes;
import it.galrivex.mobile.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ContactsRootAdapter extends BaseAdapter {

    protected Context mContext;

    /**
     * Protected so subclasses can decode row positions from the extraordinary counts.
     */
    protected int mNumExtraordinaryOpeningTimes;
    protected int mNumExtraordinaryClosingTimes;

    protected ArrayList<Object> mContactsTabList = new ArrayList<Object>();

    protected LayoutInflater mInflater;

    /**
     * Status text that getFormattedTimes treats as an open day.
     */
    protected final String OPEN = "APERTO";
    
    /**
     * Created with no arguments, so it is bound to the Looper of the thread that constructs the
     * adapter; that thread must have one.
     */
    private final Handler mHandler = new Handler();

    public ContactsRootAdapter(Context context) {
        super();
        mContext = context;    
    }

    @Override
    public int getCount() {
        // Reports zero rows, and getView returns null, until a subclass overrides these.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        return null;
    }

    /**
     * Turns a dd-MM-yyyy string into weekday, day number and month name; a parse failure leaves
     * the calendar on the current time.
     */
    protected String formatDate(String date) {
        String weekDay = "";
        String month = "";
         
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        GregorianCalendar gc = (GregorianCalendar)GregorianCalendar.getInstance();
        try {
            gc.setTime(df.parse(date));
        } catch (ParseException e) {
        }
        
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
        
        String ret = weekDay + " " + day + " " + month;
        return ret;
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
        // The field changes at once, but the refresh is posted and runs later on the handler's
        // thread, so the call can come from a background thread.
        this.mContactsTabList = contactsTabList;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();  
            } 
        });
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
        // Does not refresh; set both counts before setContactsTabList so the posted refresh sees
        // positions that match the new list.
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

    protected String getFormattedTimes(OpeningTimes openingTimes) {
        String s;
        // Open days show the first five characters of opening and closing, for example
        // "09:00-19:30"; any other status shows the closed label.
        if(openingTimes.getStatus().equals(OPEN)) {
            String opening = openingTimes.getOpening();
            String closing = openingTimes.getClosing();
            s = opening.substring(0, 5)+"-"+closing.substring(0, 5);
        } else { 
            s = mContext.getString(R.string.close); 
        }
        return s;
    }
    
    protected ViewGroup.LayoutParams getParamsDensity() {
        // The icon is a square of Utils.convertDensityPixel(65) times two thirds in integer math,
        // with the left margin passed through the same conversion.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((Utils.convertDensityPixel(65, mContext)*2/3), (Utils.convertDensityPixel(65, mContext)*2/3));
        params.leftMargin = Utils.convertDensityPixel(6, mContext);
        return params;
    }
    
}

package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * A {@link BaseAdapter} that keeps the {@link Context} it was created with
 * and a {@link LayoutInflater} obtained from it.
 * 
 *
 */
public abstract class CommonAdapter extends BaseAdapter
{
    /** The handler to allocate the post hooks */
	protected final Handler mHandler = new Handler();
    /** The {@link Context} of the object that instantiate the adapter */
	protected Context mContext;
    /** The pre-allocated {@link LayoutInflater} */
	protected LayoutInflater mLayoutInflater;
    
    /**
     * Instantiate a new {@link CommonAdapter}
     * @param context {@link Context}
     */
    public CommonAdapter(Context context)
    {
    	// Subclasses rely on mContext to read resources while binding rows.
    	mContext = context;
    	mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Posts to the handler a notification that the adapter dataset has changed
     */
    protected void syncNotifyDataSetChanged()
    {
        // The notification runs later on the handler's thread, so callers may change data from
        // that thread without the list updating mid-call.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                notifyDataSetChanged();
            }
        });
    }
}

/*
 * Abstract base for translucent, untitled dialogs placed at fixed screen coordinates. The
 * constructors record the position, a layout resource, the settings flag and a Handler. onCreate
 * inflates either the given layout or one of two share layouts, anchors the window at the top left
 * with wrap-content size, applies the stored position, and then calls the subclass's createView.
 * Subclasses can also show and hide a single progress dialog through the Handler, and use a simple
 * lock flag that other threads can wait on; the lock is released whenever the dialog is attached
 * to its window.
 */
package it.galrivex.mobile.hd.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.utils.DLog;

public abstract class ChoiceDialog extends Dialog 
{
	
	 /**
	 *  reference to the activity
	 */
	protected Activity mActivity;
	protected View mContentView;
	protected Handler mHandler;
	
    protected final Lock mLock = new Lock();
	
	protected TextView mNotificheTitleBar;
	
	/**
	 * Each pair is passed as setPositionOnScreen(LEFT, TOP), so LEFT becomes mX and TOP becomes
	 * mY.
	 */
	public static final int LAYOUT_PORTRAIT_STORE_ALERT_TOP      = 364;
	public static final int LAYOUT_PORTRAIT_STORE_ALERT_LEFT     = 381;	
	
	public static final int LAYOUT_LANDSCAPE_STORE_ALERT_TOP     = 124;
	public static final int LAYOUT_LANDSCAPE_STORE_ALERT_LEFT    = 621;
	
	public static final int LAYOUT_PORTRAIT_ALERT_TOP      = 311;
	public static final int LAYOUT_PORTRAIT_ALERT_LEFT     = 396;	
	
	public static final int LAYOUT_LANDSCAPE_ALERT_TOP     = 200;
	public static final int LAYOUT_LANDSCAPE_ALERT_LEFT    = 635;
			
	public static final int LAYOUT_PORTRAIT_SHARE_STORE_TOP      = 365;
	public static final int LAYOUT_PORTRAIT_SHARE_STORE_LEFT     = 390;
			
	public static final int LAYOUT_LANDSCAPE_SHARE_STORE_TOP     = 122;
	public static final int LAYOUT_LANDSCAPE_SHARE_STORE_LEFT    = 630;
            
    public static final int LAYOUT_PORTRAIT_PROMO_ALERT_TOP      = 411;
    public static final int LAYOUT_PORTRAIT_PROMO_ALERT_LEFT     = 319;    
    
    public static final int LAYOUT_LANDSCAPE_PROMO_ALERT_TOP     = 245;
    public static final int LAYOUT_LANDSCAPE_PROMO_ALERT_LEFT    = 572;
        
    public static final int LAYOUT_PORTRAIT_SHARE_PROMO_TOP      = 410;
    public static final int LAYOUT_PORTRAIT_SHARE_PROMO_LEFT     = 324;
            
    public static final int LAYOUT_LANDSCAPE_SHARE_PROMO_TOP     = 245;
    public static final int LAYOUT_LANDSCAPE_SHARE_PROMO_LEFT    = 576;
            
    public static final int LAYOUT_PORTRAIT_SHARE_REWARD_TOP      = 400;
    public static final int LAYOUT_PORTRAIT_SHARE_REWARD_LEFT     = 317;
            
    public static final int LAYOUT_LANDSCAPE_SHARE_REWARD_TOP     = 238;
    public static final int LAYOUT_LANDSCAPE_SHARE_REWARD_LEFT    = 570;
            
    
    /**
     * A plain flag object; the lock methods synchronize on it and use it as the wait/notify
     * monitor.
     */
    protected class Lock
    {
    	boolean locked;
    }
	
	/**
	 * The context must be an Activity, because it is cast here.
	 */
	private ChoiceDialog(Context context, int theme)
	{
		super(context, theme);
		mActivity = (Activity) context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
    	// Attaching the window releases the lock and wakes any thread blocked in checkLockAndWait.
    	unlock();		
	}

	/**
	 * mLayoutViewResId stays -1, so onCreate chooses the share layout from the settings flag.
	 */
	public ChoiceDialog(Context context, boolean settings, int x, int y, boolean cancelableOnTouchOutside)
	{
		this(context, android.R.style.Theme_Translucent_NoTitleBar);
		setPositionOnScreen(x,y);
		setCanceledOnTouchOutside(cancelableOnTouchOutside);
		mSettings = settings;
	}
	
	/**
	 * Field initializers such as mLayoutViewResId = -1 run before this body even though they are
	 * declared further down, so the id set here is kept.
	 */
	public ChoiceDialog(Context context, int layoutViewResId, int x, int y, boolean cancelableOnTouchOutside)
	{
		this(context, android.R.style.Theme_Translucent_NoTitleBar);
		setPositionOnScreen(x,y);
		setCanceledOnTouchOutside(cancelableOnTouchOutside);
		mLayoutViewResId = layoutViewResId;
	}
	
	/**
	 * No position is set here, so subclasses must call setPositionOnScreen before the dialog is
	 * shown, or it is placed at 0,0. Only this constructor sets mHandler, which the progress
	 * methods need.
	 */
	public ChoiceDialog(Handler handler, Activity activity, boolean cancelableOnTouchOutside, boolean settings)
	{
		this(activity, android.R.style.Theme_Translucent_NoTitleBar);
		setCanceledOnTouchOutside(cancelableOnTouchOutside);
		this.mHandler = handler;
		this.mActivity = activity;
		this.mSettings = settings;
	}
	
	public ChoiceDialog(Context context)
	{
		this(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	
	/**Position on screen.*/
	private int mX, mY;
	
	/**Stores if the settings layout is used*/
	private boolean mSettings;

	private int mLayoutViewResId = -1;
	
	/**
	 * @param x the x to set
	 * @param y the y to set
	 */
	protected void setPositionOnScreen(int x, int y) {
		this.mX = x;
		this.mY = y;
	}
	/**Inflate*/
	private LayoutInflater mInflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// -1 means no layout was given: the layout is then share_view_arrow_mod, or share_view
		// when mSettings is true.
		if(mLayoutViewResId == -1) {
			if(!mSettings){
				mContentView = mInflater.inflate(R.layout.share_view_arrow_mod, null);
			} else {
				mContentView   = mInflater.inflate(R.layout.share_view, null);
			}
			this.getWindow().setContentView(mContentView);
		} else {
			mContentView = mInflater.inflate(mLayoutViewResId, null);
			getWindow().setContentView(mContentView);
		}
		// Top-left gravity makes the stored coordinates offsets from the top-left corner.
		getWindow().getAttributes().gravity = Gravity.TOP | Gravity.LEFT;
		getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
		PositioningHelper.setDialogPosition(this, mX, mY);
		
		
		// createView runs last, so subclasses can look up views in the content that has just been
		// set.
		createView();
		
	}
	
	public void showProgressAsync()
	{
		// The work is posted to mHandler. Because the null check runs there, repeated calls show
		// at most one progress dialog.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mProgressDialog == null)
				{
					mProgressDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
					mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mProgressDialog.setContentView(R.layout.progress_layout);
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
				}
			}
		});
	}

	public void hideProgressAsync()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mProgressDialog != null)
				{
					try
					{
						mProgressDialog.dismiss();
					}
					catch (final Exception e)
					{
						// the dialog may already be detached from the window
					}
					finally
					{
						// Clearing the reference even when dismiss fails lets the next
						// showProgressAsync create a new dialog.
						mProgressDialog = null;
					}
				}
			}
		});
	}
	
	private Dialog mProgressDialog;
	private static final int DIALOG_USER_MESSAGE = 1;
	private static final String KEY_TITLE = ".title";
	private static final String KEY_MESSAGE = ".message";

	public void showUserDialog(final String title, final String message)
	{
		final Bundle params = new Bundle();
		params.putString(KEY_TITLE, title);
		params.putString(KEY_MESSAGE, message);
		// The owning activity receives dialog id 1 together with the title and message under the
		// ".title" and ".message" keys.
		mActivity.showDialog(DIALOG_USER_MESSAGE, params);
	}

	/**
	 * If an {@link Lock} is active, then wait until it is broken
	 */
	protected final void checkLockAndWait()
	{
		synchronized (mLock)
		{
			DLog.hard("Checking lock");
			// It waits only once, with no loop: any notify or an interrupt lets the caller
			// continue.
			if (mLock.locked)
			{
				try
				{
					DLog.hard("Lock is enabled, will wait...");
					mLock.wait();
					DLog.hard("Lock has been disabled, keep running!");
				}
				catch (final InterruptedException ie)
				{
					// interruption simply stops waiting
				}
			}
			else
			{
				DLog.hard("Lock is not enabled.");
			}
		}
	}
	
	/**
	 * Checks the internal {@link Lock}
	 * 
	 * @return true if the lock is active, false otherwise
	 */
	protected final boolean checkLock()
	{
		synchronized (mLock)
		{
			return this.mLock.locked;
		}
	}
	
	/**
	 * Put an {@link Lock}
	 */
	protected final void lock()
	{
		synchronized (this.mLock)
		{
			this.mLock.locked = true;
			DLog.hard("Lock enabled");
		}
	}	
	
	/**
	 * Release the {@link Lock} and wake up waiting threads
	 */
	protected final void unlock()
	{
		synchronized (this.mLock)
		{
			// Waiters wake up only after this block releases the monitor, so by then they see
			// locked as false.
			this.mLock.notifyAll();
			this.mLock.locked = false;
			DLog.hard("Lock disabled");
		}
	}
	
	/**
	 * This method will initialize the contents and settings of the dialog
	 * 
	 */
	protected abstract void createView();
}

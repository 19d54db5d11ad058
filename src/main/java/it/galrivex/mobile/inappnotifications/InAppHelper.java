/*
 * Decides whether a downloaded in-app notification should be shown, and shows it.
 * showInAppNotifications asks NetworkService for the notification under a key, waits one second on
 * the caller's handler, then calls update. update keeps a URL and a display counter per key in the
 * "sph_inapp" preferences and returns true while the counter is within the notification's
 * expiration count. On true, an InAppNotificationDialog is built with the URL and the blocking
 * flag. Dismissing a blocking dialog finishes the activity on phones; on tablets it sets
 * dismissDialog, which dismissingDialog exposes, and triggers back navigation.
 */
package it.galrivex.mobile.inappnotifications;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;

public class InAppHelper {

    private static final String PREFIX_URL = "url_";
    private static final String PREFIX_COUNTER = "counter_";
    /**
     * Created by the first getInstance call and reused after that, so the context passed to later
     * calls is ignored.
     */
    private static InAppHelper instance;
    private SharedPreferences sph;
    /**
     * Set only when a blocking dialog is dismissed on a tablet; nothing in this class resets it.
     */
    private boolean dismissDialog;

    public static InAppHelper getInstance(Context ctx) {
        if(instance == null) {
            instance = new InAppHelper(ctx);
        }
        return instance;
    }
    public InAppHelper(Context ctx) {
        this.sph = ctx.getSharedPreferences("sph_inapp", Context.MODE_PRIVATE);
    }
    /**
     * Same URL (ignoring case) and not blocking continues the count: stored 2 and expiration 3
     * gives 3 and true, and the next call gives 4 and false. A new URL, no stored URL or a
     * blocking notification restarts at 1, so a blocking one is shown every time whenever its
     * expiration count is at least 1.
     */
    public boolean update(InAppNotification inAppNot, String ciid) {

        String localUrl = getUrl(ciid);
        int localCounter = getLocalCounter(ciid);
        int newCounterValue;

        // Se l'url locale esiste ed uguale alla nuova allora aggiornalla,
        // altrimenti salva una nuova notifica e aggiorna il counter
        if(localUrl != null && inAppNot.getInAppNotificationURL().equalsIgnoreCase(localUrl)
        	&& ! inAppNot.isBlocking()) {
            newCounterValue = localCounter + 1;
        } else {
            newCounterValue = 1;
        }

        // Saved even when the result is false, so the counter keeps growing past the limit until
        // the URL changes.
        saveInAppNotification(inAppNot.getInAppNotificationURL(), newCounterValue, ciid);

        return (newCounterValue <= inAppNot.getExpirationCount());
    }


    /**
     * Each key gets its own "url_" and "counter_" entries; commit writes synchronously before
     * returning.
     */
    private void saveInAppNotification(String inAppNotificationURL, int newCounterValue, String ciid) {
        SharedPreferences.Editor editor = sph.edit();
        editor.putString(PREFIX_URL+ciid, inAppNotificationURL);
        editor.putInt(PREFIX_COUNTER+ciid, newCounterValue);
        editor.commit();
    }

    private String getUrl(String ciid) {
        return sph.getString(PREFIX_URL+ciid, null);
    }


    private int getLocalCounter(String ciid) {
        // Defaults to 0 when nothing is stored for the key.
        return sph.getInt(PREFIX_COUNTER+ciid, 0);
    }
    
    public boolean dismissingDialog() {
    	return dismissDialog;
    }
    
    public void setDismissDialog(boolean dismissDialog) {
    	this.dismissDialog = dismissDialog;
    }
    
     /**
     * Recupera le inapp notifications
     */
    public static void showInAppNotifications(final String key, final Context context, final Handler handler) {
        try {

        	// The key is both the remote lookup key and the ciid under which update stores its URL
        	// and counter.
        	NetworkService.getInstance().getInAppNotification(key, new NetworkServiceListener() {
                @Override
                public void inAppNotificationsDownloaded(final InAppNotification inAppNot) {
                    super.inAppNotificationsDownloaded(inAppNot);
                    DLog.i("InAppNotifications - " + key, "Success:\n" + inAppNot.getInAppNotificationURL() + " - " + inAppNot.getExpirationCount());
                    // The dialog is built one second later on the handler's thread; context must
                    // be an Activity because the dismiss listener casts it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (InAppHelper.getInstance(context).update(inAppNot, key)) {
                                try {
                                	InAppNotificationDialog dialog = new InAppNotificationDialog(context);
                                	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                 	                   @Override
                 	                   public void onDismiss(DialogInterface dialog) {
                 	                	  // Non-blocking notifications only close the dialog;
                 	                	  // blocking ones also leave the current screen.
                 	                	  if (inAppNot.isBlocking()) {
                 	                		  if (!CommonsBase.getInstance().isTablet()) {
                 	                				  ((Activity)context).finish();
                 	                		  } else {
                 	                			  // Set before onBackPressed so the flag is already
                 	                			  // true while the back press is handled.
                 	                			  InAppHelper.getInstance(context).setDismissDialog(true);
                 	                			  ((Activity)context).onBackPressed();
                 	                		  }
                 		                  } 
                 	                   }
                 	                });
                                	dialog.setUrl(inAppNot.getInAppNotificationURL());
                                	dialog.setBlocking(inAppNot.isBlocking());
                                	dialog.show();
                                } catch(Exception e) {
                                	
                                }
                            }
                        }
                    }, 1000);
                }

                @Override
                public void onNetworkCallFailed(int statusCode) {
                    super.onNetworkCallFailed(statusCode);
                    Log.e("InAppNotifications - " + key, "Error: " + statusCode);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request end here; a failed call is
            // reported through onNetworkCallFailed instead.
            Log.w(InAppHelper.class.getName(), "Unable to check InApp notifications");
        }
    }

}

/*
 * Keeps the device's GCM registration id in step with the app backend, sharing the preferences,
 * GCM client, context and current id through static fields. registerForPushNotification must run
 * first, because it sets preferenze and context, which the other methods and the network callbacks
 * use. It checks Google Play Services and reads the stored id. It then registers with GCM on a new
 * thread, sends a known id to the backend, or retries a pending token update. Flags in the default
 * preferences record whether the backend holds the token, whether the first update is done, and
 * which old token still awaits replacement.
 */
package it.galrivex.mobile.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;

import java.io.IOException;

/**
 * Classe singleton utility per la registrazione a Google Cloud Messaging (GCM)
 */
public final class PushRegistrationUtils {
	
	/**
	 * Holds a token whose backend update failed, so the next registerForPushNotification retries
	 * updateToken with it; removed once an update succeeds.
	 */
	private static final String OLD_REGISTER_TOKEN_SERVER = "old_register_token";
	/**
	 * Becomes true only after the backend accepts the token; deletedToken sets it back to false so
	 * the id is sent again.
	 */
	private static final String REGISTER_TOKEN_SERVER = "register_token";
	/**
	 * Defaults to true, so the first GCM registration that finds an earlier stored id updates the
	 * backend even when the id is unchanged.
	 */
	private static final String FIRST_UPDATE_TOKEN = "first_update_token";
	/**
	 * Used as the preference key for the versionCode saved alongside the registration id.
	 */
	private static final String PROPERTY_APP_VERSION = "1.0";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String GCM_GALRIVEX_SENDER_ID = "YOUR_GCM_SENDER_ID";
	 
	public final static String GCM_SUPPORTED_STRING = "GCM_SUPPORTED";
	 
	static final String TAG = "NO_VALID_GCM";
	
	/**
	 * Static state set by registerForPushNotification and read by the background thread and
	 * network callbacks; regid starts empty so its trim checks never meet null.
	 */
	private static SharedPreferences preferenze;
	private static GoogleCloudMessaging gcm;
	private static Context context;
	private static String regid = "";
	
	private PushRegistrationUtils() {}
	
	/**
	 * Evento scatenato dalla deregistrazione del device di ricezione delle notifiche Push settando il flag per
	 * la registrazione al server, come se non fosse mai stato registrato.
	 */
	public static void deletedToken(){
		// preferenze is only assigned in registerForPushNotification, so calling this first throws
		// NullPointerException.
		preferenze.edit().putBoolean(REGISTER_TOKEN_SERVER, false).commit();
	}
	
	/**
	 * Registrazione all'invio delle notifiche Push su device Android
	 */
	@SuppressWarnings("deprecation")
    public static void registerForPushNotification(Context ctx){
	
		// Kept statically because the backend callbacks later pass it to storeRegistrationId.
		PushRegistrationUtils.context = ctx;
		
		preferenze = PreferenceManager.getDefaultSharedPreferences(context);
		
		// verifica presenza GooglePlayService Apk
		if (checkPlayServices(context)) {
			
			try {
				
				gcm = GoogleCloudMessaging.getInstance(context);
				
				// Empty when nothing is stored or when the stored id was saved under a different
				// versionCode, and either case forces a fresh GCM registration.
				regid = getRegistrationId(context);
				
				// sincronizzazione token con backend
				boolean regServerToken = preferenze.getBoolean(REGISTER_TOKEN_SERVER, false);
				String oldToken = preferenze.getString(OLD_REGISTER_TOKEN_SERVER, "");
				
				// Three outcomes: no usable id means GCM registration; an id the backend has not
				// accepted means a send; otherwise an update is retried only if a failed update
				// left an old token, and if none is left nothing is sent.
				if(regid.trim().equals("")){
					// registra device a GCM
					registerInBackground(context);
				}
				else{
					// viene invocato il backend per la registrazione del token per le push notification
					if(!regServerToken) sendRegistrationIdToBackend();
					else if(!oldToken.equals("")) updateToken(oldToken,regid);
				}
			} 
			catch (Exception e) {
				// Any failure here, including the RuntimeException from getAppVersion, is printed
				// and registration is dropped for this call.
				e.printStackTrace();
			}
		} 
		else {
			DLog.e(TAG, "No valid Google Play Services APK found.");
		}
	}
	
	/**
	 * Controllo presenta Google Play Service APK
	 */
	public static boolean checkPlayServices(Context ctx) {
		
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
	    boolean result = true;
	    
	    // User-recoverable codes just return false. Other codes also log and finish the screen, so
	    // ctx must then be an Activity, or the cast throws ClassCastException.
	    if (resultCode != ConnectionResult.SUCCESS) {
	    	
	        if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	        	
	            DLog.e(TAG, "This device is not supported.");
	            
	            ((Activity) ctx).finish();
	        }
	        
	        result = false;
	    }
	    
	    return result;
	}
	
	/**
	 * Salva il regId di GCM
	 */
	private static void storeRegistrationId(Context ctx, String regId) {
	    int appVersion = getAppVersion(ctx);
	    DLog.i(TAG, "Saving regId on app version " + appVersion);
	    
	    // The id and its versionCode are saved together, so getRegistrationId accepts this id only
	    // while the app keeps the same versionCode.
	    preferenze.edit().putString(PROPERTY_REG_ID, regId).commit();
	    preferenze.edit().putInt(PROPERTY_APP_VERSION, appVersion).commit();
	}
	
	/**
	 * Recupera il regId di GCM
	 */
	public static String getRegistrationId(Context ctx) {
	    String registrationId = preferenze.getString(PROPERTY_REG_ID, "");
	    
	    if (registrationId.equals("")) {
	    	
	        DLog.i(TAG, "Registration not found.");
	        
	        registrationId = "";
	    }
	    else{
	    	
		    // Integer.MIN_VALUE as the default cannot match a real versionCode, so an id stored
		    // without a version is treated as missing.
		    int registeredVersion = preferenze.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		    
		    int currentVersion = getAppVersion(ctx);
		    
		    if (registeredVersion != currentVersion) {
		    	
		        DLog.i(TAG, "App version changed.");
		        
		        registrationId = "";
		    }
	    }
	    
	    return registrationId;
	}
	
	/**
	 * Registra l'app a Google Play Server per la ricezione alle notifiche Push.
	 */
	private static void registerInBackground(final Context ctx) {
		
        // run() is executed on a new thread, so GCM registration and the backend call do not block
        // the caller's thread.
        new Thread(new Runnable(){
        	
			@Override
			public void run() {
				
				try {
					
					if (gcm == null) gcm = GoogleCloudMessaging.getInstance(ctx);
					
					// Blocking network call; an IOException skips everything below, so nothing is
					// stored and the next registerForPushNotification tries again.
					regid = gcm.register(GCM_GALRIVEX_SENDER_ID);
					
					// Read before storeRegistrationId overwrites it, so this is the raw stored id,
					// even one that getRegistrationId rejected because the version changed.
					String oldToken = preferenze.getString(PROPERTY_REG_ID, "");
					boolean firstUpdateToken = preferenze.getBoolean(FIRST_UPDATE_TOKEN, true);
					
					// Example: stored "A" and new "B" gives updateToken("A", "B"). Stored "A" and
					// new "A" with the first-update flag still true gives one updateToken("A",
					// "A"), after which the flag is cleared.
					if(oldToken.trim().equals("")) sendRegistrationIdToBackend();// first registration.
					else if(!regid.equals(oldToken) || firstUpdateToken){ // update token.
						updateToken(oldToken,regid);
						// Cleared as soon as the call is issued, not on backend confirmation; a
						// failed update is instead retried through OLD_REGISTER_TOKEN_SERVER.
						preferenze.edit().putBoolean(FIRST_UPDATE_TOKEN, false).commit();
					}
					
					// Stored whatever the backend later answers, because these calls only queue
					// network work.
					storeRegistrationId(ctx, regid);
					
				} 
				catch (IOException ex) {
	
				}
			}
        	
        }).start();
	}
	
	/**
	 * Recupera la versione dell'app
	 */
	private static int getAppVersion(Context ctx) {
	    try {
	    	
	        PackageManager packageManager = ctx.getPackageManager();
	        PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } 
	    catch (PackageManager.NameNotFoundException e) {
	        // Wraps the checked exception in an unchecked one, so callers have no checked error to
	        // handle.
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	/**
	 * Registrazione del token del dispositivo presso il backend
	 */
    private static void sendRegistrationIdToBackend() {
    	
    	// An empty id is never sent.
    	if(!regid.trim().equals("")){
    		
            NetworkService.getInstance().registerPushNotificationToken(new NetworkServiceListener(){
            	
            	@Override
            	public void onRegisteredNotify() {
            		
            		super.onRegisteredNotify();
            		
            		// Set only on success, so after a failure the flag stays false and the next
            		// registerForPushNotification sends again.
            		preferenze.edit().putBoolean(REGISTER_TOKEN_SERVER, true).commit();
            		
            		storeRegistrationId(context, regid);
            		
            	}
            	
            	@Override
            	public void onNetworkCallFailed(int code) {
            		super.onNetworkCallFailed(code);
            	}
            	
            }, regid);
    	}
    }
    
    public static void deleteToken(NetworkServiceListener listener) {
    	
    	// Only calls the backend; the local flags are reset separately through deletedToken.
    	NetworkService.getInstance().unregisterPushNotificationToken(listener);
    }
    
    private static void updateToken(final String oldToken,String newToken){
    	NetworkService.getInstance().updatePushNotificationToken(oldToken,newToken, new NetworkServiceListener() {
			
			@Override
        	public void updatePushNotificationTokenPerformed() {
        		
        		super.updatePushNotificationTokenPerformed();
        		
        		// Both callers pass the static regid as newToken, so the stored id matches the
        		// token the backend just accepted.
        		storeRegistrationId(context, regid);
        		
        		preferenze.edit().putBoolean(FIRST_UPDATE_TOKEN, false).commit();
        		
        		// Removing the old token stops registerForPushNotification from retrying this
        		// update.
        		preferenze.edit().remove(OLD_REGISTER_TOKEN_SERVER).commit();
        		
        	}
			
			@Override
			public void onNetworkCallFailed(int code) {
				super.onNetworkCallFailed(code);
				// Saving oldToken marks the update as pending; with the server flag already true,
				// the next registerForPushNotification calls updateToken(oldToken, regid).
				preferenze.edit().putString(OLD_REGISTER_TOKEN_SERVER, oldToken).commit();
			}
			
			@Override
			public void updatePushNotificationTokenFailed(Throwable e) {
				super.updatePushNotificationTokenFailed(e);
				preferenze.edit().putString(OLD_REGISTER_TOKEN_SERVER, oldToken).commit();
			}
			
		});
    }

    /**
     * Called from GCMIntentService.onRegistered; it returns true and changes no state here.
     */
    static boolean register(Context ctx, String token) {
    	return true;
    
    }

}

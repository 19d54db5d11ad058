/*
 * Base service for callbacks from the legacy GCM client library; subclasses must implement
 * onMessage to handle each incoming push. When registration succeeds, the new id is written to a
 * private "GCM" preferences file and then passed to PushRegistrationUtils.register. Errors are
 * only logged. Deleted-message, recoverable-error and sender-id handling fall through to the
 * library defaults.
 */
package it.galrivex.mobile.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMBaseIntentService;

import it.galrivex.mobile.utils.DLog;

/**
 * Gestione ricezione notifiche Push Google
 */
public abstract class GCMIntentService extends GCMBaseIntentService {

	
	/**
	 * Intent extra key "message" that subclasses can use to read the payload in onMessage.
	 */
	protected static final String EXTRA_GCM_PAYLOAD = "message";
	
	public GCMIntentService() {
		// Registers the service for the single sender id held by PushRegistrationUtils;
		// getSenderIds below defers to the superclass, which works from the ids given here.
		super(PushRegistrationUtils.GCM_GALRIVEX_SENDER_ID);
	}

	@Override
	protected abstract void onMessage(Context context, Intent data);

	/**
	 * Notifica della registrazione a GCM id Push Registration Id
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		
		// Uses its own file named "GCM" with key "regId", separate from the default preferences
		// where PushRegistrationUtils keeps its copy under "registration_id".
		SharedPreferences pref = getSharedPreferences("GCM", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("regId", registrationId);
		// commit writes synchronously, so the id is on disk before register is called.
		editor.commit();
		
		PushRegistrationUtils.register(context, registrationId);
		
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		super.onDeletedMessages(context, total);
	}
	
	@Override
	protected void onError(Context context, String errorId) {
		// Only the six listed ids produce a log line; any other id, including null, matches
		// nothing and is silently ignored, since each comparison is called on the literal.
		if("ACCOUNT_MISSING".equalsIgnoreCase(errorId)){
			DLog.v(TAG, "Error Account Missing");
		}
		else if("AUTHENTICATION_FAILED".equalsIgnoreCase(errorId)){
			DLog.v(TAG, "Error Authentication Failed");
		}
		else if("INVALID_PARAMETERS".equalsIgnoreCase(errorId)){
			DLog.v(TAG, "Error Invalid Parameters");
		}
		else if("INVALID_SENDER".equalsIgnoreCase(errorId)){
			DLog.v(TAG, "Error Invalid Sender");
		}
		else if("PHONE_REGISTRATION_ERROR".equalsIgnoreCase(errorId)){
			DLog.v(TAG, "Error Phone Registration Error");
		}
		else if("SERVICE_NOT_AVAILABLE".equalsIgnoreCase(errorId)){
			DLog.v(TAG, "Error Service Not Available");
		}
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected String[] getSenderIds(Context context) {
		return super.getSenderIds(context);
	}
	
}

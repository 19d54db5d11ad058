package it.galrivex.mobile.push;

import android.content.BroadcastReceiver;

/**
 * Receiver dell'app per le notifiche Push
 */
public abstract class RegistrationReceiver extends BroadcastReceiver {

}

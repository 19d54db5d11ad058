package it.galrivex.mobile.hd.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.push.GCMIntentService;
import it.galrivex.mobile.shoppinglist.webservice.SCSLSyncService;
import it.galrivex.mobile.utils.DLog;

/**
 * Receives push messages and either starts a silent shopping-list sync or posts a notification
 * that opens GalrivexHD.
 */
public class StaticRegistrationReceiver extends GCMIntentService {


    /**Questo e' il valor del bundle di chiavi, che da' informazioni sulla notifica push e in particolare il contnuto extra che dovra essere passato alla GalrivexHD*/
    public static final String KEY_PUSH = "KEY_PUSH";
    public static final String TAG_KEY_PUSH = "TAG_KEY_PUSH";

    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = intent.getExtras().getString("message");
        String collapse_key = intent.getExtras().getString("collapse_key");
        // The collapse key also serves as the sync trigger: showNotification treats the value
        // "content_available" as a silent-sync request rather than a visible message.
        showNotification(context, collapse_key, message);
    }

    protected void showNotification(Context context, String relax_sync, String message) {

        // A "content_available" key asks for a silent sync. If the sync starts, no notification is
        // shown. If setup throws, execution falls through to the normal notification path.
        if (relax_sync != null && relax_sync.equals("content_available")) {
            try {
                DLog.i("SYNC", "SILENT SYNC");
                SCSLSyncService.initSyncService(context);
                SCSLSyncService.getInstance().sync(new NetworkServiceListener() {
                                                   },
                        context, null);

                return;
            } catch (Exception e) {
                // se la sincronizzazione fallisce si prosegue con la notifica
            }
        }

        // A null message posts nothing, so a sync request that fails with no text stays silent.
        if (message != null) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            SharedPreferences loggedUserPreferences = this.getSharedPreferences("UserPreferences", 0);
            String username = loggedUserPreferences.getString("Username", null);
            String password = loggedUserPreferences.getString("Password", null);

            Intent activityIntent = new Intent(this, GalrivexHD.class);

            // l'extra viene passato solo se ci sono credenziali salvate
            if (username != null && password != null) {
                // The extra marks the launch as coming from a push only when both username and
                // password are stored.
                activityIntent.putExtra(KEY_PUSH, TAG_KEY_PUSH);
            }


            // SINGLE_TOP together with CLEAR_TOP reuses an existing GalrivexHD on the stack
            // instead of stacking a new one. Request code 0 with FLAG_UPDATE_CURRENT means each
            // notification refreshes the extras of the same PendingIntent.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle("Informazioni da Galrivex")
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setContentText(message)
                            .setAutoCancel(true);
            mBuilder.setContentIntent(contentIntent);
            // The id is fixed at 1, so each new message replaces the previous notification rather
            // than adding another.
            mNotificationManager.notify(1, mBuilder.build());

        }
    }

}

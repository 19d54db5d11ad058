/*
 * Logs the user out: clears the stored favourite card at once, then asks for the push token to be
 * deleted and finishes the logout in the callback.
 */
package it.galrivex.mobile.utils;

import android.content.Context;

import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.push.PushRegistrationUtils;
import it.galrivex.mobile.shoppinglist.database.SCSLDatabase;

public class LogoutHelper
{

	/**
	 * Performs logout operation.
	 */
	public static void logout(Context context)
	{
		//delete the favourite card data from preferences
		FidatyCardHelper.getInstance(context).clearSharedPreferences();
		// perform delete token client registration.
        PushRegistrationUtils.deleteToken(new NetworkServiceListener()
        {
            // When unregistration succeeds, the session is ended, the local token state is cleared
            // and the shopping list data is deleted.
            @Override
            public void onUnregisteredNotify()
            {
                super.onUnregisteredNotify();
                NetworkService.getInstance().logout();
                PushRegistrationUtils.deletedToken();
                SCSLDatabase.deleteShoppingListData();
            }

            // On failure the session and shopping list data are still cleared, but deletedToken is
            // not called.
            @Override
            public void onNetworkCallFailed(int statusCode)
            {
                super.onNetworkCallFailed(statusCode);
                NetworkService.getInstance().logout();
                SCSLDatabase.deleteShoppingListData();
            }
        });
	}
}

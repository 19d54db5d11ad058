// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (not served by any registry; a push
// service is not rebuilt here). register() hands out a registration token, the same one for the
// same sender on this installation, which the app then sends to its backend.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {
	private final SharedPreferences mTokens;

	private GoogleCloudMessaging(Context context) {
		mTokens = context.getApplicationContext().getSharedPreferences("gcm_standin_tokens", Context.MODE_PRIVATE);
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public synchronized String register(String... senderIds) throws IOException {
		String key = "token:" + TextUtils.join(",", senderIds);
		String token = mTokens.getString(key, null);
		if (token == null) {
			// The token is made locally here, while GCM's register() asks the server and can
			// throw.
			token = "standin-" + UUID.randomUUID();
			mTokens.edit().putString(key, token).commit();
		}
		return token;
	}
}

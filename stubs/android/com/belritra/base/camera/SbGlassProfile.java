// Stand-in for the barcode scanner SDK's camera profile SbGlassProfile (a device SDK, not served by any
// registry; its device quirks are not rebuilt here): the Glass profile that SbDeviceProfile.create()
// picks, set up as the standard profile.
package com.belritra.base.camera;

import android.content.Context;

class SbGlassProfile extends SbStandardProfile {
	SbGlassProfile(Context context) {
		super(context, false, false, false, 0);
	}
}

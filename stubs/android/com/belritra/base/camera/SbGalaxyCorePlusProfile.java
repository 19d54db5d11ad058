// Stand-in for the barcode scanner SDK's camera profile SbGalaxyCorePlusProfile (a device SDK, not served by any
// registry; its device quirks are not rebuilt here): the Galaxy Core Plus (SM-G350*) profile that SbDeviceProfile.create()
// picks, set up as the standard profile.
package com.belritra.base.camera;

import android.content.Context;

class SbGalaxyCorePlusProfile extends SbStandardProfile {
	SbGalaxyCorePlusProfile(Context context) {
		super(context, false, false, false, 0);
	}
}

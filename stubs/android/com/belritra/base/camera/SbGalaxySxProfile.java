// Stand-in for the barcode scanner SDK's camera profile SbGalaxySxProfile (a device SDK, not served by any
// registry; its device quirks are not rebuilt here): the Galaxy S5-like devices profile that SbDeviceProfile.create()
// picks, set up as the standard profile.
package com.belritra.base.camera;

import android.content.Context;

class SbGalaxySxProfile extends SbStandardProfile {
	SbGalaxySxProfile(Context context) {
		super(context, false, false, false, 0);
	}
}

// Stand-in for the barcode scanner SDK's camera profile SbNexus5Profile (a device SDK, not served by any
// registry; its device quirks are not rebuilt here): the Nexus 5 and Nexus 6P profile that SbDeviceProfile.create()
// picks, set up as the standard profile.
package com.belritra.base.camera;

import android.content.Context;

class SbNexus5Profile extends SbStandardProfile {
	SbNexus5Profile(Context context) {
		super(context, false, false, false, 0);
	}
}

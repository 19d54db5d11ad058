// Stand-in for the barcode scanner SDK's camera profile SbXcover3Profile (a device SDK, not served
// by any registry; its device quirks are not rebuilt here): the Xcover 3 / i9000 profile that
// SbDeviceProfile.create() picks with an exposure floor, set up as the standard profile with that
// floor.
package com.belritra.base.camera;

import android.content.Context;

class SbXcover3Profile extends SbStandardProfile {
	SbXcover3Profile(Context context, int minExposureTargetBias) {
		super(context, false, false, false, minExposureTargetBias);
	}
}

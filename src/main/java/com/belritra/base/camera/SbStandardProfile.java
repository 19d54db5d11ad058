/*
 * Default profile for devices without a dedicated subclass: applies the exposure bias, raised to
 * at least the profile minimum, then picks the best preview fps range up to 30 fps.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

public class SbStandardProfile extends SbDeviceProfile {
    public SbStandardProfile(Context context, boolean disableTorch, boolean disableContinuous, boolean disableMacro,
                             float minExposureTargetBias) {
        super(context, disableTorch, disableContinuous, disableMacro, minExposureTargetBias);
    }

    @Override
    public void setupCameraParameters(Camera.Parameters cameraParams, float preferredExposureTargetBias) {
        // For example, preferred -2.0 with minimum -1.0 gives -1.0, while preferred 0.5 stays 0.5.
        setExposureTargetBias(cameraParams, Math.max(getMinExposureTargetBias(), preferredExposureTargetBias));

        setHighestAvailablePreviewFrameRate(cameraParams, 30000, false);
    }
}

// Stand-in for the barcode scanner SDK's camera.resolution.SbLegacyResolutionStrategy (a device
// SDK, not served by any registry): the default preview-size strategy of SbDeviceProfile.
package com.belritra.base.camera.resolution;

public class SbLegacyResolutionStrategy implements SbResolutionStrategy {
	public SbLegacyResolutionStrategy() {
	}
}

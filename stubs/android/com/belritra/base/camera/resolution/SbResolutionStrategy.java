// Stand-in for the barcode scanner SDK's camera.resolution.SbResolutionStrategy (a device SDK, not
// served by any registry): how a camera preview size is chosen. The code only hands one out.
package com.belritra.base.camera.resolution;

public interface SbResolutionStrategy {
}

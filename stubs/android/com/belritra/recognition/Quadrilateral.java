// Stand-in for the barcode scanner SDK's recognition.Quadrilateral (a device SDK, not served by
// any registry): where a code lies in the camera image. The code only passes it on.
package com.belritra.recognition;

public class Quadrilateral {
}

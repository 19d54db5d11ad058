// Stand-in for the PDF renderer SDK's view.PDFVPage (a native renderer, not served by any
// registry): a page as the viewer lays it out; the code only receives it in a callback.
package com.radaee.view;

public class PDFVPage {
}

// Stand-in for the PDF renderer SDK's pdf.Page (a native renderer, not served by any registry):
// a page of a Document; the code names only its Annotation.
package com.radaee.pdf;

public class Page {
	/** An annotation on a page; the stand-in finds none. */
	public class Annotation {
	}
}

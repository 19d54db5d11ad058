// Stand-in for the PDF renderer SDK's pdf.Global (a native renderer, not served by any registry and
// not rebuilt here): the SDK's settings.
package com.radaee.pdf;

import android.content.Context;

public class Global {
	/** The viewer's layout mode; the stand-in shows one page at a time whatever it is. */
	public static int def_view;
	/** A folder the SDK may write temporary files to. */
	public static String tmp_path;

	public static void Init(Context context) {
		tmp_path = context.getCacheDir().getAbsolutePath();
	}
}

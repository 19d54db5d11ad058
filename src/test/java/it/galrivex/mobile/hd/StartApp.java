/*
 * Builds GalrivexHD with the backend running and saves a picture of the screen plus its visible
 * texts. The backend is started on the stubs/server/data folder and the screen is an extra-large
 * landscape one. The test idles the main looper until the login button is shown, then draws the
 * decor view into a bitmap and writes it as a PNG. NATIVE graphics mode makes the draw produce
 * real pixels in the bitmap. The backend is stopped in finally, so a failed draw or write still
 * stops it.
 */
package it.galrivex.mobile.hd;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.galrivex.standin.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start (not part of the test run): the backend stand-in on stubs/server/data, then the
 * app from its manifest on a landscape tablet; waits for the screen after the bootstrap, saves
 * target/start.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendStandIn backend = BackendStandIn.start(new File("stubs/server/data"));
		try {
			GalrivexHD activity = Robolectric.buildActivity(GalrivexHD.class).setup().get();
			View login = null;
			// This allows at most 300 rounds of 100 ms, about 30 s, and ends early once the button
			// exists and is shown. On timeout it falls through without failing, and the picture
			// shows whatever screen is up then.
			for (int i = 0; i < 300 && (login == null || !login.isShown()); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
				login = activity.findViewById(R.id.login_button);
			}
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The start.png system property overrides the output path; mkdirs creates target when
			// it does not exist yet.
			File png = new File(System.getProperty("start.png", "target/start.png"));
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen saved to " + png);
			printTexts(root);
		} finally {
			backend.stop();
		}
	}

	/**
	 * Walks the tree depth first, in child order. A hidden view prunes its whole subtree, and
	 * buttons and edit fields print too, since both are TextViews.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

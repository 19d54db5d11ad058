/*
 * Drives SinglePageBrowser and TwoPagesBrowser directly with synthetic touches and a draw. It then
 * reads their flags, external mode and package-level fields. laidOut gives each browser 800 x 600
 * bounds and then its page count, so every case starts on the first page of a laid-out view.
 */
package it.galrivex.mobile.hd.flyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Page turning as the flyer browsers do it on an 800 x 600 view: where a drag may start, what
 * letting it go does, how many spreads a catalogue has, and the zoomed page's placement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xlarge-land")
public class PageBrowserTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private <T extends PageBrowser> T laidOut(T browser, int singlePages) {
		browser.layout(0, 0, 800, 600);
		browser.setSinglePageCount(singlePages);
		return browser;
	}

	private static MotionEvent touch(int action, float x) {
		// Only x varies: every touch is at y 300 with zero down and event times.
		return MotionEvent.obtain(0, 0, action, x, 300, 0);
	}

	@Test
	public void rightEdgeDragTurnsForwardOnlyWhenLetGoLeftOfCentre() {
		SinglePageBrowser browser = laidOut(new SinglePageBrowser(activity, null), 3);

		// The press is 10 pixels from the right edge of a three-page browser on its first page,
		// and it starts a forward pick.
		browser.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 790));
		assertTrue(browser.isPicking());
		assertTrue(browser.isToNext());
		assertFalse(browser.isToPrev());
		browser.onTouchEvent(touch(MotionEvent.ACTION_UP, 420));
		// Letting go at x 420 ends the pick with external mode 6. In the second browser, letting
		// go at x 600 leaves mode 4. The direction stays forward in both.
		assertEquals(6, browser.getExternalMode());
		assertFalse(browser.isPicking());
		assertTrue(browser.isToNext());

		SinglePageBrowser rollBack = laidOut(new SinglePageBrowser(activity, null), 3);
		rollBack.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 790));
		rollBack.onTouchEvent(touch(MotionEvent.ACTION_UP, 600));
		assertEquals(4, rollBack.getExternalMode());
		assertTrue(rollBack.isToNext());
	}

	@Test
	public void noDragBeyondTheFirstOrLastPage() {
		SinglePageBrowser browser = laidOut(new SinglePageBrowser(activity, null), 3);
		// A press at the left edge on the first page starts nothing, since there is no earlier
		// page.
		browser.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
		assertFalse(browser.isPicking());
		assertFalse(browser.isToPrev());

		SinglePageBrowser single = laidOut(new SinglePageBrowser(activity, null), 1);
		// With a single page there is no next page either, so even the right edge starts nothing.
		single.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 790));
		assertFalse(single.isPicking());
	}

	@Test
	public void spreadsPairPagesAfterTheCover() {
		TwoPagesBrowser twoPages = laidOut(new TwoPagesBrowser(activity, null), 10);
		// Ten single pages make 6 spreads: the cover alone, then the other 9 pages in pairs, which
		// is 1 + 5 with the last pair rounded up.
		assertEquals(6, twoPages.mPageCount);
		assertEquals(0, twoPages.getCurrentSinglePage());
		twoPages.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 700));
		assertTrue(twoPages.isToNext());

		TwoPagesBrowser cover = laidOut(new TwoPagesBrowser(activity, null), 1);
		// A lone cover has no spread after it, so a press on the right side starts no pick.
		cover.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 700));
		assertFalse(cover.isPicking());
	}

	@Test
	public void zoomModeFitsTheWholePageCentred() {
		SinglePageBrowser browser = laidOut(new SinglePageBrowser(activity, null), 3);
		// A 400 x 600 page goes into an 800 x 600 view. The heights match, so the whole source is
		// drawn 400 wide, offset by (800 - 400) / 2 = 200 to centre it.
		browser.setImage(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
		browser.setExternalMode(1);

		browser.onDraw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));

		assertEquals(new Rect(0, 0, 400, 600), browser.mRectSrc);
		assertEquals(new Rect(200, 0, 600, 600), browser.mRectDst);
	}
}

/*
 * Checks that a fling of any speed moves SinglePageGallery by exactly one item. A velocity of
 * -20000 goes to the next item and +20000 comes back to the first. The gallery is set as the
 * content view and the looper idled first, so that it has a size and child views before it is
 * flung.
 */
package it.galrivex.mobile.hd.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * However hard the fling, the cards gallery moves one page, in the fling's direction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xlarge-land")
public class SinglePageGalleryClickableTest {

	@Test
	public void aFlingMovesExactlyOnePage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SinglePageGallery gallery = new SinglePageGallery(activity);
		gallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "A", "B", "C", "D", "E" }));
		activity.setContentView(gallery);
		shadowOf(Looper.getMainLooper()).idle();

		// The motion events are null, so only the velocities reach the gallery.
		gallery.onFling(null, null, -20000, 0);
		settle();
		assertEquals(1, gallery.getSelectedItemPosition());

		gallery.onFling(null, null, 20000, 0);
		settle();
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	/** The scroll reposts itself every frame, so the clock is moved frame by frame. */
	private static void settle() {
		// This allows at most 100 frames of 20 ms each, two seconds of clock time. Each step moves
		// the clock so that the next posted frame comes due, then runs one task. The loop ends as
		// soon as the looper has nothing left.
		for (int frame = 0; frame < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); frame++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}
}

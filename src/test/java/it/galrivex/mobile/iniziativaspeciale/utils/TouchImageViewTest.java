/*
 * Drives TouchImageView with hand-built MotionEvents on a 400 by 400 view holding an 800 by 400
 * bitmap. It reads where the image lands by mapping the bitmap's bounds through the view's image
 * matrix. One test checks in turn the initial fit, a pinch capped at three times the fitted width,
 * and a one-finger drag whose left edge is clamped. Each step starts from the matrix the step
 * before left behind.
 */
package it.galrivex.mobile.iniziativaspeciale.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

	@Test
	public void imageIsFittedPinchZoomsAtMostThreeTimesAndDraggingStopsAtTheEdges() {
		TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication());
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 400);
		view.setImageBitmap(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
		// Fitting scales by 400 / 800 = 0.5, giving 400 by 200, centred vertically with its top at
		// (400 - 200) / 2 = 100.
		assertEquals(new RectF(0, 100, 400, 300), shown(view));

		// Two fingers spread from 100 to 1000 px apart: far more than 3 times.
		touch(view, MotionEvent.ACTION_DOWN, 0, 1, 200, 150);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 2, 150, 250);
		for (int i = 1; i <= 10; i++) {
			// At i = 10 the fingers sit at y -300 and 700, which is 1000 px apart, ten times the
			// starting 100.
			touch(view, MotionEvent.ACTION_MOVE, 10 + 20 * i, 2, 150 - 45 * i, 250 + 45 * i);
		}
		RectF zoomed = shown(view);
		// The fitted width 400 times the 3x cap gives 1200, and the delta of 1 absorbs float
		// rounding.
		assertEquals(1200, zoomed.width(), 1);

		// One finger drags far to the right: the image's left edge stops at the view's.
		touch(view, MotionEvent.ACTION_CANCEL, 300, 1, 0, 0);
		// The cancel above ends the two-finger gesture, so this down starts a fresh single-finger
		// drag of 1900 px to the right.
		touch(view, MotionEvent.ACTION_DOWN, 400, 1, 100, 200);
		touch(view, MotionEvent.ACTION_MOVE, 420, 1, 2000, 200);
		assertEquals(0, shown(view).left, 1);
	}

	private static RectF shown(TouchImageView view) {
		// The rectangle is hard-coded to the 800 by 400 bitmap the test sets, so it must change
		// together with that bitmap.
		RectF rect = new RectF(0, 0, 800, 400);
		Matrix matrix = view.getImageMatrix();
		matrix.mapRect(rect);
		return rect;
	}

	/** One finger at (a, b), or two fingers at (200, a) and (200, b). */
	private static void touch(View view, int action, long time, int count, float a, float b) {
		boolean two = count == 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		if (two) {
			coords[0].x = 200;
			coords[0].y = a;
			coords[1].x = 200;
			coords[1].y = b;
		} else {
			coords[0].x = a;
			coords[0].y = b;
		}
		MotionEvent event = MotionEvent.obtain(0, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0x1002, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}

package it.galrivex.mobile.hd.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves one page per fling, whatever the fling's speed, and keeps the Gallery's own
 * item clicks on a tap.
 */
@SuppressWarnings("deprecation")
public class SinglePageGalleryClickable extends Gallery {

	public SinglePageGalleryClickable(Context context) {
		super(context);
	}

	public SinglePageGalleryClickable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SinglePageGalleryClickable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A fling to the left shows the next page and a fling to the right the previous one, as the
	 * arrow keys do.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A rightward fling (positive velocity) moves back. A zero velocity counts as a move
		// forward.
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		// The fling is consumed without calling super, so the Gallery's own speed-based scroll
		// never runs.
		return true;
	}
}

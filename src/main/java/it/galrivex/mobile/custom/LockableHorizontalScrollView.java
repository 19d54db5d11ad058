package it.galrivex.mobile.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView whose scrolling by touch can be switched off; scrolling from code
 * (scrollTo, smoothScrollTo) keeps working.
 */
public class LockableHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Scrollable until setIsScrollable(false) is called.
	 */
	private boolean mScrollable = true;

	public LockableHorizontalScrollView(Context context) {
		super(context);
	}

	public LockableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While locked the gesture is not consumed, so the children still get their taps.
		return mScrollable && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting while locked leaves the whole gesture, drags included, to the children.
		return mScrollable && super.onInterceptTouchEvent(ev);
	}
}

/*
 * Callbacks for picker value changes and for limits being exceeded.
 */
package it.galrivex.mobile.custom;

public interface ValueChangedListener {

	public void valueChanged(double oldVal, double newVal);
	public void maxValueExceeded(double maxId);
	public void minValueExceeded(double minId);
}

/*
 * Steps a NumberPicker with its plus and minus buttons (children 0 and 2) over the range 0 to 12
 * in steps of 5, recording each change the listener reports.
 */
package it.galrivex.mobile.custom;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {

	@Test
	public void buttonsMoveByStepAndStopAtTheEnds() {
		NumberPicker picker = new NumberPicker(RuntimeEnvironment.getApplication());
		final List<String> changes = new ArrayList<String>();
		picker.setRange(0, 12, 5);
		picker.setOnChangeListener(new NumberPicker.OnChangedListener() {
			public void onChanged(NumberPicker p, int oldVal, int newVal) {
				changes.add(oldVal + ">" + newVal);
			}
		});
		picker.setCurrent(5);
		picker.getChildAt(0).performClick(); // +
		picker.getChildAt(0).performClick(); // + past 12: refused, the value stays on the steps
		assertEquals(10, picker.getCurrent());
		picker.getChildAt(2).performClick(); // -
		picker.getChildAt(2).performClick(); // -
		picker.getChildAt(2).performClick(); // - past 0: refused
		assertEquals(0, picker.getCurrent());
		// setCurrent(5) is reported as 0>5, then each accepted press adds one change; 10 + 5 = 15
		// passes 12 and 0 - 5 passes 0, so those presses add nothing.
		assertEquals("[0>5, 5>10, 10>5, 5>0]", changes.toString());
	}
}

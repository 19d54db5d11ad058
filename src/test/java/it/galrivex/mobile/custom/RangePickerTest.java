/*
 * Sets up a RangePicker from an initiative parsed from JSON, then checks its first picker and its
 * total: the default 5 shows as two digits, the hundreds picker is hidden, and one press of plus
 * moves 5 to 10, making the total 10 × the multiplier 1000.
 */
package it.galrivex.mobile.custom;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import it.galrivex.mobile.NCF.model.NCFIniziativa;
import it.galrivex.mobile.common.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangePickerTest {

	@Test
	public void initiativeSetsRangeAndFormatAndThePlusButtonRaisesTheTotal() throws Exception {
		RangePicker rangePicker = new RangePicker(RuntimeEnvironment.getApplication());
		rangePicker.setupFromIniziativa(NCFIniziativa.fromJSON(new JSONObject("{\"min\":0,\"step\":1000,"
				+ "\"picker1\":{\"min\":0,\"max\":20,\"step\":5,\"defaultValue\":5,\"moltiplicatore\":1000,"
				+ "\"cifre\":2,\"postfisso\":\".000 punti\"}}")));
		final List<String> changes = new ArrayList<String>();
		rangePicker.setValueChangedListener(new ValueChangedListener() {
			public void valueChanged(double oldVal, double newVal) {
				changes.add((int) oldVal + ">" + (int) newVal);
			}
			public void maxValueExceeded(double maxId) {
			}
			public void minValueExceeded(double minId) {
			}
		});

		NumberPicker left = (NumberPicker) rangePicker.findViewById(R.id.thousand_picker);
		// cifre 2 pads the value to two digits, so 5 shows as 05; child 1 is the text view between
		// child 0 (plus) and child 2 (minus).
		assertEquals("05", ((TextView) left.getChildAt(1)).getText().toString());
		assertEquals(View.GONE, rangePicker.findViewById(R.id.hundreds_picker).getVisibility());

		left.getChildAt(0).performClick();
		assertEquals("10", ((TextView) left.getChildAt(1)).getText().toString());
		assertEquals(0, rangePicker.getCurrentValue().compareTo(new BigDecimal(10000)));
		// The listener reports the picker's values, 5 and 10, not the total.
		assertEquals("[5>10]", changes.toString());
	}
}

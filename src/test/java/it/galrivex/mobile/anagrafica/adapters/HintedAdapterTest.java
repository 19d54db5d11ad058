/*
 * Wraps an ArrayAdapter of two provinces in a HintedAdapter and checks it from three sides: counts
 * and items, the views it makes, and how a Spinner treats the hint row.
 */
package it.galrivex.mobile.anagrafica.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HintedAdapterTest {

	@Test
	public void hintComesFirstAndItemsFollowShiftedByOne() {
		Context context = RuntimeEnvironment.getApplication();
		ArrayAdapter<String> items = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				Arrays.asList("MI", "TO"));
		HintedAdapter adapter = new HintedAdapter(items, "Provincia", context);

		// Two items plus the hint make three; the hint row has no item and cannot be picked, and
		// wrapped item i sits at position i + 1.
		assertEquals(3, adapter.getCount());
		assertNull(adapter.getItem(0));
		assertEquals("MI", adapter.getItem(1));
		assertEquals("TO", adapter.getItem(2));
		assertFalse(adapter.isEnabled(0));
		assertTrue(adapter.isEnabled(1));

		TextView hint = (TextView) adapter.getView(0, null, new FrameLayout(context));
		// The hint row shows the text as a hint and leaves its own text empty.
		assertEquals("", hint.getText().toString());
		assertEquals("Provincia", hint.getHint().toString());
		// A recycled hint row handed back for an item shows the item.
		assertEquals("TO", ((TextView) adapter.getView(2, hint, new FrameLayout(context))).getText().toString());

		// A spinner starts on the hint, so nothing is chosen until the user picks a row.
		Spinner spinner = new Spinner(context);
		spinner.setAdapter(adapter);
		assertEquals(0, spinner.getSelectedItemPosition());
		assertNull(spinner.getSelectedItem());
		spinner.setSelection(2);
		assertEquals("TO", spinner.getSelectedItem());
	}
}

/*
 * Lays out an EditTextLimited at a fixed 300 by 200 pixels with native graphics, so text is really
 * measured, then appends text: a short word fits, a long run that would wrap past two lines is
 * refused whole, and a newline is accepted.
 */
package it.galrivex.mobile.custom;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTextLimitedTest {

	@Test
	public void textThatWouldWrapPastTheMaxLinesIsRefusedButEnterPasses() {
		EditTextLimited field = new EditTextLimited(RuntimeEnvironment.getApplication());
		field.setMaxLines(2);
		field.setLayoutParams(new ViewGroup.LayoutParams(300, 200));
		field.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		// The field is measured and laid out first, so its width is known when text arrives.
		field.layout(0, 0, 300, 200);

		field.getText().append("latte");
		assertEquals("latte", field.getText().toString());
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			longText.append("parola ");
		}
		field.getText().append(longText);
		assertEquals("latte", field.getText().toString());
		field.getText().append("\n");
		assertEquals("latte\n", field.getText().toString());
	}
}

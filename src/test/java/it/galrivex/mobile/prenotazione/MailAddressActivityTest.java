/*
 * Opens MailAddressActivity with a form and a saved address in its intent. It checks that the
 * progress dialog shown during onCreate ends up hidden, then types a city and reads the address
 * returned on OK.
 */
package it.galrivex.mobile.prenotazione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.model.MailAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class MailAddressActivityTest {

	@Test
	public void formOpensWithoutAWaitingProgressAndOkReturnsTheTypedAddress() {
		MailAddress form = new MailAddress();
		// Only name and city are set on the form, and the test later takes the layout's last child
		// as the city field.
		form.setName("Nome");
		form.setCity("Città");
		MailAddress saved = new MailAddress();
		saved.setName("Mario");
		// a phone saved earlier, which this form does not ask for
		saved.setPhone("02 1234567");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailAddressActivity.class)
				.putExtra("PARAM_MAIL_ADDRESS_FORM", form).putExtra("PARAM_MAIL_ADDRESS", saved);

		Activity activity = Robolectric.buildActivity(MailAddressActivity.class, intent).setup().get();
		// Idling the main looper runs the work posted during creation before the dialog is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		// onCreate shows the progress while it builds the fields and hides it again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		LinearLayout fields = (LinearLayout) activity.findViewById(R.id.layout_mail_address);
		// Relies on the city field being built last.
		EditText city = (EditText) fields.getChildAt(fields.getChildCount() - 1);
		city.setText("Milano");
		activity.findViewById(R.id.mail_address_ok_button).performClick();

		MailAddress result = (MailAddress) shadowOf(activity).getResultIntent().getSerializableExtra("RESULT_MAIL_ADDRESS");
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The name comes from the saved address and the city from what was typed.
		assertEquals("Mario", result.getName());
		assertEquals("Milano", result.getCity());
	}
}

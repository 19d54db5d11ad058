/*
 * Checks the tax-code validator: a code with the right check character passes in either letter
 * case, while a wrong last character, a missing one or a non-alphanumeric character fails.
 */
package it.galrivex.mobile.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationUtilTest {

	@Test
	public void taxCodeCheckLetter() {
		assertTrue(ValidationUtil.isCodiceFiscaleValid("RSSMRA85T10A562S"));
		assertTrue(ValidationUtil.isCodiceFiscaleValid("rssmra85t10a562s"));
		assertFalse(ValidationUtil.isCodiceFiscaleValid("RSSMRA85T10A562T"));
		assertFalse(ValidationUtil.isCodiceFiscaleValid("RSSMRA85T10A562"));
		assertFalse(ValidationUtil.isCodiceFiscaleValid("RSSMRA85T10A56-S"));
	}
}

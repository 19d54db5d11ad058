package it.galrivex.mobile.utils;

import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Checks of form fields before a form is sent.
 */
public class Validation {

	/**
	 * False when the field is empty or holds only blanks.
	 */
	public static boolean hasText(EditText editText) {
		// trim() drops leading and trailing whitespace, so "   " counts as empty.
		return editText.getText().toString().trim().length() > 0;
	}

	/**
	 * A required box must be ticked.
	 */
	public static boolean isChecked(CheckBox checkBox, boolean required) {
		// A box that is not required always passes.
		return !required || checkBox.isChecked();
	}
}

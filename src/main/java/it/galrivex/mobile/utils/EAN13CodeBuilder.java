package it.galrivex.mobile.utils;

/**
 * Text of an EAN-13 barcode for the barcode font: the first twelve digits of the code followed
 * by their check digit.
 */
public class EAN13CodeBuilder {

	private String codeStringValue;

	public EAN13CodeBuilder(String codeString) {
		codeStringValue = codeString;
	}

	public String getCode() {
		// The code needs at least 12 characters, or substring throws. A 13th digit, if given, is
		// dropped and recomputed.
		String digits = codeStringValue.substring(0, 12);
		return digits + checkDigit(digits);
	}

	/**
	 * Digits in odd places from the left weigh 1, in even places 3; the check digit brings the
	 * sum up to a multiple of 10.
	 */
	private static int checkDigit(String digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++) {
			int digit = digits.charAt(i) - '0';
			sum += (i % 2 == 0) ? digit : 3 * digit;
		}
		// Example: 400638133393 gives 20 from the weight-1 places and 69 from the weight-3 places,
		// 89 in all, so the check digit is 1 and the result is 4006381333931. The outer % 10 turns
		// 10 into 0 when the sum is already a multiple of 10.
		return (10 - sum % 10) % 10;
	}
}

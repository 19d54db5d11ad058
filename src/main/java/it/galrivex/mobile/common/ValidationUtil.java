/*
 * Checks that a 16-character alphanumeric tax code ends in the correct check letter, computed from
 * its first fifteen characters; any other length or any other character fails.
 */
package it.galrivex.mobile.common;

public class ValidationUtil
{
	private ValidationUtil() {
	}
	
	public static boolean isCodiceFiscaleValid(String cf)
	{
		int i, s, c;
		boolean result = false;

		int[] setdisp = {1,   0,  5,  7,  9,  13, 15, 17, 19, 21, 2,  4,  18,
				   20, 11, 3,  6,  8,  12, 14, 16, 10, 22, 25, 24, 23};

		if (cf.length() == 0 || cf.length() != 16) 
			return result;

		cf = cf.toUpperCase();

		for (i = 0; i < 16; i++) {
			c = cf.charAt(i);
			if (((c < '0') || (c > '9')) && ((c < 'A') || (c > 'Z'))) 
				return result;
		}

		s = 0;

		for (i = 1; i <= 13; i += 2) {
			c = cf.charAt(i);
			if ((c >= '0') && (c <= '9'))
				s += (c - '0');
			else
				s += (c - 'A');
		}

		for (i = 0; i <= 14; i += 2) {
			c = cf.charAt(i);
			if ((c >= '0') && (c <= '9'))
				c = c - '0' + 'A';
			s = s + setdisp[c - 'A'];
		}

		// The sum is reduced mod 26 and mapped to a letter. For example, s = 53 gives 53 % 26 = 1,
		// so the last character must be 'B'.
		if (((s % 26) + 'A') == cf.charAt(15))
			result = true;

		return result;
	}
}

package it.galrivex.mobile.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EAN13CodeBuilderTest {

	@Test
	public void checkDigitCompletesTheCode() {
		// With weights 1 and 3 from the left, the sum is 20 + 3 × 23 = 89, so the check digit is
		// 1.
		assertEquals("4006381333931", new EAN13CodeBuilder("400638133393").getCode());
		// A card code carrying a wrong last digit gets the right one.
		assertEquals("2900000012349", new EAN13CodeBuilder("2900000012340").getCode());
		assertEquals("5901234123457", new EAN13CodeBuilder("590123412345").getCode());
		// Weighted sum already a multiple of 10: check digit 0, not 10.
		assertEquals("1000000000030", new EAN13CodeBuilder("100000000003").getCode());
	}
}

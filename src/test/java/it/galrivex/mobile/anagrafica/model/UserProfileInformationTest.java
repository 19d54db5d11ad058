/*
 * Reads a profile from JSON with Jackson and writes it back, checking that the birth date is
 * parsed as day/month/year into a Date and written out in the same pattern.
 */
package it.galrivex.mobile.anagrafica.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class UserProfileInformationTest {

	@Test
	public void birthDateTravelsAsDayMonthYear() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		UserProfileInformation info = mapper.readValue("{\"dataDiNascita\":\"05/03/1980\"}", UserProfileInformation.class);
		assertEquals("1980-03-05", new SimpleDateFormat("yyyy-MM-dd").format(info.getOwnerBirthDate()));
		assertTrue(mapper.writeValueAsString(info).contains("\"dataDiNascita\":\"05/03/1980\""));
	}
}

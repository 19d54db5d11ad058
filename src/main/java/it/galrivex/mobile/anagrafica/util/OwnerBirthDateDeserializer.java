/*
 * Jackson calls deserialize on the birth date field's text and gets a Date parsed with the owner
 * birth date pattern. Text that does not parse fails the whole mapping instead of leaving the
 * field empty.
 */
package it.galrivex.mobile.anagrafica.util;

import it.galrivex.mobile.anagrafica.model.UserProfileInformation;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * Reads the owner's birth date from text in UserProfileInformation.OWNER_BIRTH_DATE_FORMAT.
 */
public class OwnerBirthDateDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        try {
            // A new formatter is built for each call because SimpleDateFormat keeps mutable state
            // and can't be shared across threads.
            return new SimpleDateFormat(UserProfileInformation.OWNER_BIRTH_DATE_FORMAT).parse(jp.getText());
        } catch (ParseException e) {
            // The mapping error names the pattern that was expected.
            throw ctxt.weirdStringException(Date.class, "expected " + UserProfileInformation.OWNER_BIRTH_DATE_FORMAT);
        }
    }
}

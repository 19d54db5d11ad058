/*
 * Jackson calls serialize for the birth date field and writes the Date as a JSON string in the
 * pattern the matching deserializer reads, so a date survives the round trip.
 */
package it.galrivex.mobile.anagrafica.util;

import it.galrivex.mobile.anagrafica.model.UserProfileInformation;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * Writes the owner's birth date as text in UserProfileInformation.OWNER_BIRTH_DATE_FORMAT.
 */
public class OwnerBirthDateSerializer extends JsonSerializer<Date> {

    @Override
    public void serialize(Date value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // A fresh formatter is built for each call because SimpleDateFormat keeps mutable state.
        jgen.writeString(new SimpleDateFormat(UserProfileInformation.OWNER_BIRTH_DATE_FORMAT).format(value));
    }
}

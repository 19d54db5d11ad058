/*
 * Saripaar field annotation checked by ValidTaxCodeRule; it is kept at runtime so the library can
 * read it, and it offers a default message, a resource id and a sequence.
 */
package it.galrivex.mobile.anagrafica.validation;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ValidateUsing(ValidTaxCodeRule.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ValidTaxCode {

    String message() default "Invalid tax code";

    int messageResId() default -1;

    int sequence() default -1;
}

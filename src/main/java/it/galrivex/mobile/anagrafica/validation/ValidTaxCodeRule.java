/*
 * Backs ValidTaxCode: a value passes only when ValidationUtil.isCodiceFiscaleValid accepts it, and
 * null handling is left to that method.
 */
package it.galrivex.mobile.anagrafica.validation;

import com.mobsandgeeks.saripaar.AnnotationRule;

import it.galrivex.mobile.common.ValidationUtil;

public class ValidTaxCodeRule extends AnnotationRule<ValidTaxCode, String> {

    public ValidTaxCodeRule(ValidTaxCode validTaxCode) {
        super(validTaxCode);
    }

    @Override
    public boolean isValid(String value) {
        return ValidationUtil.isCodiceFiscaleValid(value);
    }
}

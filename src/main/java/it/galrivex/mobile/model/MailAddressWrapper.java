/*
 * Wraps two MailAddress objects that Jackson reads from separate JSON keys, campiFormPrenotazione
 * and valoriFormPrenotazione.
 */
package it.galrivex.mobile.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class MailAddressWrapper {

    @JsonProperty("campiFormPrenotazione")
    private MailAddress mailAddressForm;

    @JsonProperty("valoriFormPrenotazione")
    private MailAddress mailAddress;

    /**
     * Both fields start as empty instances, so the getters return non-null objects unless a setter
     * or the JSON supplies null.
     */
    public MailAddressWrapper() {
        this.mailAddressForm = new MailAddress();
        this.mailAddress = new MailAddress();
    }

    public MailAddress getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(MailAddress mailAddress) {
        this.mailAddress = mailAddress;
    }

    public MailAddress getMailAddressForm() {
        return mailAddressForm;
    }

    public void setMailAddressForm(MailAddress mailAddressForm) {
        this.mailAddressForm = mailAddressForm;
    }
}

package it.galrivex.mobile;

import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;

/**
 * Shared validation and start of the password recovery request.
 */
public class RecoveryPasswordCommon {

    /**
     * Checks the two mail addresses and, if valid, starts the password recovery request.
     *
     * @param forgotPwdListner listener notified of the recovery request result
     * @param mail the mail address
     * @param mailRepeat the repeated mail address
     * @return dictionary code error or empty
     */
    public static String checkMailRecovery(NetworkServiceListener forgotPwdListner, String mail, String mailRepeat) {

        // An empty result means the request was sent; otherwise it holds a dictionary key for the
        // error message.
        String dictionaryCodeError = "";
        // Throws NullPointerException if mail is null; a null mailRepeat just counts as a
        // mismatch.
        if (mail.equals(mailRepeat)) {
            if (mail.length() > 6) {
                NetworkService.getInstance().forgotPassword(forgotPwdListner, mail, mailRepeat);
            } else {
                dictionaryCodeError = "recupero_password_msg_valid_mail";
            }
        } else {
            // A mismatch is reported before the length check, so two different short addresses
            // give this error.
            dictionaryCodeError = "recupero_password_msg_error_data";
        }

        return dictionaryCodeError;
    }
}

package it.galrivex.mobile.utils;

import android.content.Context;

import it.galrivex.mobile.common.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe che si occupa di controllare la corretteza dei dati inseriti per la registrazione.
 */
public class RegistrationUtils {

	/**
	 * Costanti relative ai codici di errore / successo della classe.
	 */
	public static final int CODE_NO_ERROR = 0;
	public static final int CODE_NAME_ERROR = 1;
	public static final int CODE_SURNAME_ERROR = 2;
	public static final int CODE_MAIL_ERROR = 3;
	public static final int CODE_PASSWORD_ERROR = 4;
	public static final int CODE_FIDATY_CARD_ERROR = 5;
	public static final int CODE_MAIL_FORMAT_ERROR = 6;
	public static final int CODE_PASSWORD_COMPARATE_ERROR = 7;
	public static final int CODE_PASSWORD_ASCII_ERROR = 8;
	public static final int CODE_BAD_REQUEST = 998;
	public static final int CODE_SUCCESS = 999;
	
	/**
	 * Dati relativi alla registrazione dell'utente
	 */
	private String password;
	private String verifyPassword;
	private String mail;
	private String name;
	private String surname;
	private String fidatyCard;
	
	/**
	 * Costruttore.
	 * @param password
	 * @param verifyPassword
	 * @param mail
	 * @param name
	 * @param surname
	 * @param fidatyCard
	 */
	public RegistrationUtils(String password, String verifyPassword,
			String mail, String name, String surname, String fidatyCard) {
		this.password = password;
		this.verifyPassword = verifyPassword;
		this.mail = mail;
		this.name = name;
		this.surname = surname;
		this.fidatyCard = fidatyCard;
	}	
	
	/**
	 * Ritorna la lista dei codici d'errore con le relative stringhe da mostrare a video in modo da essere facilmente estensibile (e' su un dizionario).
	 * @param context
	 * @return
	 */
	public static Map<Integer,String> getMapCodes(Context context) {
		Map<Integer,String> map = new HashMap<Integer,String>();
		// CODE_NO_ERROR has no entry, so looking up the value check() returns on success gives
		// null.
		map.put(CODE_NAME_ERROR, context.getString(R.string.registration_name_error));
		map.put(CODE_SURNAME_ERROR, context.getString(R.string.registration_surname_error));
		map.put(CODE_MAIL_ERROR, context.getString(R.string.registration_mail_error));
		map.put(CODE_MAIL_FORMAT_ERROR, context.getString(R.string.registration_mail_format_error));
		map.put(CODE_PASSWORD_ERROR, context.getString(R.string.registration_password_error));
		map.put(CODE_PASSWORD_COMPARATE_ERROR, context.getString(R.string.registration_password_compare_error));			
		map.put(CODE_FIDATY_CARD_ERROR, context.getString(R.string.registration_fidaty_card_error));
		map.put(CODE_PASSWORD_ASCII_ERROR, context.getString(R.string.registration_password_ascii_error));			
		map.put(CODE_BAD_REQUEST, context.getString(R.string.registration_bad_request));					
		map.put(CODE_SUCCESS, context.getString(R.string.registration_success));						
		// Callers get a read-only map; a put on it throws UnsupportedOperationException.
		return Collections.unmodifiableMap(map);
	}
	
	/**
	 * Controlla quale errore sia presente in base ai dati passati nel costruttore.
	 * @return 0 se va tutto bene altrimenti il codice dell'errore.
	 */
	public int check() {
		
		// Checks run in this order and the first failure wins, so an empty mail reports 3 before
		// the format check 6, and a short password reports 4 before the character check 8 and the
		// mismatch 7. The literals equal the CODE_ constants and must change with them.
		return !checkName()? 1 : !checkSurname()? 2 : !checkMail()? 3 : !Utils.isEmailValid(mail) ? 6 : !checkPassword()? 4 : !checkPasswordAscii() ? 8 : !checkComparatePassword()? 7 : !isValidFidatyCard() ? 5 : 0;
	}
	
	/**
	 * Controlla la password
	 * @return boolean
	 */
	private boolean checkPassword() {
		// Minimum length is 6 characters; an empty password fails here, so the character check
		// never sees it.
		return password.length() >= 6;		
	}
	
	/**
	 * Controlla la password
	 * @return boolean
	 */
	private boolean checkPasswordAscii() {
		
		char carattere;
		boolean result=true;

		// An empty password would pass this loop because result starts true.
		for (char letter : password.toCharArray()) {
			carattere = letter;
			
			// Only printable ASCII from '!' to '~' is accepted; space, control characters and any
			// non-ASCII letter such as an accented vowel fail.
			result = carattere <= '~' && carattere >= '!';							  
			
			if (!result)
				break;
			
		}			
		
		return result;
	}
	
	
	/**
	 * Controlla se le due password sono identiche.
	 * @return boolean
	 */
	private boolean checkComparatePassword() {
		// Case-sensitive exact match; a null verifyPassword gives false, but a null password
		// throws.
		return this.password.equals(this.verifyPassword);		
	}
	
	/**
	 * Controlla il nome.
	 * @return boolean
	 */
	private boolean checkName() {
		// Only emptiness is tested, so a name of just spaces passes. A null name throws
		// NullPointerException, and so do the other empty checks.
		return name.length() != 0;
	}
	
	/**
	 * Controlla il cognome.
	 * @return boolean
	 */
	private boolean checkSurname() {
		return surname.length() != 0;
	}
	
	/**
	 * Controlla la mail.
	 * @return boolean
	 */
	private boolean checkMail() {
		return mail.length() != 0;
	}

	private boolean isValidFidatyCard() {
		// find() looks for 13 consecutive digits anywhere, so "X1234567890123Y" or a 14-digit card
		// also match; only a string with no run of 13 digits fails.
		String regexNum = "[\\d]{13,13}";
		Pattern pattern = Pattern.compile(regexNum);
		Matcher matcher = pattern.matcher(this.fidatyCard);
		return matcher.find();
	}
	
	

}

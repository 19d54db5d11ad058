package it.galrivex.mobile.utils;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Encryption of the credentials kept in the preferences (AES with a key bound to this app on this
 * device, the random IV ahead of the cipher text; callers store the bytes as hex), MD5 names of
 * cached files, and the HTTPS socket factory of the downloads.
 */
public class CryptoUtils {

	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	/**
	 * The IV length matches the AES block size, 16 bytes. Encrypted data is laid out as [16-byte
	 * IV][cipher text].
	 */
	private static final int IV_LENGTH = 16;
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Null until setApplicationContext is called. key() then fails, and encrypt/decrypt throw
	 * RuntimeException.
	 */
	private static Context sContext;

	/**
	 * Must be called before encrypt/decrypt: the key is made from the app's package name and the
	 * device's Android id.
	 */
	public static void setApplicationContext(Context context) {
		sContext = context.getApplicationContext();
	}

	public static byte[] encrypt(String text) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh random IV on each call, so the same text encrypts to different bytes each
			// time.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
			byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return result;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Throws (unchecked) when the bytes were not made by encrypt with this key.
	 */
	public static String decrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, IV_LENGTH));
			// Data shorter than 16 bytes, a changed Android id or a different package gives a
			// different key or a bad IV. Each case throws here.
			return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String byteArrayToHexString(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask drops the sign extension of the byte: for 0xFF, >> 4 gives -1, and & 0x0F
			// turns it into 15, so the output is "FF". The output is upper case.
			chars[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
			chars[2 * i + 1] = HEX[bytes[i] & 0x0F];
		}
		return new String(chars);
	}

	public static byte[] hexStringToByteArray(String hex) {
		// Expects an even number of hex digits; a trailing odd character is ignored.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) + Character.digit(hex.charAt(2 * i + 1), 16));
		}
		return bytes;
	}

	/**
	 * Lower-case hex MD5 of the text, e.g. for the name of a cached file.
	 */
	public static String md5HexString(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Lower-cased, unlike byteArrayToHexString, so file names keep a stable case.
			return byteArrayToHexString(md.digest(text.getBytes("UTF-8"))).toLowerCase();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * HTTPS socket factory trusting the certificates the platform trusts.
	 */
	public static SSLSocketFactory createSSLSocketFactory() {
		return SSLSocketFactory.getSocketFactory();
	}

	public static SSLSocketFactory createSSLSocketFactory(Context context) {
		return createSSLSocketFactory();
	}

	private static SecretKeySpec key() throws Exception {
		String androidId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// SHA-256 of package name plus Android id, cut to its first 16 bytes, gives an AES-128
		// key. Either value changing makes earlier data undecryptable.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest((sContext.getPackageName() + androidId).getBytes("UTF-8"));
		return new SecretKeySpec(digest, 0, 16, "AES");
	}
}

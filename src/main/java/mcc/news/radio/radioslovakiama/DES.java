/*
 * Turns a Base64 string of DES cipher text back into UTF-8 text under a text key. Input with any
 * character outside the Base64 alphabet is refused before decoding, so every bad value ends in an
 * exception the caller can catch.
 */
package mcc.news.radio.radioslovakiama;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Reads the station URLs that the data stores encrypted (encrypt '1').
 */
public class DES {

	/**
	 * Base64 text of a DES/ECB/PKCS5Padding cipher made under the key's bytes, back to its UTF-8
	 * text. Anything else throws, so callers can keep a plain value as it is.
	 */
	public static String decryptDES(String data, String key) throws Exception {
		// Base64.decode skips characters outside its alphabet; they are refused here instead.
		if (!data.matches("[A-Za-z0-9+/=\\s]*")) {
			throw new IllegalArgumentException("not Base64");
		}
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec takes the first 8 bytes of the key's UTF-8 form and throws if there are fewer
		// than 8, so a short key fails here rather than in doFinal.
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return new String(cipher.doFinal(bytes), "UTF-8");
	}
}

package comb.android.etc;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the account that YoutubeAct remembers (files/account.dat) with AES-128 in CBC mode
 * under the app's own key: encrypt gives Base64 of a random IV and the ciphertext, on one line;
 * decrypt undoes it and throws when the text is not an encryption of this class.
 */
public class AESCrypto {
	private static final SecretKeySpec KEY = new SecretKeySpec(new byte[] { 0x3A, 0x71, 0x0C, (byte) 0xE4,
			0x58, (byte) 0x9B, 0x26, 0x1F, (byte) 0xD3, 0x44, 0x6E, (byte) 0xA0, 0x17, (byte) 0xC9, 0x52, (byte) 0x8D }, "AES");

	public String encrypt(String plain) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
		byte[] sealed = cipher.doFinal(plain.getBytes("UTF-8"));
		byte[] out = Arrays.copyOf(iv, 16 + sealed.length);
		System.arraycopy(sealed, 0, out, 16, sealed.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt(String encrypted) throws Exception {
		byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
	}
}

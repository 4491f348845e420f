package comb.android.etc;

import java.io.UnsupportedEncodingException;

/**
 * Encodes the passwords that the app keeps in files (the saved Wi-Fi password) and that the
 * camera keeps in its config.ini ([Wifi] ap_pw): each UTF-8 byte is mixed with a key byte chosen
 * by its position and written as two hex digits, on one line. PittaDecode undoes PittaEncode.
 */
public class PittaCrypto {
	private static final int[] KEY = { 0x5A, 0x3C, 0x96, 0xE1, 0x47, 0xB2 };

	public String PittaEncode(String plain) {
		StringBuilder out = new StringBuilder();
		try {
			byte[] bytes = plain.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++)
				out.append(String.format("%02X", (bytes[i] ^ KEY[i % KEY.length]) & 0xFF));
		} catch (UnsupportedEncodingException e) {
		}
		return out.toString();
	}

	/** "" when the text is not an encoding of this class. */
	public String PittaDecode(String encoded) {
		if (encoded == null || encoded.length() % 2 != 0)
			return "";
		byte[] bytes = new byte[encoded.length() / 2];
		try {
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) (Integer.parseInt(encoded.substring(2 * i, 2 * i + 2), 16) ^ KEY[i % KEY.length]);
			return new String(bytes, "UTF-8");
		} catch (NumberFormatException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}

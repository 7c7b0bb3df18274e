package com.aldevia.pepint.crypto;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

/**
 * Bytes as text for the text columns and the cloud. Readable UTF-8 text stays as it is; anything
 * else (ciphertext, images) becomes BINARY_MARK + Base64. ByteEncoder.encodeText is the inverse.
 */
public class ByteDecoder {
	public static final String BINARY_MARK = "~b64~";

	public static String decodeBytes(byte[] bytes) {
		String text = readableText(bytes);
		if (text != null && !text.startsWith(BINARY_MARK)) {
			return text;
		}
		return BINARY_MARK + Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * Null unless the bytes are valid UTF-8 without control characters other than line breaks
	 * and tabs.
	 */
	private static String readableText(byte[] bytes) {
		try {
			String text = Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c < ' ' && c != '\n' && c != '\r' && c != '\t') {
					return null;
				}
			}
			return text;
		} catch (CharacterCodingException e) {
			return null;
		}
	}
}

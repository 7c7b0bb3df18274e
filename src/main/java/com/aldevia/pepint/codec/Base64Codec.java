package com.aldevia.pepint.codec;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

public class Base64Codec {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encodeText(String text) {
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}

	/**
	 * Text that is not Base64 of UTF-8 text, such as a plain path ("/" never starts one), is
	 * returned as it is.
	 */
	public static String decodeText(String text) {
		try {
			return UTF8.newDecoder().decode(ByteBuffer.wrap(Base64.decode(text, Base64.DEFAULT))).toString();
		} catch (IllegalArgumentException | CharacterCodingException e) {
			return text;
		}
	}
}

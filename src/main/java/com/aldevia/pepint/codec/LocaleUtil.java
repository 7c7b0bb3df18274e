package com.aldevia.pepint.codec;

import java.util.Locale;

public class LocaleUtil {

	/**
	 * The device language as an upper-case code, e.g. "EN", like the language list entries.
	 */
	public static String currentLanguage() {
		return Locale.getDefault().getLanguage().toUpperCase(Locale.US);
	}
}

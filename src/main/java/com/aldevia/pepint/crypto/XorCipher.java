package com.aldevia.pepint.crypto;

/**
 * The user's texts and media as stored and uploaded: PREFIX followed by the bytes XOR-ed with KEY.
 * Changing PREFIX or KEY makes data already stored unreadable.
 */
public class XorCipher {
	// 0xFF never occurs in UTF-8 text and no image format starts with this pair.
	private static final byte[] PREFIX = {(byte) 0xFF, 'X', 'C', '1'};
	private static final byte[] KEY = {'z', 'g', 'v', 'r', 't', 'i', 'c', 'i', '-', 'p', 'e', 'p', 'i', 'n', 't'};

	public static byte[] encrypt(byte[] data) {
		byte[] out = new byte[PREFIX.length + data.length];
		System.arraycopy(PREFIX, 0, out, 0, PREFIX.length);
		for (int i = 0; i < data.length; i++) {
			out[PREFIX.length + i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return out;
	}

	/**
	 * Data without the prefix is not encrypted and comes back unchanged.
	 */
	public static byte[] decrypt(byte[] data) {
		if (!startsWithPrefix(data)) {
			return data;
		}
		byte[] out = new byte[data.length - PREFIX.length];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) (data[PREFIX.length + i] ^ KEY[i % KEY.length]);
		}
		return out;
	}

	public static boolean startsWithPrefix(byte[] data) {
		if (data == null || data.length < PREFIX.length) {
			return false;
		}
		for (int i = 0; i < PREFIX.length; i++) {
			if (data[i] != PREFIX[i]) {
				return false;
			}
		}
		return true;
	}
}

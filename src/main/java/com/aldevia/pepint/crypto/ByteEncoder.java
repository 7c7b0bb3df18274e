package com.aldevia.pepint.crypto;

import android.util.Base64;

import com.aldevia.pepint.codec.StringUtils;

/**
 * The inverse of ByteDecoder.decodeBytes: text in a text column back to its bytes.
 */
public class ByteEncoder {

    public static byte[] encodeText(String s) {
        if (s.startsWith(ByteDecoder.BINARY_MARK)) {
            return Base64.decode(s.substring(ByteDecoder.BINARY_MARK.length()), Base64.NO_WRAP);
        }
        return StringUtils.toUtf8Bytes(s);
    }
}

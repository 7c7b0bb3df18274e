package c.a.a.a.listeners;

import android.util.Base64;

import com.aldevia.pepint.codec.StringUtils;
import com.aldevia.pepint.crypto.ByteDecoder;

/**
 * The inverse of ByteDecoder.decodeBytes: text in a text column back to its bytes.
 */
public class a_2 {

    public static byte[] f(String s) {
        if (s.startsWith(ByteDecoder.BINARY_MARK)) {
            return Base64.decode(s.substring(ByteDecoder.BINARY_MARK.length()), Base64.NO_WRAP);
        }
        return StringUtils.toUtf8Bytes(s);
    }
}

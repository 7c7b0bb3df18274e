/*
 * IOException for a failed stream copy, with the underlying IOException as cause.
 */
package c.a.a.a.stream;

import java.io.IOException;

public class CopyException extends IOException {
    public CopyException(String message, long transferredSoFar, IOException cause) {
        super(message);
        initCause(cause);
    }
}

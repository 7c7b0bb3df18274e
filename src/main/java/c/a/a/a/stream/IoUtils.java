/*
 * Stream helpers that close resources without passing on IOException, plus a buffered copy loop.
 * The loop reports each written chunk to an optional ProgressListener and wraps any I/O failure in
 * CopyException.
 */
package c.a.a.a.stream;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class IoUtils {
    /**
     * Null is ignored and an IOException from close is swallowed, so this can be called from a
     * finally block.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeSocketQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Copies until end of stream and returns the byte count; transferLength is only passed through
     * to the listener and never stops the copy early.
     */
    public static final long copyStream(InputStream input, OutputStream output, int transferBufferSize, long transferLength, ProgressListener listener, boolean flush) throws CopyException {
        // A buffer size of zero or less falls back to a 1024-byte buffer.
        byte[] bytes = transferBufferSize > 0 ? new byte[transferBufferSize] : new byte[1024];
        long total = 0;
        while (true) {
            try {
                int count = input.read(bytes);
                if (count == -1) {
                    return total;
                }
                if (count != 0) {
                    output.write(bytes, 0, count);
                    if (flush) {
                        output.flush();
                    }
                    total += count;
                    if (listener != null) {
                        listener.onProgress(total, count, transferLength);
                    }
                } else {
                    // A zero-length read makes no progress, so a single blocking read() is used
                    // instead; it either gets one byte or sees end of stream.
                    int singleByte = input.read();
                    if (singleByte < 0) {
                        return total;
                    }
                    output.write(singleByte);
                    if (flush) {
                        output.flush();
                    }
                    total++;
                    if (listener != null) {
                        listener.onProgress(total, 1, transferLength);
                    }
                }
            } catch (IOException ioe) {
                throw new CopyException("IOException caught while copying.", total, ioe);
            }
        }
    }
}

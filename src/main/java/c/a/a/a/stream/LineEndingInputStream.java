/*
 * On platforms whose separator is not CRLF, each CR LF pair is collapsed by pushing the separator
 * bytes back into the stream and rereading them, while a lone CR passes through. On CRLF platforms
 * every read goes straight to the pushback stream. The bulk read counts down pendingBytes, and
 * readNormalizedByte lowers it once more for each collapsed pair.
 */
package c.a.a.a.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;

/**
 * Replaces CRLF in the incoming data with the platform line separator.
 */
public final class LineEndingInputStream extends PushbackInputStream {
    static final String lineSeparator = System.getProperty("line.separator");
    static final boolean crlfSeparator = lineSeparator.equals("\r\n");
    static final byte[] lineSeparatorBytes;
    private int pendingBytes = 0;

    static {
        try {
            lineSeparatorBytes = lineSeparator.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Broken JVM - cannot find US-ASCII charset!", e);
        }
    }

    public LineEndingInputStream(InputStream in) {
        // Pushback room for a whole separator plus one byte of lookahead.
        super(in, lineSeparatorBytes.length + 1);
    }

    private int readNormalizedByte() throws IOException {
        int ch = super.read();
        if (ch == '\r') {
            ch = super.read();
            if (ch == '\n') {
                // Pushing the separator back and rereading returns its first byte now and leaves
                // any remaining bytes for later reads.
                unread(lineSeparatorBytes);
                ch = super.read();
                this.pendingBytes--;
            } else {
                if (ch != -1) {
                    unread(ch);
                }
                return '\r';
            }
        }
        return ch;
    }

    @Override
    public int available() throws IOException {
        if (this.in == null) {
            throw new IOException("Stream closed");
        }
        // Counts bytes still waiting in the pushback buffer plus what the wrapped stream reports.
        return this.buf.length - this.pos + this.in.available();
    }

    @Override
    public int read() throws IOException {
        if (crlfSeparator) {
            return super.read();
        }
        return readNormalizedByte();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        if (crlfSeparator) {
            return super.read(b, offset, length);
        }
        if (length < 1) {
            return 0;
        }
        // The read is capped at what is available without blocking; if that is zero, one byte is
        // still read, which may block.
        int count = available();
        if (length > count) {
            length = count;
        }
        this.pendingBytes = length;
        if (length < 1) {
            this.pendingBytes = 1;
        }
        int ch = readNormalizedByte();
        if (ch == -1) {
            return -1;
        }
        int index = offset;
        // Example with separator LF and input a CR LF b, all available: pendingBytes starts at 4,
        // the collapsed pair lowers it once more, and the 3 bytes a LF b are returned.
        while (true) {
            int next = index + 1;
            b[index] = (byte) ch;
            if (--this.pendingBytes > 0) {
                ch = readNormalizedByte();
                if (ch != -1) {
                    index = next;
                    continue;
                }
            }
            return next - offset;
        }
    }
}

/*
 * Output filter that tracks in lastWasCr whether the previous byte was CR, across calls, so an
 * existing CRLF passes through untouched while every other LF gains a CR.
 */
package c.a.a.a.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bare LF as CRLF.
 */
public final class LineEndingOutputStream extends FilterOutputStream {
    private boolean lastWasCr = false;

    public LineEndingOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public synchronized void write(int b) throws IOException {
        // Example: a LF b CR LF becomes a CR LF b CR LF; an LF falls through to the shared write
        // below after its added CR.
        switch (b) {
            case '\n':
                if (!this.lastWasCr) {
                    this.out.write('\r');
                    break;
                }
                break;
            case '\r':
                this.lastWasCr = true;
                this.out.write('\r');
                return;
        }
        this.lastWasCr = false;
        this.out.write(b);
    }

    @Override
    public synchronized void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        // Bytes go one at a time through write(int), so the CR state carries across buffer
        // boundaries.
        while (true) {
            int remaining = len - 1;
            if (len > 0) {
                write(b[off]);
                off++;
                len = remaining;
            } else {
                return;
            }
        }
    }
}

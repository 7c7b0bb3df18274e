/*
 * Checked exception that only wraps a cause, taking its message from that cause.
 */
package lexer;

public class ExtractionException extends Exception {
    public ExtractionException(Throwable t) {
        super(t);
    }
}

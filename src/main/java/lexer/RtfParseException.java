/*
 * Checked exception that carries only a message.
 */
package lexer;

public class RtfParseException extends Exception {
    public RtfParseException(String msg) {
        super(msg);
    }
}

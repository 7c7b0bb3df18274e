/*
 * Reads the JVM line separator once at class load, falling back to "\n" when it is unset.
 */
package lexer;

public class Platform {
    public static final String LINE_SEPARATOR;

    static {
        LINE_SEPARATOR = System.getProperty("line.separator", "\n");
    }
}

package lexer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

public class RtfTextExtractor {
    /**
     * Returns a two-element array: a status flag ("1" on success, "0" on failure)
     * followed by the extracted text or the error message.
     */
    public static String[] extract(byte[] rtfBytes) {
        // Both slots start empty, and each path below overwrites both.
        String[] result = new String[]{"", ""};
        RtfTextParser rtfTextParser = new RtfTextParser();
        try {
            result[1] = rtfTextParser.parse(new BufferedInputStream(new ByteArrayInputStream(rtfBytes)), "application/rtf");
            // Set only after parse returns, so a thrown exception never leaves "1" behind.
            result[0] = "1";
        } catch (RtfParseException e) {
            result[0] = "0";
            result[1] = e.getMessage();
        } catch (ExtractionException e) {
            result[0] = "0";
            result[1] = e.getMessage();
        }
        return result;
    }
}

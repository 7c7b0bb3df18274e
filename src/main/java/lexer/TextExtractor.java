/*
 * Contract for writing text extracted from an input stream to a writer and reporting a MIME type.
 */
package lexer;

import java.io.InputStream;
import java.io.Writer;

public interface TextExtractor {
    void extractText(InputStream inputStream, Writer writer, String str) throws ExtractionException;

    String getMimeType();
}

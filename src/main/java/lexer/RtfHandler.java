/*
 * Callback interface for a parser to report styled text runs, hyperlinks, tab stops, paragraph
 * starts, font changes, list levels, table rows and the document end.
 */
package lexer;

import java.util.List;

public interface RtfHandler {
    String EMPTY = new String();

    void onTextStyle(String text, int style, int size);

    void onDocumentEnd();

    void onHyperlink(String target, String label, int position);

    void onTabStop(int position);

    void onParagraphStart();

    void onFontChange(String fontName, int size);

    void onListLevel(int level);

    void onTableRows(List rows);
}

/*
 * Unchecked error describing a lexical failure, with a message built from the position, the
 * offending character or end of input, and the text read before it. Every int argument is ignored;
 * only the message is kept.
 */
package lexer;

public class TokenMgrError extends Error {
    public TokenMgrError(String message, int unused) {
        super(message);
    }

    public TokenMgrError(boolean errorAtEnd, int unused, int errorLine, int errorColumn, String errorAfter, char curChar, int unused2) {
        this(lexicalErrorMessage(errorAtEnd, unused, errorLine, errorColumn, errorAfter, curChar), unused2);
    }

    protected static String lexicalErrorMessage(boolean errorAtEnd, int unused, int errorLine, int errorColumn, String errorAfter, char curChar) {
        return new StringBuilder("Lexical error at line ").append(errorLine).append(", column ").append(errorColumn).append(".  Encountered: ").append(errorAtEnd ? "<EOF> " : new StringBuilder("\"").append(addEscapes(String.valueOf(curChar))).append("\"").append(" (").append((int) curChar).append("), ").toString()).append("after : ").append("\"").append(addEscapes(errorAfter)).append("\"").toString();
    }

    protected final static String addEscapes(String input) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            String escaped;
            switch (input.charAt(i)) {
                case 0:
                    continue;
                case '\b':
                    escaped = "\\b";
                    break;
                case '\t':
                    escaped = "\\t";
                    break;
                case '\n':
                    escaped = "\\n";
                    break;
                case '\f':
                    escaped = "\\f";
                    break;
                case '\r':
                    escaped = "\\r";
                    break;
                case '\"':
                    escaped = "\\\"";
                    break;
                case '\'':
                    escaped = "\\'";
                    break;
                case '\\':
                    escaped = "\\\\";
                    break;
                default:
                    char ch;
                    if (!((ch = input.charAt(i)) < ' ' || ch > '~')) {
                        result.append(ch);
                        continue;
                    }
                    String hex = new StringBuilder("0000").append(Integer.toString(ch, 16)).toString();
                    result.append(new StringBuilder("\\u").append(hex.substring(hex.length() - 4, hex.length())).toString());
                    continue;
            }
            result.append(escaped);
        }
        return result.toString();
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}

package lexer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain text of an RTF document. Pulls tokens from Lexer and reports text, tabs, paragraphs and
 * hyperlinks to an RtfHandler that collects them. The kind numbers are those of Lexer.
 */
public class RtfTextParser {
    private static final String MIME_TYPE = "application/rtf";
    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");
    private static final int EOF = 0, GROUP_START = 6, GROUP_END = 7, NBSP = 8, NB_HYPHEN = 10,
            ESCAPED_LF = 11, ESCAPED_CR = 12, IGNORABLE = 13, LBRACE = 16,
            BACKSLASH = 18, TEXT = 20, HEX = 22, U = 27, UC = 28, F = 29, FCHARSET = 31, PLAIN = 32,
            PC = 33, PCA = 34, MAC = 35, RTF = 36, ANSICPG = 38, DEFF = 39, INFO = 40, REVTBL = 41,
            FONTTBL = 43, COLORTBL = 44, PNSECLVL = 45, LISTTABLE = 46, STYLESHEET = 47, TAB = 48,
            PAR = 51, LINE = 52, EMDASH = 53, RDBLQUOTE = 63, WORD = 80, PARAM = 82;
    /**
     * The characters of kinds EMDASH to RDBLQUOTE; 0 for the direction marks, which are dropped.
     */
    private static final String SPECIALS = "\u2014\u2013\u2003\u2002\u2022\u2018\u2019\0\0\u201C\u201D";
    private static final List<String> SKIPPED = Arrays.asList("pict", "objdata", "nonshppict",
            "header", "headerl", "headerr", "headerf", "footer", "footerl", "footerr", "footerf",
            "footnote", "listoverridetable", "rsidtbl", "filetbl", "xe", "tc");
    private static final int[] FCHARSETS = {128, 129, 134, 136, 161, 162, 163, 177, 178, 186, 204, 222, 238};
    private static final int[] CODE_PAGES = {932, 949, 936, 950, 1253, 1254, 1258, 1255, 1256, 1257, 1251, 874, 1250};
    private static final int BODY = 0, FONTS = 1, FIELD_INSTRUCTION = 2, FIELD_RESULT = 3;

    private static class Field {
        final StringBuilder instruction = new StringBuilder();
        final StringBuilder label = new StringBuilder();
    }

    /**
     * What a group inherits from its parent; ownsField marks the group that holds \field.
     */
    private static class State {
        boolean skip, hidden, ownsField;
        int destination = BODY, uc = 1, font = -1, style, size = 12;
        Field field;

        State(State parent) {
            if (parent != null) {
                skip = parent.skip;
                hidden = parent.hidden;
                destination = parent.destination;
                uc = parent.uc;
                font = parent.font;
                style = parent.style;
                size = parent.size;
                field = parent.field;
            }
        }
    }

    /**
     * Collects the text; fonts, list levels and tables add nothing to plain text.
     */
    private static class TextCollector implements RtfHandler {
        final StringBuilder text = new StringBuilder();

        public void onTextStyle(String s, int style, int size) {
            text.append(s);
        }

        public void onDocumentEnd() {
        }

        public void onHyperlink(String target, String label, int position) {
            text.append(label.length() > 0 ? label : target);
        }

        public void onTabStop(int position) {
            text.append('\t');
        }

        public void onParagraphStart() {
            text.append(Platform.LINE_SEPARATOR);
        }

        public void onFontChange(String fontName, int size) {
        }

        public void onListLevel(int level) {
        }

        public void onTableRows(List rows) {
        }
    }

    private Lexer lexer;
    private Token pushedBack;
    private RtfHandler handler;
    private State state;
    private final Deque<State> stack = new ArrayDeque<State>();
    private final Map<Integer, String> fontCharsets = new HashMap<Integer, String>();
    private String documentCharset = "windows-1252";
    private int defaultFont = -1, tableFont = -1, skipChars, position;
    private final ByteArrayOutputStream pendingBytes = new ByteArrayOutputStream();
    private final StringBuilder pendingText = new StringBuilder();

    public String parse(InputStream in, String mimeType) throws RtfParseException, ExtractionException {
        if (!MIME_TYPE.equals(mimeType)) {
            throw new RtfParseException("Unsupported type " + mimeType);
        }
        TextCollector collector = new TextCollector();
        handler = collector;
        try {
            // Bytes map one to one onto chars; \ansicpg and the fonts' charsets decode them later.
            lexer = new Lexer(new CharStream(in, LATIN_1.name(), 1, 1));
            if (next().kind != GROUP_START || next().kind != RTF) {
                throw new RtfParseException("Not an RTF document");
            }
            param(1);
            state = new State(null);
            readDocument();
        } catch (UnsupportedEncodingException | TokenMgrError | RuntimeException e) {
            // Malformed input, too, ends as status "0" in RtfTextExtractor.
            throw new ExtractionException(e);
        }
        return collector.text.toString();
    }

    private void readDocument() {
        boolean groupStart = false;
        while (true) {
            Token t = next();
            int kind = t.kind;
            boolean atGroupStart = groupStart;
            groupStart = false;
            if (kind == HEX && skipChars > 0) {
                skipChars--;
                continue;
            }
            if (kind == TEXT && skipChars > 0 && t.image.startsWith("?")) {
                t.image = t.image.substring(1);
            }
            skipChars = 0;
            if (!isCharacter(kind)) {
                flush();
            }
            if (kind == EOF) {
                break;
            }
            if (kind == GROUP_START) {
                stack.push(state);
                state = new State(state);
                groupStart = true;
                continue;
            }
            if (kind == GROUP_END) {
                if (stack.isEmpty()) {
                    break;
                }
                State closed = state;
                state = stack.pop();
                if (closed.ownsField && !closed.skip) {
                    endField(closed.field);
                }
                continue;
            }
            if (state.skip) {
                continue;
            }
            if (kind == TEXT) {
                byte[] bytes = t.image.getBytes(LATIN_1);
                pendingBytes.write(bytes, 0, bytes.length);
            } else if (kind == HEX) {
                pendingBytes.write(Integer.parseInt(t.image.substring(2), 16));
            } else if (kind == NBSP || kind == NB_HYPHEN || kind >= LBRACE && kind <= BACKSLASH) {
                append(t.image.charAt(0));
            } else if (kind >= EMDASH && kind <= RDBLQUOTE) {
                if (SPECIALS.charAt(kind - EMDASH) != 0) {
                    append(SPECIALS.charAt(kind - EMDASH));
                }
            } else if (kind == U) {
                int c = param(0);
                append((char) (c < 0 ? c + 65536 : c));
                skipChars = state.uc;
            } else if (kind == IGNORABLE && atGroupStart) {
                if ("\\fldinst".equals(next().image) && state.field != null) {
                    state.destination = FIELD_INSTRUCTION;
                } else {
                    state.skip = true;
                }
            } else if (kind == PAR || kind == LINE || kind == ESCAPED_LF || kind == ESCAPED_CR) {
                paragraph();
            } else if (kind == TAB) {
                tab();
            } else if (kind == WORD) {
                word(t.image.substring(1), atGroupStart);
            } else {
                documentWord(kind, atGroupStart);
            }
        }
        handler.onDocumentEnd();
    }

    /**
     * Control words that Lexer gives kinds of their own, other than those producing text.
     */
    private void documentWord(int kind, boolean atGroupStart) {
        switch (kind) {
            case UC:
                state.uc = param(1);
                break;
            case F:
                if (state.destination == FONTS) {
                    tableFont = param(0);
                } else {
                    state.font = param(0);
                }
                break;
            case FCHARSET:
                int charset = param(0);
                for (int i = 0; i < FCHARSETS.length && state.destination == FONTS; i++) {
                    if (FCHARSETS[i] == charset) {
                        fontCharsets.put(tableFont, codePage(CODE_PAGES[i]));
                    }
                }
                break;
            case ANSICPG:
                documentCharset = codePage(param(1252));
                break;
            case PC:
                documentCharset = codePage(437);
                break;
            case PCA:
                documentCharset = codePage(850);
                break;
            case MAC:
                documentCharset = codePage(10000);
                break;
            case DEFF:
                defaultFont = param(0);
                break;
            case PLAIN:
                state.style = 0;
                state.size = 12;
                break;
            case FONTTBL:
                state.destination = FONTS;
                break;
            case INFO:
            case REVTBL:
            case COLORTBL:
            case PNSECLVL:
            case LISTTABLE:
            case STYLESHEET:
                state.skip = atGroupStart;
                break;
            default:
                break;
        }
    }

    private void word(String name, boolean atGroupStart) {
        if (name.equals("field")) {
            state.field = new Field();
            state.ownsField = true;
        } else if (name.equals("fldrslt") && state.field != null) {
            state.destination = FIELD_RESULT;
        } else if (name.equals("b") || name.equals("i") || name.equals("ul")) {
            int bit = name.equals("b") ? 1 : name.equals("i") ? 2 : 4;
            state.style = param(1) != 0 ? state.style | bit : state.style & ~bit;
        } else if (name.equals("ulnone")) {
            state.style &= ~4;
        } else if (name.equals("fs")) {
            state.size = param(24) / 2;
        } else if (name.equals("v")) {
            state.hidden = param(1) != 0;
        } else if (name.equals("cell")) {
            tab();
        } else if (name.equals("row") || name.equals("sect") || name.equals("page")) {
            paragraph();
        } else if (atGroupStart && SKIPPED.contains(name)) {
            state.skip = true;
        }
    }

    private void endField(Field field) {
        String instruction = field.instruction.toString().trim();
        String label = field.label.toString();
        if (instruction.startsWith("HYPERLINK") && state.destination == BODY && !state.hidden) {
            int open = instruction.indexOf('"');
            int close = open < 0 ? -1 : instruction.indexOf('"', open + 1);
            String target = close > open ? instruction.substring(open + 1, close) : instruction.substring(9).trim();
            handler.onHyperlink(target, label, position);
            position += label.length() > 0 ? label.length() : target.length();
        } else {
            emit(label);
        }
    }

    private Token next() {
        Token t = pushedBack != null ? pushedBack : lexer.nextToken();
        pushedBack = null;
        return t;
    }

    /**
     * The numeric parameter following a control word, or fallback when there is none.
     */
    private int param(int fallback) {
        Token t = next();
        if (t.kind != PARAM) {
            pushedBack = t;
            return fallback;
        }
        try {
            return Integer.parseInt(t.image.replace("\\", ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean isCharacter(int kind) {
        return kind == TEXT || kind == HEX || kind == U || kind >= NBSP && kind <= NB_HYPHEN
                || kind >= LBRACE && kind <= BACKSLASH || kind >= EMDASH && kind <= RDBLQUOTE;
    }

    private static String codePage(int codePage) {
        String name = codePage == 932 ? "Shift_JIS" : codePage == 936 ? "GBK" : codePage == 949 ? "EUC-KR"
                : codePage == 950 ? "Big5" : codePage == 10000 ? "x-MacRoman"
                : codePage < 1000 && codePage != 874 ? "IBM" + codePage : "windows-" + codePage;
        return Charset.isSupported(name) ? name : "windows-1252";
    }

    private void append(char c) {
        decodePendingBytes();
        pendingText.append(c);
    }

    private void decodePendingBytes() {
        if (pendingBytes.size() > 0) {
            String charset = fontCharsets.get(state.font >= 0 ? state.font : defaultFont);
            pendingText.append(new String(pendingBytes.toByteArray(), Charset.forName(charset != null ? charset : documentCharset)));
            pendingBytes.reset();
        }
    }

    private void flush() {
        decodePendingBytes();
        if (pendingText.length() > 0) {
            emit(pendingText.toString());
            pendingText.setLength(0);
        }
    }

    private void emit(String text) {
        if (state.hidden || state.destination == FONTS || text.length() == 0) {
            return;
        }
        if (state.destination == FIELD_INSTRUCTION) {
            state.field.instruction.append(text);
        } else if (state.destination == FIELD_RESULT) {
            state.field.label.append(text);
        } else {
            handler.onTextStyle(text, state.style, state.size);
            position += text.length();
        }
    }

    private void paragraph() {
        if (state.destination == BODY && !state.hidden) {
            handler.onParagraphStart();
            position += Platform.LINE_SEPARATOR.length();
        }
    }

    private void tab() {
        if (state.destination == BODY && !state.hidden) {
            handler.onTabStop(position);
            position++;
        }
    }
}

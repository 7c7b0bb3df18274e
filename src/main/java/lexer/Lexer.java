/*
 * Splits a character stream into tokens using three lexical states, starting in state 2. nextToken
 * asks the CharStream to begin a token and runs the dispatcher for the current lexical state. It
 * then backs the stream up to the end of the best match, which is kept in matchedKind and
 * matchedPos. Fixed literals are matched by a chain of moveStringLiteralDfa methods that narrow
 * two 64-bit candidate masks one character at a time; when no literal remains, they hand the text
 * to an NFA loop, and the loops share stateQueue, stateMarks and stateGen. tokenMask, skipMask and
 * nextLexState then decide whether the kind is returned, skipped or kept as the start of a longer
 * token, and which lexical state follows.
 */
package lexer;

import java.io.IOException;

public class Lexer {
    /**
     * Bit sets for testMask, used for characters of 128 and above; maskLow is indexed by the
     * character's high byte. Word 0 lacks only bit 0, which would stand for high byte 0, and words
     * 1 to 3 are all ones, so every high byte from 1 to 255 passes.
     */
    static final long[] maskLow = new long[]{-2L, -1L, -1L, -1L};
    /**
     * Indexed by the low byte, and read only when the high byte is 0. The character is then at
     * least 128, so p2 = (c & 255) >> 6 is 2 or 3, and both of those words are all ones; words 0
     * and 1 are never consulted.
     */
    static final long[] maskHigh = new long[]{0, 0, -1L, -1L};
    /**
     * Fixed image for each kind from 0 to 83. buildToken uses a non-null entry in place of the
     * stream's text, so kinds 8 to 18 always start with the two-character backslash form, which
     * applyEscapeImage may then replace.
     */
    public static final String[] escapeStrings = new String[]{
            null, // EOF
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            "\\~", // NBSP
            "\\-", // SOFT_HYPHEN
            "\\_", // NON_BREAKING_HYPHEN
            "\\\n", // ESCAPED_LINE_BREAK
            "\\\r", // ESCAPED_CARRIAGE_RETURN
            "\\*", // ESCAPED_ASTERISK
            "\\|", // ESCAPED_VERTICAL_BAR
            "\\:", // ESCAPED_COLON
            "\\{", // ESCAPED_LBRACE
            "\\}", // ESCAPED_RBRACE
            "\\\\", // ESCAPED_BACKSLASH
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null,
    };
    /**
     * Lexical state entered after a match of each kind, indexed like escapeStrings, with -1
     * keeping the current state. Example: kind 1 moves to state 0, kind 2 to state 1, and kinds 6,
     * 7, 22 to 26 and 83 move back to state 2.
     */
    public static final int[] nextLexState = new int[]{
            -1, 0, 1, -1, -1, -1, 2, 2,
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, 2, 2,
            2, 2, 2, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, 2,
    };
    /**
     * Bit (k & 63) of word k >> 6 marks kind k as one that nextToken returns. Worked out, word 0
     * leaves out kinds 1 to 5, 21 and 23 to 26, and word 1 holds kinds 64 to 78, 80 and 82.
     */
    static final long[] tokenMask = new long[]{-127926335L, 360447L,};
    /**
     * Kinds dropped without a token: 3, 4, 5 and 23 to 26 in word 0, and kind 83 (bit 19) in word
     * 1. A kind in neither mask, such as 1 or 2, becomes the start of a longer token.
     */
    static final long[] skipMask = new long[]{125829176L, 524288L,};

    /**
     * <p>Character stream for lexical analysis.
     */
    protected CharStream input;
    // buffers & state
    private final StringBuilder tokenBuf = new StringBuilder();
    /**
     * Buffer that applyEscapeImage appends escape text to; nextToken points it back at tokenBuf
     * and empties it before each token.
     */
    private StringBuilder activeBuf = tokenBuf;
    /**
     * Sum of the lengths of the prefix matches taken into the current token by nextToken's third
     * branch; it is reset to 0 for each token.
     */
    private int matchedLength;
    /**
     * Last character read. The dispatchers and NFA loops switch on it, and it must hold the
     * character at the current index when an NFA loop is entered.
     */
    protected char curChar;
    /**
     * Selects the dispatcher in nextToken: 0, 1 or 2.
     */
    int lexState = 2;
    /**
     * Next free slot in stateQueue for states reached on the current character.
     */
    int queueSize;
    /**
     * Generation stamp, raised once per character by the NFA loops; addState compares stateMarks
     * with it so that a state is queued at most once per character.
     */
    int stateGen;
    /**
     * Zero-based index of the last character of the best match so far; nextToken backs up
     * everything read past it.
     */
    int matchedPos;
    /**
     * Kind of that match, or Integer.MAX_VALUE for none. When several kinds end on the same
     * character, the NFA loops keep the smallest kind number.
     */
    int matchedKind;
    /**
     * Generation in which each of the three NFA states was last queued.
     */
    private final int[] stateMarks = new int[3];
    /**
     * Two halves of three slots each, 0 to 2 and 3 to 5. An NFA loop pops the current states from
     * one half while pushing the next states into the other, then swaps the halves.
     */
    private final int[] stateQueue = new int[6];

    /**
     * <p>Constructs a lexical analyzer.
     */
    public Lexer(CharStream input) {
        // Nothing is read here; the first nextToken call starts in lexical state 2.
        this.input = input;
    }

    /**
     * Same scheme at position 8. If input ends, the count returned is 8.
     */
    private int moveStringLiteralDfa8State0(long old0, long active0, long old1, long active1) {
        long a = old0 & active0;
        long b = old1 & active1;
        // Every literal died on the character at index 7, so stateCheck judges the candidates as
        // they stood at index 6, and the NFA resumes on that same character.
        if ((a | b) == 0L)
            return nfaFallback(6, old0, old1);
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            // stateCheck may still credit kind 80 for the eight characters read; its NFA state is
            // ignored because no character is left.
            stateCheck(7, a, b);
            return 8;
        }
        switch (c) {
            case 'A':
                // 0x800L in the high word is kind 75 (64 + 11). acceptAt ends the token at 'A',
                // and no further character is read.
                if ((b & 0x800L) != 0L)
                    return acceptAt(8, 75);
                break;
            case 'B':
                if ((b & 0x1000L) != 0L)
                    return acceptAt(8, 76);
                // Kind 76 was not a candidate, so 'B' keeps only bit 4 of the high word, kind 68,
                // for index 9.
                return moveStringLiteralDfa9State0(a, 0L, b, 16L);
            case 'L':
                return moveStringLiteralDfa9State0(a, 0L, b, 32L);
            case 'R':
                return moveStringLiteralDfa9State0(a, 0L, b, 64L);
            case 'T':
                return moveStringLiteralDfa9State0(a, 0L, b, 128L);
            case 'a':
                break;
            case 'e':
                // Bits 46, 62 and 63 are literals ending at index 8. finishAt records them and
                // lets NFA state 0 try to lengthen the text into a kind-80 match.
                if ((a & 0x400000000000L) != 0L)
                    return finishAt(8, 46, 0);
                if ((a & 0x4000000000000000L) != 0L)
                    return finishAt(8, 62, 0);
                if ((a & 0x8000000000000000L) != 0L)
                    return finishAt(8, 63, 0);
                // None of those ended, so only kind 47 (2 to the 47th, 140737488355328) goes on to
                // index 9.
                return moveStringLiteralDfa9State0(a, 140737488355328L, b, 0L);
            case 'i':
                return moveStringLiteralDfa9State0(a, 0L, b, 16384L);
            case 't':
                if ((b & 0x1L) != 0L)
                    return acceptAt(8, 64);
                // 1794 is 0x702: bits 1, 8, 9 and 10, kinds 65, 72, 73 and 74.
                return moveStringLiteralDfa9State0(a, 0L, b, 1794L);
            default:
                break;
        }
        // Any other character ends every literal. stateCheck(7, a, b) picks the NFA start from the
        // candidates at index 7, and the NFA judges this character at index 8.
        return nfaFallback(7, a, b);
    }

    /**
     * Reads the character at index 9 for the candidates left after index 8, with the same fallback
     * and end-of-input handling as the earlier positions; at end of input, 9 characters were read.
     */
    private int moveStringLiteralDfa9State0(long old0, long active0, long old1, long active1) {
        long a = old0 & active0;
        long b = old1 & active1;
        if ((a | b) == 0L)
            return nfaFallback(7, old0, old1);
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            stateCheck(8, a, b);
            return 9;
        }
        switch (c) {
            case 'e':
                return moveStringLiteralDfa10State0(a, 0L, b, 32L);
            case 'f':
                return moveStringLiteralDfa10State0(a, 0L, b, 16384L);
            case 'h':
                if ((b & 0x2L) != 0L)
                    return acceptAt(9, 65);
                // Kind 74 ends here, but kinds 72 and 73 may still run longer, so it is only
                // recorded. If both fail, stateCheck(9, ...) finds matchedPos already at 9,
                // changes nothing, and kind 74 stands.
                if ((b & 0x400L) != 0L) {
                    matchedKind = 74;
                    matchedPos = 9;
                }
                return moveStringLiteralDfa10State0(a, 0L, b, 768L);
            case 'i':
                return moveStringLiteralDfa10State0(a, 0L, b, 64L);
            case 'o':
                return moveStringLiteralDfa10State0(a, 0L, b, 144L);
            case 't':
                // Kind 47 completes at index 9 and may still grow through NFA state 0.
                if ((a & 0x800000000000L) != 0L)
                    return finishAt(9, 47, 0);
                break;
            default:
                break;
        }
        return nfaFallback(8, a, b);
    }

    /**
     * Records the given kind ending at position pos, then reads one more character and runs the
     * NFA from the given state, so NFA state 0 can still grow the text into a longer kind-80
     * match. At end of input the recorded kind stands and pos + 1 characters were read.
     */
    private int finishAt(int pos, int kind, int state) {
        matchedKind = kind;
        matchedPos = pos;
        try {
            curChar = input.readChar();
        } catch (IOException e) {
            return pos + 1;
        }
        // nfaMove is given pos + 1, the index of the character just read, so its result stays the
        // count of characters read.
        return nfaMove(state, pos + 1);
    }

    /**
     * Used when no literal candidate is left. stateCheck turns the candidates at position pos into
     * an NFA start state. For -1, no case matches, so nfaMove only counts the character already
     * read.
     */
    private int nfaFallback(int pos, long active0, long active1) {
        return nfaMove(stateCheck(pos, active0, active1), pos + 1);
    }

    /**
     * Counterpart of nfaFallback for lexical state 1. emptyState always gives -1, so nfaMoveTwo
     * only counts the character at pos + 1 and returns pos + 2.
     */
    private int nfaStartAt(int pos, long active0) {
        return nfaMoveTwo(emptyState(pos, active0), pos + 1);
    }

    /**
     * Counterpart for lexical state 2. checkStateZero turns the backslash candidates into state 1
     * of nfaMoveThree, which judges the character at pos + 1 as a possible kind 19.
     */
    private int nfaStartAtI(int pos, long active0) {
        return nfaMoveThree(checkStateZero(pos, active0), pos + 1);
    }

    /**
     * Records a literal ending at pos that nothing may extend; no further character is read, so
     * pos + 1 characters were consumed.
     */
    private int acceptAt(int pos, int kind) {
        matchedKind = kind;
        matchedPos = pos;
        return pos + 1;
    }

    /**
     * Runs when literal matching stops at position pos, with active0 and active1 the candidates
     * still alive there. It returns where the lexical-state-0 NFA resumes: 0 means NFA state 0
     * continues and -1 means nowhere. Several branches also record kind 80 ending at pos or at a
     * fixed earlier position, each guarded so that a match already ending at or past that position
     * is kept.
     */
    private int stateCheck(int pos, long active0, long active1) {
        switch (pos) {
            case 0:
                // This mask covers kinds 27, 28, 29, 31 and 43. For these, the NFA resumes from
                // state 0 without recording anything at position 0.
                if ((active0 & 0x800b8000000L) != 0L)
                    return 0;
                // If every candidate lies within this range and none is in the low 15 bits of the
                // high word, no NFA state starts. Otherwise kind 80 is recorded at position 0 and
                // NFA state 0 continues.
                if ((active0 & ~0x800bfffffffL) == 0L && (active1 & 0x7fffL) == 0L)
                    return -1;
                matchedKind = 80;
                return 0;
            case 1:
                if ((active0 & 0x650000000L) != 0L)
                    return 0;
                if ((active0 & ~0x67fffffffL) == 0L && (active1 & 0x7fffL) == 0L)
                    return -1;
                // A kind already ending at position 1 is kept. A match ending at 0, such as kind
                // 1, 27 or 29, gives way to kind 80 at 1.
                if (matchedPos != 1) {
                    matchedKind = 80;
                    matchedPos = 1;
                }
                return 0;
            case 2:
                if ((active0 & 0xb001c00000000L) != 0L)
                    return 0;
                // While kind 64 is a candidate at position 2, kind 80 is credited only through
                // position 1, and the NFA does not resume.
                if ((active1 & 0x1L) != 0L) {
                    if (matchedPos < 1) {
                        matchedKind = 80;
                        matchedPos = 1;
                    }
                    return -1;
                }
                if ((active0 & ~0xb001e7fffffffL) == 0L && (active1 & 0x7ffeL) == 0L)
                    return -1;
                matchedKind = 80;
                matchedPos = 2;
                return 0;
            case 3:
                if ((active0 & 0x1401e000000000L) != 0L)
                    return 0;
                // From here on, each group of high-word candidates credits kind 80 up to a fixed
                // earlier position, unless a match already reaches that far, and stops the NFA.
                if ((active1 & 0x3808L) != 0L) {
                    if (matchedPos < 2) {
                        matchedKind = 80;
                        matchedPos = 2;
                    }
                    return -1;
                }
                if ((active1 & 0x1L) != 0L) {
                    if (matchedPos < 1) {
                        matchedKind = 80;
                        matchedPos = 1;
                    }
                    return -1;
                }
                if ((active0 & ~0x1f01fe7fffffffL) == 0L && (active1 & 0x47f6L) == 0L)
                    return -1;
                if (matchedPos != 3) {
                    matchedKind = 80;
                    matchedPos = 3;
                }
                return 0;
            case 4:
                if ((active0 & 0x100000000L) != 0L)
                    return 0;
                if ((active1 & 0x3808L) != 0L) {
                    if (matchedPos < 2) {
                        matchedKind = 80;
                        matchedPos = 2;
                    }
                    return -1;
                }
                if ((active1 & 0x4L) != 0L) {
                    if (matchedPos < 3) {
                        matchedKind = 80;
                        matchedPos = 3;
                    }
                    return -1;
                }
                if ((active1 & 0x1L) != 0L) {
                    if (matchedPos < 1) {
                        matchedKind = 80;
                        matchedPos = 1;
                    }
                    return -1;
                }
                if ((active0 & ~0x1f01bf7fffffffL) == 0L && (active1 & 0x47f2L) == 0L)
                    return -1;
                matchedKind = 80;
                matchedPos = 4;
                return 0;
            case 5:
                if ((active0 & 0xe60060000000000L) != 0L)
                    return 0;
                if ((active1 & 0x3808L) != 0L) {
                    if (matchedPos < 2) {
                        matchedKind = 80;
                        matchedPos = 2;
                    }
                    return -1;
                }
                if ((active1 & 0x4L) != 0L) {
                    if (matchedPos < 3) {
                        matchedKind = 80;
                        matchedPos = 3;
                    }
                    return -1;
                }
                if ((active1 & 0x702L) != 0L) {
                    if (matchedPos < 4) {
                        matchedKind = 80;
                        matchedPos = 4;
                    }
                    return -1;
                }
                if ((active1 & 0x1L) != 0L) {
                    if (matchedPos < 1) {
                        matchedKind = 80;
                        matchedPos = 1;
                    }
                    return -1;
                }
                if ((active0 & 0xf180f84080000000L) == 0L && (active1 & 0x40f0L) == 0L)
                    return -1;
                matchedKind = 80;
                matchedPos = 5;
                return 0;
            case 6:
                if ((active0 & 0x3180084000000000L) != 0L)
                    return 0;
                if ((active1 & 0x3808L) != 0L) {
                    if (matchedPos < 2) {
                        matchedKind = 80;
                        matchedPos = 2;
                    }
                    return -1;
                }
                if ((active1 & 0x4L) != 0L) {
                    if (matchedPos < 3) {
                        matchedKind = 80;
                        matchedPos = 3;
                    }
                    return -1;
                }
                if ((active1 & 0x702L) != 0L) {
                    if (matchedPos < 4) {
                        matchedKind = 80;
                        matchedPos = 4;
                    }
                    return -1;
                }
                if ((active1 & 0x1L) != 0L) {
                    if (matchedPos < 1) {
                        matchedKind = 80;
                        matchedPos = 1;
                    }
                    return -1;
                }
                if ((active0 & 0xc000f00080000000L) == 0L && (active1 & 0x40f0L) == 0L)
                    return -1;
                matchedKind = 80;
                matchedPos = 6;
                return 0;
            case 7:
                if ((active0 & 0x300080000000L) != 0L)
                    return 0;
                if ((active1 & 0x3808L) != 0L) {
                    if (matchedPos < 2) {
                        matchedKind = 80;
                        matchedPos = 2;
                    }
                    return -1;
                }
                if ((active1 & 0x4L) != 0L) {
                    if (matchedPos < 3) {
                        matchedKind = 80;
                        matchedPos = 3;
                    }
                    return -1;
                }
                if ((active1 & 0x702L) != 0L) {
                    if (matchedPos < 4) {
                        matchedKind = 80;
                        matchedPos = 4;
                    }
                    return -1;
                }
                if ((active1 & 0x1L) != 0L) {
                    if (matchedPos < 1) {
                        matchedKind = 80;
                        matchedPos = 1;
                    }
                    return -1;
                }
                if ((active0 & 0xc000c00000000000L) == 0L && (active1 & 0x40f0L) == 0L)
                    return -1;
                if (matchedPos != 7) {
                    matchedKind = 80;
                    matchedPos = 7;
                }
                return 0;
            case 8:
                // At position 8, these candidates record kind 80 at 8 unconditionally, replacing
                // any shorter match, before NFA state 0 continues.
                if ((active0 & 0x800000000000L) != 0L || (active1 & 0x4010L) != 0L) {
                    matchedKind = 80;
                    matchedPos = 8;
                    return 0;
                }
                if ((active0 & 0xc000400000000000L) != 0L)
                    return 0;
                if ((active1 & 0xe0L) != 0L) {
                    if (matchedPos < 7) {
                        matchedKind = 80;
                        matchedPos = 7;
                    }
                    return -1;
                }
                if ((active1 & 0x1800L) != 0L) {
                    if (matchedPos < 2) {
                        matchedKind = 80;
                        matchedPos = 2;
                    }
                    return -1;
                }
                if ((active1 & 0x702L) != 0L) {
                    if (matchedPos < 4) {
                        matchedKind = 80;
                        matchedPos = 4;
                    }
                    return -1;
                }
                if ((active1 & 0x1L) != 0L) {
                    if (matchedPos < 1) {
                        matchedKind = 80;
                        matchedPos = 1;
                    }
                    return -1;
                }
                // At this position, candidates outside the groups above give no NFA start and no
                // credit.
                return -1;
            case 9:
                if ((active0 & 0x800000000000L) != 0L)
                    return 0;
                if ((active1 & 0x4010L) != 0L) {
                    if (matchedPos != 9) {
                        matchedKind = 80;
                        matchedPos = 9;
                    }
                    return 0;
                }
                if ((active1 & 0xe0L) != 0L) {
                    if (matchedPos < 7) {
                        matchedKind = 80;
                        matchedPos = 7;
                    }
                    return -1;
                }
                if ((active1 & 0x702L) != 0L) {
                    if (matchedPos < 4) {
                        matchedKind = 80;
                        matchedPos = 4;
                    }
                    return -1;
                }
                return -1;
            case 10:
                if ((active1 & 0xe0L) != 0L) {
                    if (matchedPos < 7) {
                        matchedKind = 80;
                        matchedPos = 7;
                    }
                    return -1;
                }
                if ((active1 & 0x300L) != 0L) {
                    if (matchedPos < 4) {
                        matchedKind = 80;
                        matchedPos = 4;
                    }
                    return -1;
                }
                if ((active1 & 0x4010L) != 0L) {
                    matchedKind = 80;
                    matchedPos = 10;
                    return 0;
                }
                return -1;
            case 11:
                if ((active1 & 0x60L) != 0L) {
                    if (matchedPos < 7) {
                        matchedKind = 80;
                        matchedPos = 7;
                    }
                    return -1;
                }
                if ((active1 & 0x4010L) != 0L) {
                    matchedKind = 80;
                    matchedPos = 11;
                    return 0;
                }
                return -1;
            case 12:
                if ((active1 & 0x40L) != 0L) {
                    if (matchedPos < 7) {
                        matchedKind = 80;
                        matchedPos = 7;
                    }
                    return -1;
                }
                if ((active1 & 0x4010L) != 0L) {
                    matchedKind = 80;
                    matchedPos = 12;
                    return 0;
                }
                return -1;
            case 13:
                if ((active1 & 0x10L) != 0L)
                    return 0;
                if ((active1 & 0x4000L) != 0L) {
                    matchedKind = 80;
                    matchedPos = 13;
                    return 0;
                }
                return -1;
            // The literal chain passes at most 13 as pos, from moveStringLiteralDfa14State0, so
            // this branch is not reached from the methods here.
            default:
                return -1;
        }
    }

    /**
     * Gives -1 whatever pos and active0 are, so lexical state 1 never resumes nfaMoveTwo in a live
     * state from a literal.
     */
    private int emptyState(int pos, long active0) {
        return -1;
    }

    /**
     * At position 0, any remaining candidate in 0x7ff06 (kinds 1, 2 and 8–18) sends the NFA to
     * state 1, where the character after a backslash becomes kind 19. moveStringLiteralDfa1State2
     * passes 0x7ff04, whose bit 2 is always set, so that path always yields 1.
     */
    private int checkStateZero(int pos, long active0) {
        if (pos != 0)
            return -1;
        if ((active0 & 0x7ff06L) != 0L)
            return 1;
        return -1;
    }

    /**
     * Runs when stateGen would reach Integer.MAX_VALUE. Marks go to Integer.MIN_VALUE and stateGen
     * to one above it, so no stale mark can equal the generation now in use.
     */
    private void resetStateMarks() {
        stateGen = -2147483647;
        int i = 3;
        while (i-- > 0) {
            stateMarks[i] = Integer.MIN_VALUE;
        }
    }

    /**
     * Membership test for a character of 128 or more, split up by nfaMoveThree. h is its high
     * byte, p1 and p3 are the word and bit for h in maskLow, and p2 and p4 are the word and bit
     * for the low byte in maskHigh, which is used only when h is 0.
     */
    private static boolean testMask(int h, int p1, int p2, long p3, long p4) {
        if (h != 0) {
            return (maskLow[p1] & p3) != 0L;
        } else {
            return (maskHigh[p2] & p4) != 0L;
        }
    }

    /**
     * Queues state s for the next character unless it was already queued in this generation; s
     * must be 0, 1 or 2 to index stateMarks.
     */
    private void addState(int s) {
        int[] marks = stateMarks;
        if (marks[s] != stateGen) {
            stateQueue[queueSize++] = s;
            marks[s] = stateGen;
        }
    }

    /**
     * NFA of lexical state 0, started from s0, with curChar being the character at index pos. For
     * each character it moves every current state, records the smallest kind reached as ending at
     * pos, and reads on while any state is live. The result is the index after the last character
     * examined, which equals the number of characters read since the token began. State 1 takes a
     * digit or '-' toward kind 82 and a letter toward kind 80; state 2 loops on digits for kind
     * 82, and state 0 loops on letters for kind 80.
     */
    private int nfaMove(int s0, int pos) {
        int qBase = 0;
        // s0 is the only current state, in the lower half; next states are pushed from slot 3, and
        // qHead counts down to qBase as states are popped.
        queueSize = 3;
        stateQueue[0] = s0;
        int qHead = 1;
        int best = Integer.MAX_VALUE;
        while (true) {
            if (++stateGen == Integer.MAX_VALUE) {
                resetStateMarks();
            }
            char c = curChar;
            // Below 64, the bit is 1 << c. 0x3ff000000000000L covers bits 48 to 57, the characters
            // '0' to '9'.
            if (c < 64) {
                long bit = 1L << c;
                do {
                    int s = stateQueue[--qHead];
                    switch (s) {
                        case 1:
                            if ((0x3ff000000000000L & bit) != 0L) {
                                // '-' is outside the digit mask. It moves to state 2 without a
                                // kind, so a '-' not followed by a digit matches nothing here.
                                if (best > 82) best = 82;
                            } else if (curChar != '-') {
                                break;
                            }
                            addState(2);
                            break;
                        case 2:
                            if ((0x3ff000000000000L & bit) != 0L) {
                                addState(2);
                                if (best > 82) best = 82;
                            }
                            break;
                        default:
                            break;
                    }
                } while (qHead != qBase);
            } else if (c < 128) {
                // c & 63 picks the bit within the block of characters 64 to 127.
                long bit = 1L << (c & 63);
                do {
                    int s = stateQueue[--qHead];
                    switch (s) {
                        case 0:
                        case 1:
                            // The mask holds bits 33 to 58 ('a' to 'z') and bits 2, 14 and 19
                            // ('B', 'N' and 'S'). A digit later finds state 0 without a move, so a
                            // letter run ends there.
                            if ((0x7fffffe00084004L & bit) != 0L) {
                                addState(0);
                                if (best > 80) best = 80;
                            }
                            break;
                        default:
                            break;
                    }
                } while (qHead != qBase);
            } else {
                // No state moves on a character of 128 or more; the queue is only drained, so the
                // loop ends after this character.
                do {
                    int s = stateQueue[--qHead];
                } while (qHead != qBase);
            }
            // A kind reached on this character becomes the match ending at pos; a kind reached on
            // a later character overwrites it, which gives the longest match.
            if (best != Integer.MAX_VALUE) {
                matchedKind = best;
                matchedPos = pos;
                best = Integer.MAX_VALUE;
            }
            ++pos;
            // Swaps the halves. The new states become current, queueSize restarts at the old base,
            // and the new base is 3 minus the old one, so the bases alternate between 0 and 3. If
            // head equals base, no state is live and matching stops without reading further.
            if ((qHead = queueSize) == (qBase = 3 - (queueSize = qBase))) {
                break;
            }
            try {
                curChar = input.readChar();
            } catch (java.io.IOException e) {
                // At end of input the count so far is returned and the recorded match stays.
                break;
            }
        }
        return pos;
    }

    /**
     * NFA of lexical state 1. State 0 takes a hex digit to state 1, and state 1 takes a second one
     * for kind 22; state 1 has no successor, so at most two characters are judged. The halves here
     * are 0 to 1 and 2 to 3, hence queueSize 2 and the swap against 2. States are pushed without
     * addState, since the single live state pushes at most one successor.
     */
    private int nfaMoveTwo(int s0, int pos) {
        queueSize = 2;
        stateQueue[0] = s0;
        int qHead = 1;
        int qBase = 0;
        int best = Integer.MAX_VALUE;
        while (true) {
            if (++stateGen == Integer.MAX_VALUE) {
                resetStateMarks();
            }
            char c = curChar;
            if (c < 64) {
                long bit = 1L << c;
                do {
                    int s = stateQueue[--qHead];
                    switch (s) {
                        case 0:
                            if ((0x3ff000000000000L & bit) != 0L) {
                                stateQueue[queueSize++] = 1;
                            }
                            break;
                        case 1:
                            if ((0x3ff000000000000L & bit) != 0L) {
                                if (best > 22) best = 22;
                            }
                            break;
                        default:
                    }
                } while (qHead != qBase);
            } else if (c < 128) {
                long bit = 1L << (c & 63);
                do {
                    int s = stateQueue[--qHead];
                    switch (s) {
                        case 0:
                            // 0x7e0000007eL holds bits 1 to 6 and 33 to 38: 'A' to 'F' and 'a' to
                            // 'f'.
                            if ((0x7e0000007eL & bit) != 0L) {
                                stateQueue[queueSize++] = 1;
                            }
                            break;
                        case 1:
                            if ((0x7e0000007eL & bit) != 0L) {
                                if (best > 22) best = 22;
                            }
                            break;
                        default:
                    }
                } while (qHead != qBase);
            } else {
                do {
                    int s = stateQueue[--qHead];
                } while (qHead != qBase);
            }
            if (best != Integer.MAX_VALUE) {
                matchedKind = best;
                matchedPos = pos;
                best = Integer.MAX_VALUE;
            }
            ++pos;
            // Same half swap as in nfaMove, with 2 in place of 3.
            if ((qHead = queueSize) == (qBase = 2 - (queueSize = qBase))) {
                break;
            }
            try {
                curChar = input.readChar();
            } catch (java.io.IOException e) {
                break;
            }
        }
        return pos;
    }

    /**
     * NFA of lexical state 2. State 0 starts a run of kind 20 or, on a backslash, queues state 1;
     * state 2 extends the run; state 1 takes one character after a backslash as kind 19. Kind 19
     * is smaller than 20, so it wins when both end on the same character.
     */
    private int nfaMoveThree(int s0, int pos) {
        int qBase = 0;
        queueSize = 3;
        stateQueue[0] = s0;
        int qHead = 1;
        int best = Integer.MAX_VALUE;
        while (true) {
            if (++stateGen == Integer.MAX_VALUE) {
                resetStateMarks();
            }
            char c = curChar;
            if (c < 64) {
                long bit = 1L << c;
                do {
                    int s = stateQueue[--qHead];
                    switch (s) {
                        case 0:
                        case 2:
                            // ~0x2600L leaves out bits 9, 10 and 13 (tab, line feed and carriage
                            // return). Every other character below 64, space included, continues a
                            // kind-20 run.
                            if ((bit & ~0x2600L) != 0L) {
                                if (best > 20) best = 20;
                                addState(2);
                            }
                            break;
                        case 1:
                            // This mask leaves out tab, line feed, carriage return, space and '0'
                            // to '9', so those never make kind 19.
                            if ((bit & 0xfc00fffeffffd9ffL) != 0L) {
                                if (best > 19) best = 19;
                            }
                            break;
                        default:
                    }
                } while (qHead != qBase);
            } else if (c < 128) {
                long bit = 1L << (c & 63);
                do {
                    int s = stateQueue[--qHead];
                    switch (s) {
                        case 0:
                            // 0xd7ffffffefffffffL leaves out bits 28, 59 and 61: backslash, '{'
                            // and '}'. From state 0, a backslash queues state 1 and earns no kind
                            // for itself.
                            if ((bit & 0xd7ffffffefffffffL) != 0L) {
                                if (best > 20) best = 20;
                            } else {
                                if (curChar == '\\') {
                                    stateQueue[queueSize++] = 1;
                                }
                                break;
                            }
                            addState(2);
                            break;
                        case 1:
                            // Only bits 0, 27, 29 to 32, 60, 62 and 63 pass: '@', '[', ']', '^',
                            // '_', '`', '|', '~' and character 127. Letters are not among them, so
                            // a backslash before a letter earns no kind 19.
                            if ((bit & 0xd0000001e8000001L) != 0L) {
                                if (best > 19) best = 19;
                            }
                            break;
                        case 2:
                            if ((bit & 0xd7ffffffefffffffL) != 0L) {
                                if (best > 20) best = 20;
                                addState(2);
                            }
                            break;
                        default:
                    }
                } while (qHead != qBase);
            } else {
                // With maskLow and maskHigh as they are set, every character of 128 and above
                // passes testMask. State 1 therefore gives kind 19 for such a character, and
                // states 0 and 2 keep a kind-20 run going.
                int h = c >> 8;
                int p1 = h >> 6;
                long p3 = 1L << (h & 63);
                int p2 = (c & 255) >> 6;
                long p4 = 1L << (c & 63);
                do {
                    int s = stateQueue[--qHead];
                    switch (s) {
                        case 0:
                        case 2:
                            if (testMask(h, p1, p2, p3, p4)) {
                                if (best > 20) best = 20;
                            } else break;
                            addState(2);
                            break;
                        case 1:
                            if (testMask(h, p1, p2, p3, p4)) {
                                if (best > 19) best = 19;
                            }
                            break;
                        default:
                    }
                } while (qHead != qBase);
            }
            if (best != Integer.MAX_VALUE) {
                matchedKind = best;
                matchedPos = pos;
                best = Integer.MAX_VALUE;
            }
            ++pos;
            // Same half swap as in nfaMove.
            if ((qHead = queueSize) == (qBase = 3 - (queueSize = qBase))) {
                break;
            }
            try {
                curChar = input.readChar();
            } catch (java.io.IOException e) {
                break;
            }
        }
        return pos;
    }

    /**
     * Dispatch on the first character in lexical state 0. A single space, tab, line feed, carriage
     * return or brace ends at once. Each listed letter starts the literal chain with the bit set
     * of kinds that begin with it, and anything else goes straight to nfaMove in state 1.
     */
    private int moveStringLiteralDfa0State0() {
        switch (curChar) {
            case '\t':
                return acceptAt(0, 26);
            case '\n':
                return acceptAt(0, 24);
            case '\r':
                return acceptAt(0, 25);
            case ' ':
                return acceptAt(0, 23);
            case '\\':
                // A lone backslash is kind 1. It is recorded first so that it stands if nothing
                // longer matches.
                matchedKind = 1;
                return moveStringLiteralDfa1State0(4L, 0L);
            case '{':
                return acceptAt(0, 6);
            case '}':
                return acceptAt(0, 7);
            case 'c':
                return moveStringLiteralDfa1State0(17593259786240L, 15L);
            case 'f':
                // 'f' alone is already kind 29. It is recorded before the chain tries longer
                // literals, and finishAt or stateCheck may later replace it.
                matchedKind = 29;
                return moveStringLiteralDfa1State0(8798240505856L, 0L);
            case 'l':
                return moveStringLiteralDfa1State0(6057411867557494784L, 0L);
            case 'm':
                return moveStringLiteralDfa1State0(34359738368L, 0L);
            case 's':
                return moveStringLiteralDfa1State0(140737488355328L, 16384L);
            case 'z':
                return moveStringLiteralDfa1State0(1688849860263936L, 0L);
            case 'a':
                return moveStringLiteralDfa1State0(412316860416L, 0L);
            case 'b':
                return moveStringLiteralDfa1State0(144115188075855872L, 0L);
            case 'd':
                return moveStringLiteralDfa1State0(549755813888L, 0L);
            case 'e':
                return moveStringLiteralDfa1State0(135107988821114880L, 0L);
            case 'r':
                return moveStringLiteralDfa1State0(-6341066007594926080L, 0L);
            case 'u':
                // 'u' alone is kind 27, recorded the same way before its single longer candidate
                // is tried.
                matchedKind = 27;
                return moveStringLiteralDfa1State0(268435456L, 0L);
            case 'i':
                return moveStringLiteralDfa1State0(1099511627776L, 0L);
            case 't':
                return moveStringLiteralDfa1State0(281474976710656L, 16368L);
            case 'p':
                return moveStringLiteralDfa1State0(2291412297056256L, 0L);
        }
        // nfaMove state 1 covers letter runs (kind 80) and digit runs with an optional leading '-'
        // (kind 82).
        return nfaMove(1, 0);
    }

    /**
     * Lexical state 1 knows only the braces, the backslash prefix and, through nfaMoveTwo, a pair
     * of hex digits.
     */
    private int moveStringLiteralDfa0State1() {
        switch (curChar) {
            case '{':
                return acceptAt(0, 6);
            case '\\':
                matchedKind = 1;
                return moveStringLiteralDfa1State1(4L);
            case '}':
                return acceptAt(0, 7);
        }
        return nfaMoveTwo(0, 0);
    }

    /**
     * Braces and backslash as in state 1. After a backslash, 0x7ff04 passes kinds 2 and 8 to 18 as
     * candidates; anything else starts nfaMoveThree in state 0.
     */
    private int moveStringLiteralDfa0State2() {
        switch (curChar) {
            case '{':
                return acceptAt(0, 6);
            case '\\':
                matchedKind = 1;
                return moveStringLiteralDfa1State2(524036L);
            case '}':
                return acceptAt(0, 7);
        }
        return nfaMoveThree(0, 0);
    }

    /**
     * Every caller passes 0 for active0, so a is always 0 and only kinds 64 and above remain. The
     * methods after this one carry the high word alone.
     */
    private int moveStringLiteralDfa10State0(long old0, long active0, long old1, long active1) {
        long a = old0 & active0;
        long b = old1 & active1;
        if ((a | b) == 0L)
            return nfaFallback(8, old0, old1);
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            // At end of input, ten characters were read, and only high-word candidates can still
            // credit kind 80.
            stateCheck(9, 0L, b);
            return 10;
        }
        switch (c) {
            case 'A':
                // 0x100L is kind 72, and 0x200L below is kind 73; 'A' and 'B' end them at index
                // 10.
                if ((b & 0x100L) != 0L)
                    return acceptAt(10, 72);
                break;
            case 'B':
                if ((b & 0x200L) != 0L)
                    return acceptAt(10, 73);
                break;
            case 'g':
                return moveStringLiteralDfa11State0(b, 64L);
            case 't':
                return moveStringLiteralDfa11State0(b, 16L);
            case 'y':
                return moveStringLiteralDfa11State0(b, 16384L);
            case 'f':
                return moveStringLiteralDfa11State0(b, 32L);
            case 'p':
                // 0x80L is kind 71, ended by 'p'.
                if ((b & 0x80L) != 0L)
                    return acceptAt(10, 71);
                break;
            default:
                break;
        }
        // The text goes to the NFA through stateCheck(9), using only the high-word candidates.
        return nfaFallback(9, 0L, b);
    }

    /**
     * Position 11. old1 is the surviving high-word candidate set, and active1 is the mask for the
     * next character.
     */
    private int moveStringLiteralDfa11State0(long old1, long active1) {
        long a = active1 & old1;
        if (a == 0L)
            return nfaFallback(9, 0L, old1);
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            // End of input after 11 characters; stateCheck(10) may credit kind 80 before the count
            // is returned.
            stateCheck(10, 0L, a);
            return 11;
        }
        switch (c) {
            case 'g':
                return moveStringLiteralDfa12State0(a, 16384L);
            case 'h':
                return moveStringLiteralDfa12State0(a, 64L);
            case 't':
                // 0x20L is kind 69. If 't' does not end it, only kind 68 (16L) goes on.
                if ((a & 0x20L) != 0L)
                    return acceptAt(11, 69);
                return moveStringLiteralDfa12State0(a, 16L);
            default:
                break;
        }
        return nfaFallback(10, 0L, a);
    }

    /**
     * Index 12. Callers narrow the candidates to kinds 68, 70 or 78 (masks 16, 64 and 16384), and
     * each needs one specific character here.
     */
    private int moveStringLiteralDfa12State0(long old1, long active1) {
        long a = active1 & old1;
        if (a == 0L)
            return nfaFallback(10, 0L, old1);
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            stateCheck(11, 0L, a);
            return 12;
        }
        switch (c) {
            case 'e':
                return moveStringLiteralDfa13State0(a, 16384L);
            case 'o':
                return moveStringLiteralDfa13State0(a, 16L);
            case 't':
                // 0x40L is kind 70, complete at index 12.
                if ((a & 0x40L) != 0L)
                    return acceptAt(12, 70);
                break;
            default:
                break;
        }
        return nfaFallback(11, 0L, a);
    }

    /**
     * Index 13. 'm' completes kind 68 through finishAt, so letters after it can still make a
     * longer kind-80 match, and 'n' keeps kind 78.
     */
    private int moveStringLiteralDfa13State0(long old1, long active1) {
        long a = active1 & old1;
        if (a == 0L)
            return nfaFallback(11, 0L, old1);
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            stateCheck(12, 0L, a);
            return 13;
        }
        switch (c) {
            case 'm':
                if ((a & 0x10L) != 0L)
                    return finishAt(13, 68, 0);
                break;
            case 'n':
                return moveStringLiteralDfa14State0(a, 16384L);
            default:
                break;
        }
        return nfaFallback(12, 0L, a);
    }

    /**
     * Last position of the chain. 'N' completes kind 78 at index 14, and end of input here reports
     * 14 characters read.
     */
    private int moveStringLiteralDfa14State0(long old1, long active1) {
        long a = active1 & old1;
        if (a == 0L)
            return nfaFallback(12, 0L, old1);
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            stateCheck(13, 0L, a);
            return 14;
        }
        switch (c) {
            case 'N':
                if ((a & 0x4000L) != 0L)
                    return finishAt(14, 78, 0);
                break;
            default:
                break;
        }
        return nfaFallback(13, 0L, a);
    }

    /**
     * Position 1 in lexical state 0. active0 and active1 come from the first character's case in
     * moveStringLiteralDfa0State0. If input ends after one character, the count returned is 1.
     */
    private int moveStringLiteralDfa1State0(long active0, long active1) {
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            // With one character read, stateCheck(0) may still credit kind 80 for it.
            stateCheck(0, active0, active1);
            return 1;
        }
        switch (c) {
            // Backslash then apostrophe is kind 2, which nextToken keeps as the start of a longer
            // token while moving to lexical state 1.
            case '\'':
                if ((active0 & 0x4L) != 0L)
                    return acceptAt(1, 2);
                break;
            case 'c':
                if ((active0 & 0x10000000L) != 0L)
                    return finishAt(1, 28, 0);
                // Kind 33 ends at index 1, but other candidates continue. It is recorded and the
                // chain goes on; if the chain fails, stateCheck's guards keep it.
                if ((active0 & 0x200000000L) != 0L) {
                    matchedKind = 33;
                    matchedPos = 1;
                }
                return moveStringLiteralDfa2State0(active0, 19327352832L, active1, 0L);
            case 'l':
                return moveStringLiteralDfa2State0(active0, 4294967296L, active1, 15L);
            case 's':
                // 0x40000000L is kind 30; finishAt lets a letter run extend it.
                if ((active0 & 0x40000000L) != 0L)
                    return finishAt(1, 30, 0);
                break;
            case 'a':
                return moveStringLiteralDfa2State0(active0, 2533309150134272L, active1, 0L);
            case 'd':
                return moveStringLiteralDfa2State0(active0, -4611686018427387904L, active1, 240L);
            case 'e':
                return moveStringLiteralDfa2State0(active0, 2748779069440L, active1, 16384L);
            case 'i':
                return moveStringLiteralDfa2State0(active0, 4573968371548160L, active1, 0L);
            case 'm':
                return moveStringLiteralDfa2State0(active0, 45035996273704960L, active1, 0L);
            case 'n':
                return moveStringLiteralDfa2State0(active0, 90113086794498048L, active1, 0L);
            case 'o':
                return moveStringLiteralDfa2State0(active0, 26388279066624L, active1, 0L);
            case 'q':
                return moveStringLiteralDfa2State0(active0, 864691128455135232L, active1, 0L);
            case 'r':
                return moveStringLiteralDfa2State0(active0, 0L, active1, 16128L);
            case 't':
                return moveStringLiteralDfa2State0(active0, 3458905320028372992L, active1, 0L);
            case 'u':
                return moveStringLiteralDfa2State0(active0, 144115188075855872L, active1, 0L);
            case 'w':
                return moveStringLiteralDfa2State0(active0, 1688849860263936L, active1, 0L);
            default:
                break;
        }
        return nfaFallback(0, active0, active1);
    }

    /**
     * After a backslash in lexical state 1, only an apostrophe extends the match, to kind 2.
     * Otherwise kind 1 stands at index 0, and nfaStartAt just counts the second character so that
     * nextToken backs it up.
     */
    private int moveStringLiteralDfa1State1(long active0) {
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            // The result of emptyState is unused; one character was read, and kind 1 stands.
            emptyState(0, active0);
            return 1;
        }
        switch (c) {
            case '\'':
                if ((active0 & 0x4L) != 0L)
                    return acceptAt(1, 2);
                break;
            default:
                break;
        }
        return nfaStartAt(0, active0);
    }

    /**
     * After a backslash in lexical state 2, each listed character completes a two-character kind
     * if its bit is in active0. The caller passes 0x7ff04, which covers kinds 2 and 8–18. Any
     * other character goes to NFA state 1 for kind 19.
     */
    private int moveStringLiteralDfa1State2(long active0) {
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            // Kind 1 stands on the backslash alone, and one character is reported.
            checkStateZero(0, active0);
            return 1;
        }
        switch (c) {
            case '\'':
                if ((active0 & 0x4L) != 0L)
                    return acceptAt(1, 2);
                break;
            case '\n':
                if ((active0 & 0x800L) != 0L)
                    return acceptAt(1, 11);
                break;
            case '\r':
                if ((active0 & 0x1000L) != 0L)
                    return acceptAt(1, 12);
                break;
            case '*':
                if ((active0 & 0x2000L) != 0L)
                    return acceptAt(1, 13);
                break;
            case '-':
                if ((active0 & 0x200L) != 0L)
                    return acceptAt(1, 9);
                break;
            case ':':
                if ((active0 & 0x8000L) != 0L)
                    return acceptAt(1, 15);
                break;
            case '\\':
                if ((active0 & 0x40000L) != 0L)
                    return acceptAt(1, 18);
                break;
            case '_':
                if ((active0 & 0x400L) != 0L)
                    return acceptAt(1, 10);
                break;
            case '{':
                if ((active0 & 0x10000L) != 0L)
                    return acceptAt(1, 16);
                break;
            case '|':
                if ((active0 & 0x4000L) != 0L)
                    return acceptAt(1, 14);
                break;
            case '}':
                if ((active0 & 0x20000L) != 0L)
                    return acceptAt(1, 17);
                break;
            case '~':
                if ((active0 & 0x100L) != 0L)
                    return acceptAt(1, 8);
                break;
            default:
                break;
        }
        // None of the listed escapes matched, so the character at index 1 goes to nfaMoveThree
        // state 1 for kind 19; if it fails there, kind 1 stands.
        return nfaStartAtI(0, active0);
    }

    /**
     * Literal matching at position 2. old0 and old1 hold the candidate kinds left after position 1,
     * and the paired masks keep those that allow the next character. When none remain, the text
     * goes to stateCheck and the NFA. When input ends, stateCheck still credits any kind-80 match,
     * and the count of characters read, 2, is returned. Example: 0x400000000L is bit 34, so 'a'
     * completes kind 34.
     */
    private int moveStringLiteralDfa2State0(long old0, long active0, long old1, long active1) {
        long a = old0 & active0;
        long b = old1 & active1;
        if ((a | b) == 0L)
            return nfaFallback(0, old0, old1);
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            stateCheck(1, a, b);
            return 2;
        }
        switch (c) {
            case 'F':
                // Uppercase 'F' and 'N' keep only high-word candidates: bit 0 (kind 64) and bit 2
                // (kind 66).
                return moveStringLiteralDfa3State0(a, 0L, b, 1L);
            case 'N':
                return moveStringLiteralDfa3State0(a, 0L, b, 4L);
            case 'a':
                if ((a & 0x400000000L) != 0L)
                    return finishAt(2, 34, 0);
                // Apart from kind 34, 'a' keeps only kind 32 (4294967296, 2 to the 32nd) for index
                // 3.
                return moveStringLiteralDfa3State0(a, 4294967296L, b, 0L);
            case 'b':
                if ((a & 0x1000000000000L) != 0L)
                    return finishAt(2, 48, 0);
                return moveStringLiteralDfa3State0(a, -4611686018427387904L, b, 0L);
            case 'c':
                if ((a & 0x800000000L) != 0L)
                    return finishAt(2, 35, 0);
                return moveStringLiteralDfa3State0(a, 0L, b, 16384L);
            case 'd':
                return moveStringLiteralDfa3State0(a, 27021597764222976L, b, 0L);
            case 'f':
                if ((a & 0x1000000000L) != 0L)
                    return finishAt(2, 36, 0);
                return moveStringLiteralDfa3State0(a, 1649267441664L, b, 2034L);
            case 'h':
                return moveStringLiteralDfa3State0(a, 2147483648L, b, 0L);
            case 'j':
                if ((a & 0x2000000000000L) != 0L)
                    return finishAt(2, 49, 0);
                // 'j' can only complete kind 49; otherwise it falls to the NFA like an unlisted
                // character.
                break;
            case 'l':
                return moveStringLiteralDfa3State0(a, 2449975789475594240L, b, 0L);
            case 'n':
                return moveStringLiteralDfa3State0(a, 5638295627235328L, b, 0L);
            case 'r':
                if ((a & 0x8000000000000L) != 0L)
                    return finishAt(2, 51, 0);
                return moveStringLiteralDfa3State0(a, 1152921504606846976L, b, 0L);
            case 's':
                return moveStringLiteralDfa3State0(a, 108192356490018816L, b, 0L);
            case 't':
                return moveStringLiteralDfa3State0(a, 4398046511104L, b, 0L);
            case 'u':
                return moveStringLiteralDfa3State0(a, 864691128455135232L, b, 0L);
            case 'v':
                return moveStringLiteralDfa3State0(a, 2199023255552L, b, 0L);
            case 'w':
                return moveStringLiteralDfa3State0(a, 0L, b, 14344L);
            case 'y':
                return moveStringLiteralDfa3State0(a, 140737488355328L, b, 0L);
            default:
                break;
        }
        return nfaFallback(1, a, b);
    }

    /**
     * Index 3. The candidates from index 2 meet the masks chosen by the character there, and the
     * character read here selects the masks for index 4.
     */
    private int moveStringLiteralDfa3State0(long old0, long active0, long old1, long active1) {
        long a = old0 & active0;
        long b = old1 & active1;
        if ((a | b) == 0L)
            return nfaFallback(1, old0, old1);
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            stateCheck(2, a, b);
            return 3;
        }
        switch (c) {
            case 'W':
                return moveStringLiteralDfa4State0(a, 0L, b, 14344L);
            case 'a':
                return moveStringLiteralDfa4State0(a, 27021599911706624L, b, 0L);
            case 'f':
                if ((a & 0x8000000000L) != 0L)
                    return finishAt(3, 39, 0);
                break;
            case 'i':
                // Kind 37 ends at index 3 while longer candidates remain; it is recorded, and the
                // chain goes on with the 'i' masks.
                if ((a & 0x2000000000L) != 0L) {
                    matchedKind = 37;
                    matchedPos = 3;
                }
                return moveStringLiteralDfa4State0(a, 279172874240L, b, 1L);
            case 'l':
                return moveStringLiteralDfa4State0(a, -4467430092863176704L, b, 0L);
            case 'm':
                return moveStringLiteralDfa4State0(a, 3458764513820540928L, b, 0L);
            case 'o':
                // 0x10000000000L is kind 40.
                if ((a & 0x10000000000L) != 0L)
                    return finishAt(3, 40, 0);
                return moveStringLiteralDfa4State0(a, 864708720641179648L, b, 4L);
            case 'p':
                return moveStringLiteralDfa4State0(a, 108086391056891904L, b, 0L);
            case 'r':
                return moveStringLiteralDfa4State0(a, 0L, b, 240L);
            case 't':
                return moveStringLiteralDfa4State0(a, 81363860455424L, b, 18178L);
            case 'e':
                if ((a & 0x10000000000000L) != 0L)
                    return finishAt(3, 52, 0);
                return moveStringLiteralDfa4State0(a, 39582418599936L, b, 0L);
            case 'j':
                if ((a & 0x4000000000000L) != 0L)
                    return finishAt(3, 50, 0);
                break;
            default:
                break;
        }
        return nfaFallback(2, a, b);
    }

    /**
     * Index 4; at end of input, 4 characters were read.
     */
    private int moveStringLiteralDfa4State0(long old0, long active0, long old1, long active1) {
        long a = old0 & active0;
        long b = old1 & active1;
        if ((a | b) == 0L)
            return nfaFallback(2, old0, old1);
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            stateCheck(3, a, b);
            return 4;
        }
        switch (c) {
            case 'W':
                return moveStringLiteralDfa5State0(a, 0L, b, 4L);
            case 'e':
                return moveStringLiteralDfa5State0(a, 144255925564211200L, b, 0L);
            case 'i':
                return moveStringLiteralDfa5State0(a, 0L, b, 14344L);
            case 'm':
                return moveStringLiteralDfa5State0(a, 0L, b, 240L);
            case 'n':
                // 0x100000000L is kind 32, which ends with 'n' at index 4.
                if ((a & 0x100000000L) != 0L)
                    return finishAt(4, 32, 0);
                break;
            case 'q':
                return moveStringLiteralDfa5State0(a, -4611686018427387904L, b, 0L);
            case 'r':
                return moveStringLiteralDfa5State0(a, 17594333528064L, b, 0L);
            case 's':
                return moveStringLiteralDfa5State0(a, 27021597764222976L, b, 18178L);
            case 't':
                return moveStringLiteralDfa5State0(a, 864770293292335104L, b, 1L);
            case 'x':
                return moveStringLiteralDfa5State0(a, 4398046511104L, b, 0L);
            case 'a':
                return moveStringLiteralDfa5State0(a, 3566850904877432832L, b, 0L);
            case 'b':
                return moveStringLiteralDfa5State0(a, 2199023255552L, b, 0L);
            case 'c':
                return moveStringLiteralDfa5State0(a, 35459249995776L, b, 0L);
            default:
                break;
        }
        return nfaFallback(3, a, b);
    }

    /**
     * Index 5; the same scheme, with end of input reporting 5 characters.
     */
    private int moveStringLiteralDfa5State0(long old0, long active0, long old1, long active1) {
        long a = old0 & active0;
        long b = old1 & active1;
        if ((a | b) == 0L)
            return nfaFallback(3, old0, old1);
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            stateCheck(4, a, b);
            return 5;
        }
        switch (c) {
            case 'T':
                return moveStringLiteralDfa6State0(a, 0L, b, 1L);
            case 'W':
                return moveStringLiteralDfa6State0(a, 0L, b, 1794L);
            case 'l':
                if ((a & 0x20000000000L) != 0L)
                    return finishAt(5, 41, 0);
                return moveStringLiteralDfa6State0(a, 35184372088832L, b, 0L);
            case 'p':
                return moveStringLiteralDfa6State0(a, 274877906944L, b, 16384L);
            case 't':
                if ((a & 0x40000000000L) != 0L)
                    return finishAt(5, 42, 0);
                if ((a & 0x200000000000000L) != 0L)
                    return finishAt(5, 57, 0);
                return moveStringLiteralDfa6State0(a, 17592186044416L, b, 240L);
            case 'u':
                return moveStringLiteralDfa6State0(a, -4611686018427387904L, b, 0L);
            case 'h':
                // 'h' can complete kind 53 or kind 54 at index 5, and the lower bit is checked
                // first.
                if ((a & 0x20000000000000L) != 0L)
                    return finishAt(5, 53, 0);
                if ((a & 0x40000000000000L) != 0L)
                    return finishAt(5, 54, 0);
                break;
            case 'a':
                return moveStringLiteralDfa6State0(a, 70368744177664L, b, 0L);
            case 'b':
                return moveStringLiteralDfa6State0(a, 8796093022208L, b, 0L);
            case 'e':
                if ((a & 0x400000000000000L) != 0L)
                    return finishAt(5, 58, 0);
                if ((a & 0x800000000000000L) != 0L)
                    return finishAt(5, 59, 0);
                break;
            case 'c':
                return moveStringLiteralDfa6State0(a, 108086391056891904L, b, 0L);
            case 'd':
                return moveStringLiteralDfa6State0(a, 0L, b, 14344L);
            case 'r':
                return moveStringLiteralDfa6State0(a, 3458764513820540928L, b, 4L);
            case 's':
                return moveStringLiteralDfa6State0(a, 140739635838976L, b, 0L);
            default:
                break;
        }
        return nfaFallback(4, a, b);
    }

    /**
     * Index 6; the same scheme, with end of input reporting 6 characters.
     */
    private int moveStringLiteralDfa6State0(long old0, long active0, long old1, long active1) {
        long a = old0 & active0;
        long b = old1 & active1;
        if ((a | b) == 0L)
            return nfaFallback(4, old0, old1);
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            stateCheck(5, a, b);
            return 6;
        }
        switch (c) {
            case 'a':
                return moveStringLiteralDfa7State0(a, 0L, b, 4L);
            case 'b':
                return moveStringLiteralDfa7State0(a, 87960930222080L, b, 0L);
            case 'e':
                if ((a & 0x80000000000000L) != 0L)
                    return finishAt(6, 55, 0);
                if ((a & 0x100000000000000L) != 0L)
                    return finishAt(6, 56, 0);
                // 16385 is 0x4001: kinds 64 and 78 in the high word; 2147483648 is kind 31 in the
                // low word.
                return moveStringLiteralDfa7State0(a, 2147483648L, b, 16385L);
            case 'g':
                if ((a & 0x4000000000L) != 0L)
                    return finishAt(6, 38, 0);
                break;
            case 'h':
                return moveStringLiteralDfa7State0(a, 140737488355328L, b, 0L);
            case 'i':
                return moveStringLiteralDfa7State0(a, 0L, b, 1794L);
            case 'k':
                if ((a & 0x1000000000000000L) != 0L)
                    return finishAt(6, 60, 0);
                if ((a & 0x2000000000000000L) != 0L)
                    return finishAt(6, 61, 0);
                break;
            case 'l':
                if ((a & 0x80000000000L) != 0L)
                    return finishAt(6, 43, 0);
                break;
            case 'o':
                return moveStringLiteralDfa7State0(a, -4611686018427387904L, b, 0L);
            case 't':
                return moveStringLiteralDfa7State0(a, 0L, b, 14344L);
            case 'v':
                return moveStringLiteralDfa7State0(a, 35184372088832L, b, 0L);
            case 'x':
                return moveStringLiteralDfa7State0(a, 0L, b, 240L);
            default:
                break;
        }
        return nfaFallback(5, a, b);
    }

    /**
     * Index 7; the same scheme, with end of input reporting 7 characters.
     */
    private int moveStringLiteralDfa7State0(long old0, long active0, long old1, long active1) {
        long a = old0 & active0;
        long b = old1 & active1;
        if ((a | b) == 0L)
            return nfaFallback(5, old0, old1);
        char c;
        try {
            curChar = c = input.readChar();
        } catch (IOException e) {
            stateCheck(6, a, b);
            return 7;
        }
        switch (c) {
            case 'h':
                // 0x8L is kind 67, which ends at once. 0x2000L is kind 77, which is only recorded,
                // since kinds 75 and 76 (6144, 0x1800) may run longer.
                if ((b & 0x8L) != 0L)
                    return acceptAt(7, 67);
                if ((b & 0x2000L) != 0L) {
                    matchedKind = 77;
                    matchedPos = 7;
                }
                return moveStringLiteralDfa8State0(a, 0L, b, 6144L);
            case 'l':
                if ((a & 0x100000000000L) != 0L)
                    return finishAt(7, 44, 0);
                if ((a & 0x200000000000L) != 0L)
                    return finishAt(7, 45, 0);
                return moveStringLiteralDfa8State0(a, 70368744177664L, b, 0L);
            case 'p':
                // 0x4L is kind 66, ended by 'p'.
                if ((b & 0x4L) != 0L)
                    return acceptAt(7, 66);
                break;
            case 'c':
                return moveStringLiteralDfa8State0(a, 0L, b, 16384L);
            case 'd':
                return moveStringLiteralDfa8State0(a, 0L, b, 1794L);
            case 'e':
                return moveStringLiteralDfa8State0(a, 140737488355328L, b, 0L);
            case 't':
                // 0x80000000L is kind 31; otherwise kinds 62 and 63 in the low word and kinds 68
                // to 71 (240) go on.
                if ((a & 0x80000000L) != 0L)
                    return finishAt(7, 31, 0);
                return moveStringLiteralDfa8State0(a, -4611686018427387904L, b, 240L);
            case 'x':
                return moveStringLiteralDfa8State0(a, 0L, b, 1L);
            default:
                break;
        }
        return nfaFallback(6, a, b);
    }

    /**
     * Runs on every returned token and reads matchedKind, which must still hold that token's kind.
     * For kinds 8, 9, 10, 16, 17 and 18, the backslash image from buildToken is replaced by one
     * character: U+00A0, U+00AD, U+2011, '{', '}' or a backslash. The escape's source text is
     * appended to activeBuf. Other kinds, 11 to 15 included, keep the image buildToken gave them.
     */
    void applyEscapeImage(Token token) {
        switch (matchedKind) {
            case 8: {
                activeBuf.append(escapeStrings[8]);
                token.image = "\u00A0";
                return;
            }
            case 9: {
                activeBuf.append(escapeStrings[9]);
                token.image = "\u00AD";
                return;
            }
            case 10: {
                activeBuf.append(escapeStrings[10]);
                token.image = "\u2011";
                return;
            }
            case 16: {
                activeBuf.append(escapeStrings[16]);
                token.image = "{";
                return;
            }
            case 17: {
                activeBuf.append(escapeStrings[17]);
                token.image = "}";
                return;
            }
            case 18: {
                activeBuf.append(escapeStrings[18]);
                token.image = "\\";
                return;
            }
        }
    }

    /**
     * Returns the next token whose kind is in tokenMask. Each round begins a token in the stream
     * and runs the dispatcher for lexState. A token kind is then built and returned, and a skip
     * kind restarts at tokenLoop. Any other kind stays as a prefix while matching goes on from the
     * next character, without beginning a new token. If a dispatcher records no match,
     * TokenMgrError is thrown.
     */
    public Token nextToken() {
        // Count of characters read by the last dispatcher call.
        int c = 0;
        tokenLoop:
        while (true) {
            try {
                curChar = input.beginToken();
            } catch (IOException e) {
                // End of input at a token boundary gives kind 0. escapeStrings[0] is null, so
                // buildToken takes its image from the stream.
                matchedKind = 0;
                return buildToken();
            }
            // Each token starts with an empty buffer and no prefix length.
            activeBuf = tokenBuf;
            activeBuf.setLength(0);
            matchedLength = 0;
            while (true) {
                switch (lexState) {
                    case 0: {
                        matchedKind = Integer.MAX_VALUE;
                        matchedPos = 0;
                        c = moveStringLiteralDfa0State0();
                        // Lexical state 0 never fails. An unmatched first character becomes kind
                        // 83, a skip kind, and nextLexState[83] returns to state 2. With
                        // matchedPos 0, the backup below consumes only that character.
                        if (matchedPos == 0 && matchedKind > 83) {
                            matchedKind = 83;
                        }
                        break;
                    }

                    case 2: {
                        try {
                            input.backup(0);
                            // The <= 13 test keeps the shift count small. Java uses only the low
                            // six bits of a long shift, so 'I' (73) would otherwise test the tab
                            // bit. Each tab, line feed or carriage return is dropped by beginning
                            // the token again after it.
                            while (curChar <= 13 && (0x2600L & (1L << curChar)) != 0L)
                                curChar = input.beginToken();
                        } catch (IOException e) {
                            // End of input while skipping restarts tokenLoop, where an IOException
                            // from beginToken gives kind 0.
                            continue tokenLoop;
                        }
                        matchedKind = Integer.MAX_VALUE;
                        matchedPos = 0;
                        c = moveStringLiteralDfa0State2();
                        break;
                    }
                    case 1: {
                        matchedKind = Integer.MAX_VALUE;
                        matchedPos = 0;
                        c = moveStringLiteralDfa0State1();
                        break;
                    }
                }
                if (matchedKind != Integer.MAX_VALUE) {
                    // Backs up the characters read past the match. Example: with 5 characters read
                    // and a match ending at index 2, the backup is 5 - 2 - 1 = 2.
                    if (matchedPos + 1 < c)
                        input.backup(c - matchedPos - 1);
                    // matchedKind >> 6 picks the mask word, and the low six bits pick the bit; for
                    // example, kind 82 is bit 18 of word 1.
                    if ((tokenMask[matchedKind >> 6] & (1L << (matchedKind & 63))) != 0L) {
                        var matchedToken = buildToken();
                        applyEscapeImage(matchedToken);
                        // The state change happens after the token is built, so it affects only
                        // later tokens.
                        if (nextLexState[matchedKind] != -1)
                            lexState = nextLexState[matchedKind];
                        return matchedToken;
                    } else if ((1L << (matchedKind & 63) & skipMask[matchedKind >> 6]) != 0L) {
                        if (nextLexState[matchedKind] != -1)
                            lexState = nextLexState[matchedKind];
                        // The break leaves the inner loop, so tokenLoop begins a new token after
                        // the skipped text.
                        break;
                    } else {
                        // Neither a token nor a skip kind, for example kind 1 or 2. The text stays
                        // part of the current token, the next character is read, and the
                        // dispatcher of the possibly new lexical state runs again with c reset.
                        matchedLength += matchedPos + 1;
                        if (nextLexState[matchedKind] != -1)
                            lexState = nextLexState[matchedKind];
                        matchedKind = Integer.MAX_VALUE;
                        try {
                            curChar = input.readChar();
                            c = 0;
                            continue;
                        } catch (java.io.IOException e) {
                            // If the stream ends right after such a prefix, the trace is printed
                            // and control falls through to the error report below.
                            e.printStackTrace();
                            c = 0;
                        }
                    }
                }
                // Error report: reads one character ahead to learn whether the stream has ended,
                // then works out the line, column and image to report.
                boolean eof = false;
                int line = input.getEndLine();
                int col = input.getEndColumn();
                String image = null;
                try {
                    input.readChar();
                    input.backup(1);
                } catch (IOException e1) {
                    if (c <= 1) {
                        image = "";
                    } else {
                        image = input.getImage();
                    }
                    char comp = curChar;
                    // At end of input, the column moves past the last character, or the position
                    // moves to column 0 of the next line when that character was a line break.
                    if (comp == '\n' || comp == '\r') {
                        line++;
                        col = 0;
                    } else {
                        col++;
                    }
                    eof = true;
                }
                if (!eof) {
                    input.backup(1);
                    // An attempt that read 0 or 1 characters reports an empty image; a longer one
                    // reports the stream's text.
                    if (c > 1) {
                        image = input.getImage();
                    } else {
                        image = "";
                    }
                }
                throw new TokenMgrError(eof, lexState, line, col, image, curChar, 0);
            }
        }
    }

    /**
     * Creates a Token of matchedKind, which must be 0 to 83. The image is the fixed one from
     * escapeStrings or, when that entry is null, the stream's text; the begin and end line and
     * column come from the stream.
     */
    protected Token buildToken() {
        String img;
        if ((img = escapeStrings[matchedKind]) == null) img = input.getImage();
        int bl = input.getBeginLine();
        int bc = input.getBeginColumn();
        int el = input.getEndLine();
        int ec = input.getEndColumn();
        var result = Token.newToken(matchedKind, img);
        result.beginLine = bl;
        result.endLine = el;
        result.beginColumn = bc;
        result.endColumn = ec;
        return result;
    }
}

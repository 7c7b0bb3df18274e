/*
 * Buffers characters from a Reader in a ring buffer and records the line and column of each one,
 * so a lexer can mark a token start, read ahead, back up and then take the token's text and
 * position. readChar pulls new input through fillBuffer, which wraps to index 0 or grows the
 * arrays so the token starting at tokenBegin is not overwritten. Backed-up characters are replayed
 * from the buffer without recounting positions. beginToken comes before getImage and the position
 * getters, which read the slots from tokenBegin to bufferPosition.
 */
package lexer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class CharStream {
    /**
     * Limit up to which reads may fill before wrapping; it drops below bufferSize to keep new
     * input from overwriting a token that starts further along.
     */
    int availableBufferSize;
    int bufferSize;
    public int bufferPosition = -1;
    protected int bufferColumns[];
    protected int bufferLines[];
    protected char buffer[];
    protected int column = 0;
    /**
     * Number of backed-up characters that readChar replays before reading new input.
     */
    protected int inBuffer = 0;
    protected Reader inputReader;
    protected boolean prevCharIsCR = false;
    protected boolean prevCharIsLF = false;
    protected int line = 1;
    /**
     * One past the last filled slot.
     */
    protected int maxNextCharIndex = 0;
    protected int tabSize = 8;
    int tokenBegin;

    public CharStream(InputStream inputStream, String encoding, int startLine, int startColumn, int bufferLength) throws UnsupportedEncodingException {
        this(encoding == null ? new InputStreamReader(inputStream) : new InputStreamReader(inputStream, encoding), startLine, startColumn, bufferLength);
    }

    public CharStream(InputStream inputStream, String encoding, int startLine, int startColumn) throws UnsupportedEncodingException {
        this(inputStream, encoding, startLine, startColumn, 4096);
    }

    public CharStream(Reader reader, int startLine, int startColumn, int bufferLength) {
        this.inputReader = reader;
        this.line = startLine;
        // Stored one less because updateLineColumn increments the column before recording it.
        this.column = startColumn - 1;
        this.bufferSize = bufferLength;
        this.availableBufferSize = bufferLength;
        this.buffer = new char[bufferLength];
        this.bufferLines = new int[bufferLength];
        this.bufferColumns = new int[bufferLength];
    }

    public char beginToken() throws IOException {
        // -1 tells fillBuffer that no token is in progress, so it may wrap to 0 freely.
        this.tokenBegin = -1;
        char c = readChar();
        this.tokenBegin = this.bufferPosition;
        return c;
    }

    // wrapAround: the current token spans the end of the ring buffer
    protected void expandBuffer(boolean wrapAround) {
        // Grows by 2048 and moves the token to index 0; e.g. size 4096, tokenBegin 3000 and a
        // wrapped bufferPosition of 900 copy 1096 slots then 900, and the position becomes 1996.
        int oldSize = this.bufferSize;
        int newSize = this.bufferSize + 2048;
        char[] newBuffer = new char[newSize];
        int[] newLines = new int[newSize];
        int[] newColumns = new int[newSize];
        try {
            int newPosition;
            if (wrapAround) {
                System.arraycopy(this.buffer, this.tokenBegin, newBuffer, 0, oldSize - this.tokenBegin);
                System.arraycopy(this.buffer, 0, newBuffer, oldSize - this.tokenBegin, this.bufferPosition);
                this.buffer = newBuffer;
                System.arraycopy(this.bufferLines, this.tokenBegin, newLines, 0, this.bufferSize - this.tokenBegin);
                System.arraycopy(this.bufferLines, 0, newLines, this.bufferSize - this.tokenBegin, this.bufferPosition);
                this.bufferLines = newLines;
                System.arraycopy(this.bufferColumns, this.tokenBegin, newColumns, 0, this.bufferSize - this.tokenBegin);
                System.arraycopy(this.bufferColumns, 0, newColumns, this.bufferSize - this.tokenBegin, this.bufferPosition);
                this.bufferColumns = newColumns;
                this.bufferPosition += this.bufferSize - this.tokenBegin;
                newPosition = this.bufferPosition;
            } else {
                System.arraycopy(this.buffer, this.tokenBegin, newBuffer, 0, oldSize - this.tokenBegin);
                this.buffer = newBuffer;
                System.arraycopy(this.bufferLines, this.tokenBegin, newLines, 0, this.bufferSize - this.tokenBegin);
                this.bufferLines = newLines;
                System.arraycopy(this.bufferColumns, this.tokenBegin, newColumns, 0, this.bufferSize - this.tokenBegin);
                this.bufferColumns = newColumns;
                // e.g. tokenBegin 1000 and bufferPosition 4096 give a position of 3096.
                newPosition = this.bufferPosition = this.bufferPosition - this.tokenBegin;
            }
            // The next read appends right after the copied characters.
            this.maxNextCharIndex = newPosition;
        } catch (Throwable th) {
            throw new Error(th.getMessage());
        }
        int expandedSize = this.bufferSize + 2048;
        this.availableBufferSize = expandedSize;
        this.bufferSize = expandedSize;
        this.tokenBegin = 0;
    }

    protected void fillBuffer() throws IOException {
        // The buffer only wraps or grows once the fill limit is reached.
        if (this.maxNextCharIndex == this.availableBufferSize) {
            if (this.availableBufferSize == this.bufferSize) {
                // Wrap to 0 when the token starts more than 2048 in, capping the fill at
                // tokenBegin so its text is kept.
                if (this.tokenBegin > 2048) {
                    this.maxNextCharIndex = 0;
                    this.bufferPosition = 0;
                    this.availableBufferSize = this.tokenBegin;
                } else if (this.tokenBegin < 0) {
                    this.maxNextCharIndex = 0;
                    this.bufferPosition = 0;
                } else {
                    expandBuffer(false);
                }
            } else if (this.availableBufferSize > this.tokenBegin) {
                // Already wrapped and the token starts before the limit, so the slots up to
                // bufferSize are free.
                this.availableBufferSize = this.bufferSize;
            } else if (this.tokenBegin - this.availableBufferSize < 2048) {
                // Fewer than 2048 slots remain before the token, so grow rather than refill that
                // small gap.
                expandBuffer(true);
            } else {
                // Cap the fill at the token's start.
                this.availableBufferSize = this.tokenBegin;
            }
        }
        try {
            int read = this.inputReader.read(this.buffer, this.maxNextCharIndex, this.availableBufferSize - this.maxNextCharIndex);
            // End of input is reported as an IOException after closing the reader.
            if (read == -1) {
                this.inputReader.close();
                throw new IOException();
            }
            this.maxNextCharIndex += read;
        } catch (IOException e) {
            // Undoes readChar's advance; backup(0) turns a position of -1 into bufferSize - 1, and
            // tokenBegin is set so a beginToken at end of input still has a start.
            this.bufferPosition--;
            backup(0);
            if (this.tokenBegin == -1) {
                this.tokenBegin = this.bufferPosition;
            }
            throw e;
        }
    }

    public String getImage() {
        // A wrapped token, e.g. size 4096, tokenBegin 4090, bufferPosition 3, joins 6 characters
        // from the end with 4 from the start.
        if (this.bufferPosition >= this.tokenBegin) {
            return new String(this.buffer, this.tokenBegin, (this.bufferPosition - this.tokenBegin) + 1);
        }
        return new StringBuilder(new String(this.buffer, this.tokenBegin, this.bufferSize - this.tokenBegin)).append(new String(this.buffer, 0, this.bufferPosition + 1)).toString();
    }

    protected void updateLineColumn(char c) {
        this.column++;
        // A character after LF starts a new line at column 1.
        if (this.prevCharIsLF) {
            this.prevCharIsLF = false;
            this.line++;
            this.column = 1;
        } else if (this.prevCharIsCR) {
            this.prevCharIsCR = false;
            if (c == '\n') {
                this.prevCharIsLF = true;
            } else {
                this.line++;
                this.column = 1;
            }
        }
        switch (c) {
            case '\t':
                this.column--;
                // Jumps to the next multiple of tabSize: a tab read after column 3 is recorded at
                // column 8.
                this.column += this.tabSize - (this.column % this.tabSize);
                break;
            case '\n':
                this.prevCharIsLF = true;
                break;
            case '\r':
                this.prevCharIsCR = true;
                break;
        }
        // Positions are kept per slot so replayed characters report their own.
        this.bufferLines[this.bufferPosition] = this.line;
        this.bufferColumns[this.bufferPosition] = this.column;
    }

    public void backup(int amount) {
        // A negative result wraps around by adding bufferSize.
        this.inBuffer += amount;
        amount = this.bufferPosition - amount;
        this.bufferPosition = amount;
        if (amount < 0) {
            this.bufferPosition += this.bufferSize;
        }
    }

    public int getBeginColumn() {
        return this.bufferColumns[this.tokenBegin];
    }

    public int getBeginLine() {
        return this.bufferLines[this.tokenBegin];
    }

    public int getEndColumn() {
        return this.bufferColumns[this.bufferPosition];
    }

    public int getEndLine() {
        return this.bufferLines[this.bufferPosition];
    }

    public char readChar() throws IOException {
        // Replayed characters skip updateLineColumn because their slots already hold positions.
        if (this.inBuffer > 0) {
            this.inBuffer--;
            this.bufferPosition++;
            if (this.bufferPosition == this.bufferSize) {
                this.bufferPosition = 0;
            }
            return this.buffer[this.bufferPosition];
        }
        this.bufferPosition++;
        // fillBuffer may reset the position to 0 or shift it while growing.
        if (this.bufferPosition >= this.maxNextCharIndex) {
            fillBuffer();
        }
        char c = this.buffer[this.bufferPosition];
        updateLineColumn(c);
        return c;
    }
}

/*
 * Serializable lexical token holding its kind, text and begin and end line and column; next links
 * tokens into a chain. toString returns the image, which is null when the token is built without
 * one.
 */
package lexer;

import java.io.Serializable;

public class Token implements Serializable {
    public int beginColumn;
    public int beginLine;
    public int endColumn;
    public int endLine;
    public int kind;
    public String image;
    public Token next;

    public Token() {
    }

    public Token(int kind) {
        this.kind = kind;
    }

    public Token(int kind, String image) {
        this(kind);
        this.image = image;
    }

    public static Token newToken(int kind, String image) {
        return new Token(kind, image);
    }

    @Override
    public String toString() {
        return this.image;
    }
}

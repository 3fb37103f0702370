// Stand-in for Brigadier's StringReader: a cursor over a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string, int cursor) {
        this.string = string;
        this.cursor = cursor;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /** The text up to the next space. */
    public String readUnquotedString() {
        // Stops only at a space; Brigadier also stops at characters outside letters, digits and
        // _-.+
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    /** A "quoted string" (with \" and \\ escapes) or a plain word. */
    public String readString() throws CommandSyntaxException {
        if (!canRead() || peek() != '"') {
            return readUnquotedString();
        }
        StringBuilder out = new StringBuilder();
        for (cursor++; canRead(); cursor++) {
            char c = peek();
            // Escapes any character; Brigadier throws unless a quote or backslash follows.
            if (c == '\\' && cursor + 1 < string.length()) {
                out.append(string.charAt(++cursor));
            } else if (c == '"') {
                cursor++;
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw new CommandSyntaxException("Unclosed quoted string at position " + cursor + ": " + string);
    }
}

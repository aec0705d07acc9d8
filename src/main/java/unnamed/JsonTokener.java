package unnamed;

public final class JsonTokener {
    private String text;
    /**
     * Position of the next character to read; it can pass the end of the text because next()
     * advances even when it returns 0.
     */
    private int index = 0;

    public JsonTokener(String text) {
        this.text = text;
    }

    // the next character, or 0 past the end; back() steps over either
    private char next() {
        char c = this.index < this.text.length() ? this.text.charAt(this.index) : 0;
        ++this.index;
        return c;
    }

    /**
     * Steps back by one character but never below zero, so only the most recent read can be
     * undone.
     */
    public final void back() {
        if (this.index > 0) {
            --this.index;
        }
    }

    public final char nextClean() {
        char c;
        do {
            c = this.next();
        } while (c != 0 && c <= ' ');
        return c;
    }

    // a quoted string, a nested array as a JsonArray, or a bare value as its text
    public final Object nextValue() throws GameException {
        char c = this.nextClean();
        if (c == '"' || c == '\'') {
            StringBuffer sb = new StringBuffer();
            for (char ch = this.next(); ch != c; ch = this.next()) {
                if (ch == 0) {
                    throw this.syntaxError("Unterminated string");
                }
                // A backslash makes the following character literal, so a backslash followed by n
                // gives 'n'.
                sb.append(ch == '\\' ? this.next() : ch);
            }
            return sb.toString();
        }
        if (c == '[') {
            // Unreads the '[' so JsonArray starts on the bracket itself.
            this.back();
            return new JsonArray(this);
        }
        StringBuffer sb = new StringBuffer();
        while (c != 0 && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
            sb.append(c);
            c = this.next();
        }
        // Pushes the delimiter back for the caller: for "12,3" it returns "12" and leaves ','
        // next.
        this.back();
        String value = sb.toString().trim();
        if (value.length() == 0) {
            throw this.syntaxError("Missing value");
        }
        return value;
    }

    public final GameException syntaxError(String message) {
        return new GameException(message + " at character " + this.index);
    }
}

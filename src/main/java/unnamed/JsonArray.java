/*
 * Parses a bracketed list from a tokener into a vector and returns elements by index. Elements may
 * be separated by ',' or ';', and an empty list or a trailing separator before ']' is accepted.
 * get throws GameException both for an index out of range and for a stored null.
 */
package unnamed;

import java.util.Vector;

public final class JsonArray {
    private Vector<Object> values = new Vector<>();

    public JsonArray() {
    }

    public JsonArray(JsonTokener x) throws GameException {
        this();
        if (x.nextClean() != '[') {
            throw x.syntaxError("A JSONArray text must start with '['");
        }
        if (x.nextClean() == ']') {
            return;
        }
        // Pushes the character back so the element loop reads it again.
        x.back();

        while(true) {
            // an empty slot between separators becomes a null element
            if (x.nextClean() == ',') {
                // Leaves the ',' in place for the switch below to read as the separator.
                x.back();
                this.values.addElement(null);
            } else {
                x.back();
                this.values.addElement(x.nextValue());
            }
            switch(x.nextClean()) {
            case ',':
            case ';':
                // For example, [1,2,] ends here with two elements.
                if (x.nextClean() == ']') {
                    return;
                }
                x.back();
                continue;
            case ']':
                return;
            default:
                throw x.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    public final Object get(int index) throws GameException {
        Object object = index >= 0 && index < this.values.size() ? this.values.elementAt(index) : null;
        if (object == null) {
            throw new GameException("JSONArray[" + index + "] not found.");
        } else {
            return object;
        }
    }

    public final int size() {
        return this.values.size();
    }
}

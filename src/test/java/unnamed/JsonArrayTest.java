/*
 * Checks that JsonArray parses tokener text with quoted strings holding separators, numbers kept
 * as strings, nested and empty arrays, empty slots, single-quoted strings with escapes and ';' as
 * a separator. Bad indexes and malformed text must throw GameException with fixed messages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class JsonArrayTest {
    @Test
    public void readsValuesNestedArraysAndEmptySlots() throws GameException {
        // In this input, "a,]b" stays one string and 12 becomes "12". ",," leaves slot 3 empty,
        // and 'x\'y' loses its escape. ';' separates like ',', and the comma before the final ']'
        // adds no slot, so the total is 6.
        JsonArray array = new JsonArray(new JsonTokener(" [\"a,]b\", 12 ,[1, [ ]],, 'x\\'y';true,] "));
        assertEquals(6, array.size());
        assertEquals("a,]b", array.get(0));
        assertEquals("12", array.get(1));
        JsonArray nested = (JsonArray) array.get(2);
        assertEquals(2, nested.size());
        assertEquals("1", nested.get(0));
        assertEquals(0, ((JsonArray) nested.get(1)).size());
        assertEquals("x'y", array.get(4));
        assertEquals("true", array.get(5));
        assertEquals(0, new JsonArray(new JsonTokener("[]")).size());
        // The empty slot counts towards size(), yet get reports it as not found, just as it does
        // for one past the end and for -1.
        assertError("JSONArray[3] not found.", array, 3);
        assertError("JSONArray[6] not found.", array, 6);
        assertError("JSONArray[-1] not found.", array, -1);
    }

    @Test
    public void badTextIsASyntaxError() {
        // Only the start of each message is compared (see assertSyntaxError), so any text that
        // follows it is ignored.
        assertSyntaxError("A JSONArray text must start with '['", "{1}");
        assertSyntaxError("Expected a ',' or ']'", "[\"a\" 2]");
        assertSyntaxError("Expected a ',' or ']'", "[1");
        assertSyntaxError("Unterminated string", "[\"abc]");
        assertSyntaxError("Missing value", "[1,");
    }

    private static void assertError(String message, JsonArray array, int index) {
        try {
            array.get(index);
            // fail throws an AssertionError, which is not a GameException, so it escapes the catch
            // and fails the test.
            fail("no error for " + index);
        } catch (GameException e) {
            assertEquals(message, e.getMessage());
        }
    }

    private static void assertSyntaxError(String message, String text) {
        try {
            new JsonArray(new JsonTokener(text));
            fail("no error for " + text);
        } catch (GameException e) {
            // If the real message is shorter than the expected one, substring throws, and the test
            // ends with an error rather than an assertion failure.
            assertEquals(message, e.getMessage().substring(0, message.length()));
        }
    }
}

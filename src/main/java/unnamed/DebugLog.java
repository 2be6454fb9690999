/*
 * Accepts a tag and a message for logging; the body discards both.
 */
package unnamed;

public class DebugLog {
    public static void log(String s, String s1) {
    }
}

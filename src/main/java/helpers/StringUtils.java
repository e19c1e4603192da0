/*
 * Single helper that wraps a string in a new StringBuilder for appending.
 */
package helpers;

/**
 * Small string helpers.
 */
public class StringUtils {

    /**
     * A new StringBuilder that starts with text.
     */
    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }
}

// Stand-in for the Google Play services null check (named d4.o0_2 by the callers).
// Replaces: the SDK's internal Preconditions.checkNotNull.
package d4;

public class o0_2 {
    /** Returns reference; a null reference throws NullPointerException with the message. */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}

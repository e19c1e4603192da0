// Stand-in for the Google Mobile Ads SDK's internal registry (named x4.ll2 by the callers, read as ll2.j.b).
// Replaces: the SDK's internal singleton that hands out its ad client.
package x4;

public class ll2 {
    public static final ll2 j = new ll2();

    public final yk2 b = new yk2();
}

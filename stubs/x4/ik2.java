// Stand-in for the Google Mobile Ads SDK's ad listener wrapper (named x4.ik2 by the callers).
// Replaces: the SDK's internal wrapper around com.google.android.gms.ads.AdListener.
package x4;

public class ik2 {
    public final w3.c_2 listener;

    public ik2(w3.c_2 listener) {
        this.listener = listener;
    }
}

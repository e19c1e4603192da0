// Stand-in for the Google Mobile Ads SDK's ad request (named w3.e_2, builder w3.e_2.a_2).
// Replaces: com.google.android.gms.ads.AdRequest and AdRequest.Builder. Carries nothing.
package w3;

public class e_2 {

    public static class a_2 {
        /** Builds the request. */
        public e_2 a() {
            return new e_2();
        }
    }
}

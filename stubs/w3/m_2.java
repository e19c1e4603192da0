// Stand-in for the Google Mobile Ads SDK's load error (named w3.m_2 by the callers).
// Replaces: com.google.android.gms.ads.LoadAdError. Only used as a listener parameter type.
package w3;

public class m_2 {
}

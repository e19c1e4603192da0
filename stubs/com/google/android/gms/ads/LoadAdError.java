// Stand-in for the Google Mobile Ads SDK's load error.
// Replaces: com.google.android.gms.ads.LoadAdError. Only used as a listener parameter type.
package com.google.android.gms.ads;

/**
 * Empty, unlike the SDK's error, which carries a code and a message.
 */
public class LoadAdError {
}

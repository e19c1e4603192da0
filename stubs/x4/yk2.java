// Stand-in for an internal client object of the Google Mobile Ads SDK (named x4.yk2 by the callers).
// Replaces: the SDK's internal ad client handed to the native ad loader builder. Holds nothing.
package x4;

public class yk2 {
}

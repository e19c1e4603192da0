// Stand-in for the Google Mobile Ads SDK's mediation adapter factory (named x4.lb by the callers).
// Replaces: the SDK's internal adapter creator passed to the native ad loader builder. Holds nothing.
package x4;

public class lb {
}

// Stand-in for the Google Mobile Ads SDK's native ad loader builder (named x4.tl2 by the callers).
// Replaces: the SDK's internal AdLoader builder. Listeners are kept but never called.
package x4;

import android.os.RemoteException;

public class tl2 {
    public j5_2 nativeAdListener;
    public ik2 adListener;

    /** Sets the native ad listener. */
    public void a(j5_2 nativeAdListener) throws RemoteException {
        this.nativeAdListener = nativeAdListener;
    }

    /** Sets the ad listener. */
    public void a(ik2 adListener) throws RemoteException {
        this.adListener = adListener;
    }

    /** Builds the loader handle passed to w3.d_2. */
    public tl2 V0() throws RemoteException {
        return this;
    }
}

// Stand-in for the Google Mobile Ads SDK's banner view (named w3.h_2 by the callers).
// Replaces: com.google.android.gms.ads.AdView. An empty FrameLayout: loading does nothing, the
// listener is never called and the banner shows nothing.
package w3;

import android.content.Context;
import android.widget.FrameLayout;

public class h_2 extends FrameLayout {
    public String adUnitId;
    public f_2 adSize;
    public c_2 adListener;

    public h_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(f_2 adSize) {
        this.adSize = adSize;
    }

    /** Load request: no ad ever loads. */
    public void a(e_2 request) {
    }

    public void setAdListener(c_2 adListener) {
        this.adListener = adListener;
    }
}

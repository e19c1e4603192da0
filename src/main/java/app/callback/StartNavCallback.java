package app.callback;

import android.content.Intent;

import com.velritro.photoeditor.ly.activities.MyCreationActivity;
import com.velritro.photoeditor.ly.activities.StartActivity;

public class StartNavCallback extends w3.c_2 {
    public final StartActivity activity;

    public StartNavCallback(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void n() {
        // A new object built with w3.e_2.a_2 is passed to interstitialAd.a() before any
        // navigation.
        activity.interstitialAd.a(new w3.e_2.a_2().a());
        // Cases 0 and 1 both open the image selector and differ only in photoVideoMode. Case 2
        // opens MyCreationActivity, and any other value only makes the call above.
        switch (activity.currentAction) {
            case 0:
                StartActivity.photoVideoMode = false;
                StartActivity.openImageSelector(activity);
                break;
            case 1:
                StartActivity.photoVideoMode = true;
                StartActivity.openImageSelector(activity);
                break;
            case 2:
                activity.startActivity(new Intent(activity, MyCreationActivity.class));

                break;
        }
    }

    @Override
    public void v() {
    }

    @Override
    public void x() {
    }
}

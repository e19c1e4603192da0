/*
 * Navigates from the start screen once an interstitial ad is closed, choosing the target from the
 * activity's currentAction.
 */
package app.callback;

import android.content.Intent;

import com.velritro.photoeditor.ly.activities.MyCreationActivity;
import com.velritro.photoeditor.ly.activities.StartActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class StartNavCallback extends AdListener {
    public final StartActivity activity;

    public StartNavCallback(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // A new ad request is loaded into interstitialAd before any navigation.
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
        // Values 0 and 1 both open the image selector, setting the static photoVideoMode to false
        // or true before the call. Value 2 opens MyCreationActivity. Any other value only reloads
        // the ad.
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
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }
}

package app.callback;

import android.content.Intent;

import com.velritro.photoeditor.ly.activities.OneImageEffectActivity;
import com.velritro.photoeditor.ly.activities.ShareVideoActivity;

import w3.c_2;

public class ShareAdListener extends c_2 {

    public final OneImageEffectActivity activity;

    public ShareAdListener(OneImageEffectActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the share screen with savedVideoPath, which ExportCallback sets before the ad is
     * shown. The other overrides do nothing.
     */
    @Override
    public void n() {
        Intent intent2 = new Intent(activity, ShareVideoActivity.class);
        intent2.putExtra("filepath", activity.savedVideoPath);
        activity.startActivity(intent2);
    }

    @Override
    public void v() {

    }


    @Override
    public void x() {

    }


}

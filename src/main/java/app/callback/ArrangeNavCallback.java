package app.callback;

import android.content.Intent;

import com.velritro.photoeditor.ly.activities.ArrangeImageActivity;
import com.velritro.photoeditor.ly.activities.VideoEditActivity;

import state.SessionState;

import com.google.android.gms.ads.AdListener;

public class ArrangeNavCallback extends AdListener {
    public final ArrangeImageActivity activity;

    public ArrangeNavCallback(ArrangeImageActivity activity) {
        this.activity = activity;
    }

    /**
     * The flag is set before the activity starts, so it already holds when VideoEditActivity runs.
     * onAdLoaded() and onAdOpened() do nothing.
     */
    @Override
    public void onAdClosed() {
        SessionState.editorRequested = Boolean.TRUE;
        activity.startActivity(new Intent(activity, VideoEditActivity.class));
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }
}

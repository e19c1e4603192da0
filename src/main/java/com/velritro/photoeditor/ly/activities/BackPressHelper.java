/*
 * Tracks the activity in front through lifecycle callbacks, so that handle can finish it from code
 * that holds no reference to an activity. The field is static, so the whole process shares one
 * value. Only resume and destroy change it; the other callbacks do nothing.
 */
package com.velritro.photoeditor.ly.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Passes a back press on once a screen has done its own handling: the screen in front is
 * finished. MyApplication registers an instance to follow which screen is in front.
 */
public class BackPressHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * The activity resumed last, until it is destroyed.
     */
    public static Activity currentActivity;

    /**
     * Finishes the activity in front.
     */
    public static void handle() {
        if (currentActivity != null) {
            currentActivity.finish();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity, so an older screen that is destroyed after a newer one has resumed
        // does not clear the newer one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

/*
 * Tracks whether any of the app's activities is visible by counting onActivityStarted and
 * onActivityStopped callbacks. One shared instance is registered with the Application and queried
 * through isBackground. The count is correct only if every start is matched by a stop. The other
 * lifecycle callbacks have empty bodies.
 */
package com.pelvarel.venueiq.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities: the app is in the background when none is.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleHandler sInstance = new ActivityLifecycleHandler();
    /**
     * Goes up by one on each start and down by one on each stop, so 0 means no activity is
     * started.
     */
    private int mStarted;

    public static ActivityLifecycleHandler getInstance() {
        return sInstance;
    }

    public boolean isBackground() {
        // Uses <= 0, so a count that has dropped below zero still reads as background.
        return mStarted <= 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStarted--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

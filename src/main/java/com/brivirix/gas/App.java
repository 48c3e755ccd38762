/*
 * Keeps process-wide state: the signed-in user in static fields and the activity now in front.
 * onCreate stores the instance for getInstance, initialises the utility library and registers
 * lifecycle callbacks. These record an activity when it resumes and drop it when it pauses, so
 * getCurrentActivity returns null between two activities and while the app is in the background.
 */
package com.brivirix.gas;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.brivirix.gas.bean.UserBean;

/**
 * Application: holds the signed-in user and the activity in front.
 */
public class App extends Application {
    public static UserBean userBean;
    public static boolean isFromLogin;
    private static App instance;

    /**
     * Set by a push notification; the order tab refreshes when MainActivity comes back to the front.
     */
    public boolean shouldRefresh;
    private Activity mCurrentActivity;

    public static App getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        Utils.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only when the paused activity is the recorded one, so a late pause of an
                // older activity cannot wipe a newer reference.
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}

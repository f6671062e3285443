package com.m2.m2frame;

import android.app.Application;

/**
 * The Application: made before any activity, it starts reading the device ids.
 */
public class MainAppBaseData extends Application {
    private static MainAppBaseData mMainAppBaseData = null;

    public static MainAppBaseData getApplication() {
        return mMainAppBaseData;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before MiitHelper starts, so PlatformInfo can read the manifest from here on; null
        // before this runs.
        mMainAppBaseData = this;
        MiitHelper.getInstance().onCreate(this);
    }
}

package com.m2.m2frame;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's settings, read from the manifest's application meta-data, and the device ids that
 * MiitHelper and the AppLog OAID observer fill in.
 */
public class PlatformInfo {
    /**
     * These start as empty strings, not null, until a device id is stored.
     */
    public static String oaid = "";
    public static String vaid = "";
    public static String aaid = "";

    /**
     * A value the manifest gives as a number, such as PLATFORM_ID, comes back as its text; an absent
     * key gives defaultValue.
     */
    public static String getInfoWithKey(String key, String defaultValue) {
        // Null before MainAppBaseData.onCreate. The next line then throws NullPointerException,
        // which the catch does not cover.
        Application application = MainAppBaseData.getApplication();
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(key)) {
                // String.valueOf turns a number into its digits, so an Integer 1001 gives "1001".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}

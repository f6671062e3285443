package com.m2.sdk;

import com.m2.m2frame.ChannelBase;
import com.m2.m2frame.MainChannelBase;

/**
 * Holds this build's channel platform: its id, the ad id and the one MainChannelBase that
 * ChannelUtils hands the game's calls to.
 */
public class ChannelAndroid {
    public static String backServerUrl = "";
    public static String adId = "";
    /**
     * 0 until setPlatform is called.
     */
    private static int mPlatform = 0;
    private static ChannelBase mChannelBase = null;

    public static void setPlatform(int platform) {
        mPlatform = platform;
    }

    public static int getCurrentPlatform() {
        return mPlatform;
    }

    /**
     * Made on the first call, which must come after MainAppBaseData is created: MainChannelBase
     * reads the settings through it.
     */
    public static ChannelBase sharePlatform() {
        if (mChannelBase == null) {
            // AppTestCase nulls this field before each test, so every test gets a new
            // MainChannelBase.
            mChannelBase = new MainChannelBase();
        }
        return mChannelBase;
    }
}

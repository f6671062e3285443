// Stand-in for the device and the game that run this channel layer. Robolectric launches AppActivity
// from the manifest as Android does (MainAppBaseData first); then this plays the game's first calls
// to ChannelUtils, init and a WeChat login, and prints every log line and every answer the game's
// native layer receives. Start: mvn -q test-compile exec:exec
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.m2.m2frame.AppActivity;
import com.m2.sdk.ChannelUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    public static void main(String[] args) {
        JUnitCore.main(AppHost.class.getName());
    }

    @Test
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        ChannelUtils.initChannel("");
        ChannelUtils.login("weixin");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The game received: " + ShadowChannelUtils.received());
    }
}

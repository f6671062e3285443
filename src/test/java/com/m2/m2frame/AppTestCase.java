package com.m2.m2frame;

import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.m2.m2frame.alipay.AlipayUtil;
import com.m2.m2frame.qq.QQUtil;
import com.m2.sdk.ChannelAndroid;
import com.m2.sdk.ChannelUtils;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.List;

import org.cocos2dx.cpp.ShadowChannelUtils;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test starts the app as a fresh process would: Robolectric keeps the app's statics between
 * tests, so the singletons, ChannelUtils' flags and the stand-ins' records are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void freshProcess() throws Exception {
        // Only static fields typed as the class itself or as ChannelBase are nulled, which are the
        // singletons and the platform. Other statics, such as ChannelAndroid.adId, keep their
        // values.
        for (Class<?> owner : new Class<?>[]{ChannelAndroid.class, WechatUtil.class, QQUtil.class, AlipayUtil.class,
                AdmobUtil.class, TTAdSdkUtil.class, TrackingIOUtil.class, TeaAgentUtil.class}) {
            for (Field field : owner.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && (field.getType() == owner || field.getType() == ChannelBase.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // These flags are public, so they are reset directly.
        ChannelUtils.isInited = false;
        ChannelUtils.isNeedShowLogin = false;
        ChannelUtils.isLogined = false;
        ShadowChannelUtils.received().clear();
        // The flag is private and can only be reset through reflection.
        Field appLogStarted = AppLog.class.getDeclaredField("initialised");
        appLogStarted.setAccessible(true);
        appLogStarted.setBoolean(null, false);
        AppLog.events().clear();
        Tracking.exitSdk();
        Tracking.events().clear();
        UnionInfo.setAnswer(null);
        UserInfo.setAnswer(null);
        // null drops any ad load queued by an earlier test.
        TTAdNative.deliverNextLoad(null);
    }

    /** Launches AppActivity from the manifest, as Android does, and lets the main thread settle. */
    protected AppActivity start() {
        // setup() runs create, start, postCreate, resume and visible in turn.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Starts the app with READ_PHONE_STATE already granted, so the analytics SDKs start at once. */
    protected AppActivity startGranted() {
        // Granted before start, so onCreate finds it and makes no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return start();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, including the posts made during startup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game's native layer received, oldest first. */
    protected static List<String> answers() {
        return ShadowChannelUtils.received();
    }

    protected static String last() {
        List<String> answers = answers();
        // null when nothing has been received.
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /** JSON written with single quotes, for readability. */
    protected static String q(String json) {
        // Every single quote becomes a double quote, including any inside values.
        return json.replace('\'', '"');
    }

    /** Runs a job that ends the process, with the exit stopped before it ends the test JVM. */
    protected static void assertExits(ThrowingRunnable job) {
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so only the exit is stopped. System.exit(0) then
        // throws SecurityException("exit 0").
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, job);
        } finally {
            // Restored even when the assertion fails, so later code runs under the previous
            // manager.
            System.setSecurityManager(before);
        }
    }
}

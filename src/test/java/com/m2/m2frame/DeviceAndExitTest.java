/*
 * Checks ChannelUtils' device and process helpers against Robolectric's system services: the
 * network status and carrier text for each active network, the package and foreground queries, and
 * the exit, terminate and restart paths. Those paths run under assertExits, so the process end is
 * caught instead of ending the test JVM.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.m2.sdk.ChannelUtils;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

public class DeviceAndExitTest extends AppTestCase {

    @Test
    public void netStatusAndCarrierFollowTheActiveNetwork() {
        start();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Each row holds the network type, the subtype, the expected getNetStatus value and the
        // expected getNetCarrier text. A null carrier means the text should be the network's own
        // subtype name, as for LTE, which maps to status 4.
        Object[][] networks = {
                {ConnectivityManager.TYPE_WIFI, 0, 1, "WIFI"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EVDO_A, 3, "中国电信"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_CDMA, 2, "中国电信"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, 2, "中国联通"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 2, "中国移动"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 4, null},
                {ConnectivityManager.TYPE_ETHERNET, 0, 0, ""},
        };
        for (Object[] network : networks) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, (Integer) network[0],
                    (Integer) network[1], true, NetworkInfo.State.CONNECTED);
            shadowOf(connectivity).setActiveNetworkInfo(info);
            assertEquals(network[2], ChannelUtils.getNetStatus());
            assertEquals(network[3] == null ? info.getSubtypeName() : network[3], ChannelUtils.getNetCarrier());
        }
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // A network that is present but disconnected counts the same as no network at all: status
        // 5.
        assertEquals(5, ChannelUtils.getNetStatus());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(5, ChannelUtils.getNetStatus());
        assertEquals("无网络", ChannelUtils.getNetCarrier());
    }

    @Test
    public void appQueriesSeeTheForegroundProcessAndTheInstalledPackages() {
        start();
        // The package check is expected to report the first name as installed and the second as
        // not, under Robolectric's package manager.
        assertTrue(ChannelUtils.isAppInstalled(activity, "com.norrorix.eat2"));
        assertFalse(ChannelUtils.isAppInstalled(activity, "com.tencent.mobileqq"));

        // Foreground is judged from the importance of this process in the list: foreground gives
        // true and cached gives false.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.norrorix.eat2", 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        assertTrue(ChannelUtils.isAppOnForeground());
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertFalse(ChannelUtils.isAppOnForeground());
    }

    @Test
    public void exitAndTerminateEndTheProcess() {
        start();
        assertExits(ChannelUtils::exitApplication);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Clears the kill record left by the exit call, so the next wasKilled check proves that
        // terminalApplication also killed the process, besides finishing the activity.
        ShadowProcess.clearKilledProcesses();
        assertExits(ChannelUtils::terminalApplication);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void restartLaunchesTheLauncherAfreshAndEndsTheProcess() {
        start();
        assertExits(ChannelUtils::restartPackage);
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
        // Masks the flags so that only CLEAR_TOP and NEW_TASK are checked; the relaunch may carry
        // other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                relaunch.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginOutInOpenGLAnswersLogoutAndKeepsTheLoginFlag() {
        start();
        ChannelUtils.isLogined = true;
        ChannelUtils.loginOutInOpenGL();
        assertEquals("logout ", last());
        // Only the native answer changes: the login flag stays true after the logout answer.
        assertTrue(ChannelUtils.isLogined);
    }
}

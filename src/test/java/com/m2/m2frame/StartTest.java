/*
 * Tests AppActivity start-up and the ChannelUtils calls that follow it: the wiring of the
 * activity, platform and settings, the READ_PHONE_STATE request, and init with a login parked
 * before it. It also covers the no-network dialog, the back-key tips, the permission query,
 * lifecycle effects on AppLog and Tracking, and device ids from MiitHelper. The tests rely on the
 * helpers that AppTestCase provides, such as start(), answers() and idle().
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;

import com.bun.miitmdid.supplier.IdSupplier;
import com.bytedance.applog.AppLog;
import com.m2.sdk.ChannelAndroid;
import com.m2.sdk.ChannelUtils;
import com.reyun.tracking.sdk.Tracking;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTestCase {
    /**
     * Start requests this permission, and getPermissionsResult reports whether it is granted.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    @Test
    public void startSetsUpThePlatformAndHelpersThenHandsOnThePermissionResult() {
        start();
        assertSame(activity, AppActivity.getActivity());
        assertSame(activity, ChannelUtils.actionActivity);
        assertSame(activity, AppActivity.richApp);
        assertNotNull(Cocos2dxGLSurfaceView.getInstance());
        assertTrue(ChannelAndroid.sharePlatform() instanceof MainChannelBase);
        // Platform 2 matches the PLATFORM_ID meta-data read back in
        // settingsComeFromTheManifestMetaData.
        assertEquals(2, ChannelAndroid.getCurrentPlatform());
        assertEquals("Eat", DynamicResource.app_name);
        assertEquals("fill-in-weixin-app-id", WechatUtil.APP_ID);
        assertEquals("fill-in-weixin-partner-id", WechatUtil.PARTNER_ID);
        assertEquals(PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // This event is sent before the permission is granted, and it is missing from
        // Tracking.events(); the Tracking stub keeps events only after its init, so tracking
        // starts with the granted result.
        ChannelUtils.extenInter("trackingIOEvent", q("{'eventName':'early'}"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        // The permission result is passed on with request code 1.
        activity.onRequestPermissionsResult(1, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ChannelUtils.extenInter("trackingIOEvent", q("{'eventName':'granted'}"));
        assertEquals(Collections.singletonList("granted"), Tracking.events());
    }

    @Test
    public void settingsComeFromTheManifestMetaData() {
        start();
        assertEquals("2", PlatformInfo.getInfoWithKey("PLATFORM_ID", ""));
        assertEquals("fill-in-qq-app-id", PlatformInfo.getInfoWithKey("QQ_APP_ID", ""));
        // A key that is absent from the meta-data gives back the supplied default.
        assertEquals("none", PlatformInfo.getInfoWithKey("NO_SUCH_KEY", "none"));
    }

    @Test
    public void initAnswersOnceAndReplaysTheLoginParkedBeforeIt() {
        start();
        // Logins made before init are held; only the later weixin login is replayed, and it
        // answers before init does.
        ChannelUtils.login("qq");
        ChannelUtils.login("weixin");
        assertTrue(answers().isEmpty());
        ChannelUtils.initChannel("");
        // The second init sends no second init answer.
        ChannelUtils.initChannel("");
        assertEquals(Arrays.asList("login " + q("{'loginType':'weixin','result':'-1'}"), "init "), answers());
        assertFalse(ChannelUtils.isNeedShowLogin);
    }

    @Test
    public void initAnswerWaitsForTheGLThreadLikeEveryOtherAnswer() {
        start();
        final List<Runnable> glThread = new ArrayList<Runnable>();
        // Answers are queued through this view's queueEvent, so nothing reaches answers() until
        // the held Runnable runs.
        new Cocos2dxGLSurfaceView(activity) {
            @Override
            public void queueEvent(Runnable event) {
                glThread.add(event);
            }
        };
        ChannelUtils.initChannel("");
        assertTrue(answers().isEmpty());
        glThread.get(0).run();
        assertEquals(Collections.singletonList("init "), answers());
    }

    @Test
    public void withoutNetworkInitShowsTheDialogAndSendsNothing() {
        start();
        // A null active network makes init treat the device as offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ChannelUtils.initChannel("");
        assertTrue(answers().isEmpty());
        assertFalse(ChannelUtils.isInited);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络不可用,请设置网络", shadowOf(dialog).getMessage());
        // The positive button opens the system Settings screen, and the negative button leaves the
        // game.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertExits(() -> {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        });
    }

    @Test
    public void backKeyShowsTheTipsBeforeInitAndAnswersKeyBackAfter() {
        start();
        // Before init, back shows the quit tips, and cancelling them answers nothing; after init,
        // back goes to the game as keyBack {}.
        pressBack();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(tips).getMessage());
        tips.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(tips.isShowing());
        assertTrue(answers().isEmpty());

        ChannelUtils.initChannel("");
        pressBack();
        assertEquals("keyBack {}", last());
    }

    @Test
    public void keyBackActivityShowsTheTipsWhoseConfirmLeavesTheGame() {
        start();
        ChannelUtils.initChannel("");
        // Even after init, keyBackActivity shows the same tips, and confirming them leaves the
        // game.
        ChannelUtils.extenInter("keyBackActivity", "");
        final AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tips.isShowing());
        assertExits(() -> {
            tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        });
    }

    @Test
    public void permissionQueryAnswersWhetherReadPhoneStateIsGranted() {
        start();
        // The first query runs before the grant and the second after it, giving false and then
        // true.
        ChannelUtils.extenInter("getPermissionsResult", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        ChannelUtils.extenInter("getPermissionsResult", "");
        assertEquals(Arrays.asList("getPermissionsResult false", "getPermissionsResult true"), answers());
    }

    @Test
    public void lifecycleReachesTheHelpersAndDestroyClearsTheUserId() {
        startGranted();
        ChannelUtils.extenInter("setUserUniqueId", q("{'accountId':'42'}"));
        // Destroy sets AppLog's user id to an empty string and stops Tracking, so the later event
        // is not recorded.
        controller.pause().resume().pause().stop().destroy();
        ChannelUtils.extenInter("trackingIOEvent", q("{'eventName':'afterExit'}"));
        assertEquals(Arrays.asList("user_unique_id 42", "user_unique_id "), AppLog.events());
        assertTrue(Tracking.events().isEmpty());
    }

    @Test
    public void deviceIdsReachPlatformInfoOnlyFromAnIdSupplier() {
        // The sentinel shows that onCreate leaves the ids alone: the MdidSdk stub answers
        // OnSupport(false, null).
        PlatformInfo.oaid = "unset";
        startGranted();
        MiitHelper.getInstance().onCreate(activity);
        assertEquals("unset", PlatformInfo.oaid);

        final boolean[] shutDown = {false};
        // A supported answer copies the OAID, VAID and AAID into PlatformInfo and then shuts the
        // supplier down.
        MiitHelper.getInstance().OnSupport(true, new IdSupplier() {
            public String getOAID() { return "O"; }
            public String getVAID() { return "V"; }
            public String getAAID() { return "A"; }
            public void shutDown() { shutDown[0] = true; }
        });
        assertEquals(Arrays.asList("O", "V", "A"), Arrays.asList(PlatformInfo.oaid, PlatformInfo.vaid, PlatformInfo.aaid));
        assertTrue(shutDown[0]);
    }

    /**
     * Only the key-down event is sent.
     */
    private void pressBack() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}

/*
 * Drives the WeChat and QQ login flows end to end and checks the strings answered to the game's
 * native layer. WeChat answers come through each flavor's WXEntryActivity. QQ answers come through
 * the login screen result that AppActivity forwards to the channel platform. The login flag is
 * checked to follow login and logout.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.m2.sdk.ChannelUtils;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {
    private static final String QQ_TOKEN = q("{'access_token':'T','expires_in':'7776000','openid':'O'}");
    /**
     * The answer for a cancelled QQ login, result 1. A test below also expects it after a token
     * login whose union id cannot be read.
     */
    private static final String QQ_CANCEL = "login " + q("{'loginType':'qq','result':'1'}");

    @Test
    public void weixinLoginWithoutWeChatToastsAndAnswersFailure() {
        start();
        ChannelUtils.initChannel("");
        ChannelUtils.login("weixin");
        // An unknown type answers nothing: the expected list holds only the init answer and the
        // WeChat failure.
        ChannelUtils.login("unknown");
        assertEquals("未安装微信，请先安装", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("init ", "login " + q("{'loginType':'weixin','result':'-1'}")), answers());
    }

    @Test
    public void weChatLoginAndShareAnswersReachTheGameThroughEachFlavorsEntryActivity() {
        start();
        String login = "login " + q("{'loginType':'weixin','result':'%s','appid':'fill-in-weixin-app-id','code':'C'}");
        String failed = "login " + q("{'loginType':'weixin','result':'%s','code':'C'}");
        String share = "share " + q("{'sharePlatform':'winxin','result':'%s'}");
        // ERR_OK maps to 0, user cancel maps to 1, and both auth denial and send failure map to
        // -1. Only a successful login answer carries the appid, and share answers name the
        // platform as 'winxin'.
        List<String> expected = Arrays.asList(String.format(login, "0"), String.format(failed, "1"), String.format(failed, "-1"),
                String.format(failed, "-1"), String.format(share, "0"), String.format(share, "1"), String.format(share, "-1"), String.format(share, "-1"));
        for (Class<? extends Activity> entry : Arrays.asList(com.norrorix.eat.wxapi.WXEntryActivity.class,
                com.norrorix.eat1.wxapi.WXEntryActivity.class, com.norrorix.eat2.wxapi.WXEntryActivity.class,
                com.norrorix.weixin.wxapi.WXEntryActivity.class)) {
            // Cleared for each flavor, so each entry activity must produce the whole list by
            // itself.
            answers().clear();
            for (int errCode : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL,
                    BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_SENT_FAILED}) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.errCode = errCode;
                auth.code = "C";
                // Every auth response must finish the entry activity; share responses are checked
                // only for their answers.
                assertTrue(respond(entry, auth));
            }
            for (int errCode : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL,
                    BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_SENT_FAILED}) {
                SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
                sent.errCode = errCode;
                respond(entry, sent);
            }
            assertEquals(entry.getName(), expected, answers());
        }
    }

    @Test
    public void qqLoginRunsFromTheLoginScreenThroughUnionIdAndUserInfo() throws Exception {
        startGranted();
        UnionInfo.setAnswer(new JSONObject(q("{'unionid':'U'}")));
        UserInfo.setAnswer(new JSONObject(q("{'nickname':'N'}")));
        ChannelUtils.initChannel("");
        ChannelUtils.login("qq");
        answerLoginScreen(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, QQ_TOKEN));
        String success = "login " + q("{'loginType':'qq','result':'0','appid':'fill-in-qq-app-id','token':'T','openid':'O','unionid':'U','nickname':'N'}");
        assertEquals(success, last());
        assertTrue(ChannelUtils.isLogined);

        answers().clear();
        ChannelUtils.login("qq");
        // The first login screen was already taken by answerLoginScreen. Null here therefore means
        // the second login opened no new screen and answered the stored success again.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(success, last());
    }

    @Test
    public void qqLoginAnswersCancelErrorsAndAMissingUnionId() throws Exception {
        start();
        ChannelUtils.initChannel("");
        // Drops the init answer so the list holds only login answers.
        answers().clear();
        ChannelUtils.login("qq");
        answerLoginScreen(Activity.RESULT_CANCELED, null);
        ChannelUtils.login("qq");
        answerLoginScreen(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_ERROR_CODE, -3));
        ChannelUtils.login("qq");
        answerLoginScreen(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, q("{'openid':'O'}")));
        ChannelUtils.login("qq");
        answerLoginScreen(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, QQ_TOKEN));
        // Two logins follow: the token login, made while UnionInfo still has no answer, and the
        // next login, made after UnionInfo answers an empty object. Between them they add only one
        // more entry, the cancel answer.
        UnionInfo.setAnswer(new JSONObject());
        ChannelUtils.login("qq");
        assertEquals(Arrays.asList(QQ_CANCEL, "login " + q("{'loginType':'qq','result':'-1','code':-3}"),
                "login " + q("{'loginType':'qq','result':'-1','code':-1}"), QQ_CANCEL), answers());
    }

    @Test
    public void logoutEndsTheQQSessionAndAnswersForEveryType() throws Exception {
        start();
        ChannelUtils.initChannel("");
        ChannelUtils.login("qq");
        answerLoginScreen(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, QQ_TOKEN));
        answers().clear();
        ChannelUtils.logout("qq");
        ChannelUtils.logout("weixin");
        // Logout answers the same text for QQ and for WeChat.
        assertEquals(Arrays.asList("logout ", "logout "), answers());
        assertFalse(ChannelUtils.isLogined);
        ChannelUtils.login("qq");
        // After logout, a QQ login opens the login screen again, unlike the repeat login in the
        // success test.
        assertEquals(Tencent.REQUEST_LOGIN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    /** Plays the QQ login screen: its answer comes back through AppActivity.onActivityResult. */
    private void answerLoginScreen(int resultCode, Intent data) {
        // Takes the pending screen off Robolectric's queue, so each call pairs with exactly one
        // login call.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Tencent.REQUEST_LOGIN, screen.requestCode);
        // Delivering the result runs AppActivity.onActivityResult, which hands it on to the
        // channel platform.
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
    }

    /** Plays WeChat: its answer reaches the entry activity's onResp, which then finishes. */
    static boolean respond(Class<? extends Activity> entry, BaseResp resp) {
        // Builds a fresh, fully set up entry activity for each response, then calls onResp on it
        // directly.
        Activity activity = Robolectric.buildActivity(entry).setup().get();
        ((IWXAPIEventHandler) activity).onResp(resp);
        return activity.isFinishing();
    }
}

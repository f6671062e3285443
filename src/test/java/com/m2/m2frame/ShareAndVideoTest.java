/*
 * Tests the share and rewarded-video requests that the game sends through ChannelUtils.extenInter,
 * checking each answer that answers() records after start(). QQ and Qzone shares fail on the
 * not-installed error from the QQ stub, and later QQ screen results arrive through
 * onActivityResult. The AdMob and Pangle video paths are driven through load, failure, reward and
 * close callbacks.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.m2.sdk.ChannelUtils;
import com.tencent.tauth.Tencent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareAndVideoTest extends AppTestCase {
    /**
     * The two %s slots take the share platform and then the share type.
     */
    private static final String SHARE = "{'sharePlatform':'%s','shareType':'%s','imagePath':'/sdcard/shot.png','webpageUrl':'https://example.com'}";
    /**
     * This is the answer expected when the QQ stub's share calls onError with ERROR_NOT_INSTALLED,
     * which is -6.
     */
    private static final String QQ_MISSING = "share " + q("{'sharePlatform':'qq','result':'-1','code':-6}");

    @Test
    public void qqAndQzoneSharesAnswerTheGameThroughTheShareListener() {
        start();
        for (String platform : new String[]{"qq", "qzone"}) {
            for (String type : new String[]{"image", "webpage", "text"}) {
                ChannelUtils.extenInter("share", q(String.format(SHARE, platform, type)));
            }
        }
        // Six requests, two platforms times three types, give only four answers, so two of the
        // combinations send none.
        assertEquals(Arrays.asList(QQ_MISSING, QQ_MISSING, QQ_MISSING, QQ_MISSING), answers());

        answers().clear();
        // Both results come back with sharePlatform qq: RESULT_OK with a JSON response answers
        // result 0, and a cancel with no Intent answers result 1.
        activity.onActivityResult(10104, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{}"));
        activity.onActivityResult(10103, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("share " + q("{'sharePlatform':'qq','result':'0'}"),
                "share " + q("{'sharePlatform':'qq','result':'1'}")), answers());
    }

    @Test
    public void weixinAndUnknownSharesSendNothingHere() {
        start();
        ChannelUtils.extenInter("share", q(String.format(SHARE, "weixin", "webpage")));
        // A WeChat share only shows this toast and answers nothing.
        assertEquals("未安装微信，请先安装", ShadowToast.getTextOfLatestToast());
        ChannelUtils.extenInter("share", q(String.format(SHARE, "weibo", "image")));
        // Unparseable JSON is dropped without an answer.
        ChannelUtils.extenInter("share", "not json");
        assertTrue(answers().isEmpty());
    }

    @Test
    public void admobVideoWaitsForItsLoadAnswersLoadfailThenReloads() {
        start();
        AdmobUtil admob = AdmobUtil.getInstance();
        ChannelUtils.extenInter("showVideo", q("{'videoType':'admob'}"));
        assertTrue(admob.isWaitShowVideo);
        // Error code 3 clears the wait and marks the load as failed, which answers showLoading
        // false and then showVideo loadfail.
        admob.onRewardedVideoAdFailedToLoad(3);
        assertTrue(admob.isVideoLoadFail);
        assertFalse(admob.isWaitShowVideo);
        // A request after a failed load starts a fresh load instead of answering loadfail again.
        ChannelUtils.extenInter("showVideo", q("{'videoType':'admob'}"));
        assertTrue(admob.isVideoloading);
        assertEquals(Arrays.asList("showLoading true", "showLoading false", "showVideo loadfail", "showLoading true"), answers());

        answers().clear();
        admob.onRewarded(null);
        admob.onRewardedVideoAdClosed();
        admob.onRewardedVideoAdClosed();
        ChannelUtils.extenInter("showVideo", q("{'videoType':'none'}"));
        // These four calls give just two answers: true for the rewarded close, then one false.
        assertEquals(Arrays.asList("showVideo true", "showVideo false"), answers());
    }

    @Test
    public void pangleVideoShowsTheLoadedAdAndAnswersWhetherItWasWatched() {
        FakeAd ad = new FakeAd();
        // This is set before start() so that the load begun during start receives this ad rather
        // than the stub's onError.
        TTAdNative.deliverNextLoad(ad);
        start();
        ChannelUtils.extenInter("showVideo", q("{'videoType':'BUAdSDK'}"));
        assertTrue(ad.shown);
        ad.listener.onVideoComplete();
        ad.listener.onAdClose();
        // No showLoading true is sent, because the ad was already loaded when it was requested.
        assertEquals(Arrays.asList("showLoading false", "showVideo true"), answers());

        answers().clear();
        // This runs the reload posted after the close; the stub has no next ad, so it fails.
        idle();
        assertTrue(TTAdSdkUtil.getInstance().isVideoLoadFail);
        ChannelUtils.extenInter("showVideo", q("{'videoType':'BUAdSDK'}"));
        assertEquals(Collections.singletonList("showLoading true"), answers());
        idle();
        // The list was not cleared, so the earlier showLoading true is still first.
        assertEquals(Arrays.asList("showLoading true", "showLoading false", "showVideo loadfail"), answers());
    }

    /** Plays a Pangle ad that the ad network delivered. */
    private static class FakeAd implements TTRewardVideoAd {
        /**
         * The listener is kept so that the test can play the ad's callbacks itself.
         */
        RewardAdInteractionListener listener;
        boolean shown;

        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        public void showRewardVideoAd(Activity activity) {
            shown = true;
        }
    }
}

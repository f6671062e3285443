/*
 * Drives a rewarded video ad through a lazily created singleton. init configures the ad SDK with
 * ids from PlatformInfo and starts the first load, and from then on one ad is kept preloaded.
 * showVideo shows the cached ad, waits for a load that is still in flight, or reports a failure.
 * Every outcome goes back to the script side through ChannelUtils.onExtenInterRespone as a
 * "showVideo" or "showLoading" message. The flags isVideoloading, isVideoLoadFail and
 * isWaitShowVideo are shared between showVideo and the load callbacks, and closing an ad reports
 * the result and starts the next load at once.
 */
package com.m2.m2frame;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.m2.sdk.ChannelUtils;

public class TTAdSdkUtil
{
    private static TTAdSdkUtil mTTAdSdkUtil = null;
    private TTAdNative mTTAdNative;
    /**
     * The ad that is ready to show; the load callback sets it and showVideo clears it after
     * showing, so this class shows each loaded ad at most once.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Makes the download-active message log once per download, until onIdle clears the flag.
     */
    private boolean mHasShowDownloadActive = false;
    private final static String TAG = "TTAdSdkUtil";
    /**
     * Set by onVideoComplete and read in onAdClose to tell a full watch from an early close; every
     * load resets it.
     */
    private boolean isWatchVideoEnd = false;
    private boolean isVideoloading = false;
    boolean isVideoLoadFail = false;
    /**
     * Set when showVideo is called while a load is in flight, so the load callbacks show the ad,
     * or report the failure, as soon as the load settles.
     */
    private boolean isWaitShowVideo = false;

    /**
     * Result codes for onShowVideoResult, which sends them as "true", "false" and "loadfail".
     */
    public static final int WATCH_STATUS_END = 0;
    public static final int WATCH_STATUS_NOTEND = 1;
    public static final int WATCH_STATUS_LOADFAIL = 2;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static TTAdSdkUtil getInstance()
    {
        if(mTTAdSdkUtil == null)
        {
            mTTAdSdkUtil = new TTAdSdkUtil();
        }

        return mTTAdSdkUtil;
    }    

    public void init()
    {
        String ttad_app_id = PlatformInfo.getInfoWithKey("TTAD_APP_ID", "");
        Log.e(TAG,"ttad_app_id = "+ttad_app_id);
        TTAdConfig config = new TTAdConfig.Builder()
            .appId(ttad_app_id)
            .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
            .appName(DynamicResource.app_name)
            .titleBarTheme(1)
            .allowShowNotify(true) //是否允许sdk展示通知栏提示
            .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
            .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
            .supportMultiProcess(false) //是否支持多进程，true支持
            .build();
        // The SDK must be initialised here before initTTAdSdk asks its ad manager for an ad
        // native.
        TTAdSdk.init(AppActivity.getActivity(),config);

        initTTAdSdk();
    }

    public void initTTAdSdk()
    {
    	isVideoLoadFail = false;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(AppActivity.getActivity());

        loadAd();
    }

    /**
     * Resets the watch and failure flags, marks a load as in flight and requests one rewarded
     * video for TTAD_CODE_ID; the listener below settles the flags when the request finishes.
     */
    private void loadAd()
    {
        isWatchVideoEnd = false;
        isVideoloading = true;
        isVideoLoadFail = false;
        String ttad_code_id = PlatformInfo.getInfoWithKey("TTAD_CODE_ID", "");
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(ttad_code_id) //广告位id
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920) //视频播放时，播放器大小
            .setRewardName("金币") //奖励的名称
            .setRewardAmount(3)  //奖励的数量
            .setUserID("user123")  //用户 id
            .setMediaExtra("media_extra") //附加参数
            .setOrientation(1) //视频播放方向：竖版
            .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message)
            {
                Log.i(TAG,"onError");
                isVideoloading = false;
                // A showVideo call was waiting on this load, so the overlay is hidden and
                // showVideo runs again. isVideoLoadFail is set only after that call, so showVideo
                // finds no ad and no load in flight and reports WATCH_STATUS_LOADFAIL instead of
                // retrying.
                if(isWaitShowVideo)
                {
                    isWaitShowVideo = false;
                    showScriptLoading(false);
                    showVideo();
                }
                // Makes the next showVideo call start a fresh load instead of failing at once.
                isVideoLoadFail = true;
            }

            @Override
            public void onRewardVideoCached()
            {
                Log.i(TAG,"rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd)
            {
                Log.i(TAG,"rewardVideoAd loaded");
                isVideoLoadFail = false;
                isVideoloading = false;
                // The listeners are attached before the ad can be shown, so close and completion
                // events reach the flags above.
                mttRewardVideoAd = ttRewardVideoAd;

                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow()
                    {
                        Log.i(TAG,"rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick()
                    {
                        Log.i(TAG,"rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose()
                    {
                        Log.i(TAG,"rewardVideoAd close");
                        // The flag is read before loadAd resets it: a close after onVideoComplete
                        // reports "true", and an earlier close reports "false".
                        onShowVideoResult(isWatchVideoEnd ? WATCH_STATUS_END : WATCH_STATUS_NOTEND);
                        // Preloads the next ad so a later showVideo finds it ready.
                        loadAd();
                    }

                    @Override
                    public void onVideoComplete()
                    {
                        Log.i(TAG,"rewardVideoAd complete");
                        isWatchVideoEnd = true;
                        
                    }

                    @Override
                    public void onVideoError()
                    {
                        Log.i(TAG,"rewardVideoAd error");
                        isVideoloading = false;
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName)
                    {
                        Log.i(TAG,("verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName));
                        
                    }

                    @Override
                    public void onSkippedVideo()
                    {
                        Log.i(TAG,"rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            Log.i(TAG,"下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i(TAG,"下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i(TAG,"下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.i(TAG,"下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.i(TAG,"安装完成，点击下载区域打开");
                    }
                });
                // showVideo was called during this load, so the new ad is shown now.
                if(isWaitShowVideo)
                {
                    isWaitShowVideo = false;
                    showVideo();
                }
            }
        });


    }
    
    /**
     * After a failed load, loadAd starts again and sets isVideoloading. With no cached ad, the
     * call then falls to the waiting branch and shows the loading overlay. For example, if the
     * first load errors and the user taps show, a retry begins and the result comes from the load
     * callbacks.
     */
    public void showVideo()
    {
        if(isVideoLoadFail)
        {
            loadAd();
        }
    	if(mttRewardVideoAd != null)
        {
            mttRewardVideoAd.showRewardVideoAd(AppActivity.getActivity());
            // Cleared so that a second call cannot show the same ad; the next ad comes from the
            // reload in onAdClose.
            mttRewardVideoAd = null;

            showScriptLoading(false);
        }
        else if(isVideoloading)
        {
            isWaitShowVideo = true;

            showScriptLoading(true);
        }
        else
        {
            // There is no ad and no load in flight, so the failure is reported at once.
            onShowVideoResult(WATCH_STATUS_LOADFAIL);
        }
    }

    public void onShowVideoResult(int watchStatus)
    {
        // 0 maps to "true", 1 to "false" and any other value to "loadfail".
        String paramJson = watchStatus == WATCH_STATUS_END ? "true" : (watchStatus == WATCH_STATUS_NOTEND ? "false" : "loadfail");
        ChannelUtils.onExtenInterRespone("showVideo", paramJson);
    }

    public void showScriptLoading(boolean isShow)
    {
        Log.i(TAG, "showScriptLoading isShow = "+isShow);
        // Tells the script side to show or hide its loading overlay while a show waits on a load.
        ChannelUtils.onExtenInterRespone("showLoading", isShow ? "true":"false");
    }
}

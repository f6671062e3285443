/*
 * Wraps a single rewarded video ad and reports its outcomes to the script layer through
 * ChannelUtils under the keys "showVideo" and "showLoading". initAdmob must run before showVideo,
 * because showVideo uses the ad object without a null check. Flags shared with the ad callbacks
 * track loading, failure and a pending show request. When a show is requested while an ad is still
 * loading, the load callbacks call showVideo again. Every close starts loading the next ad.
 */
package com.m2.m2frame;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.m2.sdk.ChannelUtils;

public class AdmobUtil implements RewardedVideoAdListener {

	public static final int WATCH_STATUS_END = 0;
	public static final int WATCH_STATUS_NOTEND = 1;
	public static final int WATCH_STATUS_LOADFAIL = 2;

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static AdmobUtil mAdmobUtil;
	private RewardedVideoAd mRewardedVideoAd = null;
	String sAdmobid = "";
	boolean isWatchVideoEnd = false;
	boolean isVideoloading = false;
	boolean isVideoLoadFail = false;
	/**
	 * Set when a show is requested mid-load; both load callbacks clear it and retry showVideo.
	 */
	boolean isWaitShowVideo = false;

	public static AdmobUtil getInstance()
	{
		if(mAdmobUtil == null)
		{
			mAdmobUtil = new AdmobUtil();
		}

		return mAdmobUtil;
	}

	public void initAdmob()
	{
		// Falls back to an empty unit id when the key is absent.
		sAdmobid = PlatformInfo.getInfoWithKey("ADMOB_UNIT_ID", "");

		MobileAds.initialize(AppActivity.getActivity().getApplicationContext(), new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(AppActivity.getActivity().getApplicationContext());
		mRewardedVideoAd.setRewardedVideoAdListener(this);
		isVideoLoadFail = false;

		loadRewardedVideoAd();
	}
	private void loadRewardedVideoAd() {

		System.out.println("--loadRewardedVideoAd");
		mRewardedVideoAd.loadAd(sAdmobid,
				new AdRequest.Builder().build());
		// Clears the reward flag so the next close reflects only this ad.
		isWatchVideoEnd = false;
		isVideoloading = true;
		isVideoLoadFail = false;
	}

	public void showVideo()
	{
		Log.d("AdmobUtil", "showVideo ");
		// The reload sets isVideoloading, so an unloaded ad then takes the waiting branch instead
		// of reporting loadfail.
		if(isVideoLoadFail)//已经加载失败，重新加载
		{
			loadRewardedVideoAd();
		}
		if (mRewardedVideoAd.isLoaded()) {
			Log.d("AdmobUtil", "showVideo --1111111111");

			mRewardedVideoAd.show();

			showScriptLoading(false);
		} else {
			Log.d("AdmobUtil", "showVideo --222222222");
			if(isVideoloading)
			{
				isWaitShowVideo = true;
				showScriptLoading(true);
				Log.d("AdmobUtil", "showVideo --333333333333");
			}else
			{
				onShowVideoResult(WATCH_STATUS_LOADFAIL);
				Log.d("AdmobUtil", "showVideo --44444444444");
			}
		}
	}

	public void onShowVideoResult(int result)
	{
		// Maps 0 to "true", 1 to "false", and any other value, such as 2, to "loadfail".
		ChannelUtils.onExtenInterRespone("showVideo", result == WATCH_STATUS_END?"true":result == WATCH_STATUS_NOTEND?"false":"loadfail");
	}

	public void showScriptLoading(boolean bshow)
	{
		ChannelUtils.onExtenInterRespone("showLoading", (bshow?"true":"false"));
	}

	@Override
	public void onRewarded(RewardItem rewardItem) {
		isWatchVideoEnd = true;
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	@Override
	public void onRewardedVideoAdClosed() {
		// Reports a full watch only if onRewarded fired before the close.
		onShowVideoResult(isWatchVideoEnd?WATCH_STATUS_END:WATCH_STATUS_NOTEND);

		loadRewardedVideoAd();
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		isVideoloading = false;
		System.out.println("--onRewardedVideoAdFailedToLoad");
		// With a show waiting, isVideoLoadFail is still false here, so showVideo skips the reload,
		// finds nothing loading and reports loadfail. The flag is set afterwards so the next
		// request reloads.
		if(isWaitShowVideo)
		{
			isWaitShowVideo = false;
			showScriptLoading(false);
			showVideo();
		}
		isVideoLoadFail = true;
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		System.out.println("--onRewardedVideoAdLoaded");
		isVideoLoadFail = false;
		isVideoloading = false;
		if(isWaitShowVideo)
		{
			isWaitShowVideo = false;
			showVideo();
		}

	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}

	@Override
	public void onRewardedVideoCompleted() {
	}
	public void onResume()
	{
		// The null check covers lifecycle calls that arrive before initAdmob.
		if(mRewardedVideoAd != null)
		{
			mRewardedVideoAd.resume(AppActivity.getActivity().getApplicationContext());
		}
	}

	public void onPause()
	{
		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.pause(AppActivity.getActivity().getApplicationContext());
		}
	}

	public void onDestroy()
	{
		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.destroy(AppActivity.getActivity().getApplicationContext());
		}
	}
}

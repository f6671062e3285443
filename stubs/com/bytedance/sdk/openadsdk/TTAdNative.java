// Stand-in for the Pangle ad SDK's ad loader (com.bytedance.sdk.openadsdk.TTAdNative). There is no
// ad network here: a load answers onError on the main thread, unless a test's own call has handed it
// an ad, which it then delivers through onRewardVideoAdLoad.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    private static TTRewardVideoAd nextAd;

    /** A test's own call: the ad that the next load delivers. */
    public static void deliverNextLoad(TTRewardVideoAd ad) {
        nextAd = ad;
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        final TTRewardVideoAd ad = nextAd;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onError(-1, "no ad network here for code id " + adSlot.codeId);
                } else {
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached();
                }
            }
        });
    }
}

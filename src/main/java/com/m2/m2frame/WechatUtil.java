/*
 * Wraps the WeChat Open SDK as a lazily created singleton for payment, login and sharing. onCreate
 * must run before the other calls. It reads the app and partner ids from PlatformInfo, creates the
 * shared static IWXAPI and registers the app. It also registers again whenever WeChat broadcasts
 * its refresh action. pay, login and share each take a JSON string, check that WeChat is
 * installed, build a request and hand it to api.sendReq. Only login reports the not-installed case
 * back through ChannelUtils.
 */
package com.m2.m2frame;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.m2.sdk.ChannelUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatUtil {
    private static final String TAG = "WechatUtil";
    private static WechatUtil mWechatUtil;
    private static IWXAPI api;
    /**
     * Both ids hold their initial values until onCreate loads them from PlatformInfo.
     */
    public static String PARTNER_ID = "";
    public static String APP_ID = "";
    private static final String WEIXIN_SCOPE = "snsapi_userinfo";
    private static final String WEIXIN_STATE =  "login_state";
    /**
     * Edge length in pixels of the square thumbnail for both image and webpage shares; the source
     * aspect ratio is not kept.
     */
    protected static final int THUMB_SIZE = 100;

    /**
     * Null until the first pay that passes the install check; each such call replaces it.
     */
    private OrderInfo orderInfo = null;
    private WechatUtil() {

    }
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static WechatUtil getInstance() {
        if (mWechatUtil == null) {
            mWechatUtil = new WechatUtil();
        }
        return mWechatUtil;
    }

    public OrderInfo getOrderInfo(){
        return orderInfo;
    }

    public void init(Application application) {

    }
    public void onCreate(Application application) {
        Log.d(TAG, "onCreate");

        // getInfoWithKey returns the given default when the key is absent, and registration then
        // proceeds with that value.
        PARTNER_ID = PlatformInfo.getInfoWithKey("WEIXIN_PARTNER_ID","");
        APP_ID = PlatformInfo.getInfoWithKey("WEIXIN_APP_ID","");

        Log.d(TAG, "APP_ID = " + APP_ID);

        // The API object is created without an app id; registerApp on the next line binds APP_ID
        // to it.
        api = WXAPIFactory.createWXAPI(application, null);
        api.registerApp(APP_ID);

        // The receiver is registered on AppActivity's activity, so that activity must already
        // exist when onCreate runs.
        AppActivity.getActivity().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public void logout() {

    }

    /**
     * Keys are read in order: partnerId, nonceStr, timeStamp, sign. A missing key throws at that
     * field, the stack trace is printed, the fields after it keep their initial values, and the
     * request is still sent. For example, without "timeStamp", only partnerId and nonceStr are
     * filled.
     */
    public void pay(String json) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(AppActivity.getActivity(), "未安装微信，请先安装",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The order is stored before the field parsing, so it is kept even when the fields below
        // fail to parse.
        orderInfo = new OrderInfo(json);

        String partnerId="";
        String nonceStr="";
        String timeStamp="";
        String sign="";
        try {
            JSONObject obj = new JSONObject(json);

            partnerId = obj.getString("partnerId");
            nonceStr = obj.getString("nonceStr");
            timeStamp = obj.getString("timeStamp");
            sign = obj.getString("sign");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        PayReq req = new PayReq();
        req.appId = APP_ID;
        // The request's partner id comes from the configured PARTNER_ID, not from the order JSON.
        req.partnerId = PARTNER_ID;
        // the order's "partnerId" field carries the prepay id
        req.prepayId = partnerId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        api.sendReq(req);
    }

    /**
     * When WeChat is missing, the caller is still told through ChannelUtils.onLoginRespone, with
     * loginType "weixin" and result "-1". Otherwise a SendAuth request goes out with the fixed
     * scope and state.
     */
    public void login() {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(AppActivity.getActivity(), "未安装微信，请先安装",
                    Toast.LENGTH_SHORT).show();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("loginType", "weixin");
                jsonObject.put("result", "-1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ChannelUtils.onLoginRespone(jsonObject.toString());
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = WEIXIN_SCOPE;
        req.state = WEIXIN_STATE;
        api.sendReq(req);
    }



    /**
     * 分享整理
     * 分享给好友，朋友圈，收藏 控制好
     *
     */
    public void share(String json)
    {
        // Every key is optional and checked with has(), so absent keys keep the defaults below;
        // scene falls back to "timeline".
        if (!api.isWXAppInstalled()) {
            Toast.makeText(AppActivity.getActivity(), "未安装微信，请先安装",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String scene = "timeline";
        String shareType ="";
        String imagePath = "";
        String webpageUrl = "";
        String title = "";
        String description = "";

        try {
            JSONObject obj = new JSONObject(json);

            if(obj.has("scene"))
            {
                scene = obj.getString("scene");
            }
            if(obj.has("shareType"))
            {
                shareType = obj.getString("shareType");
            }
            if(obj.has("imagePath"))
            {
                imagePath = obj.getString("imagePath");
            }
            if(obj.has("webpageUrl"))
            {
                webpageUrl = obj.getString("webpageUrl");
            }
            if(obj.has("title"))
            {
                title = obj.getString("title");
            }
            if(obj.has("description"))
            {
                description = obj.getString("description");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the "image" and "webpage" branches build a request; any other shareType, including
        // an absent one, returns without sending anything.
        switch (shareType) {
            case "text":

                break;
            case "image":
                File file = new File(imagePath);
                if (!file.canRead()) {
                    Toast.makeText(AppActivity.getActivity(), "截图不可读取", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!file.exists()) {
                    Toast.makeText(AppActivity.getActivity(), "截图不存在", Toast.LENGTH_SHORT).show();
                    return;
                }

                // decodeFile returns null for data it cannot decode, which is reported as unreadable.
                Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                if (bmp == null) {
                    Toast.makeText(AppActivity.getActivity(), "截图不可读取", Toast.LENGTH_SHORT).show();
                    return;
                }
                WXImageObject imgObj = new WXImageObject(bmp);
                WXMediaMessage image = new WXMediaMessage();
                image.mediaObject = imgObj;
                // The full bitmap is recycled only after both the image object and this thumbnail
                // have been built from it.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                bmp.recycle();
                // Passing true makes bmpToByteArray recycle thumbBmp once its bytes are taken.
                image.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图
                SendMessageToWX.Req reqImage = new SendMessageToWX.Req();
                reqImage.transaction = buildTransaction("img");
                reqImage.message = image;
                // A scene other than session, timeline or favorite leaves the request at its
                // default scene.
                if (scene.equals("session")) {
                    reqImage.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (scene.equals("timeline")) {
                    reqImage.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else if (scene.equals("favorite")) {
                    reqImage.scene = SendMessageToWX.Req.WXSceneFavorite;
                }
                api.sendReq(reqImage);

                break;
            case "video":

                break;
            case "music":

                break;

            case "webpage":
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webpageUrl;
                WXMediaMessage mediaMsg = new WXMediaMessage(webpage);
                mediaMsg.title = title;
                mediaMsg.description = description;
                // A webpage share always uses the app icon resource as its thumbnail, not
                // imagePath.
                Bitmap thumb = BitmapFactory.decodeResource(AppActivity.getActivity().getResources(), R.drawable.app_icon);
                Bitmap thumbBmpWebPage = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
                thumb.recycle();
                mediaMsg.thumbData = bmpToByteArray(thumbBmpWebPage, true);
                SendMessageToWX.Req reqWebPage = new SendMessageToWX.Req();
                reqWebPage.transaction = buildTransaction("webpage");
                reqWebPage.message = mediaMsg;
                if (scene.equals("session")) {
                    reqWebPage.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (scene.equals("timeline")) {
                    reqWebPage.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else if (scene.equals("favorite")) {
                    reqWebPage.scene = SendMessageToWX.Req.WXSceneFavorite;
                }
                api.sendReq(reqWebPage);
                break;
            case "miniprogram":
                break;
        }

    }

    /**
     * Appends the current time in milliseconds to the type, so type "img" at millis 12345 gives
     * "img12345"; a null type gives just the digits.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * The bitmap is compressed as PNG, which Android treats as lossless and so ignores the quality
     * value. Recycling happens after compress, because the bytes are already in the stream by
     * then.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }
}

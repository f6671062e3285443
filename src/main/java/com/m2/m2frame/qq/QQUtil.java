/*
 * Wraps the QQ SDK Tencent client for login and for sharing to QQ and QZone, and reports results
 * back as JSON strings through ChannelUtils. onCreate must run first because it creates the static
 * client and the two listeners the other methods rely on. The host activity must forward
 * onActivityResult here so that SDK results reach BaseUiListener or ShareUiListener, which call
 * back into this singleton. Login runs as a chain: login, then initOpenidAndToken, then
 * getUnionId, then getUserInfo, which sends result "0". A cancel sends result "1", and an error
 * sends result "-1" with the SDK code.
 */
package com.m2.m2frame.qq;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.m2.m2frame.AppActivity;
import com.m2.m2frame.DynamicResource;
import com.m2.m2frame.PlatformInfo;
import com.m2.sdk.ChannelUtils;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazily created singleton with no synchronization in getInstance. The listener classes reach it
 * through getInstance, so they always use the same instance that holds the client and listeners.
 */
public class QQUtil {

    private static final String TAG = "QQUtil";

    private static QQUtil mQQUtil = null;

    public static QQUtil getInstance() {
        if (mQQUtil == null) {
            mQQUtil = new QQUtil();
        }
        return mQQUtil;
    }

    /**
     * Stays null until onCreate assigns it. Because it is static, it is shared by all code that
     * reads QQUtil.mTencent.
     */
    public static Tencent mTencent;
    /**
     * Read from the PlatformInfo key QQ_APP_ID, with an empty default. It is used for session
     * lookups and sent back as appid in the login success response.
     */
    public static String APP_ID = "";
    private static UserInfo userInfo;

    // qq授权回调
    private BaseUiListener loginListener;
    /**
     * Both listeners are built once in onCreate and reused for every SDK request. onActivityResult
     * selects between them by request code.
     */
    private ShareUiListener shareListener;

    /**
     * Private so that instances come only from getInstance.
     */
    private QQUtil() {
    }

    /**
     * Creates the Tencent client bound to the activity returned by AppActivity.getActivity(), so
     * that activity must already exist when this runs.
     */
    public void onCreate(Application application) {
        Log.d(TAG, "onCreate");
        APP_ID = PlatformInfo.getInfoWithKey("QQ_APP_ID", "");
        Log.d(TAG, "onCreate APP_ID = " + APP_ID);
        mTencent = Tencent.createInstance(APP_ID, AppActivity.getActivity());
        loginListener = new BaseUiListener();
        shareListener = new ShareUiListener();
    }

    public void init(Application application) {

    }

    /**
     * SDK login and share screens return their results here. Tencent.onActivityResultData then
     * delivers each result to the listener for its request code. Any other request code is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // login / api request codes of the QQ SDK
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else if (requestCode == 10103 || requestCode == 10104) {
            // QQ / QZone share request codes of the QQ SDK
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    /**
     * If a cached session for APP_ID is still valid, it is restored and fed straight to
     * initOpenidAndToken without showing any UI. Otherwise the SDK login starts with scope "all",
     * and its result arrives in loginListener through onActivityResult.
     */
    public void login() {
        Log.d(TAG, "login");
        if (mTencent.checkSessionValid(APP_ID)) {
            JSONObject token = mTencent.loadSession(APP_ID);
            mTencent.initSessionCache(token);
            initOpenidAndToken(token);
        } else {
            mTencent.login(AppActivity.getActivity(), "all", loginListener);
        }
    }

    public void logout() {
        Log.d(TAG, "logout");
        mTencent.logout(AppActivity.getActivity());
    }

    /**
     * message is a JSON object whose absent keys keep their empty-string defaults. Invalid JSON
     * leaves every field empty, so shareType matches no branch and nothing is shared. For example,
     * {"shareType":"image","imagePath":"/sdcard/a.png"} produces a local-image share.
     */
    public void shareToQQ(String message) {
        String scene = "";
        String shareType = "";
        String imagePath = "";
        String webpageUrl = "";
        String title = "";
        String description = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("scene")) {
                scene = jsonObject.getString("scene");
            }
            if (jsonObject.has("shareType")) {
                shareType = jsonObject.getString("shareType");
            }
            if (jsonObject.has("imagePath")) {
                imagePath = jsonObject.getString("imagePath");
            }
            if (jsonObject.has("webpageUrl")) {
                webpageUrl = jsonObject.getString("webpageUrl");
            }
            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            }
            if (jsonObject.has("description")) {
                description = jsonObject.getString("description");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (shareType.equals("text")) {

        } else if (shareType.equals("image")) {
            // An image share sends the local file path as imageLocalUrl and the app name from
            // DynamicResource as the source label.
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", imagePath);
            params.putString("appName", DynamicResource.app_name);
            params.putInt("req_type", 5);
            params.putInt("cflag", 2);
            mTencent.shareToQQ(AppActivity.getActivity(), params, shareListener);
        } else if (shareType.equals("music")) {

        } else if (shareType.equals("video")) {

        } else if (shareType.equals("webpage")) {
            // A webpage share sends title, description as summary, and webpageUrl as targetUrl.
            // The same imagePath value is sent as the single-string imageUrl.
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", webpageUrl);
            params.putString("imageUrl",
                    imagePath);
            params.putString("appName", DynamicResource.app_name);
            params.putInt("cflag", 2);
            mTencent.shareToQQ(AppActivity.getActivity(), params, shareListener);
        }else if(shareType.equals("miniprogram")){

        }
    }

    /**
     * Takes the same message keys as shareToQQ plus an optional callBack string, which only the
     * image branch reads.
     */
    public void shareToQZone(String message) {
        String scene = "";
        String shareType = "";
        String imagePath = "";
        String webpageUrl = "";
        String title = "";
        String description = "";
        String callBack = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("scene")) {
                scene = jsonObject.getString("scene");
            }
            if (jsonObject.has("shareType")) {
                shareType = jsonObject.getString("shareType");
            }
            if (jsonObject.has("imagePath")) {
                imagePath = jsonObject.getString("imagePath");
            }
            if (jsonObject.has("webpageUrl")) {
                webpageUrl = jsonObject.getString("webpageUrl");
            }
            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            }
            if (jsonObject.has("description")) {
                description = jsonObject.getString("description");
            }
            if (jsonObject.has("callBack")) {
                callBack = jsonObject.getString("callBack");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (shareType.equals("text")) {

        } else if (shareType.equals("image")) {
            // An image post goes through publishToQzone with the path wrapped in a one-element
            // list. The app name and callBack travel in the nested extMap bundle.
            Bundle params = new Bundle();
            params.putInt("req_type",
                    3);
            params.putString("summary", description);
            ArrayList<String> imgs = new ArrayList<String>();
            imgs.add(imagePath);
            params.putStringArrayList("imageUrl", imgs);
            Bundle extParams = new Bundle();
            extParams.putString("hulian_extra_scene", DynamicResource.app_name);
            extParams.putString("hulian_call_back", callBack);
            params.putBundle("extMap", extParams);
            mTencent.publishToQzone(AppActivity.getActivity(), params, shareListener);
        } else if (shareType.equals("music")) {

        } else if (shareType.equals("video")) {

        } else if (shareType.equals("webpage")) {
            // A webpage post goes through shareToQzone. Here imageUrl is a list, unlike the single
            // string that shareToQQ sends.
            Bundle params = new Bundle();
            params.putInt("req_type",
                    1);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", webpageUrl);// 分享的URL
            ArrayList<String> imgs = new ArrayList<String>();
            imgs.add(imagePath);
            params.putStringArrayList("imageUrl", imgs);
            mTencent.shareToQzone(AppActivity.getActivity(), params, shareListener);
        }if(shareType.equals("miniprogram")){

        }
    }

    /**
     * Share outcomes are all reported under the key "share" with sharePlatform "qq". This method
     * sends result "0", onShareError sends "-1" plus the SDK code, and onShareCancel sends "1".
     */
    public void onShareComplete(){
        JSONObject response = new JSONObject();
        try {
            response.put("sharePlatform", "qq");
            response.put("result", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onExtenInterRespone("share", response.toString());
    }

    public void onShareError(int code){
        JSONObject response = new JSONObject();
        try {
            response.put("sharePlatform", "qq");
            response.put("result", "-1");
            response.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onExtenInterRespone("share", response.toString());
    }

    public void onShareCancel(){
        JSONObject response = new JSONObject();
        try {
            response.put("sharePlatform", "qq");
            response.put("result", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onExtenInterRespone("share", response.toString());
    }

    /**
     * Login failures go to onLoginRespone with loginType "qq" and result "-1" plus the SDK code.
     * This method is also called by the union-id and user-info lookups when they fail.
     */
    public void onLoginError(int errorCode) {
        JSONObject response = new JSONObject();
        try {
            response.put("loginType", "qq");
            response.put("result", "-1");
            response.put("code", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onLoginRespone(response.toString());
    }

    /**
     * Used for a user cancel and also when the union-id step cannot continue, so result "1" does
     * not always mean the user pressed cancel.
     */
    public void onLoginCancel() {
        JSONObject response = new JSONObject();
        try {
            response.put("loginType", "qq");
            response.put("result", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onLoginRespone(response.toString());
    }

    /**
     * Continues the login only when access_token, expires_in and openid are all present and
     * non-empty. A missing key throws inside the try, and in that case, as with empty values,
     * nothing is reported.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        Log.d(TAG, "initOpenidAndToken");
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                // The token and openid are stored on the client first because UnionInfo and
                // UserInfo build their requests from mTencent.getQQToken().
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                getUnionId(openId, token);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the unionid for the session just stored. With no valid session, a null response or a
     * response lacking unionid, it reports a cancel. An SDK error goes to onLoginError instead.
     */
    private void getUnionId(final String openid, final String token) {
        Log.d(TAG, "getUnionId openid " + openid);
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    onLoginError(e.errorCode);
                }

                @Override
                public void onComplete(final Object response) {
                    if (response != null) {
                        // The cast relies on the SDK delivering this result as a JSONObject; any
                        // other type throws inside the try and is reported as a cancel.
                        JSONObject jo = (JSONObject) response;
                        try {
                            String unionid = jo.getString("unionid");
                            // 获取用户信息
                            getUserInfo(openid, token, unionid);
                        } catch (Exception e) {
                            onLoginCancel();
                        }
                    } else {
                        onLoginCancel();
                    }
                }

                @Override
                public void onCancel() {
                    onLoginCancel();
                }
            };
            UnionInfo unionInfo = new UnionInfo(AppActivity.getActivity(), mTencent.getQQToken());
            unionInfo.getUnionId(listener);
        } else {
            onLoginCancel();
        }
    }

    /**
     * Fetches the profile and, on completion, sends the success response with appid, token,
     * openid, unionid and nickname. A null response uses the literal placeholder "nickname", and a
     * response without that key leaves it empty.
     */
    public void getUserInfo(final String openid, final String token, final String unionid) {
        userInfo = new UserInfo(AppActivity.getActivity(), mTencent.getQQToken());
        IUiListener listener = new IUiListener() {
            @Override
            public void onError(UiError e) {
                onLoginError(e.errorCode);
            }

            @Override
            public void onComplete(Object response) {
                String nickname = "";
                if (response == null) {
                    nickname = "nickname";
                } else {
                    JSONObject jo = (JSONObject) response;
                    try {
                        nickname = jo.getString("nickname");
                    } catch (Exception e) {
                    }
                }
                try {
                    JSONObject bodyObj = new JSONObject();
                    bodyObj.put("loginType", "qq");
                    bodyObj.put("result", "0");
                    bodyObj.put("appid", APP_ID);
                    bodyObj.put("token", token);
                    bodyObj.put("openid", openid);
                    bodyObj.put("unionid", unionid);
                    bodyObj.put("nickname", nickname);
                    ChannelUtils.onLoginRespone(bodyObj.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {
                onLoginCancel();
            }
        };
        userInfo.getUserInfo(listener);
    }
}

// Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent), a sign-in service: no QQ
// app and no QQ server here. It keeps the login session in memory; login starts the QQ login screen
// for a result, which no app answers here; onActivityResultData turns the Intent that comes back into
// the listener's call; the shares answer onError, since QQ is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The request code the QQ login screen is started with. */
    public static final int REQUEST_LOGIN = 11101;
    /** The QQ login screen's Intent action, and the extras of the Intent it answers with. */
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final int ERROR_NOT_INSTALLED = -6;

    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** expiresIn: the token's lifetime in seconds. */
    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public boolean checkSessionValid(String appId) {
        return this.appId.equals(appId) && isSessionValid();
    }

    /** The kept session, as the login screen answers it: access_token, expires_in, openid. */
    public JSONObject loadSession(String appId) {
        JSONObject session = new JSONObject();
        try {
            session.put("access_token", accessToken);
            session.put("expires_in", String.valueOf((expiresAt - System.currentTimeMillis()) / 1000));
            session.put("openid", openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return session;
    }

    public void initSessionCache(JSONObject session) {
        setAccessToken(session.optString("access_token"), session.optString("expires_in"));
        setOpenId(session.optString("openid"));
    }

    public QQToken getQQToken() {
        return new QQToken();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("appid", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    /** A QQ screen's answer (login or share): RESULT_OK with the JSON response or an error code, else a cancel. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        int errorCode = data == null ? 0 : data.getIntExtra(KEY_ERROR_CODE, 0);
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(KEY_ERROR_MSG)));
        } else {
            try {
                listener.onComplete(new JSONObject(String.valueOf(data.getStringExtra(KEY_RESPONSE))));
            } catch (JSONException e) {
                listener.onError(new UiError(-1, "bad response: " + e.getMessage()));
            }
        }
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    private static void notInstalled(IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed"));
    }
}

/*
 * Receives QQ SDK login callbacks and forwards each outcome to the QQUtil singleton: a completed
 * response is parsed into a JSONObject for initOpenidAndToken, a cancel becomes onLoginCancel, and
 * an error passes its errorCode to onLoginError.
 */
package com.m2.m2frame.qq;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUiListener implements IUiListener {

    private static final String TAG = "BaseUiListener";

    @Override
    public void onCancel() {
        Log.d(TAG, "onComplete");
        QQUtil.getInstance().onLoginCancel();
    }

    @Override
    public void onComplete(Object response) {
        Log.d(TAG, "onComplete");
        JSONObject obj = null;
        try {
            // The SDK response is read through its string form; if that text is not valid JSON,
            // obj stays null and is still passed on.
            obj = new JSONObject(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QQUtil.getInstance().initOpenidAndToken(obj);
    }

    @Override
    public void onError(UiError e) {
        Log.d(TAG, "onComplete");
        Log.e(TAG, "onError errorCode = " + e.errorCode + " errorMessage =" + e.errorMessage);
        QQUtil.getInstance().onLoginError(e.errorCode);

    }

}

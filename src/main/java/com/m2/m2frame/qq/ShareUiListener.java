/*
 * Receives QQ SDK share callbacks and maps each to the QQUtil singleton: completion to
 * onShareComplete, cancel to onShareCancel, and error to onShareError with its errorCode.
 */
package com.m2.m2frame.qq;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareUiListener implements IUiListener {

	private static final String TAG = "ShareUiListener";

	@Override
	public void onCancel() {
		Log.d(TAG, "onCancel");
		QQUtil.getInstance().onShareCancel();
	}

	@Override
	public void onComplete(Object response) {
		Log.d(TAG, "onComplete");
		// The completion response is not read; only the fact that the share completed is reported.
		QQUtil.getInstance().onShareComplete();
	}

	@Override
	public void onError(UiError e) {
		Log.d(TAG, "onError");
		Log.e(TAG, "onError errorCode = " + e.errorCode + " errorMessage =" + e.errorMessage);
		QQUtil.getInstance().onShareError(e.errorCode);
	}

}

/*
 * Receives the WeChat OpenSDK callbacks for login and share requests started elsewhere. It turns
 * each result into a JSON string, passes it to ChannelUtils and then closes itself. onCreate and
 * onNewIntent both hand the launching intent to a newly created IWXAPI, which calls back onReq or
 * onResp on this activity. onResp chooses a handler first by error code and then by response type.
 * Login results go to onLoginRespone, and share results go to onExtenInterRespone under the key
 * "share". Result strings use one scheme everywhere: "0" means success, "1" cancelled and "-1"
 * failed.
 */
package com.norrorix.eat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.m2.m2frame.WechatUtil;
import com.m2.sdk.ChannelUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity  implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";
	/**
	 * This field is static, so each onCreate or onNewIntent replaces the instance held from any
	 * earlier call.
	 */
	private static IWXAPI api;
	private static final String WEIXIN_SCOPE = "snsapi_userinfo";
	private static final String WEIXIN_STATE = "login_state";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WechatUtil.APP_ID);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent can reach an instance that is already running. It is dispatched the same
		// way as in onCreate, because without this call its result would never reach onResp.
		api = WXAPIFactory.createWXAPI(this, WechatUtil.APP_ID);
		api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq");
		// Incoming requests are not processed; the activity only closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onResp1111");
		JSONObject json = new JSONObject();

		Log.d(TAG, "errCode = " + resp.errCode);
		Log.d(TAG, "respType = " + resp.getType());
		
		// The outer switch is on the error code and the inner switch on the response type. A type
		// other than login or share matches no inner case, so only finish() runs.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			// 用户拒绝授权
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				// The cast holds only because this branch is reached for COMMAND_SENDAUTH. A
				// denied login is reported as result "-1" with whatever code the response carries.
				String code1 = ((SendAuth.Resp) resp).code;
				onLoginError(code1);
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				onShareError();
				Log.d(TAG, "发送被拒绝");
				break;
			}
			break;
			
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// 用户取消授权
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				String code2 = ((SendAuth.Resp) resp).code;
				onLoginCancel(code2);
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				onShareCancel();
				Log.d(TAG, "分享取消");
				break;
			}
			break;
			
		case BaseResp.ErrCode.ERR_OK:
			// 用户同意授权
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				try {
					// Only the success payload adds appid next to the code, for example
					// {"loginType":"weixin","result":"0","appid":APP_ID,"code":code}. A
					// JSONException is only printed, and the keys put before it are still sent.
					String code = ((SendAuth.Resp) resp).code;
					json.put("loginType", "weixin");
					json.put("result", "0");
					json.put("appid", WechatUtil.APP_ID);
					json.put("code", code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ChannelUtils.onLoginRespone(json.toString());
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				onShareComplete();
				Log.d(TAG, "分享成功");
				break;
			}
			break;
			
		// Any other error code counts as a failure and is reported exactly like a denial.
		default:
			// 失败
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				String code = ((SendAuth.Resp) resp).code;
				onLoginError(code);
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				onShareError();
				Log.d(TAG, "其他失败");
				break;
			}
			break;
		}
		// This runs for every response, so the activity closes even when no callback was sent.
		finish();
	}

	/**
	 * Returns type followed by the current time in milliseconds, or the time alone when type is
	 * null. For example, "img" at 1000 ms gives "img1000".
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/**
	 * Sends {"sharePlatform":"winxin","result":"0"} under the "share" key. The two methods below
	 * differ only in result: "-1" for an error and "1" for a cancel.
	 */
	private void onShareComplete() {
		JSONObject json = new JSONObject();
		try {
			json.put("sharePlatform", "winxin");
			json.put("result", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ChannelUtils.onExtenInterRespone("share", json.toString());
	}
	
	private void onShareError() {
		JSONObject json = new JSONObject();
		try {
			json.put("sharePlatform", "winxin");
			json.put("result", "-1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ChannelUtils.onExtenInterRespone("share", json.toString());
	}
	
	private void onShareCancel() {
		JSONObject json = new JSONObject();
		try {
			json.put("sharePlatform", "winxin");
			json.put("result", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ChannelUtils.onExtenInterRespone("share", json.toString());
	}

	/**
	 * The login failure payload has result "-1" plus the code from the response. onLoginCancel
	 * below builds the same shape with result "1".
	 */
	private void onLoginError(String code) {
		JSONObject json = new JSONObject();
		try {
			json.put("loginType", "weixin");
			json.put("result", "-1");
			json.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ChannelUtils.onLoginRespone(json.toString());
	}

	private void onLoginCancel(String code) {
		JSONObject json = new JSONObject();
		try {
			json.put("loginType", "weixin");
			json.put("result", "1");
			json.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ChannelUtils.onLoginRespone(json.toString());
	}

}

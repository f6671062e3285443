/*
 * Handles the WeChat OpenSDK payment callback and records the outcome on the order held by
 * WechatUtil. It sends that order's JSON to ChannelUtils.onPayRespone and then finishes. The
 * intent reaches IWXAPI through onCreate, or through onNewIntent when the instance is already
 * running, and IWXAPI then calls onResp.
 */
package com.norrorix.eat1.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.m2.m2frame.OrderInfo;
import com.m2.m2frame.WechatUtil;
import com.m2.sdk.ChannelUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	private static WXPayEntryActivity appObj = null;

	private IWXAPI api;
	private TextView tvpay;
	private ImageView paysuc;
	private Boolean isSuccess=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, WechatUtil.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls see it instead of the starting
		// intent.
		setIntent(intent);
		// The api from onCreate is reused, since onCreate has already run on any instance that
		// gets onNewIntent.
		api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// Only payment responses touch the order; anything else just finishes. Any error code but
		// ERR_OK, including a cancel, is reported as "-1".
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				OrderInfo orderInfo = WechatUtil.getInstance().getOrderInfo();
				// The result is set before serialising, so the JSON sent holds the outcome
				// together with the order's fields.
				orderInfo.setResult("0");
				ChannelUtils.onPayRespone(orderInfo.toJson().toString());	
			} else {
				OrderInfo orderInfo = WechatUtil.getInstance().getOrderInfo();
				orderInfo.setResult("-1");
				ChannelUtils.onPayRespone(orderInfo.toJson().toString());
			}
		}
		finish();
	}
	
}

/*
 * Receives the result that WeChat's OpenSDK sends back after a login (SendAuth) or share request,
 * and passes it on to ChannelUtils as a JSON string. onCreate and onNewIntent give the incoming
 * intent to an IWXAPI, which calls back onReq or onResp on this activity. onResp chooses the
 * outcome from the pair of error code and response type. It builds the payload inline or through a
 * helper, then finishes the activity, so the activity lasts for one callback only. Login payloads
 * go to onLoginRespone and share payloads to onExtenInterRespone under "share", with result "0"
 * for success, "1" for cancel and "-1" for error.
 */
package com.norrorix.eat2.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    /**
     * Static, so every instance of this activity shares it. Each onCreate or onNewIntent replaces
     * it with a fresh instance bound to the current activity before it is used.
     */
    private static IWXAPI api;

    private static final String WEIXIN_STATE = "login_state";
    private static final String WEIXIN_SCOPE = "snsapi_userinfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WechatUtil.APP_ID);
        // handleIntent reads the SDK extras in the launch intent and dispatches to onReq or onResp
        // on this handler; both of those end in finish().
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Recreated here as well as in onCreate, so the api handling this intent is always bound
        // to the activity that received it.
        api = WXAPIFactory.createWXAPI(this, WechatUtil.APP_ID);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "onReq");
        // Requests started from WeChat's side are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onResp1111");
        JSONObject jsonObject = new JSONObject();
        Log.d(TAG, "errCode = " + baseResp.errCode);
        Log.d(TAG, "respType = " + baseResp.getType());
        // The outer switch is on the outcome and the inner switch is on the request kind.
        // ERR_AUTH_DENIED and any unlisted code are both treated as errors. Example: a login the
        // user backs out of arrives as ERR_USER_CANCEL with COMMAND_SENDAUTH and yields loginType
        // "weixin" and result "1", plus the code if one is present.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        try {
                            // The cast holds because the SDK delivers a SendAuth.Resp for
                            // COMMAND_SENDAUTH. Only this success payload carries appid alongside
                            // the code.
                            String code = ((SendAuth.Resp) baseResp).code;
                            jsonObject.put("loginType", "weixin");
                            jsonObject.put("result", "0");
                            jsonObject.put("appid", WechatUtil.APP_ID);
                            jsonObject.put("code", code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called after the try block, so the listener is still called if a put
                        // throws, with whatever fields were added before the failure.
                        ChannelUtils.onLoginRespone(jsonObject.toString());
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        onShareComplete();
                        Log.d(TAG, "分享成功");
                        break;
                    // Other response types report nothing but still reach finish().
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        onLoginCancel(((SendAuth.Resp) baseResp).code);
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        onShareCancel();
                        Log.d(TAG, "分享取消");
                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        onLoginError(((SendAuth.Resp) baseResp).code);
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        onShareError();
                        Log.d(TAG, "发送被拒绝");
                        break;
                    default:
                        break;
                }
                break;
            default:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        onLoginError(((SendAuth.Resp) baseResp).code);
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        onShareError();
                        Log.d(TAG, "其他失败");
                        break;
                    default:
                        break;
                }
                break;
        }
        // Runs on every branch, including unmatched types, so the entry activity does not stay on
        // top of the app after a callback.
        finish();
    }

    private static String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type, or returns the time alone for null;
        // for example, type "img" at time 5 gives "img5".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The three share helpers differ only in result: 0 for complete, -1 for error and 1 for
     * cancel. Each reports through onExtenInterRespone under the "share" key.
     */
    private void onShareComplete() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sharePlatform", "winxin");
            jsonObject.put("result", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onExtenInterRespone("share", jsonObject.toString());
    }

    private void onShareError() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sharePlatform", "winxin");
            jsonObject.put("result", "-1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onExtenInterRespone("share", jsonObject.toString());
    }

    private void onShareCancel() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sharePlatform", "winxin");
            jsonObject.put("result", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onExtenInterRespone("share", jsonObject.toString());
    }

    /**
     * The login helpers pass on the auth code from the response. For a null code, org.json's put
     * removes the key, so the field is left out. Unlike the success path, no appid is sent.
     */
    private void onLoginError(String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginType", "weixin");
            jsonObject.put("result", "-1");
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onLoginRespone(jsonObject.toString());
    }
    private void onLoginCancel(String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginType", "weixin");
            jsonObject.put("result", "1");
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChannelUtils.onLoginRespone(jsonObject.toString());
    }
}

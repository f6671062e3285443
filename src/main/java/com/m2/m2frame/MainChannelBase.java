/*
 * Adapts the generic ChannelBase interface to a set of Android SDK helper singletons. The
 * constructor fixes the platform id and the backend URL, activity lifecycle callbacks are
 * forwarded to the helpers, and string-keyed requests for login, logout, payment, sharing, video
 * ads and analytics are routed to the matching helper. Results go back to the caller through
 * ChannelUtils response callbacks. The hasinit flag, set once by init, decides how the back key is
 * handled. The loading methods share one progressDialog field.
 */
package com.m2.m2frame;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.m2.m2frame.alipay.AlipayUtil;
import com.m2.m2frame.qq.QQUtil;
import com.m2.sdk.ChannelAndroid;
import com.m2.sdk.ChannelUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainChannelBase extends ChannelBase {
    private static final  String TAG = "MainChannelBase";
    private boolean hasinit = false;
    private ProgressDialog progressDialog;
    public MainChannelBase(){
        System.out.println("MainChannelBase");
        // A missing or empty PLATFORM_ID falls back to "2". Any other value is parsed as an int,
        // so "5" becomes platform 5.
        String platformId = PlatformInfo.getInfoWithKey("PLATFORM_ID", "");
        if ( platformId == null || platformId.isEmpty() ) {
            platformId = "2";
        }
        int platform = Integer.parseInt(platformId);
        ChannelAndroid.setPlatform(platform);
        ChannelAndroid.backServerUrl = "http://203.0.113.10:9002/home/index.json";
    }


    /**
     * The Toast is posted to the activity's UI thread, so showTip can be called from any thread.
     */
    private void showTip(final String tips) {
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.getActivity(), tips, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void init(String paramsInfo) {
        // Only the first call reports initialization, so onInitedRespone fires at most once per
        // instance.
        if (hasinit) return;
        ChannelUtils.onInitedRespone("");
        hasinit = true;
    }

    @Override
    public void userCenter() {

    }

    /**
     * Only "qq" also ends the QQUtil session. Every type, including unknown ones, still gets
     * onLogoutRespone. type must be non-null because equals is called on it.
     */
    public void logout(String type){
        if( type.equals("qq")){
            QQUtil.getInstance().logout();
        }
        ChannelUtils.onLogoutRespone("");
    }

    /**
     * Only "weixin" and "qq" start a login. Any other type does nothing and sends no response from
     * here.
     */
    public void login(String type){
        if( type.equals("weixin")){
            WechatUtil.getInstance().login();
        }else if( type.equals("qq") ){
            QQUtil.getInstance().login();
        }
    }

    /**
     * Dispatches on type. extend is parsed as JSON for showVideo, setUserUniqueId and share, and
     * is passed unparsed to the two analytics event calls.
     */
    public void extenInter(String type, String extend){
        Log.d(TAG,"extenInter type " + type);
        Log.d(TAG,"extenInter ext " + extend);

        if( type.equals("keyBackActivity")){
            ChannelUtils.actionActivity.showTips();
        }else if( type.equals("trackingIOEvent") ){
            TrackingIOUtil.getInstance().onEvent(extend);
        }else if( type.equals("rangersAppLogEvent") ){
            TeaAgentUtil.getInstance().onEvent(extend);
        }else if( type.equals("showVideo") ){
            String videoType = "";
            // If extend is not valid JSON or lacks videoType, videoType stays "" and no branch
            // matches, so no video is shown.
            try {
                JSONObject jsonObject = new JSONObject(extend);
                videoType = jsonObject.getString("videoType");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if( videoType.equals("admob")){
                AdmobUtil.getInstance().showVideo();
            }else if( videoType.equals("BUAdSDK") ){
                TTAdSdkUtil.getInstance().showVideo();
            }

        }else if( type.equals("setUserUniqueId") ){
            String value = "";
            // On a parse failure the analytics user id is set to "".
            try {
                JSONObject jsonObject = new JSONObject(extend);
                value = jsonObject.getString("accountId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TeaAgentUtil.getInstance().setUserUniqueId(value);

        }else if( type.equals("share")){
            String sharePlatform = "";
            try {
                JSONObject jsonObject = new JSONObject(extend);
                sharePlatform = jsonObject.getString("sharePlatform");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The whole extend payload goes to the share call, not just the platform name.
            if( sharePlatform.equals("weixin")){
                WechatUtil.getInstance().share(extend);
            }else if( sharePlatform.equals("qq") ){
                QQUtil.getInstance().shareToQQ(extend);
            }else if( sharePlatform.equals("qzone")){
                QQUtil.getInstance().shareToQZone(extend);
            }
        }
    }


    /**
     * Routes on the payType key and forwards the full JSON string. For example,
     * {"payType":"alipay",...} goes to AlipayUtil. A missing key leaves payType as "" and nothing
     * happens.
     */
    public void pay(String extend) {
        Log.e(TAG,"pay ext =" + extend);
        String payType = "";
        try {
            JSONObject jsonObject = new JSONObject(extend);
            payType = jsonObject.getString("payType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if( payType.equals("wxpay") ){
            WechatUtil.getInstance().pay(extend);
        }else if( payType.equals("alipay")){
            AlipayUtil.getInstance().pay(extend);
        }
    }

    public void activityCreate(Bundle savedInstanceState){

        // Helpers that take the application context and TeaAgentUtil, which takes the activity,
        // are all set up here, once per activity creation.
        TrackingIOUtil.getInstance().onCreate(MainAppBaseData.getApplication());
        TeaAgentUtil.getInstance().onCreate(AppActivity.getActivity());


        WechatUtil.getInstance().onCreate(MainAppBaseData.getApplication());
        AlipayUtil.getInstance().onCreate(MainAppBaseData.getApplication());
        QQUtil.getInstance().onCreate(MainAppBaseData.getApplication());
        TTAdSdkUtil.getInstance().init();

        AdmobUtil.getInstance().initAdmob();


    }
    public void activityStop(){}
    public void activityPause(){
        TeaAgentUtil.getInstance().onPause(AppActivity.getActivity());

        AdmobUtil.getInstance().onPause();
    }
    public void activityResume(){
        TeaAgentUtil.getInstance().onResume(AppActivity.getActivity());

        AdmobUtil.getInstance().onResume();
    }
    /**
     * Every activity result goes to QQUtil whatever the request code, and true is always returned.
     */
    public boolean activityResult(int requestCode, int resultCode, Intent data){
        QQUtil.getInstance().onActivityResult(requestCode,resultCode,data);
        return true;
    }
    public void activityWindowFocusChanged(boolean hasFocus){}
    public boolean activityExist(){return false;}
    public void activityOnStart(){}

    public void activityOnReStart(){}
    public void saveInstanceState(Bundle outState){}

    public static void enterUncompObb(){}
    public static void addObbSearchPath(){}
    public void onNewIntent(Intent intent){}

    public void platformExit(){}
    public void activityDestory(){
        // Clears the analytics user id before the trackers are torn down.
        TeaAgentUtil.getInstance().setUserUniqueId("");
        TrackingIOUtil.getInstance().onDestroy(MainAppBaseData.getApplication());

        AdmobUtil.getInstance().onDestroy();

    }
    /**
     * Before init, the back key is handled locally with a tip. After init, it is reported to the
     * caller as "keyBack" with the empty JSON object "{}".
     */
    public void keybackActivity(){
        if( hasinit ){
            ChannelUtils.onExtenInterRespone("keyBack",(new JSONObject()).toString());

        }else{
            ChannelUtils.actionActivity.showTips();
        }
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        TrackingIOUtil.getInstance().onRequestPermissionsResult(MainAppBaseData.getApplication(), requestCode, permissions, grantResults);
        TeaAgentUtil.getInstance().onRequestPermissionsResult(AppActivity.getActivity(), requestCode, permissions, grantResults);

    }

    public void activityConfigurationChanged(Configuration newConfig) {

    }

    public boolean checkNetwork() {
        return false;
    }


    @Override
    protected void showLoading() {
        // Each call creates a new dialog and stores it in the field. The dialog is not cancelable,
        // so only hideLoading dismisses it.
        progressDialog = new ProgressDialog(ChannelUtils.getActivity());
        progressDialog.setMessage("正在加载...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void showLoading(String message) {
        progressDialog = new ProgressDialog(ChannelUtils.getActivity());
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void hideLoading() {
        // Setting the field to null makes a repeated hideLoading, or one without a prior
        // showLoading, do nothing.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private void showMessage(String title, String message) {
        new AlertDialog.Builder(AppActivity.getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("確定", null)
                .show();
    }
}

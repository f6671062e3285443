/*
 * Reports game events to the AppLog analytics SDK through a lazily created singleton. onCreate
 * reads the app name and id from PlatformInfo. It starts init at once unless READ_PHONE_STATE is
 * still ungranted on Android 6.0 and later; in that case onRequestPermissionsResult starts it
 * later. init sets up the SDK once, and only when an app name is configured. onEvent turns a JSON
 * request into a login, register or generic event call, while onResume and onPause only log.
 */
package com.m2.m2frame;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.m2.sdk.ChannelAndroid;

import org.json.JSONObject;

public class TeaAgentUtil
{
    private static TeaAgentUtil mTeaAgentUtil = null;
    private final static String TAG = "TeaAgentUtil";
    private String sTeaAgentAppName = "";
    private String sTeaAgentAppId = "";
    /**
     * Guards init so that repeated calls, from onCreate and from the permission callback, set up
     * the SDK only once.
     */
    private boolean teaAgentHasInit = false;

    private TeaAgentUtil() {}
    
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static TeaAgentUtil getInstance()
    {
        if(mTeaAgentUtil == null)
        {
            mTeaAgentUtil = new TeaAgentUtil();
        }

        return mTeaAgentUtil;
    }

    public void onCreate(AppActivity appActivity)
    {
        Log.e(TAG, "onCreate");
        sTeaAgentAppName = PlatformInfo.getInfoWithKey("TEA_AGENT_APP_NAME","");
        sTeaAgentAppId = PlatformInfo.getInfoWithKey("TEA_AGENT_APP_ID","");
        Log.e(TAG,"TEA_AGENT_APP_NAME = "+sTeaAgentAppName);
        Log.e(TAG,"TEA_AGENT_APP_ID = "+sTeaAgentAppId);
       
        // Runtime permission checks exist only from API 23; on older devices the permission is
        // granted at install, so init runs directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int hasPhoneStatePermission = AppActivity.getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasPhoneStatePermission == PackageManager.PERMISSION_GRANTED) 
            {
                init(AppActivity.getActivity());
            }
        }
        else
        {
            init(AppActivity.getActivity());
        }
    }

    /**
     * Does nothing until onCreate has read a non-empty app name. The config gets the app id and a
     * channel string made of the current platform and ChannelAndroid.adId joined by "_".
     */
    public void init(AppActivity appActivity)
    {
        Log.e(TAG,"init");
        if(sTeaAgentAppName.length() > 0 && !teaAgentHasInit)
        {
            Log.e(TAG,"TeaAgent.init");
            InitConfig config = new InitConfig(sTeaAgentAppId,ChannelAndroid.getCurrentPlatform()+"_"+ChannelAndroid.adId);
            config.setUriConfig(0);
            AppLog.setEnableLog(false);

            config.setEnablePlay(true);

            AppLog.init(appActivity, config);
            // Stores the device OAID in PlatformInfo when the SDK delivers one; a null result
            // leaves the previous value in place.
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(Oaid oaid) {
                    if(oaid != null)
                    {
                        PlatformInfo.oaid = oaid.id;
                    }
                    
                }
            });

            teaAgentHasInit = true;
        }
    }

    /**
     * Checks only that an app name is configured, not whether init has run.
     */
    public void setUserUniqueId(String userID){
        Log.e(TAG, "setUserUniqueId ="+userID);
        if (sTeaAgentAppName.length()>0){

            AppLog.setUserUniqueID(userID);
        }
    }

    /**
     * Expects a JSON object with eventName and an optional parameters field that is itself a JSON
     * string; eventToken and eventValue are read but not kept. If paramJson cannot be parsed,
     * eventName stays empty.
     */
    public void onEvent(String paramJson){
        String eventName = "";
        String parameters = "";
        try {
            
            JSONObject jsonObject = new JSONObject(paramJson);
            if(jsonObject.has("eventName")) {
                eventName = jsonObject.getString("eventName");
            }
            if(jsonObject.has("eventToken")) {
                jsonObject.getString("eventToken");
            }
            if(jsonObject.has("eventValue")) {
                String eventValue = jsonObject.getString("eventValue");
                // an unparsable value aborts reading the remaining fields
                if(eventValue.length() > 0)
                    Double.parseDouble(eventValue);
            }
            if(jsonObject.has("parameters")) {
                parameters = jsonObject.getString("parameters");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For {"eventName":"Login","parameters":"{\"accountId\":\"42\",\"method\":\"phone\"}"} the
        // SDK gets method "phone" with success true, and accountId is only logged; the Register
        // branch below works the same way.
        if(eventName.equals("Login"))
        {
            String accountId = "";
            String method = "";
            try {
                if (parameters.length() > 0) {
                    JSONObject parameterObj = new JSONObject(parameters);
                    if(parameterObj.has("accountId")) {
                        accountId = parameterObj.getString("accountId");
                    }
                    if(parameterObj.has("method")) {
                        method = parameterObj.getString("method");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameReportHelper.onEventLogin(method,true);
            Log.e(TAG, "Login accountId = "+accountId);
            Log.e(TAG, "Login method = "+method);
        }

        else if(eventName.equals("Register"))
        {
            String accountId = "";
            String method = "";
            try {
                if (parameters.length() > 0) {
                    JSONObject parameterObj = new JSONObject(parameters);
                    if(parameterObj.has("accountId")) {
                        accountId = parameterObj.getString("accountId");
                    }
                    if(parameterObj.has("method")) {
                        method = parameterObj.getString("method");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameReportHelper.onEventRegister(method,true);
            Log.e(TAG, "Register accountId = "+accountId);
            Log.e(TAG, "Register method = "+method);
        }
        else if(eventName.equals("purchase"))
        {
            
        }
        else
        {
            // Any other name, including an empty one from a failed parse, is sent as a plain event
            // with no properties.
            AppLog.onEventV3(eventName);
        }
    }

    /**
     * Calls init whatever the grant results are, so init's own guards decide whether setup
     * happens.
     */
    public void onRequestPermissionsResult(AppActivity appActivity,int requestCode, String[] permissions, int[] grantResults) {

        init(appActivity);
    }


    public void onResume(AppActivity appActivity)
    {
        Log.e(TAG, "onResume");
        Log.e(TAG,"TEA_AGENT_APP_NAME = "+sTeaAgentAppName);
    }

    public void onPause(AppActivity appActivity)
    {
        Log.e(TAG, "onPause");
        Log.e(TAG,"TEA_AGENT_APP_NAME = "+sTeaAgentAppName);
    }
}

/*
 * Wraps the Tracking attribution SDK in a lazily created singleton. onCreate starts init at once
 * unless READ_PHONE_STATE is still ungranted on Android 6.0 and later, and
 * onRequestPermissionsResult calls init again afterwards. init reads TRACKING_IO_APP_KEY and sets
 * up the SDK once if the key is non-empty. onEvent maps a JSON request to login, register or
 * generic events, and onDestroy shuts the SDK down.
 */
package com.m2.m2frame;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.reyun.tracking.sdk.Tracking;

import org.json.JSONObject;

public class TrackingIOUtil
{
    private static TrackingIOUtil mTrackingIOUtil = null;
    private final static String TAG = "TrackingIOUtil";
    private String sTrackingIOAppKey = "";
    /**
     * Keeps init from setting up the SDK twice when both onCreate and the permission callback call
     * it.
     */
    private boolean trackingHasInit = false;

    private TrackingIOUtil() {}
    
    public static TrackingIOUtil getInstance()
    {
        if(mTrackingIOUtil == null)
        {
            mTrackingIOUtil = new TrackingIOUtil();
        }

        return mTrackingIOUtil;
    }

    public void onCreate(Application application)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // The permission check uses the current activity, although init receives the
            // Application.
            int hasPhoneStatePermission = AppActivity.getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasPhoneStatePermission == PackageManager.PERMISSION_GRANTED) 
            { 
                init(application);
            }
        }
        else
        {
            init(application);
        }
    }

    public void init(Application application)
    {
        // The key is read only here, so it is still empty in onDestroy if init never ran.
        sTrackingIOAppKey = PlatformInfo.getInfoWithKey("TRACKING_IO_APP_KEY","");
        if(sTrackingIOAppKey.length() > 0 && !trackingHasInit)
        {
            // Every session is registered under the fixed channel id "_default_".
            Tracking.initWithKeyAndChannelId(application,sTrackingIOAppKey,"_default_");
            trackingHasInit = true;
        }
    }

    /**
     * Takes the same request format as the other event helpers: eventName plus a parameters JSON
     * string, of which only accountId is used here. A request that fails to parse leaves eventName
     * empty.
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

        if(eventName.equals("Login"))
        {
            String accountId = "";
            try {
                if (parameters.length() > 0) {
                    JSONObject parameterObj = new JSONObject(parameters);
                    if(parameterObj.has("accountId")) {
                        accountId = parameterObj.getString("accountId");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For parameters {"accountId":"42"} this reports a login for account "42"; without
            // accountId, the empty string is sent.
            Tracking.setLoginSuccessBusiness(accountId);
            Log.e(TAG, "Login accountId = "+accountId);
        }
        else if(eventName.equals("Register"))
        {
            String accountId = "";
            try {
                if (parameters.length() > 0) {
                    JSONObject parameterObj = new JSONObject(parameters);
                    if(parameterObj.has("accountId")) {
                        accountId = parameterObj.getString("accountId");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Tracking.setRegisterWithAccountID(accountId);
            Log.e(TAG, "Register accountId = "+accountId);
        }
        else if(eventName.equals("purchase"))
        {
            
        }
        else
        {
            // Any other name, including an empty one, is sent as a bare event.
            Tracking.setEvent(eventName);
        }
    }

    /**
     * Calls init again regardless of the grant results.
     */
    public void onRequestPermissionsResult(Application application,int requestCode, String[] permissions, int[] grantResults) {
        init(application);
    }
    
    public void onDestroy(Application application)
    {
        // Skips the shutdown when no key was read, which also covers the case where init never
        // ran.
        if(sTrackingIOAppKey.length() > 0)
        {
            Tracking.exitSdk();
        }
    }
}

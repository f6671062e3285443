/*
 * Bridges a Cocos2d-x game's native code and a channel platform SDK reached through
 * ChannelAndroid.sharePlatform(). Requests from the game (init, login, logout, pay, extension
 * calls, user center) are posted to the Android UI thread and forwarded to the SDK. SDK results
 * come back through the on...Respone methods, which queue the matching native callback on the GL
 * thread through Cocos2dxGLSurfaceView.queueEvent and drop it when no view instance exists. Static
 * flags shared by these methods track init and login state, so a login requested before init
 * finishes is stored and replayed once onInitedRespone runs.
 */
package com.m2.sdk;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.m2.m2frame.AppActivity;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class ChannelUtils {
    /**
     * Latest argument passed to login, kept so it can be replayed after init completes.
     */
    public static String loginParam = "";
    /**
     * Set when login runs before init has finished, and cleared by onInitedRespone when it replays
     * that login.
     */
    public static Boolean isNeedShowLogin = false;
    public static Boolean isInited = false;
    public static Boolean isLogined = false;
    /**
     * Must be assigned before any method that goes through getActivity() is called; those methods
     * dereference it without a null check.
     */
    public static AppActivity actionActivity = null;

    public static AppActivity getActivity() {
        return actionActivity;
    }

    /**
     * Returns false and shows a dialog when no network is available. The dialog's settings button
     * opens system settings and its exit button ends the process. It builds a dialog, so it is
     * called from a UI-thread runnable, as in initChannel.
     */
    public static boolean checkNetwork() {
        if (!AppActivity.getActivity().isNetworkAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.getActivity());
            builder.setMessage("网络不可用,请设置网络");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    AppActivity.getActivity().startActivityForResult(intent, 0);
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.show();
            return false;
        }
        return true;
    }

    /**
     * isInited is set before the replay so that the runnable posted by login takes the direct SDK
     * branch instead of setting the pending flag again.
     */
    public static void onInitedRespone(final String param) {
        isInited = true;
        if (isNeedShowLogin) {
            isNeedShowLogin = false;
            ChannelUtils.login(loginParam);
        }
        final Cocos2dxGLSurfaceView  instance = Cocos2dxGLSurfaceView.getInstance();
        if (instance != null) {
            instance.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeInitRespone(param);
                }
            });
        }
    }
    /**
     * The runnable reads loginParam when it runs, not the captured param, so a second call before
     * it runs makes both runnables use the newer value. Before init, the request only sets
     * isNeedShowLogin, and onInitedRespone later calls login(loginParam) again.
     */
    public static void login(final String param) {
        ChannelUtils.loginParam = param;
        ChannelUtils.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInited)
                    ChannelAndroid.sharePlatform().login(ChannelUtils.loginParam);
                else
                    isNeedShowLogin = true;
            }
        });
    }

    /**
     * SDK init is attempted only when checkNetwork passes; otherwise only the dialog appears and
     * nothing in this class retries the init.
     */
    public static void initChannel(final String param) {
        ChannelUtils.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkNetwork())
                    ChannelAndroid.sharePlatform().init(param);
            }
        });
    }

    /**
     * Clears isLogined before queueing the callback, so Java-side state changes even when no GL
     * view exists to receive it.
     */
    public static void onLogoutRespone(final String param) {
        isLogined = false;
        final Cocos2dxGLSurfaceView  instance = Cocos2dxGLSurfaceView.getInstance();
        if (instance != null) {
            instance.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeLogoutRespone(param);
                }
            });
        }
    }

    public static void onPayRespone(final String param) {
        final Cocos2dxGLSurfaceView  instance = Cocos2dxGLSurfaceView.getInstance();
        if (instance != null) {
            instance.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativePayRespone(param);
                }
            });
        }
    }

    /**
     * Sets isLogined before queueing the native callback, mirroring onLogoutRespone.
     */
    public static void onLoginRespone(final String param) {
        isLogined = true;
        final Cocos2dxGLSurfaceView  instance = Cocos2dxGLSurfaceView.getInstance();
        if (instance != null) {
            instance.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeLoginRespone(param);
                }
            });
        }
    }

    public static void logout(final String param) {
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelAndroid.sharePlatform().logout(param);
            }
        });
    }

    public static void pay(final String param) {
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelAndroid.sharePlatform().pay(param);
            }
        });
    }

    /**
     * The "getPermissionsResult" type is answered locally from the activity as the string "true"
     * or "false" through onExtenInterRespone, without reaching the SDK. Every other type is
     * forwarded unchanged.
     */
    public static void extenInter(final String type,final String param) {
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type.equals("getPermissionsResult")) {
                    onExtenInterRespone("getPermissionsResult", AppActivity.getActivity().getPermissionsResult()?"true":"false");
                }else {
                    ChannelAndroid.sharePlatform().extenInter(type,param);
                }
            }
        });
    }

    public static void onExtenInterRespone(final String type,final String param) {
        final Cocos2dxGLSurfaceView  instance = Cocos2dxGLSurfaceView.getInstance();
        if (instance != null) {
            instance.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeExtenInterRespone(type,param);
                }
            });
        }
    }

    public static void userCenter() {
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelAndroid.sharePlatform().userCenter();
            }
        });
    }

    /**
     * Scans running processes for one named exactly like this package with foreground importance.
     * A null process list gives false.
     */
    public static boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getActivity().getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the native logout callback with an empty parameter but, unlike onLogoutRespone, leaves
     * isLogined unchanged.
     */
    public static void loginOutInOpenGL(){
        final Cocos2dxGLSurfaceView instance = Cocos2dxGLSurfaceView.getInstance();
        if (instance != null) {
            instance.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeLogoutRespone("");
                }
            });
        }
    }

    /**
     * Audio is stopped and the SDK is told to exit before the process is killed, since nothing
     * runs after killProcess.
     */
    public static void exitApplication() {
        Cocos2dxHelper.stopAllEffects();
        Cocos2dxHelper.stopBackgroundMusic();
        ChannelAndroid.sharePlatform().platformExit();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    /**
     * Ends the activity and process without calling the SDK's platformExit, unlike
     * exitApplication.
     */
    public static void terminalApplication() {
        AppActivity.getActivity().finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Implemented in the native game library. The five response callbacks below are invoked only
     * from runnables queued on the GL thread above.
     */
    public static native void nativeInitRespone(String param);
    public static native void nativeLoginRespone(String param);
    public static native void nativeLogoutRespone(String param);
    public static native void nativePayRespone(String param);
    public static native void nativeExtenInterRespone(String type,String param);
    public static native void nativeShareRespone();
    public static native void nativeSetAssetsUpdateUrl(String _url);
    public static native void nativeSetExtendFilePath(String _path);
    public static native void nativeSetChannel(int channel);
    public static native void nativeSetPlatform(int platform);
    public static native void nativeSetAdId(String _adId);
    public static native void nativeSetChannelParams(int game_id,int appid, int appKey, String mac, String url, String safe_token);



    //获得网络状态:0:其他网络;1:WIFI;2:2G;3:3G;4:其他移动网络;5:无网络
    public static int getNetStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Starts at 4 so a connected mobile subtype not matched below keeps 4. For example, a
        // connected mobile network with subtype LTE matches neither branch and yields 4, Wi‑Fi
        // yields 1, any other connected type yields 0, and no active or connected network yields
        // 5.
        int status = 4;
        if(info != null && info.isConnected()){
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                status = 1;
            }else if(info.getType() == ConnectivityManager.TYPE_MOBILE){
                // EVDO_A is the only subtype mapped to 3; CDMA, EDGE and GPRS map to 2.
                if(info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A){
                    status = 3;
                }else if(info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
                        ||info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                        ||info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS){
                    status = 2;
                }
            }else{
                status =  0;
            }
        }else{
            status = 5;
        }

        return status;
    }
    //获取网络运营商
    public static String getNetCarrier() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays empty when the active network is connected but is neither Wi‑Fi nor mobile, since
        // no branch assigns it then.
        String name="";
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if(info != null && info.isConnected()){
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                name = "WIFI";
            }else if(info.getType() == ConnectivityManager.TYPE_MOBILE){
                // Four subtypes map to fixed carrier strings; any other mobile subtype returns the
                // platform's subtype name as is.
                if(info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A){
                    name = "中国电信";
                }else if(info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA){
                    name = "中国电信";
                }else if(info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS){
                    name = "中国联通";
                }else if(info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE){
                    name = "中国移动";
                }else{
                    name = info.getSubtypeName();
                }

            }
        }else{
            // Covers both a null active network and one that is not connected.
            name = "无网络";
        }

        return name;
    }
    /**
     * Tells the SDK to exit, relaunches this package's launch activity in a new task with
     * CLEAR_TOP, finishes the current activity and then exits the process.
     */
    public static void restartPackage(){
        ChannelAndroid.sharePlatform().platformExit();
        Intent launchIntent = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(launchIntent);
        getActivity().finish();
        System.exit(0);
    }
    
    
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false; any other outcome of the lookup counts as installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {  
        PackageManager pm = context.getPackageManager();  
        boolean installed = false;  
        try {  
           pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);  
            installed = true;  
        } catch(PackageManager.NameNotFoundException e) {  
            installed = false;
        }  
        return installed;  
    } 

}

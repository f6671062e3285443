package com.m2.m2frame;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.m2.sdk.ChannelAndroid;
import com.m2.sdk.ChannelUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher: the engine activity that runs the game. It is the Activity the SDK helpers and
 * ChannelUtils use, and it hands its lifecycle, results and back key on to the channel platform.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final int REQUEST_PHONE_STATE = 1;
    /**
     * Set on every onCreate and never cleared; getActivity() returns null before the first
     * onCreate.
     */
    private static AppActivity mAppActivity = null;
    // the Activity that Alipay's PayTask runs on
    public static Activity richApp = null;

    public static AppActivity getActivity() {
        return mAppActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three statics are set before the platform's activityCreate, so anything it calls can
        // already reach this activity through them.
        mAppActivity = this;
        richApp = this;
        ChannelUtils.actionActivity = this;
        DynamicResource.app_name = getString(R.string.app_name);
        ChannelAndroid.sharePlatform().activityCreate(savedInstanceState);
        // The SDK helpers that wait for READ_PHONE_STATE start in onRequestPermissionsResult.
        if (!getPermissionsResult()) {
            // The answer comes back to onRequestPermissionsResult with requestCode 1.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelAndroid.sharePlatform().activityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelAndroid.sharePlatform().activityPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelAndroid.sharePlatform().activityDestory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform's boolean answer is ignored here.
        ChannelAndroid.sharePlatform().activityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelAndroid.sharePlatform().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the engine: the platform decides what it does, and true marks the key
        // as used.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ChannelAndroid.sharePlatform().keybackActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // False both when there is no active network and when there is one that is not connected.
        return info != null && info.isConnected();
    }

    public boolean getPermissionsResult() {
        // Only READ_PHONE_STATE is checked; onCreate asks for it when this is false.
        return checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The back key's tips before init: asks whether to leave the game. Confirming exits the app;
     * the other button only closes the dialog.
     */
    public void showTips() {
        new AlertDialog.Builder(this)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the whole process, not just this activity.
                        ChannelUtils.exitApplication();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}

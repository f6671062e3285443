package com.m2.m2frame;

import android.content.Intent;
import android.os.Bundle;

/**
 * The channel platform that ChannelAndroid.sharePlatform() hands out: the game's channel calls and
 * the lifecycle of AppActivity arrive here. MainChannelBase is this build's platform.
 */
public abstract class ChannelBase {
    public abstract void init(String paramsInfo);

    public abstract void userCenter();

    public abstract void login(String type);

    public abstract void logout(String type);

    public abstract void pay(String extend);

    public abstract void extenInter(String type, String extend);

    public abstract void platformExit();

    public abstract void activityCreate(Bundle savedInstanceState);

    public abstract void activityPause();

    public abstract void activityResume();

    /**
     * Called by this spelling from AppActivity.onDestroy, after the engine's own onDestroy.
     */
    public abstract void activityDestory();

    /**
     * Returns whether the result was used; AppActivity ignores the answer.
     */
    public abstract boolean activityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Gets every back key press; AppActivity never passes it on to the engine.
     */
    public abstract void keybackActivity();

    /**
     * For subclasses only; not reached by the game's calls.
     */
    protected abstract void showLoading();

    protected abstract void showLoading(String message);

    protected abstract void hideLoading();
}

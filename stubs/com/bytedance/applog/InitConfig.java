// Stand-in for AppLog's settings (com.bytedance.applog.InitConfig): the app id and the channel are
// kept; the server and game settings have no server to steer here.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }
}

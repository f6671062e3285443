// Stand-in for Bytedance's AppLog analytics client (com.bytedance.applog.AppLog); there is no
// analytics server here. Once initialised it logs each event and keeps it in order: its name and
// parameters, and each user id set. No OAID provider is on this device.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppLog {
    private static final List<String> events = new ArrayList<String>();
    private static boolean initialised = false;

    /** What was sent, oldest first, as "name parameters". */
    public static List<String> events() {
        return events;
    }

    public static void setEnableLog(boolean enable) {
    }

    public static void init(Context context, InitConfig config) {
        Log.i("AppLog", "init appId=" + config.appId + " channel=" + config.channel);
        initialised = true;
    }

    public static void setOaidObserver(IOaidObserver observer) {
        observer.onOaidLoaded(null);
    }

    public static void setUserUniqueID(String userUniqueId) {
        send("user_unique_id", userUniqueId);
    }

    public static void onEventV3(String event) {
        send(event, new JSONObject());
    }

    static void send(String name, Object parameters) {
        if (initialised) {
            Log.i("AppLog", name + " " + parameters);
            events.add(name + " " + parameters);
        }
    }
}

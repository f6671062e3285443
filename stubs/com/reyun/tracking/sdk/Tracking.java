// Stand-in for Reyun's tracking client (com.reyun.tracking.sdk.Tracking); there is no tracking
// server here. From init to exitSdk it logs each event and keeps it in order, with its account id.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracking {
    private static final List<String> events = new ArrayList<String>();
    private static boolean running = false;

    /** What was sent, oldest first, as "name account". */
    public static List<String> events() {
        return events;
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i("Tracking", "init appKey=" + appKey + " channel=" + channelId);
        running = true;
    }

    public static void setRegisterWithAccountID(String accountId) {
        send("register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        send("loggedin " + accountId);
    }

    public static void setEvent(String eventName) {
        send(eventName);
    }

    public static void exitSdk() {
        running = false;
    }

    private static void send(String event) {
        if (running) {
            Log.i("Tracking", event);
            events.add(event);
        }
    }
}

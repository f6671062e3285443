/*
 * Checks how analytics calls reach the Tracking and AppLog records. The game sends each call
 * through ChannelUtils.extenInter as a JSON string, and the app starts with READ_PHONE_STATE
 * granted. The tests cover events that record nothing and input that is not JSON.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;

import com.bytedance.applog.AppLog;
import com.m2.sdk.ChannelUtils;
import com.reyun.tracking.sdk.Tracking;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class AnalyticsTest extends AppTestCase {
    private static final String[] EVENTS = {"Login", "Register", "purchase", "levelUp"};

    @Test
    public void trackingIOEventsReachReyunTracking() throws Exception {
        startGranted();
        for (String name : EVENTS) {
            ChannelUtils.extenInter("trackingIOEvent", event(name, "12"));
        }
        ChannelUtils.extenInter("trackingIOEvent", event("Login", "abc"));
        ChannelUtils.extenInter("trackingIOEvent", "not json");
        // Of the four names only Login, Register and levelUp leave a record, and only the first
        // two carry account 7. An eventValue of "abc" still records Login, but with an empty
        // account. Text that is not JSON leaves one empty entry.
        assertEquals(Arrays.asList("loggedin 7", "register 7", "levelUp", "loggedin ", ""), Tracking.events());
    }

    @Test
    public void rangersEventsReachAppLogUnderTheirOwnNamesOnce() throws Exception {
        startGranted();
        for (String name : EVENTS) {
            ChannelUtils.extenInter("rangersAppLogEvent", event(name, ""));
        }
        ChannelUtils.extenInter("setUserUniqueId", q("{'accountId':'7'}"));
        ChannelUtils.extenInter("setUserUniqueId", "not json");
        // Each login or register record is its name, a space, then this JSON. The purchase event
        // leaves nothing, and setUserUniqueId with text that is not JSON records an empty id.
        String game = q(" {'method':'qq','is_success':true}");
        assertEquals(Arrays.asList("login" + game, "register" + game, "levelUp {}", "user_unique_id 7", "user_unique_id "),
                AppLog.events());
    }

    /** An event as the game sends it: its parameters are JSON inside a string. */
    private static String event(String name, String eventValue) throws Exception {
        JSONObject parameters = new JSONObject().put("accountId", "7").put("method", "qq");
        return new JSONObject().put("eventName", name).put("eventValue", eventValue).put("parameters", parameters.toString()).toString();
    }
}

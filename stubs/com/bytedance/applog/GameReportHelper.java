// Stand-in for AppLog's game events (com.bytedance.applog.GameReportHelper): each is sent through
// the AppLog stand-in as an event with its method and outcome.
package com.bytedance.applog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.send("register", parameters(method, isSuccess));
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.send("login", parameters(method, isSuccess));
    }

    private static JSONObject parameters(String method, boolean isSuccess) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("method", method);
            parameters.put("is_success", isSuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameters;
    }
}

// Stand-in for the game's native (C++) layer: a Robolectric shadow, registered in
// robolectric.properties, of the native methods through which ChannelUtils answers the game.
// Each answer is logged and kept in order, so that the host and the tests read what the game received.
package org.cocos2dx.cpp;

import android.util.Log;

import com.m2.sdk.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ChannelUtils.class)
public class ShadowChannelUtils {
    private static final List<String> received = new ArrayList<String>();

    /** The answers the game has received, oldest first, as "kind param". */
    public static List<String> received() {
        return received;
    }

    private static void receive(String answer) {
        Log.i("GameNative", answer);
        received.add(answer);
    }

    @Implementation
    protected static void nativeInitRespone(String param) {
        receive("init " + param);
    }

    @Implementation
    protected static void nativeLoginRespone(String param) {
        receive("login " + param);
    }

    @Implementation
    protected static void nativeLogoutRespone(String param) {
        receive("logout " + param);
    }

    @Implementation
    protected static void nativePayRespone(String param) {
        receive("pay " + param);
    }

    @Implementation
    protected static void nativeExtenInterRespone(String type, String param) {
        receive(type + " " + param);
    }
}

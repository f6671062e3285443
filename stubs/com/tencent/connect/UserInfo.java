// Stand-in for the QQ open SDK's user info request to QQ's server (com.tencent.connect.UserInfo).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo extends ServerRequest {
    private static Object answer;

    /** A test's own call: what QQ's server answers; null, no server. */
    public static void setAnswer(Object response) {
        answer = response;
    }

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        ask(answer, listener);
    }
}

// Stand-in for the QQ open SDK's union id request to QQ's server (com.tencent.connect.UnionInfo).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UnionInfo extends ServerRequest {
    private static Object answer;

    /** A test's own call: what QQ's server answers; null, no server. */
    public static void setAnswer(Object response) {
        answer = response;
    }

    public UnionInfo(Context context, QQToken token) {
    }

    public void getUnionId(IUiListener listener) {
        ask(answer, listener);
    }
}

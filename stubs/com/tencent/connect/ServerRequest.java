// Stand-in for what the QQ open SDK's requests to QQ's server share. There is no server here: a
// request answers onError, unless a test's own call has set the answer.
package com.tencent.connect;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

abstract class ServerRequest {
    static void ask(Object answer, IUiListener listener) {
        if (answer == null) {
            listener.onError(new UiError(-1, "no QQ server here"));
        } else {
            listener.onComplete(answer);
        }
    }
}

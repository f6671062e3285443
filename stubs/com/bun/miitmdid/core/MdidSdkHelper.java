// Stand-in for the MSA device id SDK's helper (com.bun.miitmdid.core.MdidSdkHelper): the same
// answer as MdidSdk.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}

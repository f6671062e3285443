// Stand-in for the MSA device id SDK (com.bun.miitmdid.core.MdidSdk), a device service: this device
// has no id support, so InitSdk answers OnSupport(false, null) and returns the not-supported code.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdk {
    public static final int DEVICE_NOT_SUPPORTED = 1;

    public int InitSdk(Context context, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return DEVICE_NOT_SUPPORTED;
    }
}

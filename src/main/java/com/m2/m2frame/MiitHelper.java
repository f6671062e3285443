/*
 * Fetches device advertising identifiers through MdidSdk and stores them in PlatformInfo's static
 * oaid, vaid and aaid fields. onCreate calls getDeviceIds, which initializes the SDK directly with
 * this object as the listener. The SDK then hands an IdSupplier to OnSupport, which copies the ids
 * and shuts the supplier down. getInstance lazily creates one shared instance.
 */
package com.m2.m2frame;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }

    private AppIdsUpdater _listener;
    private static MiitHelper mMiitHelper;

    private MiitHelper() {}

    public static MiitHelper getInstance() {
        if (mMiitHelper == null) {
            mMiitHelper = new MiitHelper();
        }
        return mMiitHelper;
    }

    public void onCreate(Context context) {
        getDeviceIds(context);
    }

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    /**
     * 获取设备标识
     */
    public void getDeviceIds(Context cxt) {
        // 从OpenDeviceId的jar包中获取设备标识
         int errCode = DirectCall(cxt);

        // Only the SDK's init code is logged. The ids themselves are delivered through OnSupport,
        // not through this return value.
        Log.d(getClass().getSimpleName(),  "return value: " + errCode);
    }

    // 方式1，通过反射的形式获取设备标识
    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    // 方式2，从OpenDeviceId.jar中，直接获取设备标识
    private int DirectCall(Context cxt) {
        Log.d(getClass().getSimpleName(), "DirectCall");
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        Log.d(getClass().getSimpleName(), "OnSupport");
        // A null supplier leaves the PlatformInfo ids unchanged.
        if (_supplier == null) {
            Log.d(getClass().getSimpleName(), "OnSupport supplier null");
            return;
        }
        PlatformInfo.oaid = _supplier.getOAID();
        PlatformInfo.vaid = _supplier.getVAID();
        PlatformInfo.aaid = _supplier.getAAID();

        Log.d(getClass().getSimpleName(), "OnSupport oaid = " + PlatformInfo.oaid);
        Log.d(getClass().getSimpleName(), "OnSupport vaid = " + PlatformInfo.vaid);
        Log.d(getClass().getSimpleName(), "OnSupport aaid = " + PlatformInfo.aaid);

        // The supplier is shut down only after all three ids have been copied out.
        _supplier.shutDown();

    }
}

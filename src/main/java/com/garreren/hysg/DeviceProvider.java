/*
 * Supplies device info synchronously. GetDeviceInfo reads ANDROID_ID through the context's content
 * resolver and always reports Succeed. StartGetDeviceInfo calls the handler with that same result
 * on the caller's thread before it returns. Initialize does nothing, and APIAvailableGetDeviceInfo
 * always returns true.
 */
package com.garreren.hysg;

import android.content.Context;
import android.provider.Settings;

import com.garreren.gsdk.PlatformLib.device.DeviceInfo;
import com.garreren.gsdk.core.device.EGetDeviceInfoStatus;
import com.garreren.gsdk.core.device.GetDeviceInfoResultInfo;
import com.garreren.gsdk.core.device.IDeviceProvider;
import com.garreren.gsdk.core.device.IGetDeviceInfoHandler;

/**
 * 设备信息：设备ID为系统的ANDROID_ID
 */
public class DeviceProvider implements IDeviceProvider {
    /**
     * GamePlatform passes the main activity here, and it is kept for as long as the provider
     * exists.
     */
    private final Context context;

    public DeviceProvider(Context context) {
        this.context = context;
    }

    @Override
    public void Initialize() {
    }

    @Override
    public boolean APIAvailableGetDeviceInfo() {
        return true;
    }

    @Override
    public GetDeviceInfoResultInfo GetDeviceInfo() {
        GetDeviceInfoResultInfo result = new GetDeviceInfoResultInfo();
        result.DeviceInfo = new DeviceInfo();
        result.DeviceInfo.DeviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        result.Status = EGetDeviceInfoStatus.Succeed;
        return result;
    }

    @Override
    public void StartGetDeviceInfo(IGetDeviceInfoHandler handler) {
        handler.Callback(GetDeviceInfo());
    }
}

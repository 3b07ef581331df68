/*
 * Checks whether the device can act as a BLE advertiser, returning the first failing check as one
 * of the constants below. The order is API level, adapter presence, adapter on, BLE system
 * feature, then advertiser availability. DEVICE_SUPPORT (0) comes back only if all five pass.
 */
package com.zenvono.library.util;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Calls below need LOLLIPOP, which is why the SDK level is tested before anything else.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BlueToothUtils {

    public static final int DEVICE_SUPPORT = 0;
    public static final int NOT_SUPPORT_BELOW_LOLLIPOP = 1;
    public static final int NOT_SUPPORT_NO_BLUETOOTH = 2;
    public static final int NOT_SUPPORT_BLUETOOTH_NOT_OPEN = 3;
    public static final int NOT_SUPPORT_NO_BLE = 4;
    public static final int NOT_SUPPORT_NO_BLE_ADVERTISER = 5;

    /**
     * 检测蓝牙状态
     *
     * @param context
     * @param showToast 为true时，蓝牙未开启则请求系统开启蓝牙
     * @return 检测结果，0表示支持
     */
    public static int deviceCheck(Context context, boolean showToast) {
        //版本检测
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return NOT_SUPPORT_BELOW_LOLLIPOP;
        }
        //蓝牙适配器检测
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (bluetoothAdapter == null) {
            return NOT_SUPPORT_NO_BLUETOOTH;
        }

        // With showToast true, the system enable-Bluetooth request is started, but the method does
        // not wait for it and still returns NOT_SUPPORT_BLUETOOTH_NOT_OPEN.
        if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
            if (showToast)
                context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return NOT_SUPPORT_BLUETOOTH_NOT_OPEN;
        }
        //检测系统是否支持蓝牙低功耗
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return NOT_SUPPORT_NO_BLE;
        }
        //检测当前设备是否支持蓝牙广播
        if (!(bluetoothAdapter.getBluetoothLeAdvertiser() != null)) {
            return NOT_SUPPORT_NO_BLE_ADVERTISER;
        }
        return DEVICE_SUPPORT;
    }

}

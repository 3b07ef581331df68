/*
 * Returns a lasting device identifier. It checks a static field first, then SharedPreferences
 * under device_id, and computes a new value only when both are empty. The new value is a UUID made
 * from the Android ID, or from the telephony device ID when the Android ID matches one known
 * unreliable value, or a random UUID otherwise; it is then saved to both caches.
 */
package com.midanor.hzmetro.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.midanor.hzmetro.MetroApplication;

import java.util.UUID;

/**
 * 获取设备唯一标识符。
 */
public class DeviceId {
    /**
     * 获取设备号，结果缓存在 SharedPreferences 中。
     * 首选 Android ID, 其次 IMEI, 最后是随机生成的一个 UUID。
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        } else {
            String device_id = SpUtils.getString("device_id", "");
            if (!TextUtils.isEmpty(device_id)) {
                deviceId = device_id;
                return deviceId;
            }
        }
        @SuppressLint("HardwareIds")
        String androidId = Settings.Secure.getString(
                MetroApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        final String NOT_RELIABLE_ANDROID_ID = "9774d56d682e549c";
        UUID uuid;
        try {
            if (!NOT_RELIABLE_ANDROID_ID.equals(androidId)) {
                // nameUUIDFromBytes always maps the same input to the same UUID, so the id follows
                // the source ID.
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } else {
                String deviceId = ((TelephonyManager) MetroApplication.getInstance()
                        .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"))
                        : UUID.randomUUID();
            }
        } catch (Exception e) {
            // A null Android ID, which makes getBytes throw, or any failing telephony call lands
            // here; the random UUID is saved, so it stays fixed until the stored value is removed.
            uuid = UUID.randomUUID();
        }
        deviceId = uuid.toString();
        SpUtils.putString("device_id", deviceId);
        return deviceId;
    }

    private static String deviceId;
}

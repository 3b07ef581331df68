/*
 * Shows a transit QR code on screen and serves it to a gate over Bluetooth LE. start checks the
 * device and then loads the encrypted QR data cached on external storage, or asks for fresh data
 * through the server-refresh listener or an HTTP request; applyServerQrCode takes a server reply.
 * startBroadcast renders the image, sets up a GATT server with a read/notify and a write
 * characteristic, and schedules a QrRefreshTask that re-checks the data, while AdvertiseTask
 * restarts LE advertising on its own Timer. After a gate exchange, sendGateResponse notifies the
 * gate, applies the trip write-back, saves the new data and direction, re-renders the code and
 * reports the trip. The connected and advertising flags, the GATT objects and QrCodeOperator's
 * static data are read from Timer threads as well as the calling thread.
 */
package com.zenvono.library.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;

import com.zenvono.library.R;
import com.zenvono.library.SHQRLib;
import com.zenvono.library.baen.MetroQrCodeInfo;
import com.zenvono.library.callback.ErrorListener;
import com.zenvono.library.callback.QrCodeDisplay;
import com.zenvono.library.callback.RefreshListener;
import com.zenvono.library.callback.ServerRefreshListener;
import com.zenvono.library.callback.StatusListener;
import com.zenvono.library.exception.MetroQrCodeException;
import com.zenvono.library.exception.MetroQrCodeExcetpionType;
import com.zenvono.library.http.HttpManager;
import com.zenvono.library.log.Logger;
import com.zenvono.library.util.ByteUtil;
import com.zenvono.library.util.AesUtils;
import com.zenvono.library.util.FileUtils;
import com.zenvono.library.util.HashUtil;
import com.zenvono.library.util.NetworkUtil;
import com.zenvono.library.util.PreferenceUtil;
import com.zenvono.library.util.QrImageUtil;
import com.zenvono.library.util.ScreenUtil;
import com.zenvono.library.util.StationData;
import com.zenvono.library.util.StationUtil;
import com.zenvono.library.util.UrlConstants;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns one GATT server, one advertise timer and one refresh timer at a time; each is
 * cancelled or closed before it is replaced, and stop releases them together.
 */
public final class BleQrAdvertiser {
    private final String logTag = "SHBle84";
    private final String uidKey = "metroUid";
    private final String merchantKey = "merchantCode";
    /**
     * The three pay type codes select the payChannel text in the constructor. Any other value
     * leaves payChannel empty, so the file names then carry no channel part.
     */
    private final int metroPayType = 1;
    private final int wechatPayType = 2;
    private final int unionPayType = 3;
    private final int qrWidth = 450;
    private final int qrHeight = 450;
    private final int directionIn = 1;
    private final int directionOut = 2;
    /**
     * The service hosts two characteristics. The read characteristic carries the notifications
     * sent by sendGateResponse, and the write characteristic is write-without-response.
     */
    private final String serviceUuid = "000018F0-0000-1000-8000-00805F9B34FB";
    private final String readCharacteristicUuid = "00002AF0-0000-1000-8000-00805F9B34FB";
    private final String writeCharacteristicUuid = "00002AF1-0000-1000-8000-00805F9B34FB";
    Activity activity;
    Vibrator vibrator;
    /**
     * Value handed to QrCodeDisplay.showQrCode. loadLocalQrCode sets it from the stored status
     * text; after a gate exchange it becomes the trip's inOut (1 or 2).
     */
    int direction;
    ErrorListener errorListener;
    private StatusListener statusListener;
    RefreshListener refreshListener;
    private ServerRefreshListener serverRefreshListener;
    QrCodeDisplay qrCodeDisplay;
    private String metroUid;
    private String merchantCode;
    private String userKey;
    private Timer advertiseTimer;
    private AdvertiseTask advertiseTask;
    private Timer refreshTimer;
    private QrRefreshTask refreshTask;
    /**
     * Set by start and cleared when server data arrives. While true, loadLocalQrCode still loads
     * and checks the cached code, then requests server data instead of broadcasting it.
     */
    private boolean forceRefresh;
    /**
     * Only decides whether QrCodeOperator.describe runs after each load, generate or write-back.
     */
    boolean cacheClearEnabled = false;
    private String qrFilePath, processKeyFilePath, statusFilePath, intervalFilePath, cityName, payChannel;
    boolean showLogoIcon;
    /**
     * These two fields debounce requestRefresh. A request is dropped while one is pending, unless
     * more than 2000 ms have passed since lastRefreshMillis.
     */
    private long lastRefreshMillis = new Date().getTime();
    private boolean requestPending = false;
    BluetoothGattServer gattServer;
    private int payType;
    private String userMobile;
    int statusCode = 0;
    /**
     * Blocks start from re-running the device check and stops both timer tasks from acting. stop
     * and disconnectGate clear it.
     */
    boolean connected;
    boolean advertising;
    BluetoothDevice connectedDevice;

    BluetoothGattService gattService;
    private BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    byte[] dataBuffer = new byte[20 * 3];
    boolean flagUnused;
    /**
     * Bound to the thread that builds this object. stop sets it to null, so later stop calls skip
     * removing advertiseRunnable.
     */
    Handler handler = new Handler();
    /**
     * Read by sendGateResponse: magStationCode for maglev trips, stationCode and gateCode for
     * metro trips.
     */
    String stationCode, gateCode, magStationCode;
    /**
     * Built lazily by restartAdvertising on its first run and reused by every later restart.
     */
    AdvertiseData advertiseData, scanResponseData;
    AdvertiseSettings advertiseSettings;


    public BleQrAdvertiser(ErrorListener errorListener
            , StatusListener statusListener
            , RefreshListener refreshListener
            , ServerRefreshListener serverRefreshListener
            , QrCodeDisplay qrCodeDisplay) {
        this.errorListener = errorListener;
        this.statusListener = statusListener;
        this.refreshListener = refreshListener;
        this.serverRefreshListener = serverRefreshListener;
        this.qrCodeDisplay = qrCodeDisplay;
        // All configuration comes from SHQRLib at construction, so changes made there afterwards
        // do not reach this instance.
        activity = SHQRLib.getActivity();
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        showLogoIcon = SHQRLib.isIsShowQrCodeIcon();
        cityName = SHQRLib.getCityName();
        userMobile = SHQRLib.getUserMobile();
        payType = SHQRLib.getPayType();
        metroUid = SHQRLib.getMetroUid();
        merchantCode = SHQRLib.getMerchantCode();
        // userKey prefixes every cached file name, and userMobile is the AES key for the encrypted
        // files. Data is therefore kept apart per mobile number.
        userKey = HashUtil.hash(userMobile);
        payChannel = "";
        switch (payType) {
            case metroPayType:
                payChannel = "metropay";
                break;
            case wechatPayType:
                payChannel = "wechatmetropay";
                break;
            case unionPayType:
                payChannel = "unionmetropay";
                break;
            default:
                Logger.error(logTag, "错误 未定义的支付渠道");
                break;
        }
        // These paths must match the names passed to FileUtils.writeFile in saveQrCodeFiles. The status
        // file has no payChannel part, so all pay channels share one direction file, while the
        // others are kept per channel.
        qrFilePath = FileUtils.getExternalStoragePath() + File.separator + cityName + File.separator + userKey + payChannel + "metro_qr.metro";
        processKeyFilePath = FileUtils.getExternalStoragePath() + File.separator + cityName + File.separator + userKey + payChannel + "metro_processkey.metro";
        statusFilePath = FileUtils.getExternalStoragePath() + File.separator + cityName + File.separator + userKey + "status.metro";
        intervalFilePath = FileUtils.getExternalStoragePath() + File.separator + cityName + File.separator + userKey + payChannel + "metro_refreshInterval.metro";
        // The callback exists only on Lollipop and later; stopAdvertising checks it for null
        // before use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            advertiseCallback = new BleAdvertiseCallback(this);
        }

    }

    public final void start(boolean isRefreshFromServer) {
        if (activity != null) {
            Logger.info(logTag, "84sdk start");
            // loadLocalQrCode reads this flag later, once checkDeviceSupport has passed.
            forceRefresh = isRefreshFromServer;
            ScreenUtil.setScreenOn(activity, true);
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // The receiver is registered on every start call and unregistered in stop.
            activity.registerReceiver(bluetoothStateReceiver, filter);
            // While a gate link is open, start only registers the receiver and leaves the current
            // code and advertising alone.
            if (!connected) {
                checkDeviceSupport();
            } else {
                Logger.info(logTag, "闸机连接未断开");
            }
        }
    }

    public final void stop() {
        if (activity != null) {
            Logger.info(logTag, "84sdk stop");
            // Teardown order: keep-screen-on is released, the refresh timer is cancelled,
            // advertising stops, the service is dropped and the server closed, then the runnable
            // and receiver are removed. An exception skips the remaining steps, but the handler
            // and connected flag are still reset below.
            try {
                ScreenUtil.setScreenOn(activity, false);
                cancelRefreshTimer();
                stopAdvertising();

                if (gattService != null) {
                    gattService = null;
                }
                if (gattServer != null) {
                    // Services are cleared before close. startBroadcast then opens a new server
                    // and registers a new service on its next run.
                    gattServer.clearServices();
                    gattServer.close();
                    gattServer = null;
                }
                if (handler != null && advertiseRunnable != null) {
                    handler.removeCallbacks(advertiseRunnable);
                }
                if (bluetoothStateReceiver != null) {
                    activity.unregisterReceiver(bluetoothStateReceiver);
                }
            } catch (Exception e) {
                Logger.error(logTag, e.getMessage() + "");
            }
            handler = null;
            connected = false;
        }
    }

    /**
     * Only cancels any running vibration; timers, the GATT server and the receiver are left to
     * stop.
     */
    public final void destroy() {
        if (activity != null) {
            Logger.info(logTag, "84sdk destroy");
            try {
                if (vibrator != null) {
                    vibrator.cancel();
                }
            } catch (Exception e) {
                Logger.error(logTag, e.getMessage() + "");
            }
        }
    }

    final boolean isBluetoothEnabled() {
        // Returns false when the device has no adapter and also for any state other than STATE_ON,
        // including STATE_TURNING_ON.
        if (((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter() == null) {
            return false;
        }

        if (((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getState() != BluetoothAdapter.STATE_ON) {
            Logger.info(logTag, "蓝牙未打开");
            return false;
        }
        return true;
    }

    public final void applyServerQrCode(MetroQrCodeInfo metroQrCodeInfo) {
        if (metroQrCodeInfo != null) {
            // Cleared before validation, so a failed server reply also ends the forced-refresh
            // request.
            forceRefresh = false;
            try {
                Logger.info(logTag, "联网组装二维码");
                // Validates and loads the server data into QrCodeOperator. A phone clock problem
                // surfaces as QRCODE_PHONE_TIME_ERROR and goes to onPhoneTimeError; other errors
                // are only logged and request nothing.
                QrCodeOperator.generate(metroQrCodeInfo);
                Logger.info(logTag, "服务器端返回的数据格式校验OK");
                if (cacheClearEnabled) {
                    QrCodeOperator.describe();
                }
                // Broadcasting comes before saving, so the new code is shown and served even if
                // the files cannot be written.
                startBroadcast();
                // A null direction leaves the status file as it is. The interval is saved as text,
                // for example "30" for an interval of 30.
                saveQrCodeFiles(QrCodeOperator.getDataHex(), metroQrCodeInfo.getProcessKey(), null, "" + metroQrCodeInfo.getQrInterval());
            } catch (MetroQrCodeException e) {
                if (e.getType().getCode() == MetroQrCodeExcetpionType.QRCODE_PHONE_TIME_ERROR.getCode()) {
                    qrCodeDisplay.onPhoneTimeError();
                } else {
                    Logger.error(logTag, "二维码数据有误:" + e.getMessage());
                }
            } catch (Exception e) {
                Logger.error(logTag, "二维码组装其他错误:" + e.getMessage());
            }
        } else {
            // Null server data means no code can be made, so the image is cleared and advertising
            // stops. The refresh timer keeps running.
            qrCodeDisplay.clearQrCode();
            Logger.info(logTag, "联网返回数据metroQrCodeInfo为null 无生码能力");
            stopAdvertising();
        }
    }

    /**
     * Writes each non-empty argument to its own file. The QR data, process key and interval are
     * encrypted with userMobile; the direction text is stored in plain text. The first failed
     * write throws, later files are not written, and the result is false. For example,
     * sendGateResponse passes (data, null, "in", null), which writes only the QR file and the
     * status file.
     */
    final boolean saveQrCodeFiles(String qrData, String processKey, String qrCodeDirection, String refreshInterval) {
        boolean isSuccess = true;
        try {
            if (!TextUtils.isEmpty(qrData)) {
                if (!FileUtils.writeFile(AesUtils.encrypt(userMobile, qrData), cityName, userKey + payChannel + "metro_qr.metro")) {
                    throw new Exception("保存文件 FILE_NAME_METRO_QRCODE_84  失败");
                }
            }
            if (!TextUtils.isEmpty(processKey)) {
                if (!FileUtils.writeFile(AesUtils.encrypt(userMobile, processKey), cityName, userKey + payChannel + "metro_processkey.metro")) {
                    throw new Exception("保存文件 FILE_NAME_METRO_PROCESSKEY_84  失败");
                }
            }
            if (!TextUtils.isEmpty(qrCodeDirection)) {
                if (!FileUtils.writeFile(qrCodeDirection, cityName, userKey + "status.metro")) {
                    throw new Exception("保存文件 FILE_NAME_METRO_STATUS_84  失败");
                }
            }
            if (!TextUtils.isEmpty(refreshInterval)) {
                if (!FileUtils.writeFile(AesUtils.encrypt(userMobile, refreshInterval), cityName, userKey + payChannel + "metro_refreshInterval.metro")) {
                    throw new Exception("保存文件 FILE_NAME_METRO_INTERVAL_84  失败");
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, "保存二维码 失败:" + e.getMessage());
            isSuccess = false;
        }
        return isSuccess;
    }

    private void startBroadcast() {
        Bitmap logo = null;
        if (showLogoIcon) {
            logo = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.qrcode_logo);
        }
        // A null image means rendering failed. Then the server, advertising and refresh timer are
        // not touched and only onQrCodeCreateFailed is reported.
        byte[] qrCodeData = QrImageUtil.createQrImage(QrCodeOperator.getDataHex(), logo);
        if (qrCodeData != null) {
            qrCodeDisplay.showQrCode(qrCodeData, direction);
            Logger.info(logTag, "开始发广播");
            try {
                // The server stays open across calls until stop closes it.
                if (gattServer == null) {
                    gattServer = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).openGattServer(activity, gattServerCallback);
                }


                // The characteristics are created once per instance. stop nulls only gattService,
                // so a later run wraps the same characteristic objects in a new service.
                if (readCharacteristic == null) {
                    readCharacteristic = new BluetoothGattCharacteristic(
                            UUID.fromString(readCharacteristicUuid),
                            BluetoothGattCharacteristic.PROPERTY_READ
                                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY, //CharacteristicProperties   特征属性
                            BluetoothGattCharacteristic.PERMISSION_READ           //CharacteristicPermission 读的权限
                    );
                    readCharacteristic.setValue("");
                }

                // Initialize Write Characteristic
                if (writeCharacteristic == null) {
                    writeCharacteristic = new BluetoothGattCharacteristic(
                            UUID.fromString(writeCharacteristicUuid),
                            BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS
                                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, // CharacteristicProperties 特征属性
                            BluetoothGattCharacteristic.PERMISSION_WRITE                      // CharacteristicPermission 写的权限
                    );
                    writeCharacteristic.setValue("");
                }
                // Initialize Service
                if (gattService == null) {
                    gattService = new BluetoothGattService(
                            UUID.fromString(serviceUuid),
                            BluetoothGattService.SERVICE_TYPE_PRIMARY
                    );

                    // Add characteristics
                    if (!gattService.addCharacteristic(readCharacteristic)) {
                        Logger.error(logTag, "添加CharacteristicRead失败");
                        throw new Exception("添加CharacteristicRead失败");
                    }
                    if (!gattService.addCharacteristic(writeCharacteristic)) {
                        Logger.error(logTag, "添加CharacteristicWrite失败");
                        throw new Exception("添加CharacteristicWrite失败");
                    }

                }


                // Register service to gatt server
                if (gattServer != null) {
                    // A newly added service is registered without a call to startAdvertising here.
                    // Only a service that is already registered leads straight to
                    // startAdvertising.
                    if (gattServer.getService(UUID.fromString(serviceUuid)) == null) {
                        Logger.info(logTag, "不存在ble服务，创建");
                        if (!gattServer.addService(gattService)) {
                            Logger.error(logTag, "mBluetoothGattServer添加服务失败");
                            throw new Exception("mBluetoothGattServer添加服务失败");
                        }

                    } else {
                        Logger.info(logTag, "已存在ble服务，不创建");
                        startAdvertising();
                    }
                } else {
                    Logger.info(logTag, "BluetoothGattServer对象获取不到 为null");
                    qrCodeDisplay.clearQrCode();
                    // Status 5 is the same code checkDeviceSupport reports when the adapter has no
                    // LE advertiser.
                    statusListener.onStatus(5);
                }

            } catch (Exception e) {
                Logger.error(logTag, "startBleAdvertiser错误:" + e.getMessage());
                // Any setup failure reports error 7, but the refresh timer below is still
                // scheduled.
                errorListener.onError(7);
            }
            Logger.info(logTag, "每隔" + QrCodeOperator.qrInterval + "s 定时检测二维码数据");
            // Cancelling first keeps a single refresh timer running. With qrInterval 30, the first
            // check runs after 30000 ms and then every 30000 ms. Timer.schedule rejects a period
            // that is not positive.
            cancelRefreshTimer();
            refreshTimer = new Timer();
            refreshTask = new QrRefreshTask();
            refreshTimer.schedule(refreshTask, QrCodeOperator.qrInterval * 1000, QrCodeOperator.qrInterval * 1000);
        } else {
            qrCodeDisplay.onQrCodeCreateFailed();
        }
    }

    private void loadLocalQrCode() {
        // All three of these files must exist to use the cache; the status file is optional.
        byte[] qrFileBytes = FileUtils.readFileBytes(qrFilePath);
        byte[] processKeyFileBytes = FileUtils.readFileBytes(processKeyFilePath);
        byte[] intervalFileBytes = FileUtils.readFileBytes(intervalFilePath);

        String intervalString, codeTmp, processKeyTmp;
        if (qrFileBytes != null && processKeyFileBytes != null && intervalFileBytes != null) {
            Logger.info(logTag, "本地存在二维码数据文件");
            try {
                // 获取二维码并解密
                codeTmp = ByteUtil.bytesToString(qrFileBytes);
                codeTmp = AesUtils.decrypt(userMobile, codeTmp);
                // 获取Key并解密
                processKeyTmp = ByteUtil.bytesToString(processKeyFileBytes);
                processKeyTmp = AesUtils.decrypt(userMobile, processKeyTmp);
                // 获取间隔并解密
                intervalString = ByteUtil.bytesToString(intervalFileBytes);
                intervalString = AesUtils.decrypt(userMobile, intervalString);
                //获取闸机状态
                byte[] statusFileBytes = FileUtils.readFileBytes(statusFilePath);
                // Stored direction mapping: "in" gives 1, an empty or missing file or "out" gives
                // 0, and any other text leaves direction unchanged.
                String codeDirection = "";
                if (statusFileBytes != null) {
                    codeDirection = ByteUtil.bytesToString(statusFileBytes);
                }
                if (codeDirection.equals("")) {
                    direction = 0;
                }

                if (codeDirection.equals("in")) {
                    direction = 1;
                }

                if (codeDirection.equals("out")) {
                    direction = 0;
                }
                // 加载二维码 初始化QrCodeOperator
                QrCodeOperator.initialize(codeTmp, processKeyTmp, Integer.parseInt(intervalString));

                if (cacheClearEnabled) {
                    QrCodeOperator.describe();
                }

                Logger.info(logTag, "是否需要强制联网生码请求 isRefreshFromServer:" + forceRefresh);
                if (forceRefresh) {
                    // Thrown only after the cached data loads and validates. Its type is not the
                    // time error, so it reaches the branch that calls requestRefresh(1).
                    throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_REFERSH, "二维码需要强制联网刷新");
                }
                startBroadcast();
            } catch (MetroQrCodeException e) {
                if (e.getType().getCode() == MetroQrCodeExcetpionType.QRCODE_PHONE_TIME_ERROR.getCode()) {
                    qrCodeDisplay.onPhoneTimeError();
                    // A clock problem returns without a server request, since new data would fail
                    // the same check.
                    return;
                } else {
                    Logger.error(logTag, "二维码数据错误 或 已过期:" + e.getMessage());
                }
                requestRefresh(1);
            } catch (Exception e) {
                Logger.error(logTag, "解密二维码数据失败 一般由于用户篡改了数据:" + e.getMessage());
                requestRefresh(1);
            }
        } else {
            Logger.info(logTag, "本地不存在二维码数据文件");
            // Clearing the buffer makes checkQrCode skip validation until new data is loaded.
            QrCodeOperator.buffer = null;
            requestRefresh(1);
        }
    }

    @SuppressLint("HandlerLeak")
    private void requestRefresh(final int reason) {
        long now = new Date().getTime();
        if (now - lastRefreshMillis > 2000) {
            requestPending = false;
            lastRefreshMillis = new Date().getTime();
        }
        if (!requestPending) {
            requestPending = true;
            qrCodeDisplay.clearQrCode();
            // A host-supplied listener takes over the whole request. Otherwise this class posts
            // the uid and merchant code itself and hands the reply to QrCodeRequestCallback.
            if (serverRefreshListener != null) {
                serverRefreshListener.onRefreshRequired(reason);
            } else {
                refreshListener.onRefreshStart();
                HashMap<String, String> params = new HashMap<>();
                params.put(uidKey, metroUid);
                params.put(merchantKey, merchantCode);
                HttpManager.getInstance().request(activity, UrlConstants.QRCODE_URL, params, new QrCodeRequestCallback(this));
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure reports its status and returns: 1 below
     * Lollipop, 2 no adapter, 3 Bluetooth off, 4 no LE feature, 5 no LE advertiser, 6 NFC enabled.
     * Only full success reports 0 and goes on to load the code.
     */
    final void checkDeviceSupport() {
        qrCodeDisplay.clearQrCode();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger.info(logTag, "NOT_SUPPORT_BELOW_LOLLIPOP");
            statusListener.onStatus(1);
            return;
        }
        BluetoothAdapter btAdapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (btAdapter == null) {
            Logger.info(logTag, "NOT_SUPPORT_NO_BLUETOOTH");
            statusListener.onStatus(2);
            return;
        }
        if (btAdapter.getState() != BluetoothAdapter.STATE_ON) {
            Logger.info(logTag, "NOT_SUPPORT_BLUETOOTH_NOT_OPEN");
            statusListener.onStatus(3);
            return;
        }
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Logger.info(logTag, "NOT_SUPPORT_NO_BLE");
            statusListener.onStatus(4);
            return;
        }
        if (btAdapter.getBluetoothLeAdvertiser() == null) {
            Logger.info(logTag, "NOT_SUPPORT_NO_BLE_ADVERTISER");
            statusListener.onStatus(5);
            return;
        }

        NfcAdapter nfcAdapter = ((NfcManager) activity.getSystemService(Context.NFC_SERVICE)).getDefaultAdapter();
        if (nfcAdapter != null) {
            if (nfcAdapter.isEnabled()) {
                Logger.info(logTag, "NOT_SUPPORT_NFC_IS_ON");
                statusListener.onStatus(6);
                return;
            }
        }
        Logger.info(logTag, "DEVICE_SUPPORT");
        statusListener.onStatus(0);
        long firstMillis = PreferenceUtil.getLong(activity, "getStationDate");
        // The station list is refreshed when its stored time is at least 3600000 ms (one hour)
        // old.
        if ((new Date().getTime() - firstMillis) >= 3600000) {
            StationUtil.refreshStations(activity);
        }
        loadLocalQrCode();

    }

    /**
     * stop removes this runnable from the handler.
     */
    Runnable advertiseRunnable = new AdvertiseRunnable(this);

    /**
     * The references are nulled so that startAdvertising always builds a fresh Timer and task,
     * since a cancelled Timer cannot be scheduled again.
     */
    private void cancelAdvertiseTimer() {
        if (advertiseTimer != null) {
            advertiseTimer.cancel();
            advertiseTimer = null;
        }
        if (advertiseTask != null) {
            advertiseTask.cancel();
            advertiseTask = null;
        }
    }

    final void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    final void startAdvertising() {
        if (isBluetoothEnabled()) {
            cancelAdvertiseTimer();
            advertiseTimer = new Timer();
            advertiseTask = new AdvertiseTask();
            // From Android O the task runs once at once. On older versions it repeats every 10000
            // ms, restarting advertising unless a gate is connected. Nothing is scheduled while
            // Bluetooth is off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                advertiseTimer.schedule(advertiseTask, 0);
            } else {
                advertiseTimer.schedule(advertiseTask, 0, 10 * 1000);
            }
        }
    }

    final void stopAdvertising() {
        Logger.info(logTag, "停止定时器，停止广播");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The flag and timer are cleared even when Bluetooth is off. The stack is told to stop
            // only when the callback, adapter and advertiser all exist.
            advertising = false;
            cancelAdvertiseTimer();
            if (isBluetoothEnabled()) {
                if (advertiseCallback != null && ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter() != null) {
                    if (((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeAdvertiser() != null) {
                        ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeAdvertiser().stopAdvertising(advertiseCallback);
                    }
                }
            }
        }
    }

    final void disconnectGate() {
        // Both flags are cleared before the link is cancelled, so the timer tasks resume their
        // refresh and advertise work on their next run.
        advertising = false;
        connected = false;
        if (gattServer != null && connectedDevice != null) {
            Logger.info(logTag, "开始主动断开与闸机连接");
            gattServer.cancelConnection(connectedDevice);
        }
    }

    // Stops any running advertisement and starts it again shortly after on the main thread
    final void restartAdvertising() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isBluetoothEnabled()) {
                // Connectable, low-latency, high-power advertising with no timeout, so advertising
                // runs until it is stopped.
                if (advertiseSettings == null) {
                    AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
                    builder.setConnectable(true);
                    builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
                    builder.setTimeout(0);
                    builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
                    advertiseSettings = builder.build();
                }
                if (advertiseData == null) {
                    AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
                    // Built only on the first call, so the payload keeps the getBluetoothMac value
                    // read at that time.
                    dataBuilder.addManufacturerData(76, QrCodeOperator.getBluetoothMac());
                    advertiseData = dataBuilder.build();
                }
                if (scanResponseData == null) {
                    AdvertiseData.Builder responseBuilder = new AdvertiseData.Builder();
                    if (((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter() != null) {
                        if (((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getName() != null) {
                            // The device name is added to the scan response only when it is
                            // shorter than 5 characters. A 4-character name is included; a
                            // 5-character one is not.
                            if (((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getName().length() < 5) {
                                responseBuilder.setIncludeDeviceName(true);
                            }
                        }
                    }
                    scanResponseData = responseBuilder.build();
                }

                // Any running advertisement is stopped first, and StartAdvertiseRunnable starts it
                // again 100 ms later on the main looper.
                if (((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter() != null) {
                    if (((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeAdvertiser() != null) {
                        ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeAdvertiser().stopAdvertising(advertiseCallback);
                    }
                }
                Handler stopAdvertiserHandler = new Handler(activity.getMainLooper());
                stopAdvertiserHandler.postDelayed(new StartAdvertiseRunnable(this), 100);
            }
        }
    }

    /**
     * Runs on the refresh Timer thread. It re-validates the loaded data only when Bluetooth is on
     * and the buffer is not empty.
     */
    final void checkQrCode() {
        Logger.info(logTag, "开始自动检测二维码");
        if (isBluetoothEnabled()) {
            if (QrCodeOperator.buffer != null && QrCodeOperator.buffer.length > 0) {
                if (cacheClearEnabled) {
                    QrCodeOperator.describe();
                }
                try {
                    // A null argument re-checks the data already held. Errors other than the clock
                    // error clear the image and request new data; other exceptions are only
                    // logged.
                    QrCodeOperator.generate(null);
                } catch (MetroQrCodeException e) {
                    if (e.getType().getCode() == MetroQrCodeExcetpionType.QRCODE_PHONE_TIME_ERROR.getCode()) {
                        qrCodeDisplay.onPhoneTimeError();
                    } else {
                        qrCodeDisplay.clearQrCode();
                        requestRefresh(1);
                    }
                } catch (Exception e) {
                    Logger.error(logTag, "[校验] 二维码数据其他有误:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Sends responseData as a notification (confirm false) on the read characteristic. The trip is
     * processed only when notifyCharacteristicChanged returns true; with no device or no
     * registered service, nothing happens.
     */
    final void sendGateResponse(BluetoothDevice device, byte[] tripData, byte[] responseData, byte deviceFlag) {
        Logger.info(logTag, "发送正确32应答码数据:" + ByteUtil.bytesToHex(responseData));
        if (gattServer != null && gattServer.getService(UUID.fromString(serviceUuid)) != null) {
            BluetoothGattCharacteristic characteristic = gattServer.getService(UUID.fromString(serviceUuid))
                    .getCharacteristic(UUID.fromString(readCharacteristicUuid));
            characteristic.setValue(responseData);
            if (device != null) {
                if (gattServer.notifyCharacteristicChanged(device, characteristic, false)) {
                    Logger.info(logTag, "发送正确32成功 ");
                    // 108 marks a BOM device
                    boolean isBom = deviceFlag == 108;
                    String cardType = QrCodeOperator.getCardType();
                    String stationNo;
                    String gateNo;
                    int inOut;
                    int rideType;
                    // Maglev trips use magStationCode and no gate number, with rideType 2. Metro
                    // trips use stationCode and gateCode, with rideType 1. Entry gives inOut 1 and
                    // exit gives 2.
                    if (QrCodeOperator.isMaglev(tripData)) {
                        stationNo = magStationCode;
                        inOut = QrCodeOperator.isMaglevEntry(tripData) ? 1 : 2;
                        gateNo = "";
                        rideType = 2;
                    } else {
                        stationNo = stationCode;
                        gateNo = gateCode;
                        inOut = QrCodeOperator.isMetroEntry(tripData) ? 1 : 2;
                        rideType = 1;
                    }
                    String stationName = null;
                    try {
                        String stationJson = StationUtil.getStationJson(activity);
                        // Falls back to the built-in station list when none is stored. Station
                        // numbers are compared after trimming.
                        JSONArray stationList = (stationJson == null ? new JSONObject(StationData.DEFAULT_STATION_JSON)
                                : new JSONObject(stationJson)).getJSONArray("stationList");
                        for (int index = 0; index < stationList.length(); index++) {
                            if (stationList.getJSONObject(index).getString("stationNo").trim().equals(stationNo)) {
                                stationName = stationList.getJSONObject(index).getString("stationName").trim();
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.error(logTag, "站点匹配解析失败  ");
                    }
                    // No match or a JSON error both leave the name null, which becomes the fixed
                    // unknown-station label.
                    if (stationName == null) {
                        stationName = "未知站点";
                    }
                    // Only a maglev entry at a non-BOM device triggers the reason-2 request, and
                    // only while the network is up.
                    if (!isBom && QrCodeOperator.isMaglev(tripData) && inOut == 1) {
                        Logger.info(logTag, "磁浮进站，触发检测票价");
                        if (NetworkUtil.isConnected(activity)) {
                            Logger.info(logTag, "有网络，校验是否有磁浮生码能力");
                            requestRefresh(2);
                        } else {
                            Logger.info(logTag, "无网络，不校验是否有磁浮生码能力");
                        }
                    }
                    Logger.info(logTag, "回写数据到内存 ");
                    // Applies the trip to the in-memory data first, so the saved file and the new
                    // image both carry the write-back.
                    QrCodeOperator.applyWriteBack(tripData);
                    if (cacheClearEnabled) {
                        QrCodeOperator.describe();
                    }
                    Logger.info(logTag, "回写数据到本地文件 ");
                    // Saves only the QR data and the direction text; the process key and interval
                    // files stay as they are.
                    saveQrCodeFiles(QrCodeOperator.getDataHex(), null, inOut == 1 ? "in" : "out", null);
                    Logger.info(logTag, "开始重新渲染二维码 ");
                    byte[] qrCodeData = QrImageUtil.createQrImage(QrCodeOperator.getDataHex(),
                            showLogoIcon ? BitmapFactory.decodeResource(activity.getResources(), R.mipmap.qrcode_logo) : null);
                    if (qrCodeData != null) {
                        // Unlike the stored mapping in loadLocalQrCode, direction here is the raw
                        // inOut, 1 or 2.
                        direction = inOut;
                        qrCodeDisplay.showQrCode(qrCodeData, direction);
                    } else {
                        qrCodeDisplay.onQrCodeCreateFailed();
                    }
                    qrCodeDisplay.onGateResponse();
                    Logger.info(logTag, "站点名:" + stationName + ",卡类型:" + cardType
                            + ",坐车类型:" + (rideType == 1 ? "地铁" : "磁浮")
                            + ",站点编号：" + stationNo
                            + ",闸机编号：" + gateNo + ",进出站："
                            + (inOut == 1 ? "进站" : "出站") + ",是否BOM:"
                            + (isBom ? "是" : "不是"));
                    Logger.info(logTag, "回写后的二维码数据:" + QrCodeOperator.getDataHex());
                    if (vibrator.hasVibrator()) {
                        // Pattern: wait 100 ms, vibrate 400, wait 100, vibrate 400; -1 means no
                        // repeat.
                        vibrator.vibrate(new long[]{100L, 400L, 100L, 400L}, -1);
                    }
                    qrCodeDisplay.onTripRecord(stationName, cardType, rideType, stationNo, gateNo, inOut, isBom,
                            Calendar.getInstance(Locale.CHINA).getTime());
                } else {
                    Logger.error(logTag, "发送正确32失败");
                }
            }
        }
    }


    private BroadcastReceiver bluetoothStateReceiver = new BluetoothStateReceiver(this);
    /**
     * Stays null below Lollipop, because only the constructor assigns it.
     */
    AdvertiseCallback advertiseCallback;

    /**
     * Runs on the advertise Timer thread. Advertising is not restarted while a gate is connected.
     */
    private final class AdvertiseTask extends TimerTask {

        @Override
        public final void run() {
            if (connected) {
                Logger.info(logTag, "设备已建立连接，不重启广播");
                return;
            }
            restartAdvertising();
        }
    }

    /**
     * Handed to openGattServer in startBroadcast.
     */
    private BluetoothGattServerCallback gattServerCallback = new GattServerCallback(this);

    /**
     * Runs on the refresh Timer thread every qrInterval seconds. It skips the check while a gate
     * link is open, so the data is not changed mid-exchange.
     */
    private final class QrRefreshTask extends TimerTask {
        private QrRefreshTask() {
        }

        @Override
        public final void run() {
            Logger.info(logTag, "[ 开始自动刷新  检测二维码 ]");
            if (!connected) {
                checkQrCode();
            } else {
                Logger.info(logTag, "与闸机连接未断开 不进行刷新二维码");
            }
        }
    }


}

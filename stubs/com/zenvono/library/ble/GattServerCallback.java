// Stand-in for the Shanghai BLE ride-code library (not served): the GATT side of a gate talking to the phone.
// A gate writes framed commands (L1 L2 CMD ...): 0x33 asks for authentication (answered 0x34), 0x31 writes the
// trip back (answered 0x32; sendGateResponse then writes it into the code and shows it again).
package com.zenvono.library.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.zenvono.library.log.Logger;
import com.zenvono.library.util.ConvertUtil;
import com.zenvono.library.util.ReplyCode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class GattServerCallback extends BluetoothGattServerCallback {
    private final BleQrAdvertiser advertiser;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();

    public GattServerCallback(BleQrAdvertiser advertiser) {
        this.advertiser = advertiser;
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            advertiser.startAdvertising();
        } else {
            advertiser.errorListener.onError(status);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        frame.reset();
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            advertiser.connected = true;
            advertiser.connectedDevice = device;
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            advertiser.connected = false;
            advertiser.connectedDevice = null;
            if (advertiser.handler != null) {
                advertiser.handler.postDelayed(advertiser.advertiseRunnable, 500);
            }
        }
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic,
                                             boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        if (responseNeeded && advertiser.gattServer != null) {
            advertiser.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        }
        frame.write(value, 0, value.length);
        byte[] data = frame.toByteArray();
        if (data.length < 3 || data.length < (((data[0] & 0xff) << 8) | (data[1] & 0xff)) + 2) {
            return;
        }
        frame.reset();
        try {
            if (data[2] == 0x33) {
                notifyGate(device, QrCodeOperator.buildAuthResponse(false, data));
            } else if (data[2] == 0x31) {
                writeBack(device, data);
            }
        } catch (RuntimeException e) {
            Logger.error("SHBle84", "gate command failed: " + e.getMessage());
            advertiser.disconnectGate();
        }
    }

    private void writeBack(BluetoothDevice device, byte[] data) {
        byte[] reply = QrCodeOperator.buildWriteBackReply(data);
        if (reply[3] != ReplyCode.SUCCESS) {
            notifyGate(device, reply);
            return;
        }
        // the terminal (station 2 bytes, gate 2 bytes) of this trip: exit terminal at 25, entry terminal at 17
        int at = QrCodeOperator.isMetroEntry(data) ? 17 : 25;
        String terminal = ConvertUtil.bytesToHex(Arrays.copyOfRange(data, at, at + 4));
        advertiser.stationCode = terminal.substring(0, 4);
        advertiser.magStationCode = advertiser.stationCode;
        advertiser.gateCode = terminal.substring(4);
        advertiser.sendGateResponse(device, data, reply, data[3]);
    }

    private void notifyGate(BluetoothDevice device, byte[] reply) {
        if (advertiser.gattServer == null || advertiser.gattService == null) {
            return;
        }
        for (BluetoothGattCharacteristic c : advertiser.gattService.getCharacteristics()) {
            if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                c.setValue(reply);
                advertiser.gattServer.notifyCharacteristicChanged(device, c, false);
            }
        }
    }
}

/*
 * Writes a caller-supplied byte array to the fixed read/write characteristic and reports through a
 * WriteCallback. A refused write and a timeout each report an error, and the next characteristic
 * change counts as success.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.BRTThrowable;
import com.zalvania.sdk.BrightUuidV3;
import com.zalvania.sdk.callback.WriteCallback;
import com.zalvania.sdk.gatt.GattCommand;

import org.apache.commons.codec.binary.Hex;

public class WriteCharacteristicCommand extends GattCommand {
    private final WriteCallback callback;
    private final byte[] data;

    public WriteCharacteristicCommand(byte[] data, WriteCallback callback) {
        super();
        this.callback = callback;
        this.data = data;
    }

    @Override
    protected BluetoothGattCharacteristic getTargetCharacteristic() {
        return connection.getCharacteristic(
                BrightUuidV3.BRT_IBSERVICE_SERVICE_UUID,
                BrightUuidV3.BRT_CHARACTERISTIC_READ_WRTITE_UUID);
    }

    @Override
    public void execute() {
        write(data);
    }

    @Override
    protected void write(byte[] b) {
        // The bytes are stored in value before writing, so the command records what was sent. The
        // characteristic is then set and GATT is asked to write it.
        log("write: " + String.valueOf(Hex.encodeHex(b)).toUpperCase());
        value = b;
        BluetoothGatt gatt = connection.getGatt();
        BluetoothGattCharacteristic characteristic = getTargetCharacteristic();
        if (gatt != null && characteristic != null) {
            characteristic.setValue(b);
            // A false return means the write was not accepted, and the callback gets an error with
            // code -5.
            if (!gatt.writeCharacteristic(characteristic)) {
                callback.onError(new BRTThrowable("设备繁忙！", -5));
            }
        } else {
            // MSG_END is posted when the connection has no GATT or no characteristic; the
            // callback is not called on this path.
            handler.sendMessage(handler.obtainMessage(MSG_END));
        }
    }

    @Override
    public boolean onTimeout() {
        // Runs the base timeout handling first, then reports a timeout error with the same code -5
        // as a refused write.
        super.onTimeout();
        callback.onError(new BRTThrowable("执行超时！", -5));
        return true;
    }

    @Override
    public boolean onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Any characteristic change finishes this command, without the first-byte check that
        // BaseGattCommand uses. The listener is told first; the callback then receives the UUID
        // and raw value, then onSuccess.
        cancelTimeout();
        if (listener != null) {
            listener.onFinished(this);
        }
        callback.onCharacteristicChanged(characteristic.getUuid().toString(), characteristic.getValue());
        callback.onSuccess();
        return true;
    }

    @Override
    public String getName() {
        return "writeCharacteristicV3";
    }

}

/*
 * Base for GATT commands that use one fixed read/write characteristic. An incoming notification is
 * matched to the command by its first byte. A match cancels the timeout, parses the payload and
 * notifies the listener.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.BrightUuidV3;
import com.zalvania.sdk.gatt.GattCommand;

public abstract class BaseGattCommand extends GattCommand {

    @Override
    protected BluetoothGattCharacteristic getTargetCharacteristic() {
        return connection.getCharacteristic(
                BrightUuidV3.BRT_IBSERVICE_SERVICE_UUID,
                BrightUuidV3.BRT_CHARACTERISTIC_READ_WRTITE_UUID);
    }

    @Override
    public boolean onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        return handleResponse(characteristic.getValue());
    }

    public boolean handleResponse(byte[] response) {
        if (isValidResponse(response)) {
            cancelTimeout();
            parseValue(response);
            if (listener != null) {
                listener.onFinished(this);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A response matches when its first byte equals the first byte of value, or when it starts
     * with 0x14 followed by that byte. An empty response array throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean isValidResponse(byte[] responseData) {
        return responseData[0] == value[0] || (responseData[0] == 0x14 && responseData.length > 1
                && responseData[1] == value[0]);
    }

    /**
     * Does nothing by default; subclasses read the matched response here.
     */
    public void parseValue(byte[] responseData) {

    }

}

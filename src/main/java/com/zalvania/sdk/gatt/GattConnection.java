/*
 * Opens a GATT connection to one beacon and runs its commands one at a time. A connection starts
 * service discovery, and discovery enables notifications on the read/write characteristic by
 * writing its configuration descriptor. Only a successful descriptor write sets ready. execute
 * queues a command and runNext starts the head once ready and idle; each finish clears current and
 * starts the next. The queue, current and ready share the object's monitor, because Bluetooth
 * callbacks and callers can run on different threads.
 */
package com.zalvania.sdk.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.zalvania.sdk.BrightUuidV3;
import com.zalvania.sdk.ZalvaNia;

import java.util.LinkedList;
import java.util.UUID;

/**
 * A connection to one beacon. Commands are queued and run one at a time once notifications on the
 * read/write characteristic are enabled.
 */
public class GattConnection extends BluetoothGattCallback implements GattCommand.Listener {
    /**
     * The standard Client Characteristic Configuration descriptor; writing it asks the beacon to
     * send notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final ZalvaNia beacon;
    private final LinkedList<GattCommand> queue = new LinkedList<GattCommand>();
    private BluetoothGatt gatt;
    private GattCommand current;
    private boolean ready;

    public GattConnection(ZalvaNia beacon) {
        this.beacon = beacon;
    }

    public void connect(Context context, BluetoothDevice device) {
        gatt = device.connectGatt(context, false, this);
    }

    public synchronized void execute(GattCommand command) {
        queue.add(command);
        runNext();
    }

    private synchronized void runNext() {
        // Commands queued before notifications are enabled wait here until onDescriptorWrite calls
        // again.
        if (ready && current == null && !queue.isEmpty()) {
            current = queue.poll();
            current.start(this, this);
        }
    }

    @Override
    public synchronized void onFinished(GattCommand command) {
        // A finish from a command that is no longer current is ignored, so it cannot start a
        // second command.
        if (command == current) {
            current = null;
            runNext();
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(
                BrightUuidV3.BRT_IBSERVICE_SERVICE_UUID,
                BrightUuidV3.BRT_CHARACTERISTIC_READ_WRTITE_UUID);
        // setCharacteristicNotification enables delivery on the phone; the descriptor write asks
        // the beacon to notify.
        if (characteristic != null && gatt.setCharacteristicNotification(characteristic, true)) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    @Override
    public synchronized void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // A failed write leaves ready false and the queue waiting.
        ready = status == BluetoothGatt.GATT_SUCCESS;
        runNext();
    }

    @Override
    public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Notifications that arrive with no command running are dropped, and the command's return
        // value is not used.
        if (current != null) {
            current.onCharacteristicChanged(gatt, characteristic);
        }
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public BluetoothGattCharacteristic getCharacteristic(UUID service, UUID characteristic) {
        // Null until connect has run, or when the service or characteristic is missing.
        BluetoothGattService gattService = gatt == null ? null : gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(characteristic);
    }

    public ZalvaNia getBeacon() {
        return beacon;
    }
}

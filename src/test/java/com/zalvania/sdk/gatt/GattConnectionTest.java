/*
 * Runs GattConnection against Robolectric's Bluetooth shadows, which stand in for the beacon.
 * connect gives the shadow the service, the read/write characteristic and its configuration
 * descriptor, then signals a connection. Discovery and the notification setup then run, so the
 * connection is ready before any command is queued. answer feeds bytes to the connection as a
 * notification, and written reads back the last bytes sent. The tests cover the temperature and
 * battery read, battery scaling, answer checks, a plain write, a refused write, and the queue with
 * its timeout.
 */
package com.zalvania.sdk.gatt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Looper;

import com.zalvania.sdk.BRTThrowable;
import com.zalvania.sdk.BrightUuidV3;
import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.callback.WriteCallback;
import com.zalvania.sdk.gatt.command.CommandFactory;
import com.zalvania.sdk.gatt.command.ReadTempBatteryCommand;
import com.zalvania.sdk.gatt.command.WriteCharacteristicCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The test plays the beacon through Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class GattConnectionTest {
    private static final String MAC = "00:11:22:33:AA:BB";
    /**
     * Taken from CommandFactory so the tests follow the command's first byte.
     */
    private static final byte READ = CommandFactory.readTemperatureBattery()[0];

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic readWrite;
    private final List<String> calls = new ArrayList<String>();
    private final WriteCallback callback = new WriteCallback() {
        @Override
        public void onCharacteristicChanged(String uuid, byte[] value) {
            calls.add(uuid + " " + Arrays.toString(value));
        }

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onError(BRTThrowable throwable) {
            calls.add(throwable.getMessage() + " " + throwable.getCode());
        }
    };

    private GattConnection connect(ZalvaNia beacon) {
        GattConnection connection = new GattConnection(beacon);
        connection.connect(RuntimeEnvironment.getApplication(),
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC));
        gatt = connection.getGatt();
        BluetoothGattService service = new BluetoothGattService(BrightUuidV3.BRT_IBSERVICE_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        readWrite = new BluetoothGattCharacteristic(BrightUuidV3.BRT_CHARACTERISTIC_READ_WRTITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        readWrite.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(readWrite);
        shadowOf(gatt).addDiscoverableService(service);
        // Allows notification on the characteristic so the connection's setup can enable it.
        shadowOf(gatt).allowCharacteristicNotification(readWrite);
        // Reports the connection to the callback, which starts discovery of the service added
        // above.
        shadowOf(gatt).notifyConnection(MAC);
        return connection;
    }

    /**
     * Takes ints so values above 127 can be given without casts; each is cut to its low byte.
     */
    private void answer(int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        readWrite.setValue(value);
        // Calls the connection's callback directly, as if the beacon had notified the new value.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, readWrite);
    }

    private byte[] written() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    @Test
    public void readsTemperatureAndBattery() {
        ZalvaNia beacon = new ZalvaNia(1, 1);
        connect(beacon).execute(new ReadTempBatteryCommand());
        assertArrayEquals(CommandFactory.readTemperatureBattery(), written());
        // Temperature comes from the third byte and battery from the fourth.
        answer(READ, 0, 25, 80);
        assertEquals(25, beacon.getTemperature());
        assertEquals(80, beacon.getBattery());
    }

    @Test
    public void batteryIsScaledFor2306WithFirmware1Only() {
        ZalvaNia scaled = new ZalvaNia(2306, 1);
        // Each connect makes a new connection and replaces gatt and readWrite, so the next answer
        // reaches this one.
        connect(scaled).execute(new ReadTempBatteryCommand());
        answer(READ, 0, 25, 77);
        // Hardware type 2306 with firmware 1 turns a raw 77 into 96; with firmware 2 the battery
        // stays 77.
        assertEquals(96, scaled.getBattery());
        ZalvaNia plain = new ZalvaNia(2306, 2);
        connect(plain).execute(new ReadTempBatteryCommand());
        answer(READ, 0, 25, 77);
        assertEquals(77, plain.getBattery());
    }

    @Test
    public void answerMustEchoTheCommandByteOrFollow0x14() {
        ZalvaNia beacon = new ZalvaNia(1, 1);
        connect(beacon).execute(new ReadTempBatteryCommand());
        // An answer whose first byte is not the command byte is ignored, and so is a lone 0x14.
        answer(READ + 1, 0, 25, 80);
        answer(0x14);
        assertEquals(0, beacon.getBattery());
        // After a leading 0x14 the command byte comes second, and the values are still read from
        // the third and fourth bytes.
        answer(0x14, READ, 30, 90);
        assertEquals(30, beacon.getTemperature());
        assertEquals(90, beacon.getBattery());
    }

    @Test
    public void writesBytesAndReportsTheBeaconsAnswer() {
        connect(new ZalvaNia(1, 1)).execute(new WriteCharacteristicCommand(new byte[]{1, 2}, callback));
        assertArrayEquals(new byte[]{1, 2}, written());
        answer(9, 8);
        assertEquals(Arrays.asList(BrightUuidV3.BRT_CHARACTERISTIC_READ_WRTITE_UUID + " [9, 8]", "success"),
                calls);
    }

    @Test
    public void refusedWriteReportsBusy() {
        GattConnection connection = connect(new ZalvaNia(1, 1));
        // Makes the shadow refuse the next characteristic write with a busy status.
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
        connection.execute(new WriteCharacteristicCommand(new byte[]{1}, callback));
        // The error arrives at once, with code -5, without the main looper being idled.
        assertEquals(Arrays.asList("设备繁忙！ -5"), calls);
    }

    @Test
    public void commandsRunOneAfterAnotherAndTimeOut() {
        ZalvaNia beacon = new ZalvaNia(1, 1);
        GattConnection connection = connect(beacon);
        connection.execute(new WriteCharacteristicCommand(new byte[]{1}, callback));
        // Queued behind the write, so only the write's bytes go out at first.
        connection.execute(new ReadTempBatteryCommand());
        assertArrayEquals(new byte[]{1}, written());
        // One ms short of the timeout nothing has been reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GattCommand.TIMEOUT - 1));
        assertEquals(0, calls.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // At the timeout the write fails with code -5 and the queued read starts.
        assertEquals(Arrays.asList("执行超时！ -5"), calls);
        assertArrayEquals(CommandFactory.readTemperatureBattery(), written());
        answer(READ, 0, 25, 80);
        assertEquals(80, beacon.getBattery());
    }
}

package com.zalvania.sdk.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalvania.sdk.ZalvaNia;

/**
 * One command run on a GattConnection. The connection starts it with its timeout; the command
 * tells its listener when it is finished, and the connection then starts the next one.
 */
public abstract class GattCommand {
    public static final long TIMEOUT = 5000;
    private static final int MSG_TIMEOUT = 1;
    protected static final int MSG_END = 3;

    public interface Listener {
        void onFinished(GattCommand command);
    }

    protected GattConnection connection;
    /** The bytes last written. */
    protected byte[] value;
    protected Listener listener;
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                onTimeout();
            } else if (msg.what == MSG_END) {
                // Ends the command without a result.
                cancelTimeout();
                finish();
            }
        }
    };

    void start(GattConnection connection, Listener listener) {
        this.connection = connection;
        this.listener = listener;
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
        execute();
    }

    public abstract void execute();

    public abstract String getName();

    protected abstract BluetoothGattCharacteristic getTargetCharacteristic();

    public abstract boolean onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    protected void write(byte[] b) {
        value = b;
        BluetoothGatt gatt = connection.getGatt();
        BluetoothGattCharacteristic characteristic = getTargetCharacteristic();
        if (gatt != null && characteristic != null) {
            characteristic.setValue(b);
            // A refused write is left to the timeout.
            gatt.writeCharacteristic(characteristic);
        } else {
            handler.sendMessage(handler.obtainMessage(MSG_END));
        }
    }

    protected void cancelTimeout() {
        handler.removeMessages(MSG_TIMEOUT);
    }

    /** Called when no answer came in time; the command is finished. */
    public boolean onTimeout() {
        log("timeout");
        finish();
        return false;
    }

    private void finish() {
        if (listener != null) {
            listener.onFinished(this);
        }
    }

    protected ZalvaNia getBeacon() {
        return connection.getBeacon();
    }

    protected void log(String msg) {
        Log.d("GattCommand", getName() + ": " + msg);
    }
}

package com.zalvania.sdk.gatt.command;

/**
 * The bytes of the commands written to the read/write characteristic.
 */
public class CommandFactory {

    /** Asks for temperature and battery; the answer echoes this byte. */
    public static byte[] readTemperatureBattery() {
        return new byte[]{0x06};
    }
}

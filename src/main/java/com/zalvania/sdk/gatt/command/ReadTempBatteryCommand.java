/*
 * Requests temperature and battery level. From the matching response, it reads the two bytes after
 * a two-byte header and stores them on the current beacon.
 */
package com.zalvania.sdk.gatt.command;

import com.zalvania.sdk.ZalvaNia;

import java.nio.ByteBuffer;

public class ReadTempBatteryCommand extends BaseGattCommand {

    @Override
    public void execute() {
        write(CommandFactory.readTemperatureBattery());
    }

    @Override
    public void parseValue(byte[] responseData) {
        // Bytes 2 and 3 are read as unsigned values from 0 to 255, temperature first.
        ByteBuffer bb = ByteBuffer.wrap(responseData, 2, responseData.length
                - 2);
        int temperature = bb.get() & 0xFF;
        int battery = bb.get() & 0xFF;
        log("battery:" + battery + ", temperature:" + temperature);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            // For hardware type 2306 with firmware number 1, the battery reading is scaled by 1.25
            // and truncated, e.g. 80 becomes 100.
            if (beacon.getHardwareType() == 2306
                    && beacon.getFirmwareNum() == 1) {
                battery = (int) (battery * 1.25d);
            }
            beacon.setBattery(battery);
            beacon.setTemperature(temperature);
        }
    }

    @Override
    public String getName() {
        return "获取温度电量";
    }
}

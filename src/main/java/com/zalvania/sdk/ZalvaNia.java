package com.zalvania.sdk;

/**
 * A beacon: its hardware type and firmware number, and the battery and temperature last read from
 * it.
 */
public class ZalvaNia {
    private final int hardwareType;
    private final int firmwareNum;
    private int battery;
    private int temperature;

    public ZalvaNia(int hardwareType, int firmwareNum) {
        this.hardwareType = hardwareType;
        this.firmwareNum = firmwareNum;
    }

    public int getHardwareType() {
        return hardwareType;
    }

    public int getFirmwareNum() {
        return firmwareNum;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}

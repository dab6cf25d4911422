package com.zalvania.sdk;

import java.util.UUID;

/**
 * The beacon's GATT service and its read/write characteristic, which also notifies the answers.
 */
public class BrightUuidV3 {
    public static final UUID BRT_IBSERVICE_SERVICE_UUID =
            UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID BRT_CHARACTERISTIC_READ_WRTITE_UUID =
            UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
}

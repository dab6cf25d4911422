/*
 * Receives a write command's answer bytes, then success or a coded error.
 */
package com.zalvania.sdk.callback;

import com.zalvania.sdk.BRTThrowable;

public interface WriteCallback {

    void onCharacteristicChanged(String uuid, byte[] value);

    void onSuccess();

    void onError(BRTThrowable throwable);
}

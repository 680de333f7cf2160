/*
 * wdExitSDK's confirmation dialog calls this, one method for each of its two buttons.
 */
package com.elteza.sdk.inner.platform;

public interface MyxExitListener {
    void onExitFinish();

    void onExitCancel();
}

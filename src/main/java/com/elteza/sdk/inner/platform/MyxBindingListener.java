/*
 * BindPhoneDialog calls this with its bind result, on the main thread.
 */
package com.elteza.sdk.inner.platform;

public interface MyxBindingListener {
    void onBindSuccess();

    void onBindFail();
}

package com.elteza.sdk.inner.net;

import com.alibaba.fastjson.JSONObject;

/**
 * A server answer: state holds code (1 is success) and msg.
 */
public class HttpResultData {
    public JSONObject state;
    /**
     * The call's payload; null when the answer holds no data object.
     */
    public JSONObject data;
}

package com.elteza.sdk.inner.net;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.utils.CommonFunctionUtils;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The server call that the SDK's services share.
 */
public class HttpUtility {
    /**
     * One client shared by every call, so they all reuse its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts a signed call of the service whose data holds the given key, value pairs and, once
     * logged in, the session. Blocks, so it runs off the main thread. Gives null when the server
     * can't be reached or answers no JSON.
     */
    public HttpResultData post(String service, Object... pairs) {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        try {
            JSONObject param = new JSONObject();
            // pairs alternate key and value. An odd count, or a key that isn't a String, throws,
            // and the catch below turns that into null.
            for (int i = 0; i < pairs.length; i += 2) {
                param.put((String) pairs[i], pairs[i + 1]);
            }
            // Added after the caller's pairs, so it replaces any session key passed in.
            if (ControlCenter.getInstance().loginResult != null) {
                param.put("session", ControlCenter.getInstance().loginResult.getSessionId());
            }
            FormBody formBody = new FormBody.Builder()
                    .add("service", service)
                    .add("appid", baseInfo.gAppId)
                    .add("data", param.toString())
                    .add("sign", CommonFunctionUtils.getSignString(service, baseInfo.gAppId, baseInfo.gAppKey, param))
                    .build();
            Request request = new Request.Builder().url("https://sdk-server.example/index.php").post(formBody).build();
            try (Response response = client.newCall(request).execute()) {
                // The body is parsed whatever the HTTP status. A body that isn't a JSON object
                // fails here and ends as null.
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(response.body().string());
                HttpResultData result = new HttpResultData();
                result.state = json.getJSONObject("state");
                result.data = json.getJSONObject("data");
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

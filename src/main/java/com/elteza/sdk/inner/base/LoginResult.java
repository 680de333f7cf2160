/*
 * An immutable account record built by ControlUI from the login reply. Its session id is what
 * HttpUtility.post adds to later server calls.
 */
package com.elteza.sdk.inner.base;

public class LoginResult {
    private final String uuid;
    private final String username;
    private final String sessionId;
    /**
     * Kept as the string from the reply. ControlUI reads the numeric age from the reply on its
     * own.
     */
    private final String age;

    public LoginResult(String uuid, String username, String sessionId, String age) {
        this.uuid = uuid;
        this.username = username;
        this.sessionId = sessionId;
        this.age = age;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAge() {
        return age;
    }
}

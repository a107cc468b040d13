package com.norrotra.qpose.data;

import java.util.Map;

/**
 * Singleton that captures session level details.
 */
public final class AppSession {
    /**
     * No method here resets the instance; values stay until overwritten.
     */
    private static AppSession instance = null;
    private String userId;
    private String sessionToken;
    private String deviceId;
    private String appVersion;
    private String osVersion;
    private String language;
    /**
     * Stays null until setHeaders, which keeps the caller's map itself, so later changes to that
     * map show through getHeaders.
     */
    private Map headers;

    /**
     * synchronized, so concurrent first calls all get the same instance.
     */
    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    public final Map getHeaders() {
        return headers;
    }

    public final void setHeaders(final Map h) {
        headers = h;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(final String lang) {
        language = lang;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final void setAppVersion(final String version) {
        appVersion = version;
    }

    public final String getTotalAmount() {
        return osVersion;
    }

    public final void setOsVersion(final String version) {
        osVersion = version;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(final String id) {
        userId = id;
    }

    public final String getSessionToken() {
        return sessionToken;
    }

    public final void setSessionToken(final String token) {
        sessionToken = token;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(final String id) {
        deviceId = id;
    }
}

/*
 * Holds one reply's body, status code, receive time and header map, and reads caching hints out of
 * those headers. putHeader fills the map; getExpires and getMaxAge then look up the exact keys
 * "expires" and "cache-control", so a header stored under another letter case is not found.
 */
package com.norrotra.qpose.data;

import com.norrotra.qpose.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple HTTP response container.
 */
public final class HttpResponse {
    private String body;
    private long receivedTime;
    /**
     * Starts at -1 until setStatusCode is called; this class has no getter for it.
     */
    private int statusCode = -1;
    private Map headers;
    private String url;
    private int retryCount;
    private boolean fromCache;

    public HttpResponse() {
        headers = new HashMap<>();
    }

    public HttpResponse(final String endpoint) {
        url = endpoint;
        retryCount = 0;
        fromCache = false;
        headers = new HashMap<>();
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(final String responseBody) {
        body = responseBody;
    }

    public final void setStatusCode(final int code) {
        statusCode = code;
    }

    public final void setReceivedTime(final long timestamp) {
        receivedTime = timestamp;
    }

    public final String getExpires() {
        String value = null;
        try {
            if (headers != null) {
                value = (String) headers.get("expires");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the max-age in seconds from the cache-control header, or -1 when the header is
     * absent or empty, lacks max-age, or its value is not an integer. The value runs from just
     * after "max-age=" to the next comma or the end: "public, max-age=60" yields "60", giving 60.
     * A parse failure is caught and printed, leaving -1.
     */
    public final int getMaxAge() {
        int seconds = -1;
        try {
            String cacheControl = (String) headers.get("cache-control");
            if (!StringUtils.isEmpty(cacheControl)) {
                String search = "max-age=";
                int startIdx = cacheControl.indexOf(search);
                if (startIdx != -1) {
                    int commaIdx = cacheControl.indexOf(",", startIdx);
                    String maxAgeValue;
                    if (commaIdx != -1) {
                        maxAgeValue = cacheControl.substring(startIdx + search.length(), commaIdx);
                    } else {
                        maxAgeValue = cacheControl.substring(startIdx + search.length());
                    }
                    seconds = Integer.parseInt(maxAgeValue);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return seconds;
    }

    public final void putHeader(final String name, final String value) {
        if (headers != null) {
            headers.put(name, value);
        }
    }
}

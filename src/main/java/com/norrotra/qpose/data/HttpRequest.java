/*
 * Describes one request: its URL, an optional map of form parameters that HttpUtil turns into an
 * encoded string, an empty header map, and connect and read timeouts that both start at -1 and
 * have no setters here.
 */
package com.norrotra.qpose.data;

import com.norrotra.qpose.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Lightweight HTTP request descriptor.
 */
public final class HttpRequest {
    private String url;
    private int connectTimeout;
    private int readTimeout;
    private Map headers;
    private Map params;

    public HttpRequest(final String endpoint) {
        url = endpoint;
        connectTimeout = -1;
        readTimeout = -1;
        headers = new HashMap<>();
    }

    /**
     * formParams is kept as the same map, not copied; the one-argument constructor leaves params
     * null, and that null is what getEncodedParams then hands to HttpUtil.encodeParams.
     */
    public HttpRequest(final String endpoint, final Map formParams) {
        url = endpoint;
        params = formParams;
        connectTimeout = -1;
        readTimeout = -1;
        headers = new HashMap<>();
    }

    public final String getUrl() {
        return url;
    }

    public final int getConnectTimeout() {
        return connectTimeout;
    }

    public final int getReadTimeout() {
        return readTimeout;
    }

    public final String getEncodedParams() {
        return HttpUtil.encodeParams(params);
    }

    public final Map getHeaders() {
        return headers;
    }
}

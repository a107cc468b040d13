package com.norrotra.qpose.data;

/**
 * Trade related backend endpoint.
 */
public final class TradeUrlConfig {
    /**
     * Public and non-final, so any code may repoint this endpoint at runtime.
     */
    public static String tradeDetailUrl = "http://trade.example:9067/service2/gettradeinvokedetial.htm";
}

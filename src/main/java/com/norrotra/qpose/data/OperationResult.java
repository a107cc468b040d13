package com.norrotra.qpose.data;

/**
 * Result of an operation: a success flag with a response code and message.
 */
public final class OperationResult {
    /**
     * Defaults to false, so a result that is never marked counts as failed.
     */
    private boolean success;
    /**
     * responseCode and responseMessage are package-private.
     */
    String responseCode;
    String responseMessage;

    public final boolean isSuccess() {
        return success;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final String getResponseCode() {
        return responseCode;
    }

    public final void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public final String getErrorCode() {
        return responseMessage;
    }

    public final void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}

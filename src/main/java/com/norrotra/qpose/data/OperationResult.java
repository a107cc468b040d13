package com.norrotra.qpose.data;

/**
 * Result of an operation: a success flag with the server's message and response code.
 */
public final class OperationResult {
    /**
     * Defaults to false, so a result that is never marked counts as failed.
     */
    private boolean success;
    /**
     * message and errorCode are package-private.
     */
    String message;
    String errorCode;

    public final boolean isSuccess() {
        return success;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final String getErrorCode() {
        return errorCode;
    }

    public final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}

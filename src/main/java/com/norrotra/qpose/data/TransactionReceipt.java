package com.norrotra.qpose.data;

/**
 * Holds transaction receipt details.
 */
public final class TransactionReceipt {
    /**
     * respCode has a setter only; all fields but success are package-private, so classes in this
     * package can read them directly.
     */
    String respCode;
    String cardNumber;
    String msg;
    String data55;
    String t91;
    String t8a;
    /**
     * Defaults to false until setSuccess is called.
     */
    private boolean success;

    public final String getT91() { return t91; }
    public final void setT91(String t91) { this.t91 = t91; }
    public final String getT8a() { return t8a; }
    public final void setT8a(String t8a) { this.t8a = t8a; }
    public final String getData55() { return data55; }
    public final void setData55(String data55) { this.data55 = data55; }
    public final boolean isSuccess() { return success; }
    public final void setSuccess(boolean success) { this.success = success; }
    public final void setRespCode(String respCode) { this.respCode = respCode; }
    public final String getCardNumber() { return cardNumber; }
    public final void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public final String getMessage() { return msg; }
    public final void setMsg(String msg) { this.msg = msg; }
}

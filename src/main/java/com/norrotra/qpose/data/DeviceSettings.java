package com.norrotra.qpose.data;

/**
 * Singleton holding device configuration values.
 */
public final class DeviceSettings {
    /**
     * Package-private, so classes in this package can read or replace the shared instance
     * directly.
     */
    static DeviceSettings instance;
    String deviceName;
    String deviceModel;
    String firmwareVersion;
    String timeout;
    /**
     * setProtocols keeps the caller's array itself, so later changes to that array show through
     * getProtocols.
     */
    String[] protocols;
    String channel;
    /**
     * Serial settings such as baud rate, parity and stop bits are kept as Strings; nothing here
     * parses or range-checks them.
     */
    String baudRate;
    String parity;
    String stopBits;
    String encoding;
    String readerName;
    /**
     * SpinnerType fields hold the whole selected item, with its id, name, value and description.
     */
    SpinnerType connectionType;
    SpinnerType cardType;
    String mode;
    String region;
    SpinnerType primaryType;
    String secondaryName;
    String tag;
    SpinnerType inputType;
    SpinnerType outputType;

    /**
     * Private so instances come only from getInstance.
     */
    private DeviceSettings() {
    }

    public final SpinnerType getPrimaryType() { return primaryType; }
    public final void setPrimaryType(SpinnerType primaryType) { this.primaryType = primaryType; }
    /**
     * Creates the instance on first call and returns that same object afterwards; every caller
     * shares these settings.
     */
    public static DeviceSettings getInstance() {
        if (instance == null) {
            instance = new DeviceSettings();
        }
        return instance;
    }

    public final String getDeviceName() { return deviceName; }
    public final void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    /**
     * deviceModel and firmwareVersion can be set, but this class has no getters for them.
     */
    public final void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public final void setFirmwareVersion(String firmwareVersion) { this.firmwareVersion = firmwareVersion; }
    public final String getTimeout() { return timeout; }
    public final void setTimeout(String timeout) { this.timeout = timeout; }
    public final String[] getProtocols() { return protocols; }
    public final void setProtocols(String[] protocols) { this.protocols = protocols; }
    public final String getChannel() { return channel; }
    public final void setChannel(String channel) { this.channel = channel; }
    public final String getBaudRate() { return baudRate; }
    public final void setBaudRate(String baudRate) { this.baudRate = baudRate; }
    public final String getParity() { return parity; }
    public final void setParity(String parity) { this.parity = parity; }
    public final String getStopBits() { return stopBits; }
    public final void setStopBits(String stopBits) { this.stopBits = stopBits; }
    public final String getEncoding() { return encoding; }
    public final void setEncoding(String encoding) { this.encoding = encoding; }
    public final String getReaderName() { return readerName; }
    public final void setReaderName(String readerName) { this.readerName = readerName; }
    public final SpinnerType getConnectionType() { return connectionType; }
    public final void setConnectionType(SpinnerType connectionType) { this.connectionType = connectionType; }
    public final SpinnerType getCardType() { return cardType; }
    public final void setCardType(SpinnerType cardType) { this.cardType = cardType; }
    public final String getMode() { return mode; }
    public final void setMode(String mode) { this.mode = mode; }
    public final String getRegion() { return region; }
    public final void setRegion(String region) { this.region = region; }
    public final String getSecondaryName() { return secondaryName; }
    public final void setSecondaryName(String secondaryName) { this.secondaryName = secondaryName; }
    public final String getTag() { return tag; }
    public final void setTag(String tag) { this.tag = tag; }
    public final SpinnerType getInputType() { return inputType; }
    public final void setInputType(SpinnerType inputType) { this.inputType = inputType; }
    public final SpinnerType getOutputType() { return outputType; }
    public final void setOutputType(SpinnerType outputType) { this.outputType = outputType; }
}

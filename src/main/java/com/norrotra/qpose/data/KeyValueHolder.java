/*
 * Pairs one String key with one String value, each null until set and stored as given.
 */
package com.norrotra.qpose.data;

/**
 * Simple key-value pair holder.
 */
public final class KeyValueHolder {
    String key;
    String value;

    public final String getKey() {
        return key;
    }

    public final void setKey(final String key) {
        this.key = key;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(final String value) {
        this.value = value;
    }
}

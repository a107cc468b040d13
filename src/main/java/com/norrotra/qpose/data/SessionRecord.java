/*
 * Holds a session's id, token, item list and active flag, each stored as given. The id can be set
 * but has no getter here, and active stays false until setActive is called.
 */
package com.norrotra.qpose.data;

import java.util.List;

/**
 * Session record with an item list and an active flag.
 */
public final class SessionRecord {
    private String sessionId;
    private String sessionToken;
    private List items;
    private boolean active;

    public final void setSessionId(final String identifier) {
        sessionId = identifier;
    }

    public final String getSessionToken() {
        return sessionToken;
    }

    public final void setSessionToken(final String token) {
        sessionToken = token;
    }

    public final List getItems() {
        return items;
    }

    public final void setItems(final List entries) {
        items = entries;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(final boolean value) {
        active = value;
    }
}

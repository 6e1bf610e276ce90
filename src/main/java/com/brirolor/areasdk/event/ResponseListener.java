package com.brirolor.areasdk.event;

/**
 * Receives every message the host sends; each listener picks the types it handles.
 */
public interface ResponseListener {
    void onResponse(Message2 message);
}

package com.brirolor.code.http.callback;

/**
 * Told when a request is sent and when it has ended (answered, failed or cancelled).
 */
public interface IRequest {
    void onRequestStart();

    void onRequestEnd();
}

package com.brirolor.global.eventbus;

/**
 * An EventBus message: what happened ({@link EventAction}) and what it concerns.
 */
public class EventData<T> {
    public final int eventAction;
    public final T data;

    public EventData(int eventAction, T data) {
        this.eventAction = eventAction;
        this.data = data;
    }
}

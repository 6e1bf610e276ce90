package com.brirolor.areasdk.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands host messages to the registered listeners on the main thread, where the commands' timeouts
 * also run, so the callbacks can touch views.
 */
public class EventBus2 {
    private static final List<ResponseListener> listeners = new CopyOnWriteArrayList<>();
    private static Handler handler;

    public static void init(Looper looper) {
        handler = new Handler(looper);
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void register(ResponseListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(ResponseListener listener) {
        listeners.remove(listener);
    }

    public static void post(final Message2 message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ResponseListener listener : listeners) {
                    listener.onResponse(message);
                }
            }
        });
    }
}

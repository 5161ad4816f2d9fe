/*
 * Wraps one private EventBus instance that screens register on and MessageEvents are posted to;
 * events posted through EventBus.getDefault() never reach these subscribers.
 */
package com.ixnevel.corelib.core;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: events are MessageEvents told apart by eventType.
 */
public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();
    /**
     * Posting with no subscriber is silent: no log line and no NoSubscriberEvent.
     */
    private final EventBus bus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        // EventBus throws when an object registers twice, so a second call is skipped instead.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(MessageEvent event) {
        bus.post(event);
    }

    public static class MessageEvent {
        public final int eventType;
        public final Object data;

        public MessageEvent(int eventType) {
            this(eventType, null);
        }

        public MessageEvent(int eventType, Object data) {
            this.eventType = eventType;
            this.data = data;
        }
    }
}

package com.ixvevio.core.utility.messaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps listeners per message type; a published message reaches the listeners of its exact class,
 * called outside the lock so they may subscribe or unsubscribe while handling it.
 */
public class EventAggregator implements IEventAggregator {
    private final HashMap<Class<?>, List<IMessageListener<?>>> listeners = new HashMap<>();

    @Override
    public synchronized <T> void subscribe(Class<T> messageType, IMessageListener<T> listener) {
        List<IMessageListener<?>> list = listeners.get(messageType);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(messageType, list);
        }
        list.add(listener);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> messageType, IMessageListener<T> listener) {
        final List<IMessageListener<?>> list = listeners.get(messageType);
        if (list != null) {
            list.remove(listener);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void publish(Object message) {
        final Object[] receivers;
        synchronized (this) {
            final List<IMessageListener<?>> list = listeners.get(message.getClass());
            if (list == null) {
                return;
            }
            receivers = list.toArray();
        }
        for (Object receiver : receivers) {
            ((IMessageListener<Object>) receiver).onMessage(message);
        }
    }
}

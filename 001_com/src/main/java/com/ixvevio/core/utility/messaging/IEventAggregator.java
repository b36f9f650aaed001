package com.ixvevio.core.utility.messaging;

/**
 * Delivers messages to whoever subscribed to the message's type.
 */
public interface IEventAggregator {
    <T> void subscribe(Class<T> messageType, IMessageListener<T> listener);

    <T> void unsubscribe(Class<T> messageType, IMessageListener<T> listener);

    void publish(Object message);

    interface IMessageListener<T> {
        void onMessage(T message);
    }
}

package com.ixvevio.core.utility.touch;

/**
 * A source of motion events (a chart surface) that hands each event to its dispatchers.
 */
public interface IPublishMotionEvents {
    void addMotionEventDispatcher(IMotionEventDispatcher dispatcher);

    /**
     * Counterpart of addMotionEventDispatcher for the same dispatcher.
     */
    void removeMotionEventDispatcher(IMotionEventDispatcher dispatcher);
}

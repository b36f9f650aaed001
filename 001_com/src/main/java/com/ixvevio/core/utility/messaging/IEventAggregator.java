package com.ixvevio.core.utility.messaging;

/**
 * The message hub a chart surface registers among its services.
 */
public interface IEventAggregator {
}

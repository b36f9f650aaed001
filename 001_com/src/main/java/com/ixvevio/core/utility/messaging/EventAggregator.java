/*
 * Implements IEventAggregator with no members of its own.
 */
package com.ixvevio.core.utility.messaging;

public class EventAggregator implements IEventAggregator {
}

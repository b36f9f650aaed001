package com.ixvevio.charting.utility;

/**
 * Sent to the axes when the chart surface changes size, so they lay out again.
 */
public class ResizedMessage {
}

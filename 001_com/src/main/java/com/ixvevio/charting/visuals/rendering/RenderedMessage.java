package com.ixvevio.charting.visuals.rendering;

/**
 * Sent to the chart modifiers after each drawn frame.
 */
public class RenderedMessage {
}

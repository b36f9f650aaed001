package com.alvivo.speedtest.activation;

/**
 * Stages of activation, in order: start, server list downloaded, server list read.
 */
public enum ActivationState {
    /**
     * UIUpdate.progress turns the ordinal into a percent, so the order matters.
     */
    INITIALISE,
    ACTIVATE,
    ASSOCIATE
}

package com.alvivo.speedtest.activation;

/**
 * Outcome of a run of tests.
 */
public class ConditionGroupResult {
    /**
     * False until a run sets it, so the default counts as failure.
     */
    public boolean isSuccess;
}

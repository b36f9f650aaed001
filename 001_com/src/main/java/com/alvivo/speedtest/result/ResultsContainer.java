package com.alvivo.speedtest.result;

/**
 * Holder of a run's results; TestContext and AutoSpeedTestCall create one, and nothing is put in
 * it.
 */
public class ResultsContainer {
}

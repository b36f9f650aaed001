/*
 * Adds no members, giving ConditionGroupResult a separate subtype name.
 */
package com.alvivo.speedtest.activation;

public class TestResult extends ConditionGroupResult {
}

package com.ixvevio.core.licensing;

/**
 * Checks the licence for a target and records the outcome on it.
 */
public interface ILicenseProvider {
    void validate(Object target);
}

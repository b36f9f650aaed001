/*
 * Licence states, covering the trial, full, expired and invalid cases.
 */
package com.ixvevio.core.licensing;

public enum LicenseType {
    LicenseTypeNoLicense,
    LicenseTypeTrial,
    LicenseTypeInvalidDeveloperLicense,
    LicenseTypeFull,
    LicenseTypeTrialExpired,
    LicenseTypeSubscriptionExpired,
    LicenseTypeInvalidLicense
}

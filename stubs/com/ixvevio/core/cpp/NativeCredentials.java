package com.ixvevio.core.cpp;

/**
 * Stand-in for the charting library's native licence check (its licence library is not part of
 * this project). It holds no licence and accepts none: every check refuses, so licensed drawing
 * stays off. Status codes follow Credentials: 0 means no licence.
 */
public final class NativeCredentials {
    private static final int NO_LICENSE = 0;

    private NativeCredentials() {
    }

    public static boolean checkLicenseValid() {
        return false;
    }

    public static int hasFeature(String feature) {
        return NO_LICENSE;
    }

    public static int getLicenseType() {
        return NO_LICENSE;
    }

    public static int getLicenseDaysRemaining() {
        return 0;
    }

    public static String getLicenseFeatureNameAndroid2d() {
        return "Android2D";
    }

    public static String getLicenseFeatureNameAndroid3d() {
        return "Android3D";
    }

    /**
     * No key is ever accepted; the refusal is thrown so Credentials reports it to the caller.
     */
    public static void mergeRuntimeLicenseKeyW(String licenseKey) {
        throw new UnsupportedOperationException("Runtime licence keys are not accepted");
    }
}

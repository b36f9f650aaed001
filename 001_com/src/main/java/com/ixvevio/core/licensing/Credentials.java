/*
 * Wraps the native licensing library for subclasses: it maps native license codes to LicenseType
 * values and answers feature and validity queries. The static block loads the core native library
 * before it reads the two feature names, so that library must load before any of these calls. A
 * static tamper flag, once set through any instance, makes every getLicenseType call report an
 * invalid license.
 */
package com.ixvevio.core.licensing;

import com.ixvevio.core.cpp.NativeCredentials;
import com.ixvevio.core.utility.NativeLibraryHelper;
import com.ixvevio.core.utility.StringUtil;

public abstract class Credentials {

    protected static final String FEATURE_2D;
    protected static final String FEATURE_3D;

    /**
     * Static, so it is shared by all instances; nothing shown clears it.
     */
    private static boolean tampered;

    static {
        NativeLibraryHelper.tryLoadCoreLibrary();
        FEATURE_2D = NativeCredentials.getLicenseFeatureNameAndroid2d();
        FEATURE_3D = NativeCredentials.getLicenseFeatureNameAndroid3d();
    }


    /**
     * A null or empty key is ignored without error; any exception from the native merge is
     * rethrown wrapped, with the original kept as its cause.
     */
    public static void setRuntimeLicenseKey(String licenseKey) throws Exception {
        if (!StringUtil.isNullOrEmpty(licenseKey)) {
            try {
                NativeCredentials.mergeRuntimeLicenseKeyW(licenseKey);
            } catch(Exception e) {
                throw new Exception("Error occurred deserializing a license", e);
            }
        }
    }

    protected final int getLicenseDaysRemaining() {
        return NativeCredentials.getLicenseDaysRemaining();
    }

    /**
     * The tamper flag is checked before the native call. Any native code not listed here maps to
     * LicenseTypeNoLicense.
     */
    protected final LicenseType getLicenseType() {
        if( tampered ) {
            return LicenseType.LicenseTypeInvalidLicense;
        }

        final int licenseType = NativeCredentials.getLicenseType();
        switch (licenseType) {
            case 0:
                return LicenseType.LicenseTypeNoLicense;
            case 2:
                return LicenseType.LicenseTypeTrial;
            case 15:
                return LicenseType.LicenseTypeInvalidDeveloperLicense;
            case 32:
                return LicenseType.LicenseTypeFull;
            case 64:
                return LicenseType.LicenseTypeTrialExpired;
            case 128:
                return LicenseType.LicenseTypeSubscriptionExpired;
            case 255:
                return LicenseType.LicenseTypeInvalidLicense;
            default:
                return LicenseType.LicenseTypeNoLicense;
        }
    }

    /**
     * True only for the two status codes that getLicenseType maps to Full and Trial.
     */
    protected final boolean hasFeature(final String edition) {
        final int status = NativeCredentials.hasFeature(edition);
        return status == 32 || status == 2;
    }

    protected final boolean isLicenseValid() {
        return NativeCredentials.checkLicenseValid();
    }

    public final void setTamper() {
        tampered = true;
    }
}

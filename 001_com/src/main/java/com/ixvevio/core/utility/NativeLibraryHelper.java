package com.ixvevio.core.utility;

/**
 * Loads the library's native core. The library may be absent (it is not shipped in this build);
 * that is reported as false, never thrown.
 */
public final class NativeLibraryHelper {
    private static final String CORE_LIBRARY = "ixveviocore";

    private NativeLibraryHelper() {
    }

    public static boolean tryLoadCoreLibrary() {
        try {
            // On Android this looks for libixveviocore.so among the app's native libraries.
            System.loadLibrary(CORE_LIBRARY);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            // The failure is only a debug trace, not an error log.
            IxveVioDebugLogger.instance().writeLine("NativeLibraryHelper", "%s not loaded: %s", CORE_LIBRARY, e.getMessage());
            return false;
        }
    }
}

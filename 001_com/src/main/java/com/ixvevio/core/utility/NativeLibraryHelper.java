package com.ixvevio.core.utility;

/**
 * Loads the library's native core once. The library may be absent (it is not shipped in this
 * build); that is reported as false, never thrown.
 */
public final class NativeLibraryHelper {
    private static final String CORE_LIBRARY = "ixveviocore";
    private static Boolean coreLibraryLoaded;

    private NativeLibraryHelper() {
    }

    public static synchronized boolean tryLoadCoreLibrary() {
        if (coreLibraryLoaded == null) {
            try {
                System.loadLibrary(CORE_LIBRARY);
                coreLibraryLoaded = true;
            } catch (UnsatisfiedLinkError | SecurityException e) {
                IxveVioDebugLogger.instance().writeLine("NativeLibraryHelper", "%s not loaded: %s", CORE_LIBRARY, e.getMessage());
                coreLibraryLoaded = false;
            }
        }
        return coreLibraryLoaded;
    }
}

package com.ixvevio.core.utility;

/**
 * Argument and type checks that fail fast with a message naming what was wrong.
 */
public final class Guard {
    private Guard() {
    }

    /**
     * notNull(x, "series") throws with the message "series must not be null".
     */
    public static void notNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    public static void isTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Returns the object as the given type, or null when it is null or of another type.
     */
    public static <T> T as(Object value, Class<T> type) {
        // isInstance is false for null, so null yields null rather than throwing.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * Returns the object as the given type, and throws when it is null or of another type.
     */
    public static <T> T instanceOf(Object value, Class<T> type) {
        // Null fails this check too, and the message then names "null" instead of a class.
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException(String.format("%s is expected to be an instance of %s",
                    value == null ? "null" : value.getClass().getName(), type.getName()));
        }
        return type.cast(value);
    }
}

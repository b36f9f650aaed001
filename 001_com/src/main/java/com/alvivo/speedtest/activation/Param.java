/*
 * Serializable name/value pair. The name is lower-cased with the English locale, so the result
 * does not depend on the device locale, and a null name throws NullPointerException.
 */
package com.alvivo.speedtest.activation;

import java.io.Serializable;
import java.util.Locale;

public class Param implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name = "";
    private String value = "";

    public Param(String name, String value) {
        this.name = name.toLowerCase(Locale.ENGLISH);
        this.value = value;

    }
    public String getName() {
        return this.name;

    }
    public String getValue() {
        return this.value;

    }
}

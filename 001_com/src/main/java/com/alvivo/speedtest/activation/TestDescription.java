package com.alvivo.speedtest.activation;

import java.util.List;

/**
 * A test to run: its type (for example "closesttarget"), a display name and its parameters.
 */
public class TestDescription {
    public String type;
    public String displayName;
    public List<Param> params;
}

/*
 * Tests a Credentials subclass whose validate writes isLicenseValid() && hasFeature(FEATURE_2D)
 * into a one-element boolean array, and the static runtime key setter, which ignores empty and
 * null keys and throws for a non-empty one.
 */
package com.ixvevio.core.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The licence gate the surfaces, axes and series use: with no licence library, it refuses. */
@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {

    /** Built like the library's own validators: validate writes the 2D flag onto its target. */
    private static final class Validator extends Credentials implements ILicenseProvider {
        @Override
        public void validate(Object target) {
            ((boolean[]) target)[0] = isLicenseValid() && hasFeature(FEATURE_2D);
        }
    }

    @Test
    public void theGateRefusesWithoutANativeLibrary() {
        // Starts as true, so the false checked afterwards must have been written by validate.
        boolean[] licensed = {true};
        Validator validator = new Validator();

        validator.validate(licensed);

        assertFalse(licensed[0]);
        assertFalse(validator.hasFeature(Credentials.FEATURE_3D));
        assertEquals(LicenseType.LicenseTypeNoLicense, validator.getLicenseType());
    }

    @Test
    public void aRuntimeKeyIsRefusedAndAnEmptyOneIgnored() throws Exception {
        // Empty and null keys must return without throwing; only the non-empty key below reaches
        // the failure that is caught.
        Credentials.setRuntimeLicenseKey("");
        Credentials.setRuntimeLicenseKey(null);
        try {
            Credentials.setRuntimeLicenseKey("any-key");
            fail("a key was accepted");
        } catch (Exception e) {
            assertEquals("Error occurred deserializing a license", e.getMessage());
        }
        // A new validator still reports no valid licence after the key was refused.
        assertFalse(new Validator().isLicenseValid());
    }
}

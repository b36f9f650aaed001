/*
 * Formats a date as an ISO 8601 string, handing the work to TestXM.
 */
package com.alvivo.speedtest.activation;

import com.alvivo.speedtest.tests.TestXM;

import java.util.Date;

public class SPDateFormat {
    public static String sGetDateAsIso8601String(Date date) {
        return TestXM.sGetDateAsIso8601String(date);
    }
}

package com.priletor.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The native key store (libcalravo-security, loaded from java.library.path) as the app calls it.
 * Under Robolectric like every test that reaches SecurityHelper: a JVM lets one class loader
 * load the library, and that is the sandbox's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityHelperTest {

    @Test
    public void signIsAnUpperCaseDigestOfSecretNameAndText() {
        String sign = SecurityHelper.getUpperSign("SHOP_API_SIGN_SECRET", "2.0device-1imei-1system_sync1700000000");

        assertTrue(sign, sign.matches("[0-9A-F]{32}"));
        assertEquals(sign, SecurityHelper.getUpperSign("SHOP_API_SIGN_SECRET", "2.0device-1imei-1system_sync1700000000"));
        assertNotEquals(sign, SecurityHelper.getUpperSign("ADS_API_SIGN_SECRET", "2.0device-1imei-1system_sync1700000000"));
        assertNotEquals(sign, SecurityHelper.getUpperSign("SHOP_API_SIGN_SECRET", "2.0device-1imei-1system_sync1700000001"));
    }

    @Test
    public void noSecretKeyIsGiven() {
        assertNull(SecurityHelper.getSecretAppKey("com.calravo.purchase", "APP_SIGNATURE"));
    }
}

/*
 * Checks the DeviceUtils formatting helpers: the density bucket name for each dpi, the resolution
 * text in a landscape configuration, the private IPv6 address formatter, and the VM name chosen
 * from the VM version. The system properties the VM check changes are restored afterwards.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.renrotro.deviceinfo.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

public class DeviceUtilsTest extends AppTest {

    /**
     * The leading "+" adds the dpi qualifier to the current configuration. A fresh activity is
     * built so that it sees the new density.
     */
    private static String bucketAt(int dpi) {
        RuntimeEnvironment.setQualifiers("+" + dpi + "dpi");
        return DeviceUtils.getDensityBucket(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void densityBucketsFollowTheirThresholds() {
        // Values at the edges of buckets are checked: 200 already counts as Medium, and 399 is
        // still Extra high, below the ×2 bucket at 480.
        assertEquals("(Low)", bucketAt(160));
        assertEquals("(Medium)", bucketAt(200));
        assertEquals("(High)", bucketAt(240));
        assertEquals("(Extra high)", bucketAt(399));
        assertEquals("(Extra high ×2)", bucketAt(480));
        assertEquals("(Extra high ×3)", bucketAt(640));
        assertEquals("(Extra high ×4)", bucketAt(720));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-mdpi")
    public void resolutionPutsTheShorterSideFirst() {
        // The landscape mdpi screen is 640 by 360 pixels, yet the text starts with the shorter
        // side.
        assertEquals("360 x 640 px", DeviceUtils.getResolutionText(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    @Test
    public void ipv6AddressesLoseTheirScopeAndAreUpperCased() throws Exception {
        Method format = DeviceUtils.class.getDeclaredMethod("formatAddress", String.class);
        format.setAccessible(true);
        // The %wlan0 scope suffix is dropped and hex digits are upper-cased, while an IPv4 address
        // passes through unchanged.
        assertEquals("FE80::1", format.invoke(null, "fe80::1%wlan0"));
        assertEquals("2001:DB8::A", format.invoke(null, "2001:db8::a"));
        assertEquals("192.168.1.7", format.invoke(null, "192.168.1.7"));
    }

    @Test
    public void vmNameFollowsTheMajorVersion() {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("java.vm.name");
        String version = System.getProperty("java.vm.version");
        // The real VM properties are saved first and put back in finally, so later tests see the
        // host values.
        try {
            System.setProperty("java.vm.name", "Dalvik");
            System.setProperty("java.vm.version", "2.1.0");
            // A version starting with 2 is reported as ART even though the name says Dalvik.
            // Version 1.6.0 keeps the name, and an empty version gives the name alone.
            assertEquals("ART 2.1.0", DeviceUtils.getVmInfo(context));
            System.setProperty("java.vm.version", "1.6.0");
            assertEquals("Dalvik 1.6.0", DeviceUtils.getVmInfo(context));
            System.setProperty("java.vm.version", "");
            assertEquals("Dalvik", DeviceUtils.getVmInfo(context));
        } finally {
            System.setProperty("java.vm.name", name);
            System.setProperty("java.vm.version", version);
        }
    }
}

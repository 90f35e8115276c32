/*
 * Checks the private CPU usage calculation by calling it through reflection with two cpu lines in
 * /proc/stat form.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;

import com.renrotro.deviceinfo.utils.CpuUtils;

import org.junit.Test;

import java.lang.reflect.Method;

public class CpuUsageTest {

    /**
     * The method is static, so it is invoked with a null receiver, and its float result comes back
     * boxed.
     */
    private static float usage(String before, String after) throws Exception {
        Method method = CpuUtils.class.getDeclaredMethod("calculateCpuUsage", String.class, String.class);
        method.setAccessible(true);
        return (Float) method.invoke(null, before, after);
    }

    @Test
    public void usageIsTheBusyShareOfTheTimeBetweenTwoStatRows() throws Exception {
        // user, nice, system, idle, iowait, irq, softirq: 150 busy and 300 idle ticks passed.
        assertEquals(100f / 3, usage("cpu  100 0 50 1000 0 0 0", "cpu  200 0 100 1300 0 0 0"), 0.01f);
    }
}

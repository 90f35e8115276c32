/*
 * Checks storage arithmetic on StorageInfo and the byte and percent formatting in MemoryUtils.
 */
package com.renrotro.deviceinfo;

import static org.junit.Assert.assertEquals;

import com.renrotro.deviceinfo.model.StorageInfo;
import com.renrotro.deviceinfo.utils.MemoryUtils;

import org.junit.Test;

public class StorageRulesTest extends AppTest {

    @Test
    public void usedBytesAreTotalLessFreeAndNoneWithoutAFreeFigure() {
        StorageInfo storage = new StorageInfo();
        storage.setTotalBytes(64);
        storage.setFreeBytes(16);
        assertEquals(48, storage.getUsedBytes());
        storage.setFreeBytes(0);
        // With free bytes at 0, used bytes read 0 rather than the full 64.
        assertEquals(0, storage.getUsedBytes());
    }

    @Test
    public void bytesAreFormattedIn1024UnitsAndPercentsRounded() {
        assertEquals("0", MemoryUtils.formatBytes(0));
        // 1536 / 1024 = 1.5, so a kilobyte here means 1024 bytes.
        assertEquals("1.5 kB", MemoryUtils.formatBytes(1536));
        // 2 of 3 is 66.7%, which rounds to 67.
        assertEquals(67, MemoryUtils.calculatePercent(2, 3));
        assertEquals(" (25%)", MemoryUtils.formatPercent(25, 100));
    }
}

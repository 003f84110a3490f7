/*
 * Checks the MAC helpers. isValidMac wants exactly six hex bytes separated by colons or dashes,
 * and rejects null, empty, all-zero and all-ff. isCameraMac matches a listed maker prefix whatever
 * the case or separator, including none at all, and rejects other prefixes, a bare three-byte
 * prefix and null.
 */
package com.melnetec.sxttpjc.scan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnetec.sxttpjc.host.AppTestCase;

import org.junit.Test;

public class CameraMacUtilsTest extends AppTestCase {
    @Test
    public void validMacsAreSixFullBytesNeitherZeroNorBroadcast() {
        for (String mac : new String[]{null, "", "00:00:00:00:00:00", "ff:ff:ff:ff:ff:ff", "00:03:93", "00:03:93:12:34:56:78", "00:03:93:12:34:5g"}) {
            assertFalse(mac, CameraMacUtils.isValidMac(mac));
        }
        assertTrue(CameraMacUtils.isValidMac("00:03:93:12:34:56"));
        assertTrue(CameraMacUtils.isValidMac("02-11-22-aa-bb-cc"));
    }

    @Test
    public void cameraMacsCarryACameraMakersPrefixInAnyNotation() {
        assertTrue(CameraMacUtils.isCameraMac("44:19:B6:00:00:01"));
        assertTrue(CameraMacUtils.isCameraMac("44-19-b6-00-00-01"));
        assertTrue(CameraMacUtils.isCameraMac("9002a9000001"));
        assertFalse(CameraMacUtils.isCameraMac("00:03:93:12:34:56"));
        // A bare prefix fails: a full address is needed, not just the maker part.
        assertFalse(CameraMacUtils.isCameraMac("44:19:B6"));
        assertFalse(CameraMacUtils.isCameraMac(null));
    }
}

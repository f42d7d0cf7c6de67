package com.velroto.superyellowpage.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CipherUtilTest {

    /** Every signed request carries this digest: it is SHA-1 in lower-case hex, zero-padded. */
    @Test
    public void md5SignsWithSha1Hex() {
        // 40 hex digits, two lower-case digits for each of the 20 digest bytes.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CipherUtil.md5("abc"));
    }
}

package com.lordara.base.digest;

import org.junit.Test;

import java.security.MessageDigest;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class DigestFactoryTest {

    private static final byte[] DATA = new byte[1000];

    static {
        for (int i = 0; i < DATA.length; i++) {
            // i*31 is truncated to a byte, so the data is not constant: i=9 gives 279, stored as
            // 23.
            DATA[i] = (byte) (i * 31);
        }
    }

    /** Every supported name gives a digest that passes its self test (or getDigest throws); those the JDK has hash as the JDK does. */
    @Test
    public void factoryReturnsWorkingDigests() throws Exception {
        // Names come back as Objects and are cast. Each digest must report the name it was asked
        // for.
        for (Object name : DigestFactory.getSupportedAlgorithms()) {
            Digest digest = DigestFactory.getDigest((String) name);
            assertNotNull((String) name, digest);
            assertEquals(name, digest.getAlgorithm());
        }
        // Lookup ignores case and surrounding spaces, as " SHA-256 " shows, and "sha" maps to
        // SHA-1.
        String[][] jdk = {{"md5", "MD5"}, {"sha", "SHA-1"}, {" SHA-256 ", "SHA-256"}, {"sha-384", "SHA-384"}, {"sha-512", "SHA-512"}};
        for (String[] pair : jdk) {
            Digest digest = DigestFactory.getDigest(pair[0]);
            digest.update(DATA, 0, DATA.length);
            assertArrayEquals(pair[0], MessageDigest.getInstance(pair[1]).digest(DATA), digest.digest());
        }
        // Unknown and null names give null rather than throwing.
        assertNull(DigestFactory.getDigest("sha-3"));
        assertNull(DigestFactory.getDigest(null));
    }

    /** Input split at any point, byte by byte, a reset after digest and a clone all give the same hash. */
    @Test
    public void digestIsTheSameHoweverTheInputArrives() {
        Digest whole = DigestFactory.getDigest("tiger");
        whole.update(DATA, 0, DATA.length);
        byte[] expected = whole.digest();

        Digest parts = DigestFactory.getDigest("tiger");
        parts.update(DATA, 0, 5);
        // Bytes 5 to 129 are fed one at a time to exercise the single-byte update.
        for (int i = 5; i < 130; i++) {
            parts.update(DATA[i]);
        }
        // 130 + 400 = 530, the point where both the remainder and the clone resume.
        parts.update(DATA, 130, 400);
        // The clone must carry the running state, so both copies finish to the same hash
        // independently.
        Digest copy = (Digest) parts.clone();
        parts.update(DATA, 530, DATA.length - 530);
        assertArrayEquals(expected, parts.digest());

        copy.update(DATA, 530, DATA.length - 530);
        assertArrayEquals(expected, copy.digest());

        // digest resets the state, so hashing DATA again gives the same result. A digest of no
        // input must then differ.
        parts.update(DATA, 0, DATA.length);
        assertArrayEquals(expected, parts.digest());
        assertFalse(Arrays.equals(expected, parts.digest()));
    }
}

package com.lordara.base.codec;

import android.app.Application;

import com.lordara.base.crypto.StringDecryptor;
import com.lordara.base.lookup.KeyLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The key tables of this snapshot are partly blank: the keys built from them are empty, and the
 * codec still runs, ending in its empty results instead of throwing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CipherUtilTest {

    @Test
    public void blankKeyTablesGiveEmptyKeysAndTheCodecStillRuns() {
        // Integer.toHexString labels a failing assertion with the id, e.g. 1000 for 0x1000.
        for (int id : new int[]{0x1000, 0x2000, 0x3000, 0x4000, 0x5000, 0x7000}) {
            assertEquals(Integer.toHexString(id), "", KeyLookup.getKeyName(id));
        }
        CipherUtil.CipherKey key = CipherUtil.CipherKey.forType(1);
        assertEquals("", key.getKey());

        // Each codec path must return its empty result. An exception here fails the test rather
        // than being asserted.
        assertEquals("", new ByteCodec.Builder("payload", key).withCipher(true).withBase64(true).build().getText());
        assertEquals("", StringDecryptor.decryptStringWithKey(false, "cGF5bG9hZA==", CipherUtil.CipherKey.forType(3)));
        assertArrayEquals(new byte[0], StringDecryptor.decryptBytes(true, "payload", key));
    }
}

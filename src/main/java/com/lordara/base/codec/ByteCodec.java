/*
 * Holds one byte array that each Builder call rewrites in place, so the steps apply in the order
 * they are chained: Base64, cipher with a CipherKey, compression and URL coding, each in either
 * direction. Without an explicit key, the cipher uses CipherKey.forType(3). build returns the
 * codec, and getText reads the result as a trimmed string.
 */
package com.lordara.base.codec;

import android.util.Base64;

import com.lordara.base.codec.CipherUtil.CipherKey;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ByteCodec {
    private CipherKey keyInfo = CipherKey.forType(3);
    private byte[]    data;

    private ByteCodec(byte[] data) {
        this.data = data;
    }

    private ByteCodec(byte[] data, CipherKey key) {
        this.data = data;
        keyInfo = key;
    }

    private ByteCodec(String data, CipherKey key) {
        this(data.getBytes(), key);
    }

    private ByteCodec(String data) {
        this(data.getBytes());
    }

    private void applyBase64(boolean encode) {
        // Every step skips null data, and getText then returns an empty string.
        if (data != null) {
            if (encode) data = Base64.encode(data, Base64.NO_WRAP);
            else data = Base64.decode(data, Base64.NO_WRAP);
        }
    }

    private void applyCipher(boolean encrypt) {
        if (data != null) {
            if (encrypt) data = CipherUtil.encrypt(data, keyInfo.getKey(), keyInfo.getIv());
            else data = CipherUtil.decrypt(data, keyInfo.getKey(), keyInfo.getIv());
        }
    }

    public void applyCompression(boolean deflate) {
        // deflate passes level 1 to CipherUtil.transform and the reverse passes 2.
        if (data != null) data = CipherUtil.transform(deflate ? 1 : 2, data);
    }

    private void applyUrlCoding(boolean encode) {
        if (data != null) {
            try {
                // URL coding uses UTF-8, but new String and getBytes here use the platform default
                // charset; an UnsupportedEncodingException leaves data unchanged.
                if (encode) data = URLEncoder.encode(new String(data), "UTF-8").getBytes();
                else data = URLDecoder.decode(new String(data), "UTF-8").getBytes();
            } catch (UnsupportedEncodingException eat) {}
        }
    }

    public String getText() {
        // trim drops leading and trailing characters up to space, so whitespace-only data gives an
        // empty string.
        return (data != null) ? new String(data).trim() : "";
    }

    public byte[] getTrimmedBytes() {
        return getText().getBytes();
    }

    public static class Builder {
        private ByteCodec codec;

        /**
         * String input is turned into bytes with the platform default charset; a null string
         * throws NullPointerException.
         */
        public Builder(String data, CipherKey key) {
            codec = new ByteCodec(data, key);
        }

        public Builder(String data) {
            codec = new ByteCodec(data);
        }

        public Builder withBase64(boolean encode) {
            codec.applyBase64(encode);
            return this;
        }

        public Builder withCipher(boolean encrypt) {
            codec.applyCipher(encrypt);
            return this;
        }

        public Builder withCompression(boolean deflate) {
            codec.applyCompression(deflate);
            return this;
        }

        public Builder withUrlCoding(boolean encode) {
            codec.applyUrlCoding(encode);
            return this;
        }

        public ByteCodec build() {
            return codec;
        }
    }
}

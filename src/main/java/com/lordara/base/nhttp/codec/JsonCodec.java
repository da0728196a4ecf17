/*
 * Turns objects into the text or bytes sent to the server, and turns response text back into
 * objects, using one shared Gson instance. The encode paths serialize the object, where a String
 * is used as is, prepend an optional salt and pass the result through StringDecryptor with a true
 * flag and a CipherKey. The decode paths pass the text through StringDecryptor with a false flag
 * and then parse it with Gson. CipherKey types 2 and 3 are the two keys used here.
 */
package com.lordara.base.nhttp.codec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lordara.base.codec.CipherUtil.CipherKey;
import com.lordara.base.crypto.StringDecryptor;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.DataEngine;
import com.lordara.base.util.ValueUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

public class JsonCodec {
    private static final Gson gson = new GsonBuilder()
            // 不转义html标签
            .disableHtmlEscaping()
            // json序列化时，值为null的field也会输出
            // 推荐在DTO里多写get方法，某些get方法可以做些null处理
            .serializeNulls()
            .create();

    /**
     * Salted only when isSalt is true; otherwise the salt is empty and the payload is the bare
     * JSON.
     */
    public static String encodeJson(Object jsonObject, boolean isSalt) {
        String salt = isSalt ? newSalt() : "";
        return buildPayload(jsonObject, CipherKey.forType(2), salt);
    }

    /**
     * Four random characters are put in front of the JSON, so repeated encodings of the same
     * object usually differ.
     */
    private static String newSalt(){
        return ValueUtils.randomString(4);
    }

    /**
     * Unlike the two-argument overload, this always salts and uses key type 3.
     */
    public static String encodeJson(Object obj) {
        String salt = newSalt();
        return buildPayload(obj, CipherKey.forType(3), salt);
    }

    public static String encodeJsonSalted(Object obj) {
        return encodeJson(obj, true);
    }

    public static byte[] toJsonBytes(Object jsonObject) {
        return gson.toJson(jsonObject).getBytes();
    }

    public static byte[] toEncryptedBytes(Object obj) {
        String salt = "";
        return buildPayloadBytes(obj, CipherKey.forType(2), salt);
    }

    public static byte[] toEncryptedBytesAlt(Object obj) {
        String salt = "";
        return buildPayloadBytes(obj, CipherKey.forType(3), salt);
    }

    /**
     * Plain Gson parse with no key; malformed JSON yields null instead of an exception.
     */
    public static Object decodeJson(String json, Class<?> clazz) {
        Object object = null;
        try {
            object = gson.fromJson(json, clazz);
        } catch (JsonSyntaxException ignored) {}
        return object;
    }

    public static Object decodeEncrypted(String cipherText, Class<?> clazz) {
        return decryptPayload(cipherText, clazz, CipherKey.forType(2));
    }

    public static Object decodeWithMode(String cipherText, Class<?> clazz, CipherKey mode) {
        return decryptPayload(cipherText, clazz, mode);
    }

    public static Object decodeEncryptedAlt(String cipherText, Class<?> clazz) {
        return decryptPayload(cipherText, clazz, CipherKey.forType(3));
    }

    /**
     * Example: salt "ab12" and a map {"a":1} give the input ab12{"a":1}, while a String object is
     * appended as is, without JSON quoting.
     */
    private static String buildPayload(Object object, CipherKey key, String salt) {
        if (object != null) {
            if (object instanceof String) {
                salt += object.toString();
            } else {
                salt += gson.toJson(object);
            }
        }
        return StringDecryptor.decryptToString(true, salt, key);
    }

    private static byte[] buildPayloadBytes(Object object, CipherKey key, String salt) {
        if (object != null) {
            if (object instanceof String) {
                salt += object.toString();
            } else {
                salt += gson.toJson(object);
            }
        }
        LogManager.debug("HttpCer", "Before En ：" + salt);
        String cipherText = StringDecryptor.decryptStringWithKey(true, salt, key);
        return cipherText.getBytes();
    }

    /**
     * Parse failures print the stack trace and return null, except that a String target gets the
     * decoded text itself.
     */
    private static Object decryptPayload(String cipherText, Class<?> clazz, CipherKey key) {
        String transformed = StringDecryptor.decryptStringWithKey(false, cipherText, key);
        byte[] bytes = transformed.getBytes();
        // The decoded bytes are not logged for classes that DataEngine.isXKLRspClass accepts.
        if (!DataEngine.isXKLRspClass(clazz)) {
            LogManager.debugObject("HttpCer", "After De ：", bytes);
        }
        // InputStreamReader here and getBytes above both use the platform default charset.
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(bytes));
        Object outputObj = null;
        try {
            outputObj = gson.fromJson(reader, clazz);
        } catch (JsonSyntaxException jsonException) {
            jsonException.printStackTrace();
            if (String.class.equals(clazz)) outputObj = new String(bytes);
        }
        return outputObj;
    }
}

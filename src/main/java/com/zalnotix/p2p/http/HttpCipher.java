/*
 * Turns request parameters and bodies into encrypted strings or bytes, and turns encrypted
 * responses back into objects. Public methods choose a key with CipherKey.forType(1), (2) or (3),
 * take one from the caller, or use no key in the Plain variants, and then call a few private
 * helpers. Outgoing helpers serialize with the shared Gson, sometimes behind a random prefix, and
 * pass the text to StringDecryptor with the flag true. Incoming helpers call it with false and
 * parse the result with Gson.
 */
package com.zalnotix.p2p.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lordara.base.codec.CipherUtil.CipherKey;
import com.lordara.base.crypto.StringDecryptor;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.ValueUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

public class HttpCipher {
    /**
     * Every method shares this instance: characters such as < and & are not escaped, and null
     * fields are written as JSON null, so the payload keeps every field name.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public static String encryptParamPlain(Object params) {
        return GSON.toJson(params);
    }

    public static String encryptParamV1(Object params) {
        return encryptParam(params, CipherKey.forType(1));
    }

    /**
     * When isExt is true, the output of getRandomString goes in front of the JSON before
     * encryption, so the same params give a different input on each call; when it is false the
     * prefix is empty.
     */
    public static String encryptParamV2(Object params, boolean isExt) {
        if (isExt) {
            return encryptParam(params, CipherKey.forType(2), getRandomString());
        } else {
            return encryptParam(params, CipherKey.forType(2), "");
        }
    }

    private static String getRandomString() {
        return ValueUtils.randomString(4);
    }

    // always prefixed with a random string
    public static String encryptParamV3(Object params) {
        return encryptParam(params, CipherKey.forType(3), getRandomString());
    }

    // same as encryptParamV2(params, true)
    public static String encryptParamV2(Object params) {
        return encryptParamV2(params, true);
    }


    public static byte[] encryptContentPlain(Object content) {
        return GSON.toJson(content).getBytes();
    }

    public static byte[] encryptContentV1(Object content) {
        return encryptContent(content, CipherKey.forType(1));
    }

    /**
     * Unlike encryptParamV2 and encryptParamV3, the content variants pass an empty prefix, so only
     * the string or JSON itself is encrypted.
     */
    public static byte[] encryptContentV2(Object content) {
        return encryptContent(content, CipherKey.forType(2), "");
    }

    public static byte[] encryptContentV3(Object content) {
        return encryptContent(content, CipherKey.forType(3), "");
    }


    /**
     * Returns null when the text is not valid JSON for cls, because the syntax exception is caught
     * and dropped.
     */
    public static Object decryptResponsePlain(String response, Class<?> cls) {
        Object result = null;
        try {
            result = GSON.fromJson(response, cls);
        } catch (JsonSyntaxException e) {
        }
        return result;
    }

    public static String decryptResponseByCusAes(String response) {
        return StringDecryptor.decryptString(false, response);
    }

    public static Object decryptResponse(String response, CipherKey cipherKey) {
        return decryptResponseString(response, cipherKey);
    }

    public static Object decryptResponseV1(String response, Class<?> cls) {
        return decryptResponse(response, cls, CipherKey.forType(1));
    }

    public static Object decryptResponseV2(String response, Class<?> cls) {
        return decryptResponse(response, cls, CipherKey.forType(2));
    }

    public static Object decryptResponseV3(String response,Class<?> cls,CipherKey cipherKey){
        return decryptResponse(response,cls,cipherKey);
    }

    public static  Object decryptResponseV3KEY(String response,Class<?> cls){
        return decryptResponse(response,cls,CipherKey.forType(3));
    }

    private static String encryptParam(Object params, CipherKey cipherKey) {
        String json = GSON.toJson(params);
        return StringDecryptor.decryptToString(true, json, cipherKey);
    }



    /**
     * Builds prefix plus payload. A String param is appended as it is, without JSON quotes; any
     * other object is appended as its JSON. With prefix "ab12", the param "x" gives "ab12x" and a
     * map {k=1} gives ab12{"k":1}. A null param leaves only the prefix, which is empty when the
     * caller passes "".
     */
    private static String encryptParam(Object params, CipherKey cipherKey,String random) {
        if (params != null) {
            if(params instanceof String){
                random+=params.toString();
            }else{
                random+=GSON.toJson(params);
            }
        }

        return StringDecryptor.decryptToString(true, random, cipherKey);
    }

    private static byte[] encryptContent(Object content, CipherKey cipherKey) {
        return encryptContent(content,cipherKey,"");
    }

    private static byte[] encryptContent(Object content, CipherKey cipherKey,String random) {

        if (content != null) {
            if(content instanceof  String){
                random+=content.toString();
            }else{
                random+=GSON.toJson(content);
            }
        }
        LogManager.debug("HttpCipher", "加密前：" + random);
        return StringDecryptor.decryptStringWithKey(true, random, cipherKey).getBytes();
    }

    private static String decryptResponseString(String response, CipherKey cipherKey) {
        return StringDecryptor.decryptStringWithKey(false, response, cipherKey);
    }

    private static Object decryptResponse(String response, Class<?> cls, CipherKey cipherKey) {

        // The whole response is decrypted with the flag false before parsing, and the bytes are
        // wrapped in a reader so Gson can read them as a stream.
        byte[] responseStream = StringDecryptor.decryptStringWithKey(false, response, cipherKey).getBytes();
        LogManager.debugObject("HttpCipher", "解密后：", responseStream);
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(responseStream));
        Object result = null;
        try {
            result = GSON.fromJson(reader, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // If the caller asked for String and the decrypted text is not JSON, the raw decrypted
            // text is returned; for any other class the result stays null.
            if (String.class.equals(cls)) {
                result = new String(responseStream);
            }
        }
        return result;
    }
}

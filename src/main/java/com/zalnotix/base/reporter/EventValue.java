/*
 * Encodes one typed value as a descriptor followed by payload bytes for event packets. The
 * constructor takes the type from the value's exact runtime class. A JSONObject is first turned
 * into text through ByteCodec with cipher and Base64. It then fixes the payload size and packs
 * type and size into the descriptor. getBytes checks the size limit and joins the descriptor and
 * value bytes. content and rawContent print those bytes for logs.
 */
package com.zalnotix.base.reporter;

import com.lordara.base.codec.ByteCodec;
import com.lordara.base.codec.CipherUtil;
import com.lordara.base.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * One typed field: a 2-byte descriptor followed by the value bytes. Only Character, Short,
 * Integer, Long, String and JSONObject are accepted; anything else throws
 * IllegalArgumentException, and so does getBytes for a string or JSON value of more than 4095
 * bytes with its closing zero, which the 12 size bits cannot hold.
 */
class EventValue {

    /**
     * These codes fill the descriptor's high 4 bits; each numeric code equals that type's byte
     * width.
     */
    private static final short VALUE_TYPE_STRING = 0;
    private static final short VALUE_TYPE_CHAR = 1;
    private static final short VALUE_TYPE_SHORT = 2;
    private static final short VALUE_TYPE_INT = 4;
    private static final short VALUE_TYPE_LONG = 8;
    private static final short VALUE_TYPE_JSON = 9;

    private static final short VALUE_SIZE_CHAR = 1;
    private static final short VALUE_SIZE_SHORT = 2;
    private static final short VALUE_SIZE_INT = 4;
    private static final short VALUE_SIZE_LONG = 8;

    /**
     * Order matters: json and size depend on type, and desc packs type and size, so it comes last.
     * If encoding throws, the exception is printed and json stays null.
     */
    public EventValue(Object value) {
        this.value = value;
        this.type = valueType();
        if (this.type == VALUE_TYPE_JSON) {
            String jsonString = null;
            try {
                jsonString  = new ByteCodec.Builder(value.toString(), CipherUtil.CipherKey.forType(2)).withCipher(true).withBase64(true).build().getText();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.json = jsonString;
        } else {
            this.json = null;
        }
        this.size = valueSize();
        this.desc = valueDesc();
    }

    private final Object value;
    private final short type;
    private final String json;
    private final int size;
    private final short desc;

    /**
     * 值的真正数据长度
     */
    private int valueSize() {
        int sizeFinal = 0;
        switch (type) {
            case VALUE_TYPE_STRING:
                // +1 包含空白字符
                sizeFinal = (value.toString() + '\0').getBytes().length;
                break;
            case VALUE_TYPE_CHAR:
                sizeFinal = VALUE_SIZE_CHAR;
                break;
            case VALUE_TYPE_SHORT:
                sizeFinal = VALUE_SIZE_SHORT;
                break;
            case VALUE_TYPE_INT:
                sizeFinal = VALUE_SIZE_INT;
                break;
            case VALUE_TYPE_LONG:
                sizeFinal = VALUE_SIZE_LONG;
                break;
            case VALUE_TYPE_JSON:
                // +1 包含空白字符
                sizeFinal = (json + '\0').getBytes().length;
                break;
            default:
                throw new IllegalArgumentException("Unsupported value type!");
        }
        return sizeFinal;
    }

    /**
     * Matches exact classes only, so subclasses of JSONObject, and types such as Byte or Double,
     * are rejected.
     */
    private short valueType() {
        short typeFinal = 0;
        Class<?> clazz = value.getClass();
        if (clazz == Character.class) {
            typeFinal = VALUE_TYPE_CHAR;
        } else if (clazz == Short.class) {
            typeFinal = VALUE_TYPE_SHORT;
        } else if (clazz == Integer.class) {
            typeFinal = VALUE_TYPE_INT;
        } else if (clazz == Long.class) {
            typeFinal = VALUE_TYPE_LONG;
        } else if (clazz == String.class) {
            typeFinal = VALUE_TYPE_STRING;
        } else if (clazz == JSONObject.class) {
            typeFinal = VALUE_TYPE_JSON;
        } else {
            throw new IllegalArgumentException("Unsupported value type!");
        }
        return typeFinal;
    }

    /**
     * desc
     */
    private short valueDesc() {
        // 高四位为类型描述，低12位为数据value的真正大小
        return join(type, size);
    }

    /**
     * value数值
     */
    private byte[] valueBytes() {
        // The empty default applies only to type codes the constructor already rejects.
        byte[] value = new byte[0];
        switch (type) {
            case VALUE_TYPE_STRING:
                value = string2ByteArray(this.value.toString());
                break;
            case VALUE_TYPE_CHAR:
                value = ByteUtils.toBytes(((Character) this.value).charValue());
                break;
            case VALUE_TYPE_SHORT:
                value = ByteUtils.toBytes(((Short) this.value).shortValue());
                break;
            case VALUE_TYPE_INT:
                value = ByteUtils.toBytes(((Integer) this.value).intValue());
                break;
            case VALUE_TYPE_LONG:
                value = ByteUtils.toBytes(((Long) this.value).longValue());
                break;
            case VALUE_TYPE_JSON:
                value = string2ByteArray(json);
                break;
        }
        return value;
    }

    private byte[] descBytes() {
        // Checked only here, so an over-long value constructs without error, and content and
        // rawContent throw as well.
        if (size > 0xFFF) {
            throw new IllegalArgumentException("Value too long!");
        }
        return ByteUtils.toBytes(desc);
    }

    public byte[] getBytes() {
        return ByteUtils.joinBytes(descBytes(), valueBytes());
    }

    /**
     * @param flag 标记
     * @param size 数据长度
     * @return 高4位+低12位组合之后的值
     */
    private short join(short flag, int size) {
        // Sizes above 4095 spill into the type bits, so descBytes rejects them. Example: type 4,
        // size 4 gives 0x4004.
        return (short) ((flag << 12) | size);
    }

    /**
     * Appends a zero byte, and the array length is the UTF-8 byte count: "ab" gives 3 bytes, the
     * last being 0.
     */
    private byte[] string2ByteArray(String content) {
        byte[] text = new byte[0];
        try {
            // 包含空字符
            String temp = content + '\0';
            int length = temp.getBytes("UTF-8").length;
            text = new byte[length];
            System.arraycopy(temp.getBytes(), 0, text, 0, length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * JSON values print as their encoded text; other values print as themselves.
     */
    @Override
    public String toString() {
        return null == json ? value.toString() : json;
    }

    /**
     * Descriptor bytes print as hex and string or JSON text as characters. For "ab" (size 3) that
     * is the two descriptor bytes, then [a][b]; k then moves past the terminator, so it is not
     * printed.
     */
    public String content() {
        byte[] content = getBytes();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            sb.append("[").append(String.format("0x%x", content[i])).append("]");
        }
        int k = 2;
        if (type == VALUE_TYPE_STRING || type == VALUE_TYPE_JSON) {
            byte[] sub = Arrays.copyOfRange(content, 2, 2 + size - 1);
            String str = new String(sub);
            for (char c : str.toCharArray()) {
                sb.append("[").append(c).append("]");
            }
            k = 2 + size;
        }
        for (int i = k; i < content.length; i++) {
            sb.append("[").append(String.format("0x%x", content[i])).append("]");
        }
        return sb.toString();
    }

    public String rawContent() {
        byte[] content = getBytes();
        StringBuilder sb = new StringBuilder();
        // %x prints a negative byte as its unsigned value, so -1 shows as 0xff.
        for (byte b : content) {
            sb.append("[").append(String.format("0x%x", b)).append("]");
        }
        return sb.toString();
    }
}

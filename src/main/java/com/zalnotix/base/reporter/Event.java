/*
 * Builds one report event and hands it to EventReporter. An event starts with a format version and
 * a type code and collects values in insertion order, or a single JSON object that replaces them.
 * Alternatively, createEventObject or createActionObject turn the aid, common and ext fields or an
 * action name into one JSON value, which then replaces the list in contentBytes, content,
 * rawContent and toString. The destination is either an explicit host or a prefix and postfix,
 * plus a port. Subclasses supply getBytes.
 */
package com.zalnotix.base.reporter;

import com.lordara.base.util.ByteUtils;
import com.lordara.base.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class Event {
    byte fv;
    short type;
    /**
     * Insertion order is the order in which values are written; putting an existing key replaces
     * its value but keeps its position.
     */
    LinkedHashMap<String, EventValue> values;
    EventObject eventObject = new EventObject();
    /**
     * When non-null, this single value is written instead of everything in values.
     */
    EventValue eventObjectValue;

    ActionObject mActionObject = new ActionObject();
    /**
     * Set once a JSONObject is added; after that, plain values are dropped and a further
     * JSONObject replaces the current one.
     */
    boolean isJsonSet;

    private String prefix;
    private String postfix;
    private String host;
    private int port;
    private String mLogTag;
    private int mReporterVersion;

    private String mCreationTime;

    /**
     * constructor
     *
     * @param formatVersion 数据格式版本
     * @param type          事件类型识别码
     */
    public Event(final byte formatVersion, final short type) {
        this.fv = formatVersion;
        this.type = type;
        values = new LinkedHashMap<>();
        isJsonSet = false;
        // Taken once, in the default time zone with second precision, and later written as
        // creation_time by createActionObject.
        mCreationTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    /**
     * 设置事件列表
     * key 自动生成
     *
     * @param obj 事件值
     */
    public Event addValue(Object obj) {
        // The key comes from the current count, so with two values stored the next key is value_2.
        return addValue("value_" + values.size(), obj);
    }

    /**
     * 设置事件列表
     *
     * @param key 事件的 key
     * @param obj 事件值
     */
    public Event addValue(String key, Object obj) {
        // Null values are dropped without taking a key.
        if (obj != null) {
            // This is an exact class check, so a subclass of JSONObject is stored as a plain
            // value.
            if (obj.getClass() == JSONObject.class) {
                setJson(key == null ? "json" : key, obj);
            } else if (!isJsonSet) {
                values.put(
                        key == null ? "value_" + values.size() : key,
                        new EventValue(obj)
                );
            }
        }
        return this;
    }

    /**
     * 设置values
     *
     * @param linkedHashMap 事件列表
     */
    public Event addValues(LinkedHashMap<String, Object> linkedHashMap) {
        if (linkedHashMap != null) {
            for (String k : linkedHashMap.keySet()) {
                addValue(k, linkedHashMap.get(k));
            }
        }
        return this;
    }

    /**
     * 设置values
     *
     * @param list 事件列表
     */
    public Event addValues(Object... list) {
        if (list != null) {
            int start = values.size();
            // Keys continue from the current count: with two values stored and three given, they
            // are value_2, value_3 and value_4; a null element still uses up its index.
            for (int i = start, end = start + list.length; i < end; i++) {
                addValue("value_" + i, list[i - start]);
            }
        }
        return this;
    }

    /**
     * 设置values
     *
     * @param list 事件列表
     */
    public Event addValues(ArrayList<Object> list) {
        if (list != null) {
            addValues(list.toArray());
        }
        return this;
    }

    /**
     * 设置values
     *
     * @param linkedHashMap 事件列表
     */
    public Event setValues(LinkedHashMap<String, Object> linkedHashMap) {
        // isJsonSet is not reset, so once a JSONObject has been added, only a JSONObject in the
        // new input gets stored.
        values.clear();
        return addValues(linkedHashMap);
    }

    /**
     * 设置values
     *
     * @param list 事件列表
     */
    public Event setValues(Object... list) {
        values.clear();
        return addValues(list);
    }

    /**
     * 设置values
     *
     * @param list 事件列表
     */
    public Event setValues(ArrayList<Object> list) {
        // Unlike the other setValues overloads, a null list leaves the current values in place.
        if (list != null) {
            setValues(list.toArray());
        }
        return this;
    }

    /**
     * 指定JSON对象发送
     * 该方式会清空现存对象
     *
     * @param key  事件的 key
     * @param json JSON 对象
     */
    private void setJson(String key, Object json) {
        // Clearing first makes the JSON object the only entry.
        values.clear();
        values.put(key, new EventValue(json));
        isJsonSet = true;
    }

    /**
     * 设置对象 action 值
     */
    public Event addActionName(String actionName) {
        mActionObject.actionName = actionName;
        return this;
    }

    /**
     * 设置对象 aid 值
     */
    public Event addActionId(int aid) {
        eventObject.aid = aid;
        return this;
    }

    /**
     * 设置 common 字段
     */
    public Event addCommonData(Object common) {
        eventObject.common = common;
        return this;
    }

    /**
     * 设置 添加业务定义的字段到 ext 字段
     */
    public Event addExtObj(Object ext) {
        eventObject.ext = ext;
        return this;
    }

    void createEventObject() {
        // Requires a non-null common and a positive aid; otherwise nothing is built and the value
        // list stays in use.
        if (eventObject.isValueSet()) {
            eventObjectValue = new EventValue(JsonUtils.toJsonObject(eventObject));
        }
    }

    void createActionObject() {
        // Runs only when an action name was given and no action has been built yet, so a second
        // call builds nothing.
        if (mActionObject.isValueSet()) {
            if (eventObject.common == null) {
                // common 为空时创建一个
                eventObject.common = new HashMap<>();
            }
            // A bean given as common or ext goes into the action by its fields.
            eventObject.common = toMap(eventObject.common);
            // 添加创建日志的时间
            ((Map) eventObject.common).put("creation_time", mCreationTime);
            // 创建 Action
            eventObjectValue = new EventValue(JsonUtils.toJsonObject(mActionObject.getAction((Map<String, Object>) eventObject.common, toMap(eventObject.ext))));
        }
    }

    /**
     * A Map comes back as the same instance, with no copy or key check; any other object is
     * converted by JsonUtils and its top-level keys are copied, so nested objects stay org.json
     * values. Null returns null.
     */
    private static Map<String, Object> toMap(Object obj) {
        if (obj == null || obj instanceof Map) {
            return (Map<String, Object>) obj;
        }
        JSONObject json = JsonUtils.toJsonObject(obj);
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPostfix() {
        return postfix;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * 设置目标IP
     *
     * @param host 指定主机的域名
     * @param port 指定主机的端口
     */
    public Event target(final String host, final int port) {
        // An explicit host excludes prefix and postfix; the port is set along with it.
        this.prefix = null;
        this.postfix = null;
        this.host = host;
        this.port = port;
        return this;
    }

    /**
     * 设置 事件的HOST
     *
     * @param prefix 指定 HOST 的前缀
     */
    public Event prefix(final String prefix) {
        // Clears any explicit host but keeps postfix and port, so prefix and postfix can be
        // combined.
        this.prefix = prefix;
        this.host = null;
        return this;
    }

    /**
     * 设置 事件的HOST
     *
     * @param postfix 指定 HOST 的后缀
     */
    public Event postfix(final String postfix) {
        this.postfix = postfix;
        this.host = null;
        return this;
    }

    /**
     * 设置 事件的PORT
     *
     * @param port 指定主机的端口
     */
    public Event port(final int port) {
        // Leaves host, prefix and postfix as they are.
        this.port = port;
        return this;
    }

    /**
     * 设置 事件的HOST
     *
     * @param host 指定HOST
     */
    public Event host(final String host) {
        this.prefix = null;
        this.postfix = null;
        this.host = host;
        return this;
    }

    /**
     * 获取事件的二进制内容
     *
     * @return 事件二进制内容
     */
    public byte[] contentBytes() {
        // Layout: the format version byte, the type bytes from ByteUtils, then either the single
        // object value or each stored value in insertion order.
        List<byte[]> parts = new ArrayList<>();
        parts.add(new byte[]{fv});
        parts.add(ByteUtils.toBytes(type));
        if (isNewUDPFormat()) {
            parts.add(eventObjectValue.getBytes());
        } else {
            for (EventValue e : values.values()) {
                parts.add(e.getBytes());
            }
        }
        return ByteUtils.joinBytes(parts);
    }

    /**
     * 获取事件的字符内容
     *
     * @return 事件字符内容
     */
    public String content() {
        StringBuilder sb = new StringBuilder();
        byte[] typeBytes = ByteUtils.toBytes(type);
        // Each header byte is printed unpadded in hex, so a format version of 2 shows as [0x2];
        // Formatter treats a byte as unsigned here, so -1 shows as [0xff].
        for (byte b : new byte[]{fv, typeBytes[0], typeBytes[1]}) {
            sb.append("[").append(String.format("0x%x", b)).append("]");
        }
        if (isNewUDPFormat()) {
            sb.append("(").append(eventObjectValue.content()).append(")");
        } else {
            for (EventValue e : values.values()) {
                sb.append("(").append(e.content()).append(")");
            }
        }
        return sb.toString();
    }

    /**
     * 获取事件的字符内容
     *
     * @return 事件字符内容
     */
    public String rawContent() {
        // Same layout as content, but each value contributes its rawContent.
        StringBuilder sb = new StringBuilder();
        byte[] typeBytes = ByteUtils.toBytes(type);
        for (byte b : new byte[]{fv, typeBytes[0], typeBytes[1]}) {
            sb.append("[").append(String.format("0x%x", b)).append("]");
        }
        if (isNewUDPFormat()) {
            sb.append("(").append(eventObjectValue.rawContent()).append(")");
        } else {
            for (EventValue e : values.values()) {
                sb.append("(").append(e.rawContent()).append(")");
            }
        }
        return sb.toString();
    }

    /**
     * 获取数据内容二进制，具体实现由子类完成
     *
     * @return 事件列表数据
     */
    public abstract byte[] getBytes();

    /**
     * 如果 eventObjectValue 存在则表明要使用新的 UDP 格式进行上报
     *
     */
    private boolean isNewUDPFormat() {
        // The output format follows from whether a create method built a value, not from fv.
        return eventObjectValue != null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (isNewUDPFormat()) {
            sb.append(eventObjectValue.toString());
        } else {
            for (String k : values.keySet()) {
                sb.append("[").append(k).append(" : ").append(values.get(k)).append("]");
            }
        }
        return sb.toString();
    }

    public void report(String host, int port) {
        // target clears any prefix and postfix before the event is handed over.
        target(host, port);
        report();
    }

    public void report() {
        EventReporter.INSTANCE.report(this);
    }

    public String getLogTag() {
        return mLogTag;
    }

    public Event setLogTag(String logTag) {
        mLogTag = logTag;
        return this;
    }

    public Event setReporterVersion(int version) {
        mReporterVersion = version;
        return this;
    }

    public int getReporterVersion() {
        return mReporterVersion;
    }
}

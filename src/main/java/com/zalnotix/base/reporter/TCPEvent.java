/*
 * TCP event with format version 1; getBytes puts the content length, encoded as an Integer
 * EventValue, in front of the content.
 */
package com.zalnotix.base.reporter;

import com.lordara.base.util.ByteUtils;

public class TCPEvent extends Event {

    /**
     * 默认的TCP上报协议版本
     */
    private static final byte DEFAULT_TCP_DATAGRAM_FORMAT_VERSION = 1;

    public TCPEvent(short eventId) {
        super(DEFAULT_TCP_DATAGRAM_FORMAT_VERSION,eventId);
    }

    @Override
    public byte[] getBytes() {
        byte[] contentByts = contentBytes();
        // For 20 content bytes, this gives an Integer field (type 4, size 4, descriptor 0x4004)
        // holding 20, followed by the 20 bytes.
        return ByteUtils.joinBytes(new EventValue(contentByts.length).getBytes(),contentByts);
    }

}

/*
 * UDP event with format version 1 whose datagram payload is its content bytes as they are, without
 * TCPEvent's length prefix; it also defines public event type codes.
 */
package com.zalnotix.base.reporter;

public class UDPEvent extends Event {

    /**
     * 默认的UDP上报协议版本
     */
    private static final byte DEFAULT_UDP_DATAGRAM_FORMAT_VERSION = 1;

    public static final short TYPE_COMMON_HTTP   = 0x100;
    public static final short TYPE_COMMON_DOWNLOAD  = 0x101;
    public static final short TYPE_TV_CHANNEL    = 0x200;

    public UDPEvent(short eventId) {
        super(DEFAULT_UDP_DATAGRAM_FORMAT_VERSION,eventId);
    }

    @Override
    public byte[] getBytes() {
        return contentBytes();
    }

}

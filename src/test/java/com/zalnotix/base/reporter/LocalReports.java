package com.zalnotix.base.reporter;

import android.os.SystemProperties;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Points the report hosts (prefix + "." + ro.mos.host, port 8080) at this machine: ro.mos.host is
 * "localhost" from the start of the sandbox, before the app loads EventReporter, and the test JVM
 * resolves "*.localhost" report names to 127.0.0.1 through its hosts file. The test server setting
 * ro.mos.testhost is 127.0.0.1 unless a test overrides it. robolectric.properties installs the
 * shadow for every test and for the start command.
 */
public final class LocalReports {

    public static final int PORT = 8080;

    @Implements(value = SystemProperties.class, isInAndroidSdk = false)
    public static class ShadowMosHost extends ShadowSystemProperties {
        @Implementation
        protected static String native_get(String key, String def) {
            // Only the default changes, so a value set explicitly still wins.
            if ("ro.mos.host".equals(key)) def = "localhost";
            if ("ro.mos.testhost".equals(key)) def = "127.0.0.1";
            return ShadowSystemProperties.native_get(key, def);
        }
    }

    public static DatagramSocket listen() throws IOException {
        // Binds loopback port 8080, so two tests listening at once would fail to bind.
        DatagramSocket socket = new DatagramSocket(PORT, InetAddress.getByName("127.0.0.1"));
        // Each receive waits at most 10 s, so a missing event fails the test instead of hanging
        // it.
        socket.setSoTimeout(10000);
        return socket;
    }

    /** The first datagram of the given event id (bytes 1-2), skipping others; fails after 10 s. */
    public static byte[] receive(DatagramSocket socket, int eventId) throws IOException {
        long end = System.currentTimeMillis() + 10000;
        // 65536 bytes hold any UDP datagram.
        byte[] buf = new byte[65536];
        while (System.currentTimeMillis() < end) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                break;
            }
            // The buffer is reused, so only the received length is copied out.
            byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
            // Datagrams shorter than 3 bytes, or carrying another event id, are skipped.
            if (data.length >= 3 && ((data[1] & 0xFF) << 8 | (data[2] & 0xFF)) == eventId) {
                return data;
            }
        }
        throw new AssertionError("no event 0x" + Integer.toHexString(eventId) + " arrived");
    }

    /** Descriptor of the value after the 3-byte header: high 4 bits the type, low 12 the size. */
    public static int descriptor(byte[] datagram) {
        // The descriptor is read big-endian from bytes 3 and 4.
        return (datagram[3] & 0xFF) << 8 | (datagram[4] & 0xFF);
    }

    private LocalReports() {
    }
}

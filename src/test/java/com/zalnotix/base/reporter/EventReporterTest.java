package com.zalnotix.base.reporter;

import android.app.Application;

import com.lordara.base.app.BaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    public static class GoodsPage extends BaseActivity {
        @Override
        protected String getPageName() {
            return "goods";
        }

        @Override
        protected Map<String, Object> getReportParams() {
            return Collections.<String, Object>singletonMap("id", 3);
        }
    }

    @Test
    public void resumingAPageSendsItsExposureEventNamedFromTheTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app inits the reporter on its executor; take over its page reporter after that
        for (int i = 0; i < 200 && EventReporter.INSTANCE.getContext() != app; i++) {
            Thread.sleep(50);
        }
        // Event id 0x0F01 is the one receive() filters on.
        ActionReportPage page = new ActionReportPage((short) 0x0F01, new HashMap<String, Object>());
        EventReporter.INSTANCE.init(app, 0, page);

        try (DatagramSocket socket = LocalReports.listen()) {
            GoodsPage activity = Robolectric.buildActivity(GoodsPage.class).setup().get();
            byte[] datagram = LocalReports.receive(socket, 0x0F01);

            // The title is the page name, "*", then the report params as JSON.
            assertEquals("goods*{\"id\":3}", activity.getTitle().toString());
            assertEquals("曝光-goods", page.getActionName());
            // Byte 0 is the version, 1. Type 9 marks the JSON value, and its size counts every
            // byte after the 5-byte header and descriptor.
            assertEquals(1, datagram[0]);
            assertEquals(9, LocalReports.descriptor(datagram) >> 12);
            assertEquals(datagram.length - 5, LocalReports.descriptor(datagram) & 0xFFF);
        }
    }

    @Test
    public void anActionEventTakesCommonAndExtMapsOfAnyKind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && EventReporter.INSTANCE.getContext() != app; i++) {
            Thread.sleep(50);
        }
        // TreeMap and LinkedHashMap show that any Map kind is accepted.
        Map<String, Object> common = new TreeMap<>();
        common.put("channel", "tv");
        Event event = new UDPEvent((short) 0x0F01).addActionName("点击-商品").addCommonData(common)
                .addExtObj(new LinkedHashMap<>(Collections.<String, Object>singletonMap("id", 3)));
        event.createActionObject();

        assertEquals("tv", event.mActionObject.common.get("channel"));
        assertEquals(3, event.mActionObject.extra.get("id"));
        // The high nibble of the first descriptor byte is the value type, 9 for JSON.
        assertEquals(9, (event.eventObjectValue.getBytes()[0] & 0xFF) >> 4);

        // a bean given as common or ext goes in by its fields
        Event beans = new UDPEvent((short) 0x0F01).addActionName("点击-商品").addCommonData(new Goods()).addExtObj(new Goods());
        beans.createActionObject();
        assertEquals(3, beans.mActionObject.common.get("id"));
        assertEquals(3, beans.mActionObject.extra.get("id"));
    }

    static class Goods {
        int id = 3;
    }

    @Test
    public void eventValuesAreFramedByTypeAndSize() throws Exception {
        // The descriptor puts the type in the high 4 bits and the size in the low 12, followed by
        // big-endian data. For example, int 258 gives type 4, size 4, then 00 00 01 02.
        assertArrayEquals(new byte[]{0x40, 0x04, 0, 0, 1, 2}, new EventValue(258).getBytes());
        assertArrayEquals(new byte[]{0x20, 0x02, 1, 2}, new EventValue((short) 258).getBytes());
        assertArrayEquals(new byte[]{(byte) 0x80, 0x08, 0, 0, 0, 0, 0, 0, 1, 2}, new EventValue(258L).getBytes());
        assertArrayEquals(new byte[]{0x10, 0x01, 'A'}, new EventValue('A').getBytes());
        // Strings are type 0, and their size includes the closing zero: "ab" gives 3.
        assertArrayEquals(new byte[]{0x00, 0x03, 'a', 'b', 0}, new EventValue("ab").getBytes());
        // 12 bits hold the size: 4095 bytes with the closing zero at most
        char[] text = new char[4094];
        java.util.Arrays.fill(text, 'a');
        // 4094 characters plus the zero gives size 0xFFF, the largest that fits. One more
        // character must throw.
        assertArrayEquals(new byte[]{0x0F, (byte) 0xFF}, java.util.Arrays.copyOf(new EventValue(new String(text)).getBytes(), 2));
        try {
            new EventValue(new String(text) + "a").getBytes();
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // JSON goes ciphered with the hidden key material, with a closing zero
        byte[] json = new EventValue(new JSONObject("{\"a\":1}")).getBytes();
        // The descriptor's size counts every byte after its own two, including the closing zero.
        int desc = (json[0] & 0xFF) << 8 | (json[1] & 0xFF);
        assertEquals(9, desc >> 12);
        assertEquals(json.length - 2, desc & 0xFFF);
        assertEquals(0, json[json.length - 1]);

        // old format: version, event id, then each value; TCP puts the length in front as an int
        byte[] udp = new UDPEvent((short) 0x100).addValues(7, "x").getBytes();
        // The UDP layout is version 1, event id 0x0100 big-endian, int 7 as 0x40 0x04 0 0 0 7,
        // then "x" with its zero.
        assertArrayEquals(new byte[]{1, 0x01, 0x00, 0x40, 0x04, 0, 0, 0, 7, 0x00, 0x02, 'x', 0}, udp);
        byte[] tcp = new TCPEvent((short) 0x100).addValues(7, "x").getBytes();
        // The same 13 bytes over TCP are preceded by 13 framed as an int value.
        assertArrayEquals(new byte[]{0x40, 0x04, 0, 0, 0, 13}, java.util.Arrays.copyOf(tcp, 6));

        try {
            // A double has no value type, so the constructor throws.
            new EventValue(1.5d);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}

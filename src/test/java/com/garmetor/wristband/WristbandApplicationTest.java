package com.garmetor.wristband;

import com.garmetor.wristband.connector.IDeviceConnector;
import com.garmetor.wristband.performer.PerformerListener;
import com.garmetor.wristband.protocol.CommandPacket;
import com.garmetor.wristband.protocol.SubPacket;
import com.rennotec.goldeasy.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WristbandApplicationTest {

    /**
     * init builds the library on the BLE stand-in; its performer asked for a mode while no band is
     * ready tells the listeners, times out after 20 s and disconnects.
     */
    @Test
    public void initBuildsAPerformerWhoseUnansweredModeChangeTimesOut() throws Exception {
        WristbandApplication.init(Host.freshPhone());
        assertTrue(WristbandApplication.isInitialized());
        // Read by reflection because performer and connector are private statics.
        BandPerformer performer = (BandPerformer) getStatic("performer");
        // One object serves as both, so a connect through the connector drives this performer.
        assertSame(performer, getStatic("connector"));
        final List<String> heard = listen(performer);

        assertTrue(performer.changeMode(2));
        // Nothing more arrives within 19 s, so the timeout does not fire early.
        assertFalse(Host.waitFor(() -> heard.size() == 2, 19000));
        assertEquals("[onModeRequested[2]]", heard.toString());
        // The next 2 s cover the 20 s limit: 19 + 2 > 20.
        assertTrue(Host.waitFor(() -> heard.size() == 2, 2000));
        assertEquals("onTimeOut[true]", heard.get(1));
    }

    /**
     * connect links to the band and sets it up: bind, command 2 keys 16, 34, 38 and 30, the config
     * and the time, each acknowledged by the band, which answers the bind and sends its config. The
     * band is then ready, and a mode change that it acknowledges is reported as done.
     */
    @Test
    public void connectSetsUpTheBandAndItsModeChangeIsAcknowledged() throws Exception {
        WristbandApplication.init(Host.freshPhone());
        BandPerformer performer = (BandPerformer) getStatic("performer");
        final List<String> heard = listen(performer);
        final Bracelet band = new Bracelet("W", "C0:11:22:33:44:66");
        final byte[] bound = frame(3, 2, new byte[]{0}, 0);
        final byte[] config = frame(2, 31, new byte[53], 1);
        final List<String> written = Collections.synchronizedList(new ArrayList<>());
        band.setPeer(data -> {
            // Flag 0x10 marks the phone's ack of a band frame; acks are not answered or recorded.
            if ((data[1] & 0x10) != 0) return; // the phone acknowledges the band's frame
            // The band's ack echoes bytes 6 and 7 of the phone's frame, its sequence.
            band.notifyPhone(new byte[]{(byte) 0xAB, 0x10, 0, 0, 0, 0, data[6], data[7]});
            // After the 8-byte header, byte 8 is the command and byte 10 the key (cmd, 0, key,
            // length).
            written.add(data[8] + "/" + data[10]);
            // The bind (command 3) is answered with a one-byte payload.
            if (data[8] == 3) band.notifyPhone(bound);
            // Only the config request (key 43) brings the config, sent with sequence 1.
            if (data[8] == 2 && data[10] == 43) band.notifyPhone(config);
        });
        Bracelet.comeIntoRange(band);

        ((IDeviceConnector) getStatic("connector")).connect(band.getAddress());
        assertTrue(Host.waitFor(performer::isReady));
        // The setup writes in the order the performer must keep; a change in order or count fails
        // here.
        assertEquals("[3/1, 2/16, 2/34, 2/38, 2/30, 2/43, 2/1]", written.toString());
        assertTrue(performer.changeMode(2));
        assertTrue(Host.waitFor(() -> heard.contains("onModeResult[2, true]")));
        // The eighth write is the mode change: command 5, key 6.
        assertEquals("5/6", written.get(7));
        // Stops whatever is still pending so it cannot fire into a later test.
        performer.cancelOperation();
    }

    private static List<String> listen(BandPerformer performer) {
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());
        // A dynamic proxy records every callback by name and arguments, so no listener method
        // needs its own stub.
        performer.performerListeners.add((PerformerListener) Proxy.newProxyInstance(PerformerListener.class.getClassLoader(),
                new Class<?>[]{PerformerListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + Arrays.toString(args));
                    return null;
                }));
        return heard;
    }

    /** A data frame from the band, as the transport's codec packs it. */
    private static byte[] frame(int cmd, int key, byte[] payload, int sequence) throws Exception {
        // pack is not public, so reflection reaches it from outside its package.
        Method pack = Class.forName("com.garmetor.wristband.transport.PacketCodec").getDeclaredMethod("pack", byte[].class, int.class);
        pack.setAccessible(true);
        return (byte[]) pack.invoke(null, CommandPacket.wrap((byte) cmd, SubPacket.wrap((byte) key, payload)), sequence);
    }

    private static Object getStatic(String name) throws Exception {
        Field field = WristbandApplication.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}

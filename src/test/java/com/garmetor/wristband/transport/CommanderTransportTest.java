package com.garmetor.wristband.transport;

import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.protocol.CommandPacket;
import com.garmetor.wristband.protocol.SubPacket;
import com.garmetor.wristband.protocol.WristbandCallback;
import com.garmetor.wristband.protocol.WristbandCommander;
import com.rennotec.goldeasy.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.Bracelet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * WristbandCommander over DataTransmitter and the stand-in connection; the test plays the band's
 * end of the link through the stand-in bracelet.
 */
@RunWith(RobolectricTestRunner.class)
public class CommanderTransportTest {
    private final Bracelet band = new Bracelet("W", "C0:11:22:33:44:55");
    private final List<byte[]> written = Collections.synchronizedList(new ArrayList<>());
    /**
     * heard holds whichever callback fired last, either the config object or the string "reset";
     * null means neither arrived.
     */
    private final AtomicReference<Object> heard = new AtomicReference<>();
    private WristbandCommander commander;

    @Before
    public void link() throws Exception {
        commander = new WristbandCommander(Host.freshPhone(), new WristbandCallback() {
            @Override
            public void onConfigReceived(WristbandConfig config) {
                heard.set(config);
            }

            @Override
            public void onReset() {
                heard.set("reset");
            }
        });
        Bracelet.comeIntoRange(band);
        commander.connect(band.getAddress());
        assertTrue(Host.waitFor(commander::isConnected));
    }

    @Test
    public void aRequestIsFramedResentOnNackAndItsReplyReachesTheCallback() throws Exception {
        byte[] config = new byte[53];
        // The version block starts 8 bytes into the config payload, so its switches byte 9 sits at
        // index 17.
        config[8 + 9] = 0x01; // version block, switches byte: heart rate
        final byte[] reply = PacketCodec.pack(CommandPacket.wrap((byte) 2, SubPacket.wrap((byte) 31, config)), 0);
        band.setPeer(data -> {
            written.add(data);
            // The first copy of the request is answered with buildResponse(true, 0) and the phone
            // sends it again. The second copy is accepted, and the 66-byte reply (8 header bytes,
            // then cmd and version, a 3-byte item header and 53 config bytes) follows in pieces of
            // 20, 20, 20 and 6.
            if (written.size() == 1) {
                band.notifyPhone(PacketCodec.buildResponse(true, 0));
            } else if (written.size() == 2) {
                band.notifyPhone(PacketCodec.buildResponse(false, 0));
                for (int i = 0; i < reply.length; i += 20) {
                    band.notifyPhone(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
                }
            }
        });

        assertTrue(commander.requestConfig());
        // Both conditions are needed: the parsed config reaching the callback and the third write,
        // which is the phone's acknowledgement of the reply frame.
        assertTrue(Host.waitFor(() -> heard.get() != null && written.size() == 3));
        // AB, flags, length 5, CRC-16/CCITT-FALSE, sequence 0; then cmd 2, key 43, no payload
        byte[] request = {(byte) 0xAB, 0, 0, 5, 0x23, (byte) 0xB8, 0, 0, 2, 0, 43, 0, 0};
        assertArrayEquals(request, written.get(0));
        assertArrayEquals(request, written.get(1));
        // The acknowledgement has flags 0x10 and no payload, and its last two bytes echo the
        // reply's sequence 0.
        assertArrayEquals(new byte[]{(byte) 0xAB, 0x10, 0, 0, 0, 0, 0, 0}, written.get(2));
        assertTrue(((WristbandConfig) heard.get()).getWristbandVersion().isHeartRateEnable());
    }

    @Test
    public void aCorruptFrameIsAnsweredWithANack() throws Exception {
        band.setPeer(written::add);
        byte[] frame = PacketCodec.pack(CommandPacket.wrap((byte) 2, SubPacket.wrap((byte) 42, null)), 7);
        // Flipping the lowest bit of the last byte leaves the frame's length intact but breaks its
        // checksum.
        frame[frame.length - 1] ^= 1;
        band.notifyPhone(frame);

        assertTrue(Host.waitFor(() -> written.size() == 1));
        // The negative acknowledgement uses flags 0x30 and echoes sequence 7 in its last byte.
        assertArrayEquals(new byte[]{(byte) 0xAB, 0x30, 0, 0, 0, 0, 0, 7}, written.get(0));
        // The looper runs another half second so that a wrongly delivered callback would have time
        // to land before the null check.
        Host.waitFor(() -> false, 500);
        assertEquals(null, heard.get());
    }
}

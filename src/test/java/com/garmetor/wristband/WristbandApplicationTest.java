package com.garmetor.wristband;

import com.garmetor.wristband.performer.PerformerListener;
import com.rennotec.goldeasy.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        BandPerformer performer = (BandPerformer) getStatic("performer");
        assertSame(performer, getStatic("connector"));
        final List<String> heard = new ArrayList<>();
        performer.performerListeners.add((PerformerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PerformerListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + Arrays.toString(args));
                    return null;
                }));

        assertTrue(performer.changeMode(2));
        assertFalse(Host.waitFor(() -> heard.size() == 2, 19000));
        assertEquals("[onModeRequested[2]]", heard.toString());
        assertTrue(Host.waitFor(() -> heard.size() == 2, 2000));
        assertEquals("onTimeOut[true]", heard.get(1));
    }

    private static Object getStatic(String name) throws Exception {
        Field field = WristbandApplication.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}

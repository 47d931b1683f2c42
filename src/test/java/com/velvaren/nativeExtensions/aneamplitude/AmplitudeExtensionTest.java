/*
 * Checks the Amplitude extension's initialize function, called by name through AirHost, against
 * the real Amplitude SDK under Robolectric. Before each case, setUp builds the AIR activity and
 * wraps a new AmplitudeExtension in AirHost. It then clears the SDK's static instance maps by
 * reflection, so Amplitude.getInstance() hands back a new client that is switched offline. The SDK
 * initializes on its own thread, so the cases poll the client's private initialized flag and its
 * user id instead of reading them once.
 */
package com.velvaren.nativeExtensions.aneamplitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import air.com.swasa.PiliPopSpanish.AIRAppEntry;
import com.adobe.fre.AirHost;
import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AmplitudeExtensionTest {

    private AirHost host;
    private AmplitudeClient amplitude;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(AIRAppEntry.class).setup();
        host = new AirHost(new AmplitudeExtension());
        freshOfflineSdk();
    }

    /** Drops the SDK's cached client and database, so each case starts on a new, offline SDK. */
    private void freshOfflineSdk() throws Exception {
        for (String name : new String[] {"com.amplitude.api.Amplitude", "com.amplitude.api.DatabaseHelper"}) {
            // Both classes keep a static map named instances; if they were not cleared,
            // getInstance would return the previous case's client, which is already initialized.
            Field instances = Class.forName(name).getDeclaredField("instances");
            instances.setAccessible(true);
            ((Map<?, ?>) instances.get(null)).clear();
        }
        amplitude = Amplitude.getInstance().setOffline(true);
    }

    /** Whether the SDK is initialized, waiting up to 10 s for its own thread. */
    private boolean initialized(long millis) throws Exception {
        Field initialized = AmplitudeClient.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Polls every 20 ms until the flag is set or millis have passed; 10000 allows up to 500
        // polls, and 500 allows 25.
        for (long waited = 0; waited < millis && !initialized.getBoolean(amplitude); waited += 20) Thread.sleep(20);
        // The extra 100 ms runs even when the flag is already set, before the flag is read a last
        // time.
        Thread.sleep(100);
        return initialized.getBoolean(amplitude);
    }

    @Test
    public void initializeWithAUserIdSetsIt() throws Exception {
        host.call("initialize", "api-key", "user-1", true);
        assertTrue(initialized(10000));
        // The user id can appear after the flag does, so this polls again, up to 500 times 20 ms,
        // which is 10 s.
        for (int i = 0; i < 500 && amplitude.getUserId() == null; i++) Thread.sleep(20);
        assertEquals("user-1", amplitude.getUserId());
    }

    @Test
    public void initializeWithANullOrEmptyUserIdSetsNone() throws Exception {
        host.call("initialize", "api-key", null, false);
        assertTrue(initialized(10000));
        assertNull(amplitude.getUserId());

        freshOfflineSdk();
        host.call("initialize", "api-key", "", false);
        assertTrue(initialized(10000));
        assertNull(amplitude.getUserId());
    }

    @Test
    public void initializeWithAMissingArgumentLeavesTheSdkAlone() throws Exception {
        // Only two of the three arguments are given; within the 500 ms wait plus 100 ms, the
        // client must stay uninitialized.
        host.call("initialize", "api-key", "user-1");
        assertFalse(initialized(500));
    }
}

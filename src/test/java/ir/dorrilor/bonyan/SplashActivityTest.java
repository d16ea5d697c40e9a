/*
 * Tests the splash screen against the server's appVersion: it toasts the version it reads, opens
 * the update screen only for a version above 14, and starts home five seconds on, whether or not
 * the version could be read.
 */
package ir.dorrilor.bonyan;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class SplashActivityTest extends LabTestCase {

    @Test
    public void reportsTheVersionThenOpensHomeAfterFiveSeconds() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The toast arrives some time after setup, so the test polls for it.
        waitUntil(() -> lastToast() != null);
        assertEquals("14", lastToast());
        assertNull("no update screen for version 14", nextStarted(splash, VersionActivity.class));

        // 4900 then 200 more brackets the five-second delay: home must not have started at 4.9
        // seconds but must have by 5.1.
        idleFor(4900);
        assertNull(nextStarted(splash, MainActivity.class));
        idleFor(200);
        assertNotNull(nextStarted(splash, MainActivity.class));
    }

    @Test
    public void aVersionAbove14OpensTheUpdateScreen() throws Exception {
        server.appVersion = 15;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> "15".equals(lastToast()));
        assertNotNull(nextStarted(splash, VersionActivity.class));
    }

    @Test
    public void anUnreadableVersionIsToldAndTheAppGoesOn() throws Exception {
        // With the server stopped, the version cannot be read.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> lastToast() != null);
        assertEquals("خطا در اطلاعات دریافتی از سرور", lastToast());
        idleFor(5000);
        assertNotNull(nextStarted(splash, MainActivity.class));
    }
}

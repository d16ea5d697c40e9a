/*
 * Checks the home screen's load against the lab server. Each test builds MainActivity, joins its
 * downloadThread, then advances the looper 2.5 seconds so the posted screen updates land. It then
 * reads the title, the reconnect button, the progress dialog and the ConstantString statics that
 * the load fills. Beyond the plain load, the tests cover the version check, an unknown lab token,
 * offline retries, a load that ends while paused, a permission refusal, a lookup reply without a
 * result, the action bar buttons, and which screen each button starts.
 */
package ir.dorrilor.bonyan;

import android.app.Dialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import ir.dorrilor.bonyan.Dialog.NotAvailableDialog;
import ir.dorrilor.bonyan.JsonClasses.Poll;
import ir.dorrilor.bonyan.Messages.Messages;
import ir.dorrilor.bonyan.Web.ConstantString;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends LabTestCase {

    @Test
    public void firstLoadFindsTheLabAndFillsTheScreen() throws Exception {
        MainActivity main = home();

        // The address the lookup found is this test's own server.
        assertEquals(server.address(), ConstantString.ipOrRealDomain);
        assertEquals("آزمایشگاه تشخیص طبی", text(main, R.id.appTitleHomeTextView));
        assertFalse(visible(main, R.id.main_connectAgainButton));
        assertFalse(main.pd.isShowing());
        assertEquals(3, ConstantString.Insurances.size());
        assertEquals(3, ConstantString.NewsCategories.size());

        // The load offers the pending poll by starting PollActivity with the poll as a
        // serializable extra.
        Intent poll = nextStarted(main, PollActivity.class);
        assertNotNull("the pending poll is offered", poll);
        assertEquals(1, ((Poll) poll.getSerializableExtra("PollObject")).Id);
        assertEquals(null, nextStarted(main, VersionActivity.class));
    }

    @Test
    public void aNewerVersionOpensTheUpdateScreen() throws Exception {
        // A server version above the app's own, which the bar icon test shows as 14, starts the
        // update screen.
        server.appVersion = 15;
        assertNotNull(nextStarted(home(), VersionActivity.class));
    }

    @Test
    public void anUnknownLabShowsTheLookupMessageAndTheReconnectButton() throws Exception {
        // An empty lab token makes the lookup fail. The field is static, so the finally block
        // restores the token the other tests use.
        setStatic(ir.dorrilor.bonyan.Authentication.Authentication.class, "_labToken", "");
        try {
            MainActivity main = home();
            assertTrue(org.robolectric.shadows.ShadowToast.showedToast("این آزمایشگاه شناخته نشد"));
            assertTrue(visible(main, R.id.main_connectAgainButton));
            assertFalse(ConstantString.isLabIpOk);
        } finally {
            setStatic(ir.dorrilor.bonyan.Authentication.Authentication.class, "_labToken", "lab-token");
        }
    }

    @Test
    public void offlineTheReconnectButtonShowsAndRepeatsTheLoad() throws Exception {
        offline();
        MainActivity main = home();
        assertEquals(Messages.InternetConnectionError, lastToast());
        assertTrue(visible(main, R.id.main_connectAgainButton));

        // Still offline, a reconnect click only repeats the toast.
        main.findViewById(R.id.main_connectAgainButton).performClick();
        idle();
        assertEquals(Messages.InternetConnectionError, lastToast());

        online();
        // Back online, the click starts a new downloadThread. It is joined before the screen is
        // checked.
        main.findViewById(R.id.main_connectAgainButton).performClick();
        main.downloadThread.join(20000);
        idleFor(2500);
        assertTrue(ConstantString.isLabIpOk);
        assertFalse(visible(main, R.id.main_connectAgainButton));
        assertEquals("آزمایشگاه تشخیص طبی", text(main, R.id.appTitleHomeTextView));
    }

    @Test
    public void aLoadThatEndsWhileHomeIsLeftIsShownOnReturn() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Pausing before the load ends means its results must still reach the screen after resume.
        controller.pause();
        main.downloadThread.join(20000);
        idleFor(2500);
        controller.resume();
        idleFor(2500);
        assertFalse(main.pd.isShowing());
        assertEquals("آزمایشگاه تشخیص طبی", text(main, R.id.appTitleHomeTextView));
    }

    @Test
    public void withoutTheStoragePermissionsItAsksAndARefusalEndsTheApp() throws Exception {
        denyStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The load thread is joined before the permission request and its refusal are checked.
        main.downloadThread.join(20000);
        asksForStorageAndEndsOnRefusal(main);
    }

    @Test
    public void aLookupReplyWithoutAResultComesBackAsText() throws Exception {
        // A separate loopback HTTP server answers every path with a SOAP envelope whose response
        // element is empty.
        HttpServer lookup = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        lookup.createContext("/", exchange -> {
            byte[] reply = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<GetLabServerIpResponse /></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        lookup.start();
        try {
            // The lookup host property sends GetLabServerIp to that server. startLab resets the
            // property for the next test.
            System.setProperty("bonyan.lookupHost", "127.0.0.1:" + lookup.getAddress().getPort());
            // The empty reply must still come back as a non-null value.
            assertNotNull(new WebSerciveRequests().GetLabServerIp("lab-token"));
        } finally {
            lookup.stop(0);
        }
    }

    @Test
    public void theBarIconTellsTheVersionAndTheCloseButtonEndsTheApp() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.actionbarSectionHomeImageView).performClick();
        idle();
        assertEquals("نسخه اپلیکیشن 14 است ", lastToast());

        main.findViewById(R.id.actionBarHomeCloeButton).performClick();
        // The close button kills the process and finishes the screen.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theButtonsOpenTheScreens() throws Exception {
        MainActivity main = home();
        int[] buttons = {R.id.queueButton1, R.id.admitButton1, R.id.internetResultButton1, R.id.equipmentGarlleryButton1,
                R.id.newsButton, R.id.contactUsButton, R.id.aboutUsButton};
        Class<?>[] screens = {QueueActivity.class, AdmitActivity.class, InternetResultActivity.class, GalleryActivity.class,
                NewsActivity.class, ContactActivity.class, AboutActivity.class};
        // The buttons and screens arrays are paired by index, and each click must start its own
        // screen.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertNotNull(screens[i].getSimpleName(), nextStarted(main, screens[i]));
        }

        // The dictionary button shows a not-available dialog instead of a screen, and its close
        // button dismisses the dialog.
        main.findViewById(R.id.dictionaryButton1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NotAvailableDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.closeNotAviliableButton).performClick();
        assertFalse(dialog.isShowing());

        // DictionaryActivity is built directly, so the test fails if its setup throws.
        Robolectric.buildActivity(DictionaryActivity.class).setup();
    }
}

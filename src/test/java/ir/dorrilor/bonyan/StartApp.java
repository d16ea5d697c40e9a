/*
 * Runs under the Robolectric runner as one JUnit method and stops the server at its end. The port
 * and reported app version come from the lab.port and lab.appVersion system properties, 0 and 14
 * by default, and both host properties are set to the server's address before any screen opens.
 * The main looper is driven by hand throughout: polled until the splash toasts, advanced five
 * seconds, then advanced again after home's download thread has finished.
 */
package ir.dorrilor.bonyan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import labstub.LabServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the start of the app with Robolectric as its host (README, Run). It starts the lab
 * service stand-in, points the app's settings at it, opens the launcher activity, lets the splash
 * hand over to home after its 5 seconds and prints what home shows after its first load.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // address() is read after start, so the hosts follow whatever port the server ended up on.
        LabServer server = LabServer.start(Integer.getInteger("lab.port", 0));
        server.appVersion = Integer.getInteger("lab.appVersion", 14);
        System.setProperty("bonyan.labHost", server.address());
        System.setProperty("bonyan.lookupHost", server.address());
        // Robolectric's SystemClock does not follow the host clock, so it is set to now for
        // screens that show or check dates.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        Application app = RuntimeEnvironment.getApplication();
        // Granting storage up front keeps a permission request from stopping the run.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        System.out.println("lab service stand-in: http://" + server.address() + "/bnws.asmx, app version " + server.appVersion);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println("launcher opened " + splash.getLocalClassName());
        // Polls up to 500 times, 20 ms apart, about 10 seconds in all, idling the main looper each
        // time until the splash shows its first toast.
        for (int i = 0; i < 500 && shadowOf(app).getShownToasts().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Advancing the looper's clock five seconds lets the splash's delayed hand-over to home
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent home = null;
        // If the splash started several MainActivity intents, the last one in the list is used.
        for (Intent next : opened(splash)) {
            System.out.println("splash opened " + next.getComponent().getShortClassName());
            if (next.getComponent().getClassName().equals(MainActivity.class.getName())) home = next;
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Joining downloadThread waits for home's first load; the 2.5 seconds of looper time then
        // let its posted screen updates run.
        main.downloadThread.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        System.out.println("home title: " + ((TextView) main.findViewById(R.id.appTitleHomeTextView)).getText());
        System.out.println("reconnect button shown: " + (main.findViewById(R.id.main_connectAgainButton).getVisibility() == View.VISIBLE));
        for (Toast toast : shadowOf(app).getShownToasts())
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        for (Intent next : opened(main))
            System.out.println("home opened " + next.getComponent().getShortClassName());
        server.stop();
    }

    /** The screens the activity started, in the order it started them. */
    private static List<Intent> opened(Activity activity) {
        // Each intent taken is put at the front, reversing the order getNextStartedActivity
        // returns them in; the loop also empties that record.
        List<Intent> intents = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
            intents.add(0, next);
        return intents;
    }
}

/*
 * Tests the update screen with the server reporting version 15: the link it shows, the download
 * that writes the package to the app folder and starts the installer through a content URI, and
 * opening and copying the link. Other tests cover the storage request with storage denied, that
 * only pausing does not end the app, and a screen built with no intent showing an error instead of
 * the link.
 */
package ir.dorrilor.bonyan;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import ir.dorrilor.bonyan.Web.ConstantString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VersionActivityTest extends LabTestCase {

    @Test
    public void theUpdateIsLinkedDownloadedAndInstalledAndItsLinkOpenedAndCopied() throws Exception {
        server.appVersion = 15;
        VersionActivity update = open(home(), VersionActivity.class);
        // Built from the server's address, the expected link holds for any port.
        String link = "http://" + server.address() + "/AppDataFiles/BonyanAndroidApp.apk";
        TextView linkView = (TextView) update.findViewById(R.id.downloadNewVersionLinkTextView);
        assertEquals(link, linkView.getText().toString());

        update.findViewById(R.id.downloadNewVersionButton).performClick();
        File apk = new File(ConstantString.AppFolderPath(), "BonyanAndroidApp.apk");
        // The file holds the text the server serves as the version 15 package, proving the
        // download reached the server.
        assertEquals("placeholder update package, version 15", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        Intent installer = nextStarted(update, null);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI rather than a file path; its authority and app_folder
        // segment must match the app's provider.
        assertEquals("content://ir.dorrilor.bonyan.provider/app_folder/BonyanAndroidApp.apk", installer.getData().toString());

        linkView.performClick();
        assertEquals(link, nextStarted(update, null).getData().toString());

        update.findViewById(R.id.downloadLinkCopyButton).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("لینک دانلود کپی شد", lastToast());
    }

    @Test
    public void theUpdateScreenAsksForStorageAndEndsTheAppOnlyWhenLeft() throws Exception {
        denyStorage();
        org.robolectric.android.controller.ActivityController<VersionActivity> controller =
                org.robolectric.Robolectric.buildActivity(VersionActivity.class).setup();
        // Only pause is driven here, not stop or destroy, so the process must survive it.
        controller.pause();
        assertFalse("a dialog on top keeps the app", org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        asksForStorageAndEndsOnRefusal(controller.get());
    }

    @Test
    public void withoutTheLabTheLinkIsMissing() throws Exception {
        VersionActivity update = org.robolectric.Robolectric.buildActivity(VersionActivity.class).setup().get();
        // With no intent from home, the link text must begin with the error word instead of a
        // link.
        assertTrue(text(update, R.id.downloadNewVersionLinkTextView).startsWith("خطا"));
    }
}

/*
 * Tests the equipment gallery. Opening it online stores version 3, caches three items with their
 * images, and lists them, and an offline reopen lists the cache. A refresh that fails after the
 * stored version is lowered must still list the cache without advancing the version. A row whose
 * image file is missing must show no image from another row. With an empty cache offline, the user
 * must get a toast and be sent home.
 */
package ir.dorrilor.bonyan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Web.ConstantString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GalleryActivityTest extends LabTestCase {

    @Test
    public void aChangedVersionRefreshesTheCacheWhichIsListedOfflineToo() throws Exception {
        GalleryActivity gallery = click(home(), R.id.equipmentGarlleryButton1, GalleryActivity.class);
        // The download runs on the activity's downloadThread; the test joins it for up to 20
        // seconds, then idles so the posted list update runs.
        gallery.downloadThread.join(20000);
        idleFor(2500);

        DatabaseHelper db = new DatabaseHelper(app);
        assertEquals("3", db.getEGVersion());
        assertEquals(3, db.getGalleryItemsCount());
        assertTrue(new File(ConstantString.AppFolderPath(), "eq_1.png").length() > 0);
        RecyclerView list = (RecyclerView) gallery.findViewById(R.id.galleyListView);
        assertEquals(3, list.getAdapter().getItemCount());
        View newest = bound(list, 0);
        assertEquals("دستگاه هورمون", text(newest, R.id.labDeviceNameTextView));
        assertEquals("سنجش هورمون ها به روش الایزا", text(newest, R.id.labDeviceDescriptionTextView));

        offline();
        GalleryActivity cached = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        idleFor(600);
        assertEquals(3, ((RecyclerView) cached.findViewById(R.id.galleyListView)).getAdapter().getItemCount());
    }

    @Test
    public void aFailingRefreshListsTheCacheAndARowWithoutItsImageShowsNoOther() throws Exception {
        GalleryActivity gallery = click(home(), R.id.equipmentGarlleryButton1, GalleryActivity.class);
        gallery.downloadThread.join(20000);
        idleFor(2500);
        // Lowering the stored version to 2 and stopping the server makes the next open try a
        // refresh that fails. The three cached rows must still be listed, and the version must
        // stay at 2.
        new DatabaseHelper(app).setEGVersion("2");
        server.stop();
        GalleryActivity failed = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        idleFor(600);
        RecyclerView list = (RecyclerView) failed.findViewById(R.id.galleyListView);
        assertNotNull("the cache is listed", list.getAdapter());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("2", new DatabaseHelper(app).getEGVersion());

        assertTrue(new File(ConstantString.AppFolderPath(), "eq_1.png").delete());
        // After row 0's image file is deleted, rows 0 and 2 are checked through a recycled holder,
        // so row 0 must not show row 2's image.
        aRecycledRowShowsNoOtherImage(list, R.id.labDeviceImageView, 0, 2);
    }

    @Test
    public void withoutTheStoragePermissionsItAsksAndARefusalEndsTheApp() throws Exception {
        denyStorage();
        asksForStorageAndEndsOnRefusal(Robolectric.buildActivity(GalleryActivity.class).setup().get());
    }

    @Test
    public void anEmptyCacheOfflineSendsTheUserHome() throws Exception {
        // With nothing cached and no network, the gallery must toast and start the home screen.
        offline();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        idleFor(600);
        assertEquals("برای مشاهده این گزینه باید حداقل یکبار به اینترنت متصل شوید", lastToast());
        assertNotNull(nextStarted(gallery, MainActivity.class));
    }
}

/*
 * Robolectric tests of the about page against the tests' stub server. The first open stores
 * version 2 and lists two items with their dates written in words. A later offline open lists the
 * same rows from the database. The tests also check that a pause during the refresh, or a refresh
 * that fails, still lists the cache, and that refusing storage permission ends the app.
 */
package ir.dorrilor.bonyan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Web.ConstantString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AboutActivityTest extends LabTestCase {

    /**
     * Treats a list whose adapter was never set as empty, so a screen that listed nothing gives 0
     * instead of throwing.
     */
    static int count(AboutActivity about) {
        RecyclerView list = (RecyclerView) about.findViewById(R.id.aboutLabListView);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void theAboutItemsAreCachedAndListedWithPersianDates() throws Exception {
        AboutActivity about = click(home(), R.id.aboutUsButton, AboutActivity.class);
        // The download runs on the activity's own thread, so the test waits up to 20 seconds for
        // it and then idles so the delayed UI update runs.
        about.downloadThread.join(20000);
        idleFor(4500);

        assertEquals("2", new DatabaseHelper(app).getALVersion());
        RecyclerView list = (RecyclerView) about.findViewById(R.id.aboutLabListView);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = bound(list, 0);
        assertEquals("گواهینامه", text(newest, R.id.aboutLabItemTitleTextView));
        assertEquals("2 بهمن سال 1398", text(newest, R.id.aboutLabItemDateTextView));
        assertEquals("15 شهریور سال 1385", text(bound(list, 1), R.id.aboutLabItemDateTextView));
        // Deleting the first item's image sets up the next check: a recycled row must not keep
        // another item's image.
        assertTrue(new File(ConstantString.AppFolderPath(), "about_1.png").delete());
        aRecycledRowShowsNoOtherImage(list, R.id.aboutLabImageView, 0, 1);

        offline();
        AboutActivity cached = Robolectric.buildActivity(AboutActivity.class).setup().get();
        idleFor(600);
        assertEquals(2, count(cached));
    }

    @Test
    public void theCacheIsListedAfterALeaveDuringTheRefreshAndWhenTheRefreshFails() throws Exception {
        home();
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        controller.get().downloadThread.join(20000);
        // Pausing before the posted update runs and resuming afterwards checks that the screen is
        // still filled when it comes back.
        controller.pause();
        idleFor(4500);
        controller.resume();
        idleFor(600);
        assertEquals(2, count(controller.get()));

        // Lowering the stored version to 1 while the server is stopped forces a refresh that
        // fails. The two cached rows must still be listed, and the version must not be advanced.
        new DatabaseHelper(app).setALVersion("1");
        server.stop();
        AboutActivity failed = Robolectric.buildActivity(AboutActivity.class).setup().get();
        idleFor(600);
        assertEquals(2, count(failed));
        assertEquals("1", new DatabaseHelper(app).getALVersion());
    }

    @Test
    public void withoutTheStoragePermissionsItAsksAndARefusalEndsTheApp() throws Exception {
        denyStorage();
        asksForStorageAndEndsOnRefusal(Robolectric.buildActivity(AboutActivity.class).setup().get());
    }
}

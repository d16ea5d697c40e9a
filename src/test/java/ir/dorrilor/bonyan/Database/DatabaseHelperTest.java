/*
 * Robolectric tests of DatabaseHelper on an empty app database. Version and info values must be
 * kept as one extra row per name. The queue, personal info, gallery and about lists must come back
 * with the last inserted row first. Lookups of a missing row must give null, and clearing the
 * gallery must also delete its image files from the app folder.
 */
package ir.dorrilor.bonyan.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import ir.dorrilor.bonyan.Web.ConstantString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    /**
     * The counts below assume that each test starts with an empty database.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void theVersionsAndInfoAreUpsertedUnderTheirOwnKeys() {
        // A first read of the contact version gives 0 and, as the message says, stores that
        // default.
        assertEquals("a first read stores the default", "0", db.getCUVersion());
        assertEquals("", db.getCUInfo());
        db.setCUVersion("4");
        db.setCUVersion("5");
        db.setEGVersion("3");
        db.setALVersion("2");
        db.setCUInfo("{}");
        assertEquals("5", db.getCUVersion());
        assertEquals("3", db.getEGVersion());
        assertEquals("2", db.getALVersion());
        assertEquals("{}", db.getCUInfo());
        // The contact version was set twice yet has one row, and four names give four rows in all,
        // so each setter updates its row instead of adding one.
        assertEquals(1, db.getExtraCountByName(db.ContactUsVersionName));
        assertEquals(4, db.getExtraCount());
    }

    @Test
    public void listsComeNewestFirst() {
        db.insertQueue(1, 0, 0, "1403/01/01", "a", true);
        // The second turn, inserted last, must be listed first, with isValid false as it was
        // stored.
        db.insertQueue(2, 1, 10, "1403/01/02", "b", false);
        List<QueueTable> turns = db.getAllQueue();
        assertEquals(2, turns.get(0).getQNumber());
        assertFalse(turns.get(0).getIsValid());
        assertEquals("1403/01/01", turns.get(1).getQDate());

        db.insertPersonalInfo("0012345678", "");
        db.insertPersonalInfo("0087654321", "");
        // Inserting a national id that is already saved returns -1 and adds no row, so the list
        // holds two ids with the later one first.
        assertEquals("a saved id is kept once", -1, db.insertPersonalInfo("0012345678", ""));
        assertEquals("0087654321", db.getAllPersonalInfos().get(0).getNationalId());

        db.setAllItemsOfGallery(Arrays.asList(new GalleryTable(-1, 1, "eq_1.png", "first", ""), new GalleryTable(-1, 2, "eq_2.png", "second", "")));
        assertEquals(2, db.getAllGalleryItems().get(0).getRemoteId());
        db.setAllItemsOfAboutLab(Arrays.asList(new AboutLabTable(-1, "a.png", "old", "", "1385/06/15"), new AboutLabTable(-1, "b.png", "new", "", "1398/11/02")));
        assertEquals("1398/11/02", db.getAllAboutLabItems().get(0).getDate());
    }

    @Test
    public void aMissingRowIsNull() {
        assertNull(db.getQueue(99));
        assertNull(db.getGalleryItem(99));
        assertNull(db.getAboutLabItem(99));
        assertNull(db.getExtra("none"));
    }

    @Test
    public void clearingTheGalleryRemovesItsImages() throws Exception {
        File folder = new File(ConstantString.AppFolderPath());
        folder.mkdirs();
        File image = new File(folder, "eq_1.png");
        assertTrue(image.createNewFile());
        db.insertGallery(new GalleryTable(-1, 1, "eq_1.png", "first", ""));
        db.deleteAllItemsOfGallery();
        assertEquals(0, db.getGalleryItemsCount());
        assertFalse(image.exists());
    }
}

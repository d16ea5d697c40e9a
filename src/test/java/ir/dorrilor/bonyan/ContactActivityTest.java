/*
 * Tests the contact screen. Opening it online stores contact version 5, saves the map and logo
 * images, and shows the lab's name, address, website and two children in the phone list. Taps on a
 * phone, the website, Telegram and Instagram must each start an intent with the matching data. The
 * details must then show offline from the stored copy, while a first offline open with nothing
 * stored toasts and returns home.
 */
package ir.dorrilor.bonyan;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Web.ConstantString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ContactActivityTest extends LabTestCase {

    @Test
    public void theContactDetailsAreRefreshedShownAndTappable() throws Exception {
        ContactActivity contact = click(home(), R.id.contactUsButton, ContactActivity.class);
        assertEquals("5", new DatabaseHelper(app).getCUVersion());
        // Both images must be written non-empty into the app folder, and the map must be loaded
        // into its view.
        assertTrue(new File(ConstantString.AppFolderPath(), "uc_map.jpg").length() > 0);
        assertTrue(new File(ConstantString.AppFolderPath(), "uc_logo.jpg").length() > 0);
        assertNotNull(((ImageView) contact.findViewById(R.id.labMapImageView)).getDrawable());

        assertEquals("آزمایشگاه تشخیص طبی", text(contact, R.id.labNamePart1TextView));
        assertEquals("پذیرش شبانه روزی", text(contact, R.id.labNamePart2TextView));
        assertEquals("تهران، خیابان آزادی، پلاک ۱۰", text(contact, R.id.labAddressTextView));
        assertEquals("http://lab.example", text(contact, R.id.labWebsiteTextView));
        LinearLayout phones = (LinearLayout) contact.findViewById(R.id.phoneNumbersLinearLayout);
        assertEquals(2, phones.getChildCount());
        assertEquals("02166003344", ((TextView) phones.getChildAt(1)).getText().toString());

        phones.getChildAt(1).performClick();
        Intent call = nextStarted(contact, null);
        // A phone tap must start ACTION_CALL with a tel: Uri for that number, not a dial screen.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02166003344", call.getData().toString());
        contact.findViewById(R.id.labWebsiteTextView).performClick();
        assertEquals("http://lab.example", nextStarted(contact, null).getData().toString());
        contact.findViewById(R.id.labTelegramImageView).performClick();
        assertEquals("tg://resolve?domain=lab_example", nextStarted(contact, null).getData().toString());
        contact.findViewById(R.id.labInstagramImageView).performClick();
        // The Instagram tap starts two activities. The first is skipped, and the second must
        // target the Instagram package with the profile link.
        nextStarted(contact, null);
        Intent instagram = nextStarted(contact, null);
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("http://instagram.com/_u/lab.example", instagram.getData().toString());

        offline();
        ContactActivity cached = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // With the network off, the stored info alone must fill the screen.
        assertEquals("آزمایشگاه تشخیص طبی", text(cached, R.id.labNamePart1TextView));
    }

    @Test
    public void withoutTheStoragePermissionsItAsksAndARefusalEndsTheApp() throws Exception {
        denyStorage();
        asksForStorageAndEndsOnRefusal(Robolectric.buildActivity(ContactActivity.class).setup().get());
    }

    @Test
    public void withoutACachedCopyOfflineTheUserIsSentHome() throws Exception {
        // Offline with nothing stored, the screen cannot show anything, so it must toast and start
        // the home screen.
        offline();
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        idle();
        assertEquals("برای مشاهده این گزینه باید حداقل یکبار به اینترنت متصل شوید", lastToast());
        assertNotNull(nextStarted(contact, MainActivity.class));
    }
}

/*
 * Robolectric tests of the admission form. The first test picks a gallery photo, fills every
 * field, sets a birth year through the date dialog and sends the form; it then checks the success
 * toast, the return home and exactly what reached the server, including the scaled photo. The
 * second test presses send with the form empty and fills the fields one at a time, proving the
 * order in which required fields are refused, and then shows that a phone number the server
 * rejects keeps the user on the form. The third test checks that refusing storage permission ends
 * the app.
 */
package ir.dorrilor.bonyan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets Bitmap.compress write a real JPEG, which the size checks later decode
 * with ImageIO.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdmitActivityTest extends LabTestCase {

    /**
     * Sets the field's text directly, with no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks a 1600x1200 photo from the gallery, as the chooser's first item does. */
    void pickPhoto(AdmitActivity admit) throws Exception {
        admit.findViewById(R.id.prescriptionImageView).performClick();
        // Item 0 of the chooser must start an ACTION_PICK activity for result; the shadow records
        // the request instead of launching anything.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(admit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The photo is written as a real file in the app's cache and returned as a file Uri, so
        // the activity loads it as it would a real gallery pick.
        File photo = new File(app.getCacheDir(), "prescription.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(admit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void theFormIsSentWithItsPhotoAndSuccessReturnsHome() throws Exception {
        AdmitActivity admit = click(home(), R.id.admitButton1, AdmitActivity.class);
        pickPhoto(admit);
        type(admit, R.id.firstnameEditText, "علی");
        type(admit, R.id.lastnameEditText, "رضایی");
        type(admit, R.id.nationalIdEditText, "0012345678");
        type(admit, R.id.phoneNumberEditText, "09121234567");
        type(admit, R.id.addressEditText, "تهران");
        admit.findViewById(R.id.selectBirthDateButton).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The first picker of the date dialog must be the year: setting 1370 and confirming must
        // put a birth date starting with 1370/ in the field.
        QueueActivityTest.pickers(picker)[0].setValue(1370);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(((EditText) admit.findViewById(R.id.birthDateEditText)).getText().toString().startsWith("1370/"));
        ((Spinner) admit.findViewById(R.id.insuranceSpinner)).setSelection(1);
        // Clicking yes must clear no, so the two buttons act as a single choice.
        admit.findViewById(R.id.yesEmergencyRadioButton).performClick();
        assertFalse(((RadioButton) admit.findViewById(R.id.noEmergencyRadioButton)).isChecked());

        admit.findViewById(R.id.sendAdmitButton).performClick();
        idle();

        assertTrue(lastToast(), lastToast().startsWith("پذیرش شما با کد پیگیری"));
        assertNotNull(nextStarted(admit, MainActivity.class));
        // Exactly one admission must reach the server, and the boolean fields are sent as the
        // strings true and false.
        assertEquals(1, server.onlineAdmissions.size());
        Map<String, Object> sent = server.onlineAdmissions.get(0);
        assertEquals("علی", sent.get("firstname"));
        assertEquals("خدمات درمانی", sent.get("insurance"));
        assertEquals("true", sent.get("isEmergency"));
        assertEquals("false", sent.get("isHomeSample"));
        assertTrue(((String) sent.get("birthDate")).startsWith("1370/"));
        // The 1600x1200 pick must arrive at 800x600: both sides are halved, which keeps the 4:3
        // ratio.
        java.awt.image.BufferedImage photo = ImageIO.read(new ByteArrayInputStream((byte[]) sent.get("photo")));
        assertEquals("the photo is scaled to 800 px", 800, photo.getWidth());
        assertEquals(600, photo.getHeight());
    }

    @Test
    public void theRequiredFieldsAreCheckedInTurn() throws Exception {
        AdmitActivity admit = click(home(), R.id.admitButton1, AdmitActivity.class);
        admit.findViewById(R.id.sendAdmitButton).performClick();
        idle();
        assertEquals("انتخاب عکس نسخه ضروری است", lastToast());
        // With no photo, the send is refused first and the photo chooser opens.
        assertTrue("the photo chooser opens", ShadowAlertDialog.getLatestAlertDialog().isShowing());

        pickPhoto(admit);
        String[] messages = {"وارد کردن نام ضروری است", "وارد کردن نام خانوادگی ضروری است",
                "وارد کردن شماره ملی ضروری است", "وارد کردن شماره تماس ضروری است"};
        int[] fields = {R.id.firstnameEditText, R.id.lastnameEditText, R.id.nationalIdEditText, R.id.phoneNumberEditText};
        // Each round presses send, expects the refusal for the next empty field with focus moved
        // to that field, then fills it. This proves the order: photo, first name, last name,
        // national id, phone. None of these sends reaches the server.
        for (int i = 0; i < fields.length; i++) {
            admit.findViewById(R.id.sendAdmitButton).performClick();
            idle();
            assertEquals(messages[i], lastToast());
            assertTrue(admit.findViewById(fields[i]).hasFocus());
            type(admit, fields[i], "0012345678");
        }
        assertEquals(0, server.onlineAdmissions.size());

        // A phone of 12 passes the form's own checks and reaches the server. The server's refusal
        // is shown as the toast, and no return home is started.
        type(admit, R.id.phoneNumberEditText, "12");
        admit.findViewById(R.id.sendAdmitButton).performClick();
        idle();
        assertEquals("the server's refusal is shown", "شماره تماس معتبر نیست", lastToast());
        assertEquals(null, nextStarted(admit, MainActivity.class));
    }

    @Test
    public void withoutTheStoragePermissionsItAsksAndARefusalEndsTheApp() throws Exception {
        denyStorage();
        asksForStorageAndEndsOnRefusal(Robolectric.buildActivity(AdmitActivity.class).setup().get());
    }
}

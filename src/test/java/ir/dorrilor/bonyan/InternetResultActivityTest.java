/*
 * Exercises the internet results screen against the lab server that LabTestCase starts for each
 * test. resultsFor opens the screen from home, answers its national id dialog and returns the
 * results list. The tests build that list's rows straight from the adapter and click their
 * buttons. They check each admission state's texts, debt colours and button labels, and the PDF
 * download with its viewer intent. They also cover the toast for each refusal, link building for
 * the second id form, an empty merchant id, an id with no admissions, the dialog's validation and
 * saved ids, and the offline and permission paths.
 */
package ir.dorrilor.bonyan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Dialog.NationalIdDialog;
import ir.dorrilor.bonyan.Web.ConstantString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class InternetResultActivityTest extends LabTestCase {

    /**
     * Holds the results screen the last helper call built, so nextStarted can be asked about the
     * intents it started.
     */
    InternetResultActivity results;

    /** Opens the results screen from home and answers its national id dialog. */
    ListView resultsFor(String nationalId) throws Exception {
        // click builds the screen from the intent that home started. The screen then shows the
        // national id dialog, and the list stays empty until enter answers it.
        results = click(home(), R.id.internetResultButton1, InternetResultActivity.class);
        enter(nationalId);
        return (ListView) results.findViewById(R.id.internetResultListView);
    }

    static void enter(String nationalId) {
        // Takes the newest dialog Robolectric has seen. The instanceof check stops the test at
        // once if something other than the national id dialog came last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NationalIdDialog);
        ((EditText) dialog.findViewById(R.id.nationalIdInDialogEditText)).setText(nationalId);
        dialog.findViewById(R.id.acceptedNationalIdButton).performClick();
        // Runs the main looper's queued work, so whatever the accept click posted has happened
        // before the caller asserts on the list.
        idle();
    }

    static View row(ListView list, int position) {
        // Builds the row afresh with no convert view, so any position works even when it is not
        // laid out. The tests click buttons on these rows.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theAdmissionsOfAnIdAreListedAndAnAcceptedResultOpensAsPdf() throws Exception {
        ListView list = resultsFor("0012345678");
        // The rows come in this order for this id: one settled, one with a debt, and one whose
        // result is still being entered.
        assertEquals(3, list.getAdapter().getCount());

        View settled = row(list, 0), indebted = row(list, 1), waiting = row(list, 2);
        assertEquals("1001", text(settled, R.id.internetResultadmitIdTextView));
        assertEquals("1403/02/10", text(settled, R.id.internetResultaDateTextView));
        assertEquals("جواب تحویل داده شده است", text(settled, R.id.internetResultStatusTextView));
        assertEquals("تسویه شده است", text(settled, R.id.internetResultDebtStatusTextView));
        // The debt status colour follows the case: green when settled, red when owed, and black
        // when the debt is unknown, as in the next test.
        assertEquals(Color.GREEN, ((TextView) settled.findViewById(R.id.internetResultDebtStatusTextView)).getCurrentTextColor());
        assertEquals("0 ریال", text(settled, R.id.internetResultDebtAmountTextView));
        assertEquals("دریافت جواب", text(settled, R.id.downloadInternetResultButton));
        assertEquals("بدهکار", text(indebted, R.id.internetResultDebtStatusTextView));
        assertEquals(Color.RED, ((TextView) indebted.findViewById(R.id.internetResultDebtStatusTextView)).getCurrentTextColor());
        // The amount is grouped by thousands, so 250000 shows as "250,000" followed by the
        // currency word.
        assertEquals("250,000 ریال", text(indebted, R.id.internetResultDebtAmountTextView));
        assertEquals("پرداخت آنلاین بدهی", text(indebted, R.id.downloadInternetResultButton));
        assertEquals("در حال ورود جواب", text(waiting, R.id.internetResultStatusTextView));

        settled.findViewById(R.id.downloadInternetResultButton).performClick();
        // The click writes the result into the app folder, named after the admission id, and the
        // bytes must begin with the PDF signature.
        File pdf = new File(ConstantString.AppFolderPath(), "1001.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "US-ASCII").startsWith("%PDF"));
        // Takes whatever was started. It must be a view intent of PDF type whose data is the file
        // provider URI for that same file under the app_folder root.
        Intent viewer = nextStarted(results, null);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content://ir.dorrilor.bonyan.provider/app_folder/1001.pdf", viewer.getData().toString());
        assertEquals("دریافت جواب", text(settled, R.id.downloadInternetResultButton));

        waiting.findViewById(R.id.downloadInternetResultButton).performClick();
        // The refusal comes as a toast, so the looper has to run before lastToast can see it.
        idle();
        assertEquals("جواب شما هنوز تایید نشده است", lastToast());

        indebted.findViewById(R.id.downloadInternetResultButton).performClick();
        idle();
        assertEquals("the gateway stand-in refuses the payment", "خطا در پرداخت", lastToast());
        // A failed payment starts no activity.
        assertNull(nextStarted(results, null));
    }

    @Test
    public void theSecondIdFormBuildsYearMonthLinksAndSkipsRowsWithoutAFullDate() throws Exception {
        ListView list = resultsFor("0087654321");
        assertEquals(2, list.getAdapter().getCount());
        ResultItemInfo first = (ResultItemInfo) list.getAdapter().getItem(0);
        // The link for this id form is built from the admission's date parts, joined by
        // underscores under the server's Results path. The admit id and real id show the same
        // parts in two different orders.
        assertEquals("http://" + server.address() + "/Results/03_03_52.pdf", first.GetDownloadLink());
        assertEquals("52-03/03", first.GetAdmitId());
        assertEquals("03/03-52", first.GetRealId());

        View unknownDebt = row(list, 1);
        assertEquals("?", text(unknownDebt, R.id.internetResultDebtStatusTextView));
        assertEquals(Color.BLACK, ((TextView) unknownDebt.findViewById(R.id.internetResultDebtStatusTextView)).getCurrentTextColor());
        // A row whose debt is unknown only gives an error toast when clicked, and no download
        // starts.
        unknownDebt.findViewById(R.id.downloadInternetResultButton).performClick();
        idle();
        assertEquals("بدلیل خطا در سیستم فعلا امکان دریافت جواب وجود ندارد", lastToast());

        row(list, 0).findViewById(R.id.downloadInternetResultButton).performClick();
        // The built link downloads a file named after its last path segment.
        assertTrue(new File(ConstantString.AppFolderPath(), "03_03_52.pdf").exists());
    }

    @Test
    public void withoutAMerchantIdADebtIsToldInsteadOfPaid() throws Exception {
        // The field is static and outlives the test, so the finally block puts back the merchant
        // id that the other tests expect.
        setStatic(ir.dorrilor.bonyan.Authentication.Authentication.class, "_merchantId", "");
        try {
            View indebted = row(resultsFor("0012345678"), 1);
            // With no merchant id the indebted row keeps the download label, and clicking it only
            // states the amount owed.
            assertEquals("دریافت جواب", text(indebted, R.id.downloadInternetResultButton));
            indebted.findViewById(R.id.downloadInternetResultButton).performClick();
            idle();
            assertEquals("شما 250,000 ریال بدهی دارید ", lastToast());
        } finally {
            setStatic(ir.dorrilor.bonyan.Authentication.Authentication.class, "_merchantId", "lab-merchant-id");
        }
    }

    @Test
    public void anIdWithoutAdmissionsIsTold() throws Exception {
        ListView list = resultsFor("1111111111");
        // No rows, and a toast says that nothing was found.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("هیچ جوابی برای این بیمار یافت نشد", lastToast());
    }

    @Test
    public void onlyDigitsPassAsANationalIdAndSavedIdsAreListedAndDeletable() throws Exception {
        results = click(home(), R.id.internetResultButton1, InternetResultActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.findViewById(R.id.nationalIdInDialogEditText);
        int error = app.getResources().getColor(R.color.error);
        // A letter, a blank and an empty field are each refused: the dialog stays open and the
        // field's background turns to the error colour.
        for (String wrong : new String[]{"12a4", " ", ""}) {
            field.setText(wrong);
            dialog.findViewById(R.id.acceptedNationalIdButton).performClick();
            assertTrue(wrong, dialog.isShowing());
            assertEquals(error, ((ColorDrawable) field.getBackground()).getColor());
        }
        field.setText("0012345678");
        dialog.findViewById(R.id.acceptedNationalIdButton).performClick();
        assertFalse(dialog.isShowing());
        // The accepted id was stored by the dialog. This second id goes straight into the
        // database, which makes two saved ids below.
        new DatabaseHelper(app).insertPersonalInfo("0087654321", "");

        results.findViewById(R.id.getInternetResultButton).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ListView saved = (ListView) again.findViewById(R.id.nationalIdsListView);
        assertEquals(2, saved.getAdapter().getCount());
        // Position 0 holds the id inserted last, so the saved list shows the newest first.
        View newest = row(saved, 0);
        assertEquals("0087654321", text(newest, R.id.nationalIdInInternetResultTextView));
        ((Button) newest.findViewById(R.id.deleteNationalIdInInternetResultButton)).performClick();
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals(1, new DatabaseHelper(app).getAllPersonalInfos().size());

        // Picking the remaining id, the first one, closes the dialog and loads its three
        // admissions.
        row(saved, 0).performClick();
        idle();
        assertFalse(again.isShowing());
        assertEquals(3, ((ListView) results.findViewById(R.id.internetResultListView)).getAdapter().getCount());
    }

    @Test
    public void openedOfflineTheScreenWaitsForTheUser() throws Exception {
        // Built while offline, the screen asks nothing at start: no dialog, no toast, and it does
        // not finish.
        offline();
        InternetResultActivity offlineResults = Robolectric.buildActivity(InternetResultActivity.class).setup().get();
        assertFalse(offlineResults.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ShadowToast.shownToastCount());

        // Only the get button reports the missing connection.
        offlineResults.findViewById(R.id.getInternetResultButton).performClick();
        idle();
        assertEquals(ir.dorrilor.bonyan.Messages.Messages.InternetConnectionError, lastToast());
    }

    @Test
    public void withoutTheStoragePermissionsItAsksAndARefusalEndsTheApp() throws Exception {
        // Offline here, so the test exercises only the permission request and the refusal.
        offline();
        denyStorage();
        asksForStorageAndEndsOnRefusal(Robolectric.buildActivity(InternetResultActivity.class).setup().get());
    }
}

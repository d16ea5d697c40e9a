/*
 * Tests taking a queue turn from the screen that home's queueButton1 opens: two confirmed dates
 * save two turns, newest first, in the local database and the list; a date one year back is
 * refused with the server's message and saves nothing; and a screen built with no intent sends the
 * user home with ServerError.
 */
package ir.dorrilor.bonyan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Database.QueueTable;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QueueActivityTest extends LabTestCase {

    /** The picker's year, month and day pickers, in that order. */
    static NumberPicker[] pickers(AlertDialog dialog) {
        // The custom view's first child is the row holding the pickers; any other layout makes
        // these casts fail.
        ViewGroup row = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        return new NumberPicker[]{(NumberPicker) row.getChildAt(0), (NumberPicker) row.getChildAt(1), (NumberPicker) row.getChildAt(2)};
    }

    static void pick(QueueActivity queue) throws Exception {
        queue.findViewById(R.id.getQueueButton).performClick();
        // The latest dialog is the date picker the click just opened, confirmed on the date it
        // opened with.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aTurnForTodayIsSavedAndShownOnTop() throws Exception {
        QueueActivity queue = click(home(), R.id.queueButton1, QueueActivity.class);
        // Two picks give turns 1 and 2; the later one, number 2, must come first in both the
        // database and the list.
        pick(queue);
        pick(queue);

        List<QueueTable> saved = new DatabaseHelper(queue).getAllQueue();
        assertEquals(2, saved.size());
        assertEquals(2, saved.get(0).getQNumber());
        assertEquals(1, saved.get(0).getRemainPersonInQueue());
        assertEquals(10, saved.get(0).getWaitingTimeInMinute());
        assertTrue(saved.get(0).getIsValid());

        ListView list = (ListView) queue.findViewById(R.id.queueListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, ((QueueTable) list.getAdapter().getItem(0)).getQNumber());
        TextView shown = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.numberOfPersonInQueueTextView);
        // The row shows the remaining count as 1 with the person word, matching
        // getRemainPersonInQueue.
        assertEquals("1 نفر", shown.getText().toString());
    }

    @Test
    public void aPastDateIsRefusedWithTheServerMessage() throws Exception {
        QueueActivity queue = click(home(), R.id.queueButton1, QueueActivity.class);
        queue.findViewById(R.id.getQueueButton).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker year = pickers(picker)[0];
        // One year back is past whatever day the picker opened on.
        year.setValue(year.getValue() - 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("تاریخ انتخاب شده گذشته است. لطفا روز دیگری را انتخاب کنید", lastToast());
        assertEquals(0, new DatabaseHelper(queue).getQueueCount());
    }

    @Test
    public void withoutTheLabAddressTheUserIsSentHome() throws Exception {
        // Built with no intent, the screen lacks what home passes it, so the button must toast
        // ServerError and start MainActivity.
        QueueActivity queue = org.robolectric.Robolectric.buildActivity(QueueActivity.class).setup().get();
        queue.findViewById(R.id.getQueueButton).performClick();
        idle();
        assertEquals(ir.dorrilor.bonyan.Messages.Messages.ServerError, lastToast());
        assertTrue(nextStarted(queue, MainActivity.class) != null);
    }
}

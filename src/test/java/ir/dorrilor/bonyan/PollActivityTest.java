/*
 * Tests the poll screen opened from home against the test server: what it shows for the offered
 * poll, the rules that enable the send button, and that a sent answer is counted and the poll is
 * not offered again. The last test builds the screen from a hand-made Poll whose other fields keep
 * their defaults and checks that the chart and the description field are then hidden.
 */
package ir.dorrilor.bonyan;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import ir.dorrilor.bonyan.JsonClasses.Poll;
import ir.dorrilor.bonyan.JsonClasses.PollOption;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PollActivityTest extends LabTestCase {

    static void type(PollActivity poll, int id, String text) {
        ((EditText) poll.findViewById(id)).setText(text);
    }

    static RadioButton option(PollActivity poll, int index) {
        // The buttons sit in a RadioGroup nested as the first child of the radiogroup view, so the
        // index counts buttons inside that inner group.
        RadioGroup options = (RadioGroup) ((RadioGroup) poll.findViewById(R.id.radiogroup)).getChildAt(0);
        return (RadioButton) options.getChildAt(index);
    }

    @Test
    public void theOfferedPollIsAnsweredAndCounted() throws Exception {
        PollActivity poll = open(home(), PollActivity.class);
        assertEquals("از خدمات آزمایشگاه چقدر راضی هستید؟", text(poll, R.id.questionPollTextView));
        assertEquals("متوسط", option(poll, 1).getText().toString());
        assertTrue(visible(poll, R.id.pollBarChart));
        assertTrue(visible(poll, R.id.pollMoreDescriptionEditText));

        option(poll, 1).performClick();
        type(poll, R.id.pollNameEditText, "سارا");
        type(poll, R.id.pollPhoneEditText, "09121234567");
        type(poll, R.id.pollMoreDescriptionEditText, "خوب بود");
        poll.findViewById(R.id.sendPollResultButton).performClick();
        // idle is called before the toast and started screen are read, so work the click posted
        // has run.
        idle();

        assertEquals("نظر شما ثبت شد. سپاسگزاریم", lastToast());
        assertNotNull(nextStarted(poll, MainActivity.class));
        // Once answered, the server must return an empty answer to the request for a poll.
        assertEquals("the poll is not offered again", "", new WebSerciveRequests().GiveMeOnePollIfExist(""));
        // The vote is read for the option clicked at index 1.
        assertEquals(3, server.pollVotes()[1]);
    }

    @Test
    public void sendingNeedsAnOptionANameAndAPhoneNumber() throws Exception {
        PollActivity poll = open(home(), PollActivity.class);
        View send = poll.findViewById(R.id.sendPollResultButton);
        type(poll, R.id.pollNameEditText, "سارا");
        type(poll, R.id.pollPhoneEditText, "123456");
        // The name and number are acceptable here, so only the missing option keeps send disabled.
        assertFalse("no option chosen", send.isEnabled());
        option(poll, 0).performClick();
        assertTrue(send.isEnabled());

        // Each pair breaks one rule while the other field stays acceptable: a two-letter name,
        // five digits, a letter among digits, and two dots.
        String[][] refused = {{"سا", "123456"}, {"سارا", "12345"}, {"سارا", "12a456"}, {"سارا", "1234.5."}};
        for (String[] values : refused) {
            type(poll, R.id.pollNameEditText, values[0]);
            type(poll, R.id.pollPhoneEditText, values[1]);
            assertFalse(values[0] + " " + values[1], send.isEnabled());
        }
        // With 1234.5 against the refused 12345 and 1234.5., the cases show a six-character number
        // with one dot passes.
        type(poll, R.id.pollPhoneEditText, "1234.5");
        assertTrue(send.isEnabled());
    }

    @Test
    public void theChartAndTheDescriptionShowOnlyWhenAllowed() {
        Poll hidden = new Poll();
        hidden.Id = 1;
        hidden.Question = "?";
        PollOption only = new PollOption();
        only.Id = 11;
        only.Text = "بله";
        hidden.Options.add(only);
        // The Poll is passed under the PollObject extra with only an id, a question and one option
        // set.
        PollActivity poll = Robolectric.buildActivity(PollActivity.class,
                new Intent(app, PollActivity.class).putExtra("PollObject", hidden)).setup().get();
        assertFalse(visible(poll, R.id.pollBarChart));
        assertFalse(visible(poll, R.id.pollMoreDescriptionEditText));
    }
}

/*
 * Shows one poll passed in by the launching intent, lets the user pick an option and enter a name
 * and phone, shows the current vote counts as a horizontal bar chart when the poll allows it, and
 * sends the answer to the server. onCreate builds the screen from the Poll extra. Radio clicks and
 * text changes both feed enablePollRequestButton, which enables or disables the send button and
 * captures the name and phone. The send click runs SendPollAnswerRersult: it starts pollThread,
 * waits on the calling thread until pollRunnable replaces the shared _resultPoll string, then
 * turns the reply into a toast. The back button, the send click and onPause all start MainActivity
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package ir.dorrilor.bonyan;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.gson.Gson;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Custom.ToastBn;
import ir.dorrilor.bonyan.Custom.ToastBnType;
import ir.dorrilor.bonyan.JsonClasses.Poll;
import ir.dorrilor.bonyan.JsonClasses.PollOption;
import ir.dorrilor.bonyan.JsonClasses.ServerMessage;
import ir.dorrilor.bonyan.Web.ConstantString;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import java.util.ArrayList;
import java.util.List;

public class PollActivity extends AppCompatActivity {

    TextView pollMoreDescriptionEditText;
    Button sendPollResultButton;
    /**
     * pollRunnable writes the server reply or the exception text here, and SendPollAnswerRersult
     * waits while the value is still "START". It is static, so every instance of this activity
     * shares it, and volatile, so the waiting thread sees the worker's write.
     */
    private static volatile String _resultPoll="";
    /**
     * pollRunnable sets this when the request throws; SendPollAnswerRersult resets it to false
     * before each start so an earlier failure does not carry into the next send.
     */
    private static boolean _anErrorOccurredPoll = false;

    /**
     * Runs off the calling thread and reads _pollId, _selectedOptionId, _desc, _name and _phone
     * when it runs, so those must be filled before pollThread.start(). On failure the exception
     * text goes into _resultPoll, which also ends the wait loop.
     */
    Runnable pollRunnable = new Runnable() {
        public void run() {
            try {
                // Send the poll answer to the server
                WebSerciveRequests request = new WebSerciveRequests();
                _resultPoll = request.SetPollAnswer(Authentication.GetAndroidId(PollActivity.this), _pollId + "", _selectedOptionId + "", _desc, _name, _phone);
            } catch (Exception e) {
                _anErrorOccurredPoll=true;
                _resultPoll = e.toString();
            }
        }
    };
    /**
     * A Thread can be started only once, so SendPollAnswerRersult replaces this with a fresh
     * Thread after each run.
     */
    Thread pollThread = new Thread(pollRunnable);

    /**
     * -1 means no option is chosen. enablePollRequestButton keeps the send button disabled until a
     * radio click sets this to an option Id.
     */
    int _selectedOptionId = -1;
    /**
     * Stays -1 if the PollObject extra cannot be read.
     */
    int _pollId = -1;
    /**
     * _desc is filled from the description box on the send click. _name and _phone are filled only
     * by enablePollRequestButton, and only when the inputs pass its checks.
     */
    String _desc = "";
    String _name = "";
    String _phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);

        HorizontalBarChart chart = (HorizontalBarChart) findViewById(R.id.pollBarChart);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pollLinearLayout);

        //config action bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);
        View view = getSupportActionBar().getCustomView();
        ((TextView) findViewById(R.id.appTitleTextView)).setText("نظرسنجی");
        ((ImageView) findViewById(R.id.actionbarSectionImageView)).setImageResource(R.drawable.poll);

        ImageButton actionBarBackButton = (ImageButton) findViewById(R.id.actionBarBack);
        actionBarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PollActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // The listener stays attached, but the button is hidden, so this screen shows no
        // action-bar back control.
        actionBarBackButton.setVisibility(View.GONE);

        ((EditText)findViewById(R.id.pollPhoneEditText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enablePollRequestButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText)findViewById(R.id.pollNameEditText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enablePollRequestButton();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pollMoreDescriptionEditText = (TextView)findViewById(R.id.pollMoreDescriptionEditText);
        sendPollResultButton = (Button)findViewById(R.id.sendPollResultButton);
        // The order matters. _desc is read before sending, and SendPollAnswerRersult blocks until
        // the worker replies, so the request finishes before MainActivity is started.
        sendPollResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //get user Id and poll id and selected option and send them to server
                if(pollMoreDescriptionEditText!=null)
                    _desc = pollMoreDescriptionEditText.getText().toString();
                SendPollAnswerRersult();
                Intent intent = new Intent(PollActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        // The button stays disabled until enablePollRequestButton sees a valid name, a valid phone
        // and a chosen option.
        sendPollResultButton.setEnabled(false);

        // Any exception while building from the extra is caught below and shown as a long toast.
        // That includes a missing PollObject, which leaves poll null. The screen then keeps
        // whatever was set up before the failure.
        try {
            //get poll result and set it to chart
            Poll poll = (Poll) getIntent().getSerializableExtra("PollObject");
            _pollId = poll.Id;

            //set Question to UI
            TextView questionTextView = (TextView) findViewById(R.id.questionPollTextView);
            questionTextView.setText(poll.Question);

            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
            radioGroup.setOrientation(RadioGroup.VERTICAL);
            radioGroup.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            if (!poll.ShowDescriptionBox)
                pollMoreDescriptionEditText.setVisibility(View.GONE);

            // Each generated button carries its option's Id as its view id, which is how a click
            // later yields the chosen option.
            addRadioButtons(poll.Options);

            List<BarEntry> entries = new ArrayList<>();
            List<String> lables = new ArrayList<>();
            // Each entry's x is the option's index and its y is the vote count. Labels are indexed
            // the same way, so IndexAxisValueFormatter can map x back to a label. Example: three
            // options with 4, 0 and 7 votes give entries (0,4), (1,0) and (2,7), with labels for
            // option one, two and three, because i + 1 starts the numbering at one.
            for (int i = 0; i < poll.Options.size(); i++) {
                entries.add(new BarEntry(i, poll.Options.get(i).NumberOfVotes));
                lables.add("گزینه " + GetTextForThisNumber(i + 1));
            }

            // With granularity on, x-axis labels fall only on whole steps, so each label lines up
            // with one bar instead of repeating at fractional positions.
            chart.getXAxis().setGranularityEnabled(true);

            Typeface typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.irsans);

            //set chart
            BarDataSet dataSet = new BarDataSet(entries, null);
            dataSet.setValueTypeface(typeface);
            BarData data = new BarData(dataSet);
            // Bars sit one x unit apart, so a width of 0.8 leaves a 0.2 gap between neighbours.
            data.setBarWidth(0.8f);

            chart.setData(data);
            // Widens the x range so the first and last bars are drawn whole rather than cut at the
            // chart edge.
            chart.setFitBars(true);
            chart.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            //build axis X
            chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(lables));
            //start both Y axes at zero
            chart.getAxisRight().setStartAtZero(true);
            chart.getAxisLeft().setStartAtZero(true);
            //grid lines only on the left axis
            chart.getAxisLeft().setDrawGridLines(true);
            chart.getAxisRight().setDrawGridLines(false);
            chart.getXAxis().setDrawGridLines(false);
            //disable border
            chart.setDrawBorders(false);
            chart.setScaleEnabled(false);
            // The chart is display-only, with no zooming and no touch highlighting.
            chart.setTouchEnabled(false);

            //change font for chart description
            final Description description = new Description();
            description.setTypeface(typeface);
            description.setText("نتیجه نظرسنجی");
            chart.setDescription(description);
            chart.setDrawBorders(false);
            chart.animateX(1000);
            chart.invalidate();
            chart.fitScreen();

            // The chart is still built with the data. When the poll does not allow showing
            // results, only its visibility hides the counts.
            if (!poll.ShowResult)
                chart.setVisibility(View.GONE);
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps 0 through 20 to the Persian number word and falls back to the decimal digits for
     * anything else, so a 21st option gets the label suffix "21".
     */
    private String GetTextForThisNumber(int number) {
        switch (number) {
            case 0:
                return "صفر";
            case 1:
                return "یک";
            case 2:
                return "دو";
            case 3:
                return "سه";
            case 4:
                return "چهار";
            case 5:
                return "پنج";
            case 6:
                return "شش";
            case 7:
                return "هفت";
            case 8:
                return "هشت";
            case 9:
                return "نه";
            case 10:
                return "ده";
            case 11:
                return "یازده";
            case 12:
                return "دوازده";
            case 13:
                return "سیزده";
            case 14:
                return "چهارده";
            case 15:
                return "پانزده";
            case 16:
                return "شانزده";
            case 17:
                return "هفده";
            case 18:
                return "هجده";
            case 19:
                return "نوزده";
            case 20:
                return "بیست";
            default:
                return number + "";
        }
    }

    //send the poll answer, check the result and show a message to the user
    private void SendPollAnswerRersult() {
        // This is checked before the thread is touched. When it is false, no request starts and a
        // main-server error toast is shown instead.
        if(!ConstantString.isLabIpOk){
            ToastBn.ShowMainServerError(PollActivity.this);
            return;
        }

        try {
            if (pollThread == null)
                return;
            // Start lengthy operation in a background thread
            if (pollThread.getState() == Thread.State.TERMINATED || pollThread.getState() == Thread.State.NEW) {
                _anErrorOccurredPoll = false;
                // مبنا را شروع قرار میدهیم تا در ریسپانس بتوانیم با بدانیم اولین بار است ریسپانس فراخوانده میشود و در غیر اینصورت
                //کاربر نتیحه را دریافت کرده است
                _resultPoll = "START";
                pollThread.start();
                // Blocks the calling thread, checking every 10 ms, until pollRunnable stores
                // either the server reply or the exception text in _resultPoll.
                while (_resultPoll == "START") {
                    try {
                        Thread.sleep(10);
                    } catch (Exception ex) {
                        ToastBn.Show(PollActivity.this, ex.getMessage(), ToastBnType.Error);
                    }
                }

                // The fresh thread is created before the result is examined, so the next click can
                // start a new request even if the handling below throws.
                pollThread = new Thread(pollRunnable);
                // A worker exception leaves its text in _resultPoll. That text is not parsed; a
                // generic server error is shown instead.
                if (_anErrorOccurredPoll == true) {
                    ToastBn.ShowServerError(PollActivity.this);
                }
                else {

                    try {
                        // The reply is expected to be a ServerMessage JSON object. A body Gson
                        // cannot parse ends up in the catch below.
                        ServerMessage serverMessage = new Gson().fromJson(_resultPoll, ServerMessage.class);
                        //if internet on and a valid json generate data is:
                        if (serverMessage != null && serverMessage.Message != null) {
                            // The flags are tried in the order exception, info, success, and only
                            // the first true one is shown. If none is set, nothing is displayed.
                            if (serverMessage.IsException)
                                ToastBn.Show(PollActivity.this, serverMessage.Message, ToastBnType.Error);
                            else if (serverMessage.IsInfo)
                                ToastBn.Show(PollActivity.this, serverMessage.Message, ToastBnType.Info);
                            else if (serverMessage.IsSuccessful)
                                ToastBn.Show(PollActivity.this, serverMessage.Message, ToastBnType.Success);
                        } else {
                            // Covers an empty body, for which Gson returns null, and a JSON object
                            // that has no Message.
                            ToastBn.Show(PollActivity.this, "خطا در اطلاعات دریافتی از سرور", ToastBnType.Error);
                        }
                    } catch (Exception exp) {
                        ToastBn.ShowServerError(PollActivity.this);
                    }
                }
            } else {
                ToastBn.Show(PollActivity.this, "درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Warning);
            }
        } catch (Exception ex) {
            ToastBn.ShowServerError(PollActivity.this);
        }
    }

    /**
     * Looks up its views by id on every call rather than using the fields, so any listener can
     * call it once setContentView has run.
     */
    void enablePollRequestButton() {
        try{
            Button sendPollResultButton = (Button) findViewById(R.id.sendPollResultButton);
            EditText pollPhoneEditText = (EditText) findViewById(R.id.pollPhoneEditText);
            EditText pollNameEditText = (EditText) findViewById(R.id.pollNameEditText);

            String phone = pollPhoneEditText.getText().toString();
            String name = pollNameEditText.getText().toString();

            // The phone must be longer than 5 characters and consist of digits with an optional
            // single decimal part. The name must be longer than 2 characters, and an option must
            // be picked. Example: phone "09121" (5 characters) fails and "091212" passes; name
            // "ab" fails and "abc" passes. _phone and _name are copied only on success, so after
            // an invalid edit they keep the last valid values while the button is disabled.
            if (phone.length() > 5 && phone.matches("\\d+(?:\\.\\d+)?") && name.length() > 2 && _selectedOptionId>-1) {
                sendPollResultButton.setEnabled(true);
                _phone = pollPhoneEditText.getText().toString();
                _name = pollNameEditText.getText().toString();
            } else {
                sendPollResultButton.setEnabled(false);
            }

        }
        catch (Exception ex){
        }
    }

    /**
     * Builds one RadioGroup of buttons (the outer loop runs once) and nests it inside the layout's
     * radiogroup, so the buttons are mutually exclusive within that inner group. Each button's
     * view id is its option's Id, which the click listener reads back into _selectedOptionId.
     * Options sharing an Id would give buttons the same view id.
     */
    public void addRadioButtons(List<PollOption> query) {

        for (int i = 0; i < 1; i++) {
            RadioGroup rdog = new RadioGroup(this);
            rdog.setOrientation(RadioGroup.VERTICAL);
            for (int j = 0; j < query.size(); j++) {
                RadioButton rdbtn = new RadioButton(this);
                rdbtn.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                rdbtn.setGravity(Gravity.RIGHT);
                rdbtn.setId(query.get(j).Id);
                rdbtn.setText(query.get(j).Text);
                rdbtn.setTypeface(ResourcesCompat.getFont(getApplicationContext(),R.font.irsans));
                rdbtn.setTextSize(15);

                // The selection is tracked through clicks rather than the group's checked-change
                // callback. Each click re-runs the validity check, so picking an option after
                // typing can enable the button.
                rdbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _selectedOptionId = rdbtn.getId();
                        enablePollRequestButton();
                    }
                });

                rdog.addView(rdbtn);
            }
            ViewGroup layout = (ViewGroup) findViewById(R.id.radiogroup);
            layout.addView(rdog);
        }
    }

    /**
     * Every pause starts MainActivity on top, including leaving for another app. If that fails,
     * the message is toasted, and super.onPause() still runs afterwards.
     */
    @Override
    protected void onPause() {
        //go to main activity when this activity is paused
        try{
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        catch (Exception ex){
            Toast.makeText(this, ex.getMessage(),Toast.LENGTH_LONG).show();
        }
        super.onPause();

    }
}

/*
 * Lets the user request a reception turn for a chosen Persian-calendar date and lists the turns
 * saved on the device, newest first. onCreate loads saved turns from DatabaseHelper into
 * _queueInfosList, which QueueAdapter reads directly, so changing that list and calling
 * notifyDataSetChanged refreshes the screen. The get-turn button checks connectivity and the
 * server flag; GetMyTurn then shows the date picker. The picker's onDateSelected sets the static
 * _selectedDate, starts queueThread and waits until queueRunnable replaces _result. A reply with a
 * Date and a Message becomes a new saved row at the top; any other reply is read as a
 * ServerMessage and shown as a toast.
 */
package ir.dorrilor.bonyan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Custom.ToastBn;
import ir.dorrilor.bonyan.Custom.ToastBnType;
import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Database.QueueTable;
import ir.dorrilor.bonyan.Helpers.Helper;
import ir.dorrilor.bonyan.JsonClasses.ServerMessage;
import ir.dorrilor.bonyan.JsonClasses.Turn;
import ir.dorrilor.bonyan.Web.ConstantString;
import ir.dorrilor.bonyan.Web.Network;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;
import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueueActivity extends AppCompatActivity {

    private DatabaseHelper db;
    /**
     * queueRunnable sets this when the call fails; onDateSelected resets it before each start.
     */
    private static boolean _anErrorOccurred = false;
    private PersianDatePickerDialog picker;
    /**
     * onDateSelected writes this before queueThread starts, and queueRunnable reads it as the date
     * sent to the server.
     */
    private static String _selectedDate = "";
    /**
     * Holds the reply or the exception text, with "START" marking a request still pending. It is
     * volatile so the waiting thread sees the worker's write.
     */
    private static volatile String _result = "";
    Runnable queueRunnable = new Runnable() {
        public void run() {
            try {
                // Get Result
                WebSerciveRequests queueRequest = new WebSerciveRequests();
                _result = queueRequest.CallQueueWebService(_selectedDate, Authentication.GetAndroidId(QueueActivity.this), "", "");
            } catch (Exception e) {
                _anErrorOccurred=true;
                _result = e.toString();
            }
        }
    };
    /**
     * Single-use, so it is recreated after each run.
     */
    Thread queueThread = new Thread(queueRunnable);

    private ListView _queueListView;
    private QueueAdapter _queueAdapter;
    /**
     * The same list object is handed to QueueAdapter, so it must be changed in place, never
     * reassigned.
     */
    private List<QueueTable> _queueInfosList = new ArrayList<>();
    private ScrollView _queueScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);
        View view = getSupportActionBar().getCustomView();
        //change action bar title
        ((TextView) findViewById(R.id.appTitleTextView)).setText("دریافت نوبت پذیرش");
        ((ImageView) findViewById(R.id.actionbarSectionImageView)).setImageResource(R.drawable.queue_1);
        ImageButton actionBarBack = (ImageButton) findViewById(R.id.actionBarBack);
        actionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoBackAction();
            }
        });

        _queueScrollView = (ScrollView)findViewById(R.id.queueScrollView);

        db = new DatabaseHelper(this);

        //fill the list with the saved turns
        _queueListView = (ListView) findViewById(R.id.queueListView);
        _queueAdapter = new QueueAdapter(this, _queueInfosList);
        _queueListView.setAdapter(_queueAdapter);
        // The list is filled after the adapter is attached, and the notify call makes the ListView
        // pick up the rows.
        _queueInfosList.addAll(db.getAllQueue());
        _queueAdapter.notifyDataSetChanged();

        Button getQueue = (Button) findViewById(R.id.getQueueButton);
        getQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Being offline is reported first. If the device is online but isLabIpOk is false,
                // the user is sent back to MainActivity instead.
                if (!Network.isOnline(QueueActivity.this)) {
                    ToastBn.ShowInternetConnectionError(QueueActivity.this);
                    return;
                }

                if(!ConstantString.isLabIpOk){
                    ToastBn.ShowServerError(QueueActivity.this);
                    Intent intent = new Intent(QueueActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return;
                }

                GetMyTurn();
            }
        });
    }

    private void GetMyTurn() {

        // The dialog is built lazily and set to null after each selection, so the next tap builds
        // a fresh one.
        if (picker == null) {
            picker = new PersianDatePickerDialog(this)
                    .setPositiveButtonString("انتخاب")
                    .setNegativeButton("بیخیال")
                    .setTodayButton("امروز")
                    .setTodayButtonVisible(true)
                    .setMaxYear(-1)
                    .setMinYear(1300)
                    .setActionTextColor(Color.GRAY)
                    .setListener(new Listener() {
                        @Override
                        public void onDateSelected(PersianCalendar persianCalendar) {
                            // Builds the year, then the month and day zero-padded to two digits,
                            // each passed through Helper. Example: year 1402, month 3, day 7 gives
                            // "1402/", then Helper's result for "03", "/", then Helper's result
                            // for "07".
                            _selectedDate = persianCalendar.getPersianYear() + "/" + Helper.CvonvertPesianMonthToEnglish(String.format("%02d", persianCalendar.getPersianMonth())) + "/" + Helper.CvonvertPesianDayToEnglish(String.format("%02d", persianCalendar.getPersianDay()));
                            picker = null;
                            _anErrorOccurred=false;

                            try {
                                if (queueThread == null)
                                    return;

                                // Only an unstarted or finished thread is started. Any other state
                                // means a request is still in flight, so the wait warning is
                                // shown.
                                if (queueThread.getState() == Thread.State.TERMINATED || queueThread.getState() == Thread.State.NEW) {

                                    _result = "START";
                                    queueThread.start();
                                    // Blocks the current thread in 10 ms steps until queueRunnable
                                    // writes a new value to _result.
                                    while (_result == "START") {
                                        try {
                                            Thread.sleep(10);
                                        } catch (Exception ex) {
                                            ToastBn.Show(QueueActivity.this, ex.getMessage(), ToastBnType.Error);
                                        }
                                    }
                                    queueThread = new Thread(queueRunnable);
                                    if (_anErrorOccurred == true) {
                                            ToastBn.Show(QueueActivity.this, "خطا در برقراری ارتباط با سرور", ToastBnType.Error);
                                    } else {

                                        Turn turn = new Gson().fromJson(_result, Turn.class);
                                        // A reply counts as a turn only if it parses and has a
                                        // non-blank Date and Message. Anything else is re-read as
                                        // a ServerMessage, and if that has no non-blank Message, a
                                        // generic server error appears.
                                        if (turn == null || turn.Date == null || turn.Date.trim().isEmpty() || turn.Message == null || turn.Message.trim().isEmpty()) {
                                            ServerMessage serverMessage = new Gson().fromJson(_result, ServerMessage.class);
                                            if (serverMessage != null && serverMessage.Message != null && !serverMessage.Message.trim().isEmpty()) {
                                                ToastBn.ShowServerMessage(QueueActivity.this, serverMessage);
                                            }
                                            else {
                                                ToastBn.ShowServerError(QueueActivity.this);
                                            }
                                        } else {
                                            QueueTable table = new QueueTable();
                                            table.setQNumber(turn.QueueNumber);
                                            table.setRemianPersonInQueue(turn.RemainPersonInQueue);
                                            table.setWaitingTimeInMinute(turn.WaitingTimeInMinute);
                                            table.setQDate(turn.Date);
                                            table.setMessage(turn.Message);

                                            // The turn is saved before the list changes, so it is
                                            // stored even if updating the view fails.
                                            db.insertQueue(table.getQNumber(), table.getRemainPersonInQueue(), table.getWaitingTimeInMinute(), table.getQDate(), table.getMessage(), true);

                                            // put the new turn at the top of the list
                                            Collections.reverse(_queueInfosList);
                                            _queueInfosList.add(table);
                                            Collections.reverse(_queueInfosList);

                                            _queueAdapter.notifyDataSetChanged();
                                            // Scrolls the outer ScrollView to the top, where the
                                            // new row now sits.
                                            _queueScrollView.fullScroll(ScrollView.FOCUS_UP);
                                        }
                                    }
                                } else {
                                    ToastBn.Show(QueueActivity.this, "درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Warning);
                                }
                            } catch (Exception ex) {
                                    // Catches failures in starting the thread or handling the
                                    // reply, including a Gson parse error.
                                    ToastBn.Show(QueueActivity.this, "Exception: " + ex.getMessage(), ToastBnType.Error);
                            }
                        }

                        @Override
                        public void onDismissed() {
                        }
                    });
        }
        picker.show();
    }

    /**
     * Back goes through DoBackAction instead of the default finish, so it returns to MainActivity
     * just as the action-bar button does.
     */
    @Override
    public void onBackPressed() {
        DoBackAction();
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward and
     * the activities above it, including this one, are finished.
     */
    private void DoBackAction() {
        Intent intent = new Intent(QueueActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}

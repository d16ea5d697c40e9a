/*
 * Shows a patient's lab results from a web service as a list of downloadable PDF entries. onCreate
 * asks for storage permissions, builds a custom action bar and the list adapter and, when online,
 * opens a national id dialog. Dismissing that dialog, and every onResume through refresh(), runs
 * two requests in a fixed order: first the result directory link, then all admit results for the
 * id. Each request runs on a worker thread while the UI thread polls a shared static string that
 * holds "START" until the runnable overwrites it with the response or the exception text. Parsed
 * items become ResultItemInfo rows whose PDF URLs join the directory link kept in ConstantString
 * with each admit id.
 */
package ir.dorrilor.bonyan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Custom.ToastBn;
import ir.dorrilor.bonyan.Custom.ToastBnType;
import ir.dorrilor.bonyan.Helpers.Helper;
import ir.dorrilor.bonyan.Dialog.NationalIdDialog;
import ir.dorrilor.bonyan.JsonClasses.AdmitResult;
import ir.dorrilor.bonyan.JsonClasses.PatientResultDownload;
import ir.dorrilor.bonyan.JsonClasses.ServerMessage;
import ir.dorrilor.bonyan.Web.ConstantString;
import ir.dorrilor.bonyan.Web.Network;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import java.util.ArrayList;
import java.util.List;

public class InternetResultActivity extends AppCompatActivity {

    /**
     * Shared with rResultDirLink: the UI thread sets it to "START" and the worker replaces it with
     * the JSON reply or the exception text. It is volatile so the polling loop sees the worker's
     * write.
     */
    private static volatile String _resultResulrDirLink = "";
    /**
     * Same marker protocol as _resultResulrDirLink, filled by resultsRunnable with the admit
     * results reply.
     */
    private static volatile String _result;
    /**
     * Copied from NationalIdDialog just before resultsThread starts, so the worker reads the id
     * that was current when the request began.
     */
    private static String _nationalId;
    /**
     * Set by resultsRunnable when the request throws. It is cleared on the UI thread before each
     * start.
     */
    private static boolean _anErrorOccurred;
    private static boolean _anErrorOccurredResultDirLink;

    Runnable rResultDirLink = new Runnable() {
        public void run() {
            try {
                // Sends the device id from Authentication and stores the raw reply. Parsing
                // happens on the UI thread after the wait loop ends.
                _resultResulrDirLink = new WebSerciveRequests().GetPatientResultDownloadLinkDir(Authentication.GetAndroidId(InternetResultActivity.this));
            }catch (Exception e){
                // The flag is written before the volatile string. When the polling loop sees the
                // string change, it also sees this flag, so the error branch is taken.
                _anErrorOccurredResultDirLink = true;
                _resultResulrDirLink = e.toString();
            }
        }
    };
    /**
     * A Thread can be started only once. After each run the UI thread replaces this field with a
     * new Thread over the same runnable.
     */
    Thread tResultDirLink = new Thread(rResultDirLink);

    Runnable resultsRunnable = new Runnable() {
        public void run() {
            try {
                // The national id is read from the static copy that the UI thread set before
                // start.
                _result = new WebSerciveRequests().GetAllAmitResults(Authentication.GetAndroidId(InternetResultActivity.this),_nationalId);

            }catch (Exception e){
                // Written before _result for the same reason as in rResultDirLink: a waiter that
                // sees _result change also sees this flag.
                _anErrorOccurred = true;
                _result = e.toString();
            }
        }
    };
    /**
     * Replaced with a fresh Thread after each completed run, like tResultDirLink.
     */
    Thread resultsThread = new Thread(resultsRunnable);

    //region Permissions
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Both storage permissions are checked each time, and only the ones not yet granted are
     * requested.
     */
    String[] permissions= new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Returns true only if every entry in permissions is already granted. Otherwise it asks for
     * the missing ones with request code MULTIPLE_PERMISSIONS and returns false without waiting
     * for the answer.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p:permissions) {
            result = ContextCompat.checkSelfPermission(this,p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The request is asynchronous, and its answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),MULTIPLE_PERMISSIONS );
            return false;
        }
        return true;
    }
    //endregion

    public static Activity me;
    private ListView _irsListView;
    private List<ResultItemInfo> _risList = new ArrayList<>();
    private InternetResultAdapter _irAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before the list view and the refresh button are looked up by id
        // below.
        setContentView(R.layout.activity_internetresult);

        // When either storage permission is missing, the request is issued. A refusal ends the
        // process in onRequestPermissionsResult.
        boolean res = checkPermissions();

        //region Set Actionbar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Replaces the standard title with custom_action_bar_layout. That layout supplies the
        // title text, the section image and the back button found below.
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);

        //retrieve the actionbar view from resources xml
        View actionbarView = getSupportActionBar().getCustomView();

        TextView tvAppTitle = (TextView)findViewById(R.id.appTitleTextView);
        tvAppTitle.setText("جوابدهی اینترنتی");
        ImageView ivSection = (ImageView) findViewById(R.id.actionbarSectionImageView);
        ivSection.setImageResource(R.drawable.internet_result);
        // The action bar back button follows the same path as the system back key, through
        // DoBackAction.
        ImageButton backBtn = ((ImageButton) findViewById(R.id.actionBarBack));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoBackAction();
            }
        });
        //endregion

        me = this;

        // The list shows _risList through _irAdapter. Later code only changes the list and then
        // notifies the adapter.
        _irsListView = (ListView)findViewById(R.id.internetResultListView);

        // The adapter is given this list instance, so _risList must be cleared and refilled in
        // place and never reassigned.
        _irAdapter = new InternetResultAdapter(this, _risList);
        _irsListView.setAdapter(_irAdapter);

        // Offline, no dialog is shown on creation and the list stays empty until the refresh
        // button is used.
        if(Network.isOnline(this)) {
            refreshResultList();
        }

        Button refreshButton = (Button) findViewById(R.id.getInternetResultButton);
        // The refresh button first checks connectivity and then ConstantString.isLabIpOk. Only if
        // both pass does it reopen the national id dialog.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Network.isOnline(InternetResultActivity.this)) {
                    ToastBn.ShowInternetConnectionError(InternetResultActivity.this);
                    return;
                }
                // With the lab address flag false, the user is sent back to MainActivity.
                // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above it.
                if (ConstantString.isLabIpOk == false) {
                    ToastBn.ShowServerError(InternetResultActivity.this);

                    Intent intent = new Intent(InternetResultActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return;
                }
                refreshResultList();
            }
        });
    }

    /**
     * Called from onResume. It repeats the two-stage fetch of refreshResultList, but it takes the
     * id already held by NationalIdDialog instead of showing the dialog.
     */
    void refresh(){

        // This becomes true only when a non-blank directory link was received and stored. Offline,
        // or with isLabIpOk false, it stays false and the method ends with the error toast in the
        // final else.
        boolean hasInternet = false;

        if(Network.isOnline(this) && ConstantString.isLabIpOk)
        {
            try {
                // On a null thread field the method returns at once, with no toast and no result
                // fetch.
                if(tResultDirLink == null)
                    return;

                // A thread that is neither NEW nor TERMINATED is still running a request, so a
                // warning toast is shown instead of a second start.
                if(tResultDirLink.getState()!= Thread.State.TERMINATED && tResultDirLink.getState() != Thread.State.NEW)
                {
                    ToastBn.Show(InternetResultActivity.this, "درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Warning);
                    hasInternet = false;
                }
                else {
                    _anErrorOccurredResultDirLink = false;
                    // The marker must be set before start(), so the loop below waits for this
                    // run's reply and not an older value.
                    _resultResulrDirLink = "START";
                    tResultDirLink.start();
                    // wait until the worker thread replaces the marker value
                    while (_resultResulrDirLink == "START") {
                        try {
                            // Polls every 10 ms. The loop ends only when the worker writes a reply
                            // or exception text.
                            Thread.sleep(10);
                        } catch (Exception e) {
                            ToastBn.Show(this, e.getMessage(), ToastBnType.Error);
                        }
                    }
                    // The finished thread cannot be restarted, so a new one is made for the next
                    // refresh.
                    tResultDirLink = new Thread(rResultDirLink);
                    if(_anErrorOccurredResultDirLink) {
                        ToastBn.ShowServerError(InternetResultActivity.this);
                        hasInternet = false;
                    } else
                    {
                        try {
                            // A reply that is not valid JSON for PatientResultDownload makes Gson
                            // throw, and the catch below shows a server error.
                            PatientResultDownload res = new Gson().fromJson(_resultResulrDirLink, PatientResultDownload.class);
                            if(res == null || res.Link == null || res.Link.trim().isEmpty())
                            {
                                // The same reply text is parsed again as a ServerMessage, so a
                                // server-side explanation is shown when no link came back.
                                ServerMessage errMsg = new Gson().fromJson(_resultResulrDirLink, ServerMessage.class);
                                if(errMsg != null && errMsg.Message != null && !errMsg.Message.isEmpty())
                                {
                                    ToastBn.ShowServerMessage(InternetResultActivity.this, errMsg);
                                }
                                else
                                    ToastBn.Show(InternetResultActivity.this, "خطا در دریافت مسیر جواب", ToastBnType.Error);
                                hasInternet=false;
                            }
                            else {
                                // The link is kept in ConstantString because every result URL
                                // built below starts with it.
                                ConstantString.SetPdfFileLink(res.Link);
                                hasInternet=true;
                            }
                        }catch (Exception e){
                            ToastBn.ShowServerError(InternetResultActivity.this);
                            hasInternet = false;
                        }
                    }
                }
            }catch (Exception e){
                ToastBn.ShowServerError(InternetResultActivity.this);
                hasInternet = false;
            }
        }

        // Show result
        if(NationalIdDialog._nationalId == null || NationalIdDialog._nationalId.trim().equals("")) {
            // With no id entered there is nothing to query, so the directory link is fetched but
            // no result request is made.
            return;
        }
        if (hasInternet) {

            try {
                // Same in-progress check as for tResultDirLink, applied to the results worker.
                if(resultsThread.getState()!= Thread.State.TERMINATED && resultsThread.getState() != Thread.State.NEW)
                {
                    ToastBn.Show(InternetResultActivity.this, "درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Warning);
                }
                else {
                    // The id is copied into the static field before start(), so the runnable reads
                    // a fixed value.
                    _nationalId = NationalIdDialog._nationalId;

                    _anErrorOccurred = false;
                    _result = "START";
                    // The UI thread stays in the loop below until the reply arrives, so the list
                    // is rebuilt within this call.
                    resultsThread.start();
                    // wait until the worker thread replaces the marker value
                    while (_result == "START") {
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            ToastBn.Show(this, e.getMessage(), ToastBnType.Error);
                        }
                    }
                    // A new Thread is made because the old one has terminated.
                    resultsThread = new Thread(resultsRunnable);
                    if(_anErrorOccurred) {
                        ToastBn.ShowServerError(InternetResultActivity.this);
                    }
                    else {
                        //refresh list
                        _risList.clear();
                        // Rows are cleared before parsing, so an error reply leaves an empty list
                        // rather than the previous patient's results.
                        _irAdapter.notifyDataSetChanged();

                        AdmitResult aResult = new Gson().fromJson(_result, AdmitResult.class);

                        // Rows are built only when IdMode is non-blank and there is at least one
                        // item. Anything else is first tried as a ServerMessage.
                        if(aResult == null || aResult.IdMode == null || aResult.IdMode.trim().isEmpty()||  aResult.AdmitResultItems == null  ||  aResult.AdmitResultItems.size() < 1)
                        {
                            ServerMessage errMsg = new Gson().fromJson(_result, ServerMessage.class);
                            if(errMsg != null && errMsg.Message != null && !errMsg.Message.trim().isEmpty())
                            {
                                ToastBn.ShowServerMessage(InternetResultActivity.this, errMsg);
                            }
                            else {
                                // A well-formed reply with an empty item list gets an info toast.
                                // Any other unusable reply gets the generic server error.
                                if(aResult != null && aResult.AdmitResultItems != null && aResult.AdmitResultItems.size() < 1)
                                    ToastBn.Show(InternetResultActivity.this, "هیچ جوابی برای این بیمار یافت نشد", ToastBnType.Info);
                                else
                                    ToastBn.ShowServerError(InternetResultActivity.this);
                            }
                        }
                        else {
                            // Items are checked one by one. An item with an unknown IdMode or an
                            // unusable date is skipped and does not end the loop.
                            for (int i = 0; i < aResult.AdmitResultItems.size(); i++) {
                                String id = aResult.AdmitResultItems.get(i).AdmitId;
                                String admitDate = aResult.AdmitResultItems.get(i).AdmitDate;
                                // Concatenating with "" turns AdmitStatus into text for
                                // GetAstatus, whatever its field type. For example, 3 becomes "3",
                                // which maps to Separation.
                                String status = aResult.AdmitResultItems.get(i).AdmitStatus + "";
                                boolean hasDept = aResult.AdmitResultItems.get(i).HasADebt;
                                String deptPrice = aResult.AdmitResultItems.get(i).DebtPrice;
                                boolean isAccepted = aResult.AdmitResultItems.get(i).IsAccepted;

                                String url = "";
                                String month = "";
                                String year = "";
                                // IdMode is trimmed and lower-cased here, so " ID " also selects
                                // the plain format. For example, a link L and id "123" give L +
                                // "123.pdf".
                                if (aResult.IdMode.trim().toLowerCase().equals("id")) {
                                    url = ConstantString.GetPdfFileLink() + id + ".pdf";
                                } else if (aResult.IdMode.trim().toLowerCase().equals("id2")) {
                                    // For "id2" the date must split on "/" into three non-blank
                                    // parts. For example, "1399/05/12" gives year "99" and month
                                    // "05", and id "123" then gives L + "99_05_123.pdf".
                                    String[] str = admitDate.split("/");
                                    if (str != null && str.length == 3 && str[0] != null && str[1] != null && str[2] != null && (!str[0].trim().equals("") && !str[1].trim().equals("") && !str[2].trim().equals(""))) {
                                        month = str[1].trim();
                                        // substring(2) drops the first two characters of the year.
                                        // A year part shorter than two characters throws, and the
                                        // outer catch then shows an exception toast and ends the
                                        // loop.
                                        year = str[0].trim().substring(2);
                                        url = ConstantString.GetPdfFileLink() + year + "_" + month + "_" + id + ".pdf";
                                    } else
                                        continue;
                                } else
                                    continue;

                                String labId = "";

                                // Unlike the URL choice above, this uses an exact, case-sensitive
                                // match on "id2". With the example above, labId is "99/05-123".
                                if (aResult.IdMode.equals("id2")) {
                                    labId = year + "/" + month + "-" + id;
                                } else {
                                    labId = id;
                                }

                                // Items with an empty id, date, status or URL are left out of the
                                // list.
                                if (id.equals("") || admitDate.equals("") || status.equals("") || url.equals("")) {
                                    continue;
                                }


                                // The shown id is "123-99/05" in id2 mode and just the id
                                // otherwise. The status code passes through GetAstatus and then
                                // GetAmitStatusText.
                                ResultItemInfo item = new ResultItemInfo(url, aResult.IdMode.equals("id2") ? id + "-" + year + "/" + month : id, admitDate, GetAmitStatusText(GetAstatus(status)), hasDept, deptPrice, isAccepted, labId);
                                _risList.add(item);
                                // The adapter is notified after each added row, so the list
                                // updates as items are added.
                                _irAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }catch (Exception e){
                // An exception while building rows ends the loop. Rows already added stay in the
                // list.
                ToastBn.Show(this, "Exception: "+ e.getMessage(), ToastBnType.Error);
            }
        } else {
            // Shown whenever the directory link was not obtained, including when offline or when
            // isLabIpOk is false.
            ToastBn.Show(this, "عدم موفقیت در دریافت مسیر جواب", ToastBnType.Error);
        }
    }

    /**
     * Creates and shows a full-width NationalIdDialog. All network work runs in its dismiss
     * listener, after the user closes the dialog.
     */
    private void refreshResultList() {

        NationalIdDialog nationalIdDialog = new NationalIdDialog(this, R.style.Theme_Dialog_FullWidth);
        nationalIdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {

                // From here the steps match refresh(), but they run after the dialog is dismissed
                // and InternetResultActivity.this replaces the plain this.
                boolean hasInternet = false;

                if(Network.isOnline(InternetResultActivity.this) && ConstantString.isLabIpOk)
                {
                    try {
                        if(tResultDirLink == null)
                            return;

                        // A worker still running from an earlier request blocks a new start, and a
                        // warning toast is shown instead.
                        if(tResultDirLink.getState()!= Thread.State.TERMINATED && tResultDirLink.getState() != Thread.State.NEW)
                        {
                            ToastBn.Show(InternetResultActivity.this, "درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Warning);
                            hasInternet = false;
                        }
                        else {
                            _anErrorOccurredResultDirLink = false;
                            // The marker is reset before start(), so the wait loop ignores the
                            // previous reply.
                            _resultResulrDirLink = "START";
                            tResultDirLink.start();
                            // wait until the worker thread replaces the marker value
                            while (_resultResulrDirLink == "START") {
                                try {
                                    Thread.sleep(10);
                                } catch (Exception e) {
                                    ToastBn.Show(InternetResultActivity.this, e.getMessage(), ToastBnType.Error);
                                }
                            }
                            // A new Thread replaces the finished one, ready for the next dismissal
                            // or onResume.
                            tResultDirLink = new Thread(rResultDirLink);
                            if(_anErrorOccurredResultDirLink) {
                                ToastBn.ShowServerError(InternetResultActivity.this);
                                hasInternet = false;
                            } else
                            {
                                try {
                                    PatientResultDownload res = new Gson().fromJson(_resultResulrDirLink, PatientResultDownload.class);
                                    if(res == null || res.Link == null || res.Link.trim().isEmpty())
                                    {
                                        ServerMessage errMsg = new Gson().fromJson(_resultResulrDirLink, ServerMessage.class);
                                        if(errMsg != null && errMsg.Message != null && !errMsg.Message.isEmpty())
                                        {
                                            ToastBn.ShowServerMessage(InternetResultActivity.this, errMsg);
                                        }
                                        else
                                            ToastBn.Show(InternetResultActivity.this, "خطا در دریافت مسیر جواب", ToastBnType.Error);
                                        hasInternet=false;
                                    }
                                    else {
                                        // The stored link is the base for every PDF URL built
                                        // further down.
                                        ConstantString.SetPdfFileLink(res.Link);
                                        hasInternet=true;
                                    }
                                }catch (Exception e){
                                    ToastBn.ShowServerError(InternetResultActivity.this);
                                    hasInternet = false;
                                }
                            }
                        }
                    }catch (Exception e){
                        ToastBn.ShowServerError(InternetResultActivity.this);
                        hasInternet = false;
                    }
                }

                // Show result

                if(NationalIdDialog._nationalId.trim().equals(""))
                    return;
                // Results are requested only after the directory link succeeded, because each URL
                // needs it.
                if (hasInternet) {

                    try {
                        if(resultsThread.getState()!= Thread.State.TERMINATED && resultsThread.getState() != Thread.State.NEW)
                        {
                            ToastBn.Show(InternetResultActivity.this, "درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Warning);
                        }
                        else {
                            // The id entered in the dialog is copied for resultsRunnable before
                            // the thread starts.
                            _nationalId = NationalIdDialog._nationalId;
                            _anErrorOccurred = false;
                            _result = "START";
                            resultsThread.start();
                            // wait until the worker thread replaces the marker value
                            while (_result == "START") {
                                try {
                                    Thread.sleep(10);
                                } catch (Exception e) {
                                    ToastBn.Show(InternetResultActivity.this, e.getMessage(), ToastBnType.Error);
                                }
                            }
                            // The terminated thread is replaced so a later refresh can start the
                            // request again.
                            resultsThread = new Thread(resultsRunnable);
                            if(_anErrorOccurred) {
                                ToastBn.ShowServerError(InternetResultActivity.this);
                            }
                            else {
                                //refresh list
                                _risList.clear();
                                // Old rows are cleared before the new reply is parsed.
                                _irAdapter.notifyDataSetChanged();

                                AdmitResult aResult = new Gson().fromJson(_result, AdmitResult.class);

                                // The same validity test as in refresh(): a non-blank IdMode and
                                // at least one item.
                                if(aResult == null || aResult.IdMode == null || aResult.IdMode.trim().isEmpty()||  aResult.AdmitResultItems == null  ||  aResult.AdmitResultItems.size() < 1)
                                {
                                    ServerMessage errMsg = new Gson().fromJson(_result, ServerMessage.class);
                                    if(errMsg != null && errMsg.Message != null && !errMsg.Message.trim().isEmpty())
                                    {
                                        ToastBn.ShowServerMessage(InternetResultActivity.this, errMsg);
                                    }
                                    else {
                                        // An empty item list means no results for this patient.
                                        // Any other bad reply is treated as a server error.
                                        if(aResult != null && aResult.AdmitResultItems != null && aResult.AdmitResultItems.size() < 1)
                                            ToastBn.Show(InternetResultActivity.this, "هیچ جوابی برای این بیمار یافت نشد", ToastBnType.Info);
                                        else
                                            ToastBn.ShowServerError(InternetResultActivity.this);
                                    }
                                }
                                else {
                                    for (int i = 0; i < aResult.AdmitResultItems.size(); i++) {
                                        String id = aResult.AdmitResultItems.get(i).AdmitId;
                                        String admitDate = aResult.AdmitResultItems.get(i).AdmitDate;
                                        String status = aResult.AdmitResultItems.get(i).AdmitStatus + "";
                                        boolean hasDept = aResult.AdmitResultItems.get(i).HasADebt;
                                        String deptPrice = aResult.AdmitResultItems.get(i).DebtPrice;
                                        boolean isAccepted = aResult.AdmitResultItems.get(i).IsAccepted;

                                        String url = "";
                                        String month = "";
                                        String year = "";
                                        // Mode "id" names the file after the id alone, and mode
                                        // "id2" adds the two-digit year and the month taken from
                                        // the admit date.
                                        if (aResult.IdMode.trim().toLowerCase().equals("id")) {
                                            url = ConstantString.GetPdfFileLink() + id + ".pdf";
                                        } else if (aResult.IdMode.trim().toLowerCase().equals("id2")) {
                                            String[] str = admitDate.split("/");
                                            if (str != null && str.length == 3 && str[0] != null && str[1] != null && str[2] != null && (!str[0].trim().equals("") && !str[1].trim().equals("") && !str[2].trim().equals(""))) {
                                                month = str[1].trim();
                                                // With an admit date of "1399/05/12", year is "99"
                                                // and month is "05".
                                                year = str[0].trim().substring(2);
                                                url = ConstantString.GetPdfFileLink() + year + "_" + month + "_" + id + ".pdf";
                                            } else
                                                continue;
                                        } else
                                            continue;

                                        String labId = "";

                                        // The exact match on "id2" picks the year/month-id lab id
                                        // form.
                                        if (aResult.IdMode.equals("id2")) {
                                            labId = year + "/" + month + "-" + id;
                                        } else {
                                            labId = id;
                                        }

                                        // Items missing any of the four values are skipped.
                                        if (id.equals("") || admitDate.equals("") || status.equals("") || url.equals("")) {
                                            continue;
                                        }


                                        // Same row construction as in refresh(), with the status
                                        // text from GetAmitStatusText.
                                        ResultItemInfo item = new ResultItemInfo(url, aResult.IdMode.equals("id2") ? id + "-" + year + "/" + month : id, admitDate, GetAmitStatusText(GetAstatus(status)), hasDept, deptPrice, isAccepted, labId);
                                        _risList.add(item);
                                        _irAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        // The exception message is shown in the toast, and rows added before the
                        // failure stay in the list.
                        ToastBn.Show(InternetResultActivity.this, "Exception: "+ e.getMessage(), ToastBnType.Error);
                    }
                } else {
                    ToastBn.Show(InternetResultActivity.this, "عدم موفقیت در دریافت مسیر جواب", ToastBnType.Error);
                }

            }
        });
        // show() returns at once, and the fetch starts only when the dialog is dismissed.
        nationalIdDialog.show();
    }

    /**
     * Maps the trimmed codes "0" to "9" to AdmitStatus values in order. Any other text, such as
     * "10" or "null", gives AdmitStatus.None.
     */
    private AdmitStatus GetAstatus(String status) {
        switch (status.trim()){
            case "0": return AdmitStatus.Admit;
            case "1": return AdmitStatus.Pay;
            case "2": return AdmitStatus.SampleDelivery;
            case "3": return AdmitStatus.Separation;
            case "4": return AdmitStatus.PartyDelivery;
            case "5": return AdmitStatus.ResultEntry;
            case "6": return AdmitStatus.ResultCompleted;
            case "7": return AdmitStatus.ResultAccepted;
            case "8": return AdmitStatus.ResultPrinted;
            case "9": return AdmitStatus.ResultDelivered;
        }
        return AdmitStatus.None;
    }

    /**
     * Gives the display text for each AdmitStatus, None included. The return after the switch is
     * used only for a value that matches no case.
     */
    public String GetAmitStatusText(AdmitStatus status) {
        switch (status) {
            case Admit:            return "پذیرش شده است";
            case Pay:              return "پرداخت شده است";
            case SampleDelivery:   return "تحویل نمونه";
            case Separation:       return "تفکیک نمونه";
            case PartyDelivery:    return "تحویل به بخش";
            case ResultEntry:      return "در حال ورود جواب";
            case ResultCompleted:  return " جواب کامل شده است";
            case ResultAccepted:   return "جواب تایید شده است";
            case ResultPrinted:    return "جواب چاپ شده است";
            case ResultDelivered:  return "جواب تحویل داده شده است";
            case None:             return "مشخص نشده است";
        }
        return "نامعلوم";
    }

    /**
     * Runs every time the activity comes to the foreground, including right after onCreate, so the
     * two-stage fetch repeats with the current dialog id.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void onPause() {
        // Nothing is stopped here, so a running worker thread continues after the activity is
        // paused.
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any request code is handed to Helper.endProcessUnlessGranted with its grant results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Helper.endProcessUnlessGranted(this, grantResults);
    }

    /**
     * The default finish is replaced: back always goes to MainActivity, like the action bar
     * button.
     */
    @Override
    public void onBackPressed() {
        DoBackAction();
    }

    //region Others
    private void DoBackAction() {
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and removes the activities
        // above it, this one included.
        Intent intent = new Intent(InternetResultActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    //endregion
}

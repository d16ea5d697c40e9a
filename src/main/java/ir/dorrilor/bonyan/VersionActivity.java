/*
 * Update screen. On creation it requests storage permissions and creates the app folder. When
 * Network.isOnline and ConstantString.isLabIpOk both hold, it fetches update info on a worker
 * thread while the UI thread polls for the result, then keeps the APK link from the JSON reply.
 * The download button runs a second worker that saves the APK into the app folder, polls the same
 * way, and opens the package installer through a file URI or, from Android 7, a FileProvider URI.
 * Workers and UI share only static fields, each error flag written before its volatile result.
 */
package ir.dorrilor.bonyan;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Custom.ToastBn;
import ir.dorrilor.bonyan.Custom.ToastBnType;
import ir.dorrilor.bonyan.Helpers.Helper;
import ir.dorrilor.bonyan.JsonClasses.AppUpdateInfo;
import ir.dorrilor.bonyan.JsonClasses.ServerMessage;
import ir.dorrilor.bonyan.Web.ConstantString;
import ir.dorrilor.bonyan.Web.Donwload;
import ir.dorrilor.bonyan.Web.DownloadResult;
import ir.dorrilor.bonyan.Web.Network;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VersionActivity extends AppCompatActivity {

    /**
     * Holds the marker "START" while the fetch runs, then the raw JSON reply or the exception
     * text. It is volatile so the UI thread's poll sees the worker's write, and static, so a new
     * instance starts with whatever an earlier one left.
     */
    private static volatile String _resultUpdateLink = "";
    /**
     * Set only by the worker on failure and reset before each start; because it is written before
     * _resultUpdateLink, the flag is visible once the poll sees the new result.
     */
    private static boolean _anErrorOccurredUpdateLink;

    /**
     * Both storage permissions are checked together; the app folder is created only after they are
     * granted.
     */
    String[] permissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Request code given to requestPermissions; onRequestPermissionsResult does not compare it.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Creates only the last directory of AppFolderPath (mkdir, not mkdirs), so the parent must
     * already exist; any exception is swallowed and nothing reports the failure.
     */
    private void CreateFolder()
    {
            try {
                File folder=new File(ConstantString.AppFolderPath());
                if(!folder.exists())
                {
                    folder.mkdir();
                }
            }
            catch (Exception e) {}
    }

    /**
     * Returns true only when every listed permission is already granted. Otherwise it requests
     * just the missing ones and returns false, leaving folder creation to
     * onRequestPermissionsResult. Example: read granted and write denied requests only
     * WRITE_EXTERNAL_STORAGE.
     */
    private boolean checkPermissions() {
        int result;
        // Collects only the denied permissions, so already granted ones are not requested again.
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_version);

        // Checking Permission; the answer to a request comes to onRequestPermissionsResult
        if (checkPermissions())
        {
            CreateFolder();
        }

        // Customizing ActionBar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);
        getSupportActionBar().getCustomView();
        TextView appTitleTextView = (TextView)findViewById(R.id.appTitleTextView);
        appTitleTextView.setText("بروزرسانی");
        ImageView actionbarSectionImageView = (ImageView)findViewById(R.id.actionbarSectionImageView);
        actionbarSectionImageView.setImageResource(R.drawable.app_update);
        ImageButton backButton = (ImageButton)findViewById(R.id.actionBarBack);
        backButton.setVisibility(View.INVISIBLE);

        // Without both conditions no fetch happens, and _fileToDownloadLink_APK keeps its static
        // value, "" until some instance stores a link.
        if(Network.isOnline(this) && ConstantString.isLabIpOk)
        {
            try {
                // A null thread returns from onCreate here, before any button listener or link
                // text is set up.
                if(tUpdateLink == null){
                    return;
                }
                else if(tUpdateLink.getState() == Thread.State.TERMINATED || tUpdateLink.getState() == Thread.State.NEW) {
                    // Flag and marker are reset before start, so the poll cannot end on an earlier
                    // run's result.
                    _anErrorOccurredUpdateLink = false;
                    _resultUpdateLink = "START";
                    tUpdateLink.start();
                    // Wait until the worker thread replaces the marker with its result
                    while(_resultUpdateLink == "START")
                    {
                        try
                        {
                            // The poll runs on the UI thread inside onCreate, so the layout is not
                            // shown until the worker stores its result. The while test compares
                            // references, so any new String the worker stores ends the loop.
                            Thread.sleep(10);
                        }
                        catch (Exception e)
                        {
                            ToastBn.Show(VersionActivity.this, e.getMessage(), ToastBnType.Error);
                        }
                    }
                    // The worker has put exception text into _resultUpdateLink, so it is not
                    // parsed.
                    if(_anErrorOccurredUpdateLink)
                    {
                        ToastBn.ShowServerError(VersionActivity.this);
                    }
                    else
                    {
                        // A fresh Thread over the same runnable is stored so a later start finds a
                        // NEW thread; this swap happens only on the success path.
                        tUpdateLink = new Thread(rUpdateLink);
                        try {
                            // The reply is first read as AppUpdateInfo, and a non-blank
                            // AppUpdateDownloadLink becomes the APK link. Otherwise the same JSON
                            // is read as ServerMessage and a non-blank Message is shown; with
                            // neither, a generic error toast appears. Malformed JSON makes Gson
                            // throw into the catch below.
                            AppUpdateInfo updateInfo = new Gson().fromJson(_resultUpdateLink, AppUpdateInfo.class);
                            if (updateInfo != null && updateInfo.AppUpdateDownloadLink != null && !updateInfo.AppUpdateDownloadLink.trim().isEmpty())
                            {
                                _fileToDownloadLink_APK = updateInfo.AppUpdateDownloadLink;
                            }
                            else
                            {
                                ServerMessage serverMessage = new Gson().fromJson(_resultUpdateLink, ServerMessage.class);
                                if (serverMessage != null && serverMessage.Message != null && !serverMessage.Message.trim().isEmpty())
                                {
                                    ToastBn.ShowServerMessage(VersionActivity.this, serverMessage);
                                }
                                else
                                {
                                    ToastBn.Show(VersionActivity.this, "خطای در دریافت لینک دانلود رخ داده است", ToastBnType.Error);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            ToastBn.ShowServerError(VersionActivity.this);
                        }
                    }
                }
                else
                {
                    // The update thread is still running, so no second request is started.
                    ToastBn.Show(VersionActivity.this, "درخواست شما در حال برسی است. لطفا منتظر بمانید", ToastBnType.Warning);
                }
            }
            catch (Exception e)
            {
                // Catches anything thrown while starting or checking the thread, including
                // IllegalThreadStateException from start.
                ToastBn.ShowServerError(VersionActivity.this);
            }
        }
        // Download button
        final Button downloadNewVersionButton = (Button)findViewById(R.id.downloadNewVersionButton);
        downloadNewVersionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The original label is kept so the finally block can restore it on every path.
                String downloadButtonText = downloadNewVersionButton.getText().toString();
                downloadNewVersionButton.setText("لطفا منتظر بمانید...");
                // invalidate is necessary to redraw View s if their values have changed, such as when playing animations
                View contentView = findViewById(android.R.id.content);
                contentView.invalidate();
                try
                {
                    // Unlike the update fetch, a new Thread is created right before each start, so
                    // a TERMINATED thread from an earlier click is replaced rather than restarted.
                    if(_dwonloadThread.getState() == Thread.State.TERMINATED || _dwonloadThread.getState() == Thread.State.NEW)
                    {
                        _dwonloadThread = new Thread(downloadRunnable);
                        // The marker is set before start. The worker always overwrites it, with
                        // the result message or a fixed error text, which ends the
                        // reference-compare loop below. Until then the click handler holds the UI
                        // thread.
                        _resultDownload = "START";
                        _dwonloadThread.start();
                        while(_resultDownload == "START")
                        {
                            try
                            {
                                Thread.sleep(10);
                            }
                            catch (Exception e)
                            {
                                Toast.makeText(v.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                System.out.println(e.getMessage());
                            }
                        }
                        // The worker writes this flag before _resultDownload, so it is current
                        // once the loop ends.
                        if(_downloadErrorOccurred)
                        {
                            ToastBn.Show(VersionActivity.this,"خطا در دانلود فایل بروزرسانی",ToastBnType.Error);
                        }
                        else
                            {
                                // Example: the app folder path plus "/BonyanAndroidApp.apk"; any
                                // "%20" becomes a space before Uri.parse, so the File below uses
                                // the plain path.
                                String filePath = (ConstantString.AppFolderPath() + "/" + _filenameToSave).replaceAll("%20"," ");
                                Uri pathToSave;

                                // Android 7 and later need a FileProvider URI instead of a file URI
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    // Below Android 7 the installer can be handed a plain file URI
                                    // to the saved APK.
                                    File apkFile = new File(ConstantString.AppFolderPath() + "/" + _filenameToSave);
                                    if (apkFile.exists())
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                        // NEW_TASK lets the installer start in its own task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                    else
                                    {
                                        // The missing-file message goes through ToastBn on
                                        // InternetResultActivity.me when that static field is set,
                                        // otherwise through a plain Toast on the button's context.
                                        if (InternetResultActivity.me == null) {
                                            Toast.makeText(v.getContext(), "فایل جواب شما بر روی سرور قرار ندارد", Toast.LENGTH_LONG).show();
                                        } else {
                                            ToastBn.Show(InternetResultActivity.me, "فایل جواب شما بر روی سرور قرار ندارد", ToastBnType.Error);
                                        }
                                    }
                                }
                                else
                                {
                                    pathToSave = Uri.parse(filePath);
                                    // The path part of the parsed URI gives back the spaced file
                                    // path built above.
                                    File apkFile = new File(pathToSave.getPath());
                                    if (apkFile.exists())
                                    {
                                        // The authority is the package name plus ".provider" and
                                        // must match a provider declared for this app whose paths
                                        // cover the file; otherwise getUriForFile throws
                                        // IllegalArgumentException, and the catch below shows it
                                        // as a toast.
                                        Uri apkUri = FileProvider.getUriForFile
                                                (getApplicationContext(), getApplicationContext().getPackageName() + ".provider", apkFile);

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Starting from the application context needs
                                        // FLAG_ACTIVITY_NEW_TASK, which is set above.
                                        getApplicationContext().startActivity(intent);
                                    }
                                    else
                                    {
                                        if (VersionActivity.this == null) {
                                            Toast.makeText(v.getContext(), "فایل آپدیت بر روی سرور قرار ندارد", Toast.LENGTH_LONG).show();
                                        } else {
                                            ToastBn.Show(VersionActivity.this, "فایل آپدیت بر روی سرور قرار ندارد", ToastBnType.Error);
                                        }
                                    }
                                }}
                    }
                    else
                    {
                        // A download is still running, so the click shows a wait message and the
                        // thread state instead of starting another.
                        Toast.makeText(v.getContext(), "درخواست شما در حال برسی است. لطفا منتظر بمانید", Toast.LENGTH_LONG).show();
                        Toast.makeText(v.getContext(), _dwonloadThread.getState().toString(), Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(v.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
                finally
                {
                    // Runs after success, error or exception, so the button never keeps the wait
                    // text.
                    downloadNewVersionButton.setText(downloadButtonText);
                }
            }
        });
        // Download Link

        final TextView downloadNewVersionLinkTextView = (TextView)findViewById(R.id.downloadNewVersionLinkTextView);
        // The link is shown only when the raw reply contains ".apk" in any case, e.g. a link
        // ending "App.APK". The test reads _resultUpdateLink, not the parsed link, so a server
        // message or exception text without ".apk" gets the error text.
        if(_resultUpdateLink.toLowerCase().contains(".apk"))
        {
            downloadNewVersionLinkTextView.setText(_fileToDownloadLink_APK);
        }
        else
            {
                downloadNewVersionLinkTextView.setText("خطا در بازیابی لینک مستقیم دانلود!");
            }

        // Opens whatever the text view holds as an ACTION_VIEW URI, including the error text when
        // no link was found.
        downloadNewVersionLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadNewVersionLinkTextView.getText().toString()));
                startActivity(intent);
            }
        });
        // Copy to clipboard
        Button downloadLinkCopyButton = (Button)findViewById(R.id.downloadLinkCopyButton);
        // Copy to clipboard button listener
        downloadLinkCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the displayed text, so the error text is copied when no link was
                    // found.
                    ClipData clip = ClipData.newPlainText("AppUpdateDonwloadLink", downloadNewVersionLinkTextView.getText());
                    clipboard.setPrimaryClip(clip);
                    ToastBn.Show(VersionActivity.this, "لینک دانلود کپی شد", ToastBnType.Success);
                }
                catch (Exception e)
                {
                    ToastBn.Show(VersionActivity.this, e.getMessage(), ToastBnType.Error);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The folder is created only when Helper.endProcessUnlessGranted returns true for these
        // grant results.
        if (Helper.endProcessUnlessGranted(this, grantResults))
        {
            CreateFolder();
        }
    }

    @Override
    protected void onPause()
    {
        try
        {
            // Leaving the update screen ends the app; a dialog, the installer or the browser on
            // top of it doesn't.
            if (isFinishing())
                quit();
        }
        catch (Exception e)
        {
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
        }
        super.onPause();
    }
    /**
     * Ends the whole process, not just this activity: killProcess on its own pid, then
     * System.exit(0), so other activities and worker threads stop with it.
     */
    public void quit(){

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }

    /**
     * Worker for the update fetch; it reports only through the static fields the onCreate poll
     * reads.
     */
    Runnable rUpdateLink = new Runnable()
    {
        @Override
        public void run()
        {
            // Runs on tUpdateLink, off the UI thread, so the network call is allowed there; the
            // reply replaces "START" and ends the poll.
            try {
                VersionActivity._resultUpdateLink = new WebSerciveRequests().GetAppUpdateInfo(Authentication.GetAndroidId(VersionActivity.this));
            }
            catch (Exception e)
            {
                // The flag is set before the volatile result write; in the other order the poll
                // could leave and read the flag while it is still false.
                _anErrorOccurredUpdateLink = true;
                VersionActivity._resultUpdateLink = e.toString();
            }
        }
    };

    /**
     * Created with the instance, so onCreate finds it NEW on first use.
     */
    Thread tUpdateLink = new Thread(rUpdateLink);


    // Downloading File


    private static String _fileToDownloadLink_APK = "";
    /**
     * File name inside the app folder; the worker that writes the APK and the click handler that
     * opens it build the same path from it. The static link above stays "" until an update reply
     * with a link is parsed.
     */
    private static String _filenameToSave = "BonyanAndroidApp.apk";

    /**
     * Marker and result for the download poll, volatile for the same reason as _resultUpdateLink.
     */
    private static volatile String _resultDownload;
    private static boolean _downloadErrorOccurred;

    /**
     * Download worker; it reports only through _downloadErrorOccurred and _resultDownload.
     */
    Runnable downloadRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try {
                File fileToSave = new File(ConstantString.AppFolderPath() + "/" + _filenameToSave);
                // The DownloadResult returned by Donwload.downloadFile supplies the error flag
                // through isSuccessful and the poll-ending string through message.
                DownloadResult dResult = Donwload.downloadFile(_fileToDownloadLink_APK, fileToSave);
                _downloadErrorOccurred = !dResult.isSuccessful;
                _resultDownload = dResult.message;
            }
            catch (Exception e)
            {
                // Any exception still writes a result, so the UI poll ends; the flag is set first,
                // as in the update fetch.
                _downloadErrorOccurred = true;
                _resultDownload = "Unknown error in file downloading!";
            }
        }
    };
    /**
     * Starts NEW; each accepted click replaces it before starting.
     */
    Thread _dwonloadThread = new Thread(downloadRunnable);
}

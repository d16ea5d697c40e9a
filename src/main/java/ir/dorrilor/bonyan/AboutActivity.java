/*
 * Shows the lab's about items in a list, refreshing them from a web service when the server's
 * version differs from the cached one. onCreate fetches the version on a worker thread and blocks
 * until it replies, then compares it with the stored version. If they differ, it fetches the item
 * list, parses it and prepares a background thread that downloads each image into the app folder
 * and rewrites the database table and version. Each path ends by setting
 * loadDataInLayoutFromLocal_Timer; a Handler runnable polling every two seconds sees the flag,
 * dismisses the progress dialog and builds the list from the database. Static fields carry results
 * from worker threads back to the waiting callers.
 */
package ir.dorrilor.bonyan;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Custom.ToastBn;
import ir.dorrilor.bonyan.Custom.ToastBnType;
import ir.dorrilor.bonyan.Helpers.Helper;
import ir.dorrilor.bonyan.Database.AboutLabTable;
import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.JsonClasses.AboutLab;
import ir.dorrilor.bonyan.JsonClasses.AboutLabVersion;
import ir.dorrilor.bonyan.JsonClasses.ServerMessage;
import ir.dorrilor.bonyan.Web.ConstantString;
import ir.dorrilor.bonyan.Web.Donwload;
import ir.dorrilor.bonyan.Web.DownloadResult;
import ir.dorrilor.bonyan.Web.Network;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends AppCompatActivity
{
    /**
     * Created during field initialisation with the activity as its context; used on the UI thread
     * and inside downloadThread.
     */
    DatabaseHelper dbHelper = new DatabaseHelper(this);
    RecyclerView aboutLabItemsListView;
    AboutRecyclerViewAdapter adapter;
    /**
     * Assigned by ShowAboutLabInfo only when the item list parses; otherwise it stays null, which
     * onCreate uses to choose the cached-data path.
     */
    Thread downloadThread;
    /**
     * GetAboutLabVersion_WebService sets this to the marker "START" and waits until the worker
     * replaces it; volatile so the waiting thread sees that write.
     */
    private static volatile String _resultALVersion = "";
    /**
     * The worker writes this before the volatile _resultALVersion, so under the Java memory model
     * a waiter that sees the new result also sees this flag.
     */
    private static boolean _anErrorOccurredALVersion = false;
    private static volatile String _resultAL = "";
    private static boolean _anErrorOccurredAL = false;
    /**
     * Worker body for the version request; on any exception it stores the exception text, which
     * still ends the caller's wait, and the flag tells the caller to discard that text.
     */
    Runnable rALVersion = new Runnable()
    {
        public void run()
        {
            //NETWORK TRANSACTION
            try
            {
                WebSerciveRequests wr = new WebSerciveRequests();
                _resultALVersion = wr.GetAboutLabVersion(Authentication.GetAndroidId(AboutActivity.this));
            }
            catch (Exception ex)
            {
                _anErrorOccurredALVersion = true;
                _resultALVersion = ex.toString();
            }
        }
    };
    /**
     * A Thread can be started only once, so the caller replaces this with a new Thread after each
     * run.
     */
    Thread tALVersion = new Thread(rALVersion);
    Runnable rAL = new Runnable()
    {
        public void run()
        {
            //NETWORK TRANSACTION
            try
            {
                WebSerciveRequests wr = new WebSerciveRequests();
                _resultAL = wr.GetAboutLabInfo(Authentication.GetAndroidId(AboutActivity.this));
            }
            catch (Exception ex)
            {
                _anErrorOccurredAL = true;
                _resultAL = ex.toString();
            }
        }
    };
    /**
     * Follows the same one-shot rule as tALVersion; GetAboutLabInfo_WebService recreates it after
     * each run.
     */
    Thread tAL = new Thread(rAL);

    /**
     * The loop inside downloadThread writes these same static fields for each item.
     */
    private static String _fileToDownloadLink = "";
    private static String _filenameToSave = "";
    private static String _downloadResult = "";
    private static boolean _downloadErrorOccurred = false;
    /**
     * Downloads _fileToDownloadLink into _filenameToSave only when the target resolves inside the
     * app folder, and reports through _downloadErrorOccurred and _downloadResult; any exception
     * becomes a generic failure message.
     */
    Runnable downloadRunnable = new Runnable()
    {
        public void run()
        {
            try
            {
                File fileToCheck = new File(_filenameToSave);
                if (!isInsideFolder(new File(ConstantString.AppFolderPath() + "/"), fileToCheck))
                {
                    _downloadErrorOccurred = true;
                    _downloadResult = "Invalid file name!";
                    return;
                }
                DownloadResult downResult = Donwload.downloadFile(_fileToDownloadLink, fileToCheck);
                _downloadErrorOccurred = downResult.isSuccessful != true;
                _downloadResult = downResult.message;
            }
            catch (Exception ex)
            {
                _downloadErrorOccurred = true;
                _downloadResult = "Unknown error in file downloading!";
            }
        }
    };
    Thread _dwonloadThread = new Thread(downloadRunnable);

    /**
     * Request code passed to requestPermissions; the answer arrives in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    public static Activity activity;
    String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
    ProgressDialog pd;
    /**
     * Set by onCreate or downloadThread to tell the timer that the database holds the data to
     * show; the timer clears it, so the list is rebuilt once per signal.
     */
    boolean loadDataInLayoutFromLocal_Timer = false;
    Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            // Rescheduling first keeps the two-second poll alive whatever the body does. Each
            // postDelayed of this runnable starts its own chain, and removeCallbacks in onPause or
            // onResume clears all of them.
            timerHandler.postDelayed(this, 2*1000);//check every 2 seconds
            if(loadDataInLayoutFromLocal_Timer == true)
            {
                loadDataInLayoutFromLocal_Timer = false;
                if(pd!=null)
                {
                    // Closes the dialog from ShowAboutLabInfo once the refresh has signalled that
                    // it finished.
                    pd.cancel();
                }
                List<AboutLabTable> tempTable = dbHelper.getAllAboutLabItems();
                if(tempTable == null)
                {
                    tempTable = new ArrayList<>();
                }
                // An empty table, as before any successful refresh or after a refresh whose item
                // list was empty, sends the user back to MainActivity with an error toast saying
                // an internet connection is needed at least once.
                if(tempTable.size() != 0)
                {
                    aboutLabItemsListView = (RecyclerView) findViewById(R.id.aboutLabListView);
                    aboutLabItemsListView.setLayoutManager(new LinearLayoutManager(AboutActivity.this.getApplicationContext()));
                    adapter = new AboutRecyclerViewAdapter(AboutActivity.this, tempTable);
                    aboutLabItemsListView.setAdapter(adapter);
                }
                else
                {
                    ToastBn.Show(AboutActivity.this, "برای مشاهده این گزینه باید حداقل یکبار به اینترنت متصل شوید", ToastBnType.Error);
                    Intent NewIntent = new Intent(AboutActivity.this, MainActivity.class);
                    NewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(NewIntent);
                }
            }
        }
    };

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. The added separator
     * stops a sibling with the same prefix from passing: for folder /a/b, /a/b/x.png passes, while
     * /a/bc/x.png and /a/b/../x.png (canonical /a/x.png) fail.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException
    {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator))
        {
            folderPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Requests only the permissions not yet granted, in one request, and returns true only when
     * all were already granted; the user's answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkPermissions()
    {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p:permissions)
        {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),MULTIPLE_PERMISSIONS );
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        activity=this;

        // When a storage permission is missing, the request is made. The process is ended in
        // onRequestPermissionsResult if the user refuses it.
        checkPermissions();
        // Replaces the standard title with custom_action_bar_layout; the title text, icon and back
        // button below are found by findViewById in that custom view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);
        View mCustomView = getSupportActionBar().getCustomView();
        TextView mTitleTextView = (TextView) findViewById(R.id.appTitleTextView);
        mTitleTextView.setText("درباره ی آزمایشگاه");
        ImageView mTitleImageView = (ImageView) findViewById(R.id.actionbarSectionImageView);
        mTitleImageView.setImageResource(R.drawable.about_us);
        ImageButton mActionBarBackImageButton = (ImageButton) findViewById(R.id.actionBarBack);
        mActionBarBackImageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DoBackAction();
            }
        });
        try
        {
            // The remote check runs only when the device is online and ConstantString.isLabIpOk is
            // set; otherwise only cached data is shown.
            if(Network.isOnline(AboutActivity.this) && ConstantString.isLabIpOk)//if Internet Connection exist
            {
                //CHECK FOR UPDATE
                String aboutVersion = GetAboutLabVersion_WebService();
                // Nulls become empty strings so that the trimmed comparison cannot throw; for
                // example, server "3" against a stored null compares "3" with "" and triggers a
                // refresh.
                String tempAboutLabVersion = dbHelper.getALVersion();
                tempAboutLabVersion = tempAboutLabVersion == null ? "" : tempAboutLabVersion;
                aboutVersion = aboutVersion == null ? "" : aboutVersion;

                // Versions are compared after trimming. An empty server version, which is what any
                // fetch failure returns, also counts as different. The download thread saves the
                // new version after the new items, so an unfinished refresh is tried again. If no
                // items were parsed, downloadThread stays unassigned and the cached data is shown.
                if(!aboutVersion.trim().equals(tempAboutLabVersion.trim()))
                {
                    //SHOW PROGRESS DIALOG WHILE UPDATING
                    ShowAboutLabInfo(aboutVersion.trim());
                    //DOWNLOAD
                    if(downloadThread != null)
                    {
                        // Runs the refresh off the UI thread. The flag stays false until the
                        // thread sets it at the end, so the timer leaves the progress dialog up
                        // meanwhile.
                        downloadThread.start();
                    }
                    else
                    {
                        loadDataInLayoutFromLocal_Timer = true;
                    }

                }
                else
                {
                    //GET INFORMATION FROM LOCAL DATABASE
                    loadDataInLayoutFromLocal_Timer = true;
                }
            }
            else //ONLY LOAD DATA
            {
                loadDataInLayoutFromLocal_Timer = true;
            }
            //CONTROL LOADING DATA THROUGH TIMER
            timerHandler.postDelayed(timerRunnable, 500);

        }catch (Exception ex){
            // A reply that can't be read still leaves the cached data to show; onResume starts
            // the timer.
            loadDataInLayoutFromLocal_Timer = true;
            ToastBn.Show(AboutActivity.this, ex.getMessage(), ToastBnType.Error);
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Stops polling while the activity is hidden; a flag set in the meantime is handled after
        // onResume.
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Starts again the polling that onPause stopped.
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.postDelayed(timerRunnable, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Helper.endProcessUnlessGranted(this, grantResults);
    }

    @Override
    public void onBackPressed()
    {
        DoBackAction();
    }

    private void DoBackAction()
    {
        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
        // above it, this one included, are closed and it comes to the front instead of a new copy
        // being stacked.
        Intent NewIntent = new Intent(this, MainActivity.class);
        NewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(NewIntent);
    }

    private void ShowAboutLabInfo(final String newVersion)
    {
        // Blocks until the info request finishes; returns "" on failure.
        String result = GetAboutLabInfo_WebService();
        final List<AboutLabTable> items = new ArrayList<>();

        result = result == null ? "" : result;
        Gson gson = new Gson();
        // Text that is not valid JSON throws here; this method has no catch, so the exception
        // reaches the catch in onCreate.
        final AboutLab aboutLab = gson.fromJson(result, AboutLab.class);
        if(aboutLab != null && aboutLab.AboutLabItems != null)
        {
            pd = new ProgressDialog(this);
            // The maximum is the item count, so setProgress(i+1) in the loop counts finished
            // items: 3 of 5 after the third.
            pd.setMax(aboutLab.AboutLabItems.size());
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // An extra poll after ten seconds; like every poll, it acts only once the flag is set.
            timerHandler.postDelayed(timerRunnable, 10000);

            // Built here but not started; onCreate starts it.
            downloadThread = new Thread()
            {
                @Override
                public void run()
                {
                    // The old rows are removed first, so after setAllItemsOfAboutLab the table
                    // holds only the new items.
                    dbHelper.deleteAllItemsOfAboutLab();
                    for (int i = 0; i < aboutLab.AboutLabItems.size(); i++)
                    {
                        try
                        {
                            //CHECK ABOUT DOWNLOAD
                            _fileToDownloadLink = ConstantString.AppDataFilesRootLink() + aboutLab.AboutLabItems.get(i).ImageFileName;
                            // The server's name is joined to the app folder path, and the
                            // canonical check below stops a name containing ".." from writing
                            // outside that folder.
                            _filenameToSave = ConstantString.AppFolderPath() + "/" + aboutLab.AboutLabItems.get(i).ImageFileName;
                            File fileToCheck = new File(_filenameToSave);
                            if (isInsideFolder(new File(ConstantString.AppFolderPath() + "/"), fileToCheck))
                            {
                                DownloadResult downResult = Donwload.downloadFile(_fileToDownloadLink, fileToCheck);
                                _downloadErrorOccurred = downResult.isSuccessful != true;
                                _downloadResult = downResult.message;
                            }
                            else
                            {
                                _downloadErrorOccurred = true;
                                _downloadResult = "Invalid file name!";
                            }

                        } catch (Exception ex){
                        }

                        //CREATE TABLE
                        AboutLabTable itemTable = new AboutLabTable(-1, aboutLab.AboutLabItems.get(i).ImageFileName, aboutLab.AboutLabItems.get(i).AboutSubject, aboutLab.AboutLabItems.get(i).AboutText, aboutLab.AboutLabItems.get(i).RegDate);

                        // Each item is kept even when its image failed, because download errors
                        // are only recorded or swallowed; the adapter then shows no picture for
                        // that row.
                        items.add(itemTable);

                        // PROGRESS BAR STUFF
                        pd.setProgress(i+1);
                    }

                    //SAVE ALL TABLES TO DATABASE
                    dbHelper.setAllItemsOfAboutLab(items);
                    //SAVE NEW VERSION NUMBER
                    dbHelper.setALVersion(newVersion);
                    // Set only after both saves, so the timer reads the table only when the
                    // refresh is complete.
                    loadDataInLayoutFromLocal_Timer = true;
                    timerHandler.postDelayed(timerRunnable, 4000);
                }

            };
        }
        else
        {
            // The reply may be a server message rather than item data; it is shown when it carries
            // a Message. An empty reply parses to null, so nothing is shown and downloadThread
            // stays null.
            ServerMessage serverMessage = gson.fromJson(result, ServerMessage.class);
            if (serverMessage != null && serverMessage.Message != null)
            {
                ToastBn.ShowServerMessage(AboutActivity.this, serverMessage);
            }
        }
    }

    private String GetAboutLabVersion_WebService()
    {
        String resultTemp = "";
        try
        {
            // Only a NEW or TERMINATED thread is started; in any other state the method returns ""
            // without waiting.
            if(tALVersion == null)
            {
                resultTemp = "";
            }
            else if (tALVersion.getState() == Thread.State.TERMINATED || tALVersion.getState() == Thread.State.NEW)
            {
                _anErrorOccurredALVersion = false;
                _resultALVersion = "START";
                tALVersion.start();
                // Compares the reference with the marker literal, so the loop ends once the worker
                // assigns any other String, whether a result or exception text. Blocks the calling
                // thread, here the UI thread, in 10 ms sleeps.
                while (_resultALVersion == "START")
                {
                    Thread.sleep(10);
                }
                // Replaced before the next call, since a finished Thread can't be started again.
                tALVersion = new Thread(rALVersion);
                if (_anErrorOccurredALVersion)
                {
                    resultTemp = "";
                }
                else
                {
                    _resultALVersion = _resultALVersion == null ? "" : _resultALVersion;
                    Gson gson = new Gson();
                    // Gson returns null for an empty string, so an empty reply falls through to
                    // the server-message branch, as does a reply without a VersionNumber.
                    final AboutLabVersion aboutLabVersion = gson.fromJson(_resultALVersion, AboutLabVersion.class);
                    if(aboutLabVersion != null && aboutLabVersion.VersionNumber != null)
                    {
                        // Appending "" turns VersionNumber into text for the comparison in
                        // onCreate.
                        resultTemp = aboutLabVersion.VersionNumber + "";
                    }
                    else
                    {
                        ServerMessage serverMessage = gson.fromJson(_resultALVersion, ServerMessage.class);
                        if (serverMessage != null && serverMessage.Message != null)
                        {
                            ToastBn.ShowServerMessage(AboutActivity.this, serverMessage);
                        }
                        resultTemp = "";
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // A parse failure lands here. The toast shows the message, and "" makes onCreate treat
            // the version as changed: "" against a stored "5" differs.
            resultTemp = "";
            ToastBn.Show(AboutActivity.this, "Error: " + ex.getMessage(), ToastBnType.Error);
        }
        return resultTemp;
    }

    private String GetAboutLabInfo_WebService()
    {
        String resultTemp = "";
        try
        {
            if(tAL == null)
            {
                resultTemp = "";
            }
            else if (tAL.getState() == Thread.State.TERMINATED || tAL.getState() == Thread.State.NEW)
            {
                _anErrorOccurredAL = false;
                _resultAL = "START";
                tAL.start();
                // Waits in the same way as the version loop: it ends when the worker replaces the
                // marker reference.
                while (_resultAL == "START")
                {
                    Thread.sleep(10);
                }
                tAL = new Thread(rAL);
                if (_anErrorOccurredAL)
                {
                    resultTemp = "";
                }
                else
                {
                    _resultAL = _resultAL == null ? "" : _resultAL;
                    // Returns the raw JSON text; ShowAboutLabInfo parses it.
                    resultTemp = _resultAL;
                }
            }

        }
        catch (Exception ex)
        {
            resultTemp = "";
            ToastBn.Show(AboutActivity.this, "Error: " + ex.getMessage(), ToastBnType.Error);
        }
        return resultTemp;
    }
}

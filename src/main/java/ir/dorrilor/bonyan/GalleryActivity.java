/*
 * Shows an equipment gallery. onCreate asks a web service for the gallery version and the item
 * list on short-lived worker threads, waits on the UI thread for each reply, and compares the
 * version with the one stored by DatabaseHelper. When they differ and the list parsed, a
 * background thread clears the stored gallery, downloads each image into the app folder, stores
 * the new rows and version, and raises loadDataInLayoutFromLocal_Timer; otherwise the flag is
 * raised at once. A Handler timer, started in onCreate and onResume and stopped in onPause, polls
 * that flag every two seconds and fills the RecyclerView from the database, or returns to
 * MainActivity when no rows are stored.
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
import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Database.GalleryTable;
import ir.dorrilor.bonyan.JsonClasses.EquipmentGallery;
import ir.dorrilor.bonyan.JsonClasses.EquipmentGalleryVersion;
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

public class GalleryActivity extends AppCompatActivity {

    RecyclerView galleryItemsListView;
    GalleryRecyclerViewAdapter adapter;
    /**
     * Set in onCreate; GalleryRecyclerViewAdapter uses it as the context of its error toast.
     */
    public static Activity activity;
    DatabaseHelper dbHelper = new DatabaseHelper(this);



    /**
     * Reply text of the version request, or the exception text when it fails; volatile so the UI
     * thread waiting in GetEquipmentGalleryVersion_WebService sees the worker's write.
     */
    private static volatile String _resultEGVersion = "";
    private static boolean _anErrorOccurredEGVersion = false;
    /**
     * Runs on tEGVersion; in the failure path the error flag is set before the START marker is
     * replaced, so the waiting loop reads the flag only after it is set.
     */
    Runnable rEGVersion = new Runnable() {
        @Override
        public void run() {
            try {
                WebSerciveRequests webService =  new WebSerciveRequests();
                String androidID = Authentication.GetAndroidId(GalleryActivity.this);
                _resultEGVersion = webService.GetEquipmentGalleryVersion(androidID);
            } catch (Exception e) {
                _anErrorOccurredEGVersion = true;
                _resultEGVersion = e.toString();
            }
        }
    };
    /**
     * A Thread can be started only once, so GetEquipmentGalleryVersion_WebService replaces this
     * object after each use.
     */
    Thread tEGVersion = new Thread(rEGVersion);
    boolean isBottomOfListNotified = true;
    /**
     * Same protocol as _resultEGVersion, for the gallery item list request run by tEG.
     */
    private static volatile String _resultEG = "";
    private static boolean _anErrorOccurredEG = false;
    Runnable rEG = new Runnable() {
        @Override
        public void run() {
            try {
                WebSerciveRequests webService =  new WebSerciveRequests();
                String androidID = Authentication.GetAndroidId(GalleryActivity.this);
                _resultEG = webService.GetEquipmentGalleryInfo(androidID, -1L, 1000);
            } catch (Exception e) {
                _anErrorOccurredEG = true;
                _resultEG = e.toString();
            }
        }
    };
    Thread tEG = new Thread(rEG);



    private static String _fileToDownloadLink = "";
    private static String _filenameToSave = "";
    private static boolean _downloadErrorOccurred = false;
    private static String _downloadResult;
    Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                File imagefileToDownload = new File(_filenameToSave);
                if (!isInsideAppFolder(imagefileToDownload)) {
                    _downloadErrorOccurred = true;
                    _downloadResult = "Invalid file name!";
                    return;
                }
                DownloadResult dres = Donwload.downloadFile(_fileToDownloadLink, imagefileToDownload);
                GalleryActivity._downloadErrorOccurred = !dres.isSuccessful;
                GalleryActivity._downloadResult = dres.message;
            } catch (Exception e) {
                _downloadErrorOccurred = true;
                _downloadResult = "Unknown error in file downloading!";
            }
        }
    };

    /**
     * Canonical paths resolve ".." and links, and the trailing separator stops sibling folders
     * from matching; if the folder were /storage/app, the base is /storage/app/, so a name
     * "../x.jpg" giving /storage/x.jpg and a path /storage/app2/a.jpg are both rejected.
     */
    private static boolean isInsideAppFolder(File file) throws IOException {
        String base = new File(ConstantString.AppFolderPath() + "/").getCanonicalPath();
        if (!base.endsWith(File.separator)) base = base + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }


    Thread downloadThread;
    ProgressDialog pd;
    public static final int MULTIPLE_PERMISSIONS = 10;
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Collects only the storage permissions not yet granted and asks for them in one request with
     * code MULTIPLE_PERMISSIONS; returns true only when both are already granted.
     */
    private boolean checkPermissions() {
        int result;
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
        setContentView(R.layout.activity_gallery);
        activity = this;

        // If either storage permission is missing, it is requested; the process is killed in
        // onRequestPermissionsResult if the user refuses it.
        checkPermissions();

        ActionBar bar = getSupportActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(R.layout.custom_action_bar_layout);
        getSupportActionBar().getCustomView();
        TextView txt_Title = (TextView) this.findViewById(R.id.appTitleTextView);
        txt_Title.setText("گالری تجهیزات");

        ImageView actionbarSectionImageView = (ImageView) this.findViewById(R.id.actionbarSectionImageView);
        actionbarSectionImageView.setImageResource(R.drawable.medical_equipment_1);

        ImageButton button_BackAction = (ImageButton) findViewById(R.id.actionBarBack);
        button_BackAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoBackAction();
            }
        });

        try {
            // The web path needs both a live network and ConstantString.isLabIpOk; if either is
            // missing, only local rows are shown.
            if(Network.isOnline(this) && ConstantString.isLabIpOk) { //online
                String EGVersionWeb = GetEquipmentGalleryVersion_WebService();
                String EG_Local = dbHelper.getEGVersion();
                if(EG_Local == null) EG_Local = "";
                if(EGVersionWeb == null) EGVersionWeb = "";

                // Called before the comparison because it is what creates downloadThread; if the
                // list can't be parsed, downloadThread stays null and the branch below falls to
                // the local load.
                ShowEquipments(EGVersionWeb.trim());

                // A differing version triggers a full re-download, after which the download thread
                // stores the new version. An equal version, or a gallery that could not be read,
                // just shows the local rows on the next timer tick.
                if (!EGVersionWeb.trim().equals(EG_Local.trim()) && downloadThread != null) { //online but version changed
                    downloadThread.start();
                }
                else { //Must load all items from the local database
                    loadDataInLayoutFromLocal_Timer = true;
                }
            }
            else { //offline: load all items from the local database
                loadDataInLayoutFromLocal_Timer = true;
            }

            // First tick after half a second; the timer then reposts itself every two seconds.
            timerHandler.postDelayed(timerRunnable, 500);
        } catch (Exception e) {
            // A reply that can't be read still leaves the local rows to show; onResume starts the
            // timer.
            loadDataInLayoutFromLocal_Timer = true;
            ToastBn.Show(this, e.getMessage(), ToastBnType.Error);
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Stops the polling while the activity is not in front.
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts again the polling that onPause stopped.
        timerHandler.removeCallbacks(timerRunnable);
        // Removing first drops the pending posts of timerRunnable, such as those queued in
        // onCreate, before one new post is queued.
        timerHandler.postDelayed(timerRunnable, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Helper.endProcessUnlessGranted(this, grantResults);
    }






    @Override
    public void onBackPressed() {
        DoBackAction();
    }

    private void DoBackAction() {
        Intent i = new Intent(GalleryActivity.this, MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the task, every activity above it, this
        // one included, is finished.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }










    /**
     * Get gallery information with web service in JSON format and prepare the download of its images
     */
    private void ShowEquipments(final String newVersion) {
        // Blocks the UI thread until the item request ends; an empty string comes back on any
        // failure.
        String equipmentGalleryJson_OnlineOrOffline = GetEquipmentGalleryInfo_WebService();
        final List<GalleryTable> galleryItemsForInsert = new ArrayList<>();
        if(equipmentGalleryJson_OnlineOrOffline == null) {
            equipmentGalleryJson_OnlineOrOffline = "";
        }
        Gson gson = new Gson();
        // A reply that isn't a gallery object, or has no item list, is tried as a ServerMessage
        // and its message shown; no download thread is built then.
        final EquipmentGallery equipmentGallery = gson.fromJson(equipmentGalleryJson_OnlineOrOffline, EquipmentGallery.class);
        if(equipmentGallery == null || equipmentGallery.EquipmentGalleryItems == null) {
            ServerMessage serverMessage = gson.fromJson(equipmentGalleryJson_OnlineOrOffline, ServerMessage.class);
            if(serverMessage != null && serverMessage.Message != null) {
                ToastBn.ShowServerMessage(this, serverMessage);
            }
        }
        else { //if the JSON data is in the correct format!
            // The dialog counts items, so 4 items give a maximum of 4, and the thread below
            // advances it after each image.
            pd = new ProgressDialog(this);
            pd.setMax(equipmentGallery.EquipmentGalleryItems.size());
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            timerHandler.postDelayed(timerRunnable, 1000);



            // Built here but started only by onCreate when the versions differ; it captures
            // newVersion so the version is stored only after all rows are written.
            downloadThread = new Thread() {
                @Override
                public void run() {
                    // Old rows are deleted before downloading, so the table stays empty until
                    // setAllItemsOfGallery runs at the end.
                    dbHelper.deleteAllItemsOfGallery();
                    for(int i = 0; i < equipmentGallery.EquipmentGalleryItems.size(); i++) {
                        try {
                            GalleryActivity._fileToDownloadLink = ConstantString.AppDataFilesRootLink() + equipmentGallery.EquipmentGalleryItems.get(i).ImageFilename;
                            // The server's file name is joined to the folder path and checked with
                            // isInsideAppFolder before writing; a name that resolves outside the
                            // folder is not downloaded.
                            GalleryActivity._filenameToSave = ConstantString.AppFolderPath() + "/" + equipmentGallery.EquipmentGalleryItems.get(i).ImageFilename;
                            File imagefileToDownload = new File(_filenameToSave);
                            if (isInsideAppFolder(imagefileToDownload)) {
                                DownloadResult dres = Donwload.downloadFile(_fileToDownloadLink, imagefileToDownload);
                                GalleryActivity._downloadErrorOccurred = !dres.isSuccessful;
                                GalleryActivity._downloadResult = dres.message;
                            } else {
                                GalleryActivity._downloadErrorOccurred = true;
                                GalleryActivity._downloadResult = "Invalid file name!";
                            }
                        } catch (Exception e) {
                        }
                        // The row is added whatever the download outcome, since exceptions above
                        // are caught and the result fields are not read here.
                        final GalleryTable galleryItem = new GalleryTable(-1, equipmentGallery.EquipmentGalleryItems.get(i).RemoteId, equipmentGallery.EquipmentGalleryItems.get(i).ImageFilename, equipmentGallery.EquipmentGalleryItems.get(i).DeviceName, equipmentGallery.EquipmentGalleryItems.get(i).TextValue);
                        galleryItemsForInsert.add(galleryItem);
                        // Progress is i + 1 because it counts finished items: after the first of 4
                        // items it shows 1 of 4.
                        pd.setProgress(i + 1);
                    }
                    dbHelper.setAllItemsOfGallery(galleryItemsForInsert);
                    dbHelper.setEGVersion(newVersion);
                    loadDataInLayoutFromLocal_Timer = true;
                    // timerHandler was created on the UI thread, so this post runs the layout load
                    // there rather than on the download thread.
                    timerHandler.postDelayed(timerRunnable, 2000);
                }
            };


        }
    }




    /**
     * Get gallery items versin with web service
     */
    private String GetEquipmentGalleryVersion_WebService() {
        try {
            if(tEGVersion == null) return "";
            // Starts a request only when no earlier one is running; a thread in any other state
            // makes the method return an empty version.
            if(tEGVersion.getState() == Thread.State.TERMINATED || tEGVersion.getState() == Thread.State.NEW) {
                _anErrorOccurredEGVersion = false;
                _resultEGVersion = "START"; //waiting... for the request to finish
                tEGVersion.start();
                // Polls every 10 ms on the calling thread; the comparison is by reference, so it
                // ends once the worker stores any other String object.
                while (_resultEGVersion == "START") {
                    Thread.sleep(10);
                }
                tEGVersion = new Thread(rEGVersion);

                if (_anErrorOccurredEGVersion) {
                    //Error...
                    return "";
                }
                if (_resultEGVersion == null) _resultEGVersion = "";
                //Parsing the result as JSON
                Gson gson = new Gson();
                EquipmentGalleryVersion equipmentGalleryVersion = gson.fromJson(_resultEGVersion, EquipmentGalleryVersion.class);
                // An object with a VersionNumber is returned as its text. Otherwise the text is
                // tried as a server message.
                if (equipmentGalleryVersion != null && equipmentGalleryVersion.VersionNumber != null) {
                    return "" + equipmentGalleryVersion.VersionNumber;
                } else {
                    ServerMessage serverMessage = gson.fromJson(_resultEGVersion, ServerMessage.class);
                    if (serverMessage != null) {
                        ToastBn.ShowServerMessage(this, serverMessage);
                    }
                    return "";
                }
            }
            else {
                return "";
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep or unparsable JSON, is shown and
            // treated as no version.
            ToastBn.Show(this, "Error: " + e.getMessage(), ToastBnType.Error);
            return "";
        }
    }




    /**
     * Get gallery items with web service
     */
    private String GetEquipmentGalleryInfo_WebService() {
        try {
            if(tEG == null) return "";
            // Same start, wait and replace sequence as GetEquipmentGalleryVersion_WebService, but
            // the reply is returned unparsed for ShowEquipments.
            if(tEG.getState() == Thread.State.TERMINATED || tEG.getState() == Thread.State.NEW) {
                _anErrorOccurredEG = false;
                _resultEG = "START"; //waiting... for the request to finish
                tEG.start();
                while (_resultEG == "START") {
                    Thread.sleep(10);
                }
                tEG = new Thread(rEG);

                if (_anErrorOccurredEG) {
                    return "";
                }
                if (_resultEG == null) return "";
                if (_resultEG.trim() == "") return "";
                return _resultEG;
            } else
                return "";
        } catch (Exception e) {
            ToastBn.Show(this, "Error: " + e.getMessage(), ToastBnType.Error);
            return "";
        }
    }


    /**
     * Set by onCreate or the download thread and cleared by the timer, so each request fills the
     * list once.
     */
    boolean loadDataInLayoutFromLocal_Timer = false;
    Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself first, so polling goes on every two seconds whether or not the flag
            // is set.
            timerHandler.postDelayed(this, 2000);
            if (loadDataInLayoutFromLocal_Timer) {
                loadDataInLayoutFromLocal_Timer = false;
                // Closes the progress dialog from ShowEquipments, if one was made, once rows are
                // ready to show.
                if (pd != null) pd.cancel();
                List<GalleryTable> galleryItemsFromDb = dbHelper.getAllGalleryItems();
                if (galleryItemsFromDb == null) {
                    galleryItemsFromDb = new ArrayList<>();
                }
                // An empty table means no gallery was ever stored, so the user is told to go
                // online once and sent back to MainActivity.
                if (galleryItemsFromDb.size() != 0) {
                    List<DeviceInfo> deviceInfo = new ArrayList<>();
                    for (GalleryTable gitem : galleryItemsFromDb) {
                        long iId = gitem.getRemoteId();
                        String iFilename = gitem.getImageFilename();
                        String iDeviceName = gitem.getDeviceName();
                        String iTextValue = gitem.getTextValue();
                        deviceInfo.add(new DeviceInfo(iId, iFilename, iDeviceName, iTextValue));
                    }

                    // A new adapter over DeviceInfo copies of the rows replaces the previous one
                    // on each load.
                    galleryItemsListView = (RecyclerView) GalleryActivity.this.findViewById(R.id.galleyListView);
                    galleryItemsListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    adapter = new GalleryRecyclerViewAdapter(getApplicationContext(), deviceInfo);
                    galleryItemsListView.setAdapter(adapter);
                } else {
                    ToastBn.Show(GalleryActivity.this, "برای مشاهده این گزینه باید حداقل یکبار به اینترنت متصل شوید", ToastBnType.Error);
                    Intent i = new Intent(GalleryActivity.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        }
    };



}

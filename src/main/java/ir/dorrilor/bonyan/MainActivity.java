/*
 * Home screen that loads the app's base data from the server once per process and then offers
 * buttons to the other screens. On the first onCreate, or when the reconnect button is pressed, a
 * background thread runs ReceiveBaseData. It fetches the lab server address, a pending poll, the
 * server's app version, the app title, insurances and news categories, and stores them in
 * ConstantString static fields while advancing a progress dialog. Every step after the address
 * runs only if the address step set isLabIpOk. When the thread ends it raises a flag; a
 * main-thread Handler loop checks that flag every two seconds, dismisses the dialog and refreshes
 * the action bar and reconnect views. onPause stops that loop and onResume starts it again.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Custom.ToastBn;
import ir.dorrilor.bonyan.Custom.ToastBnType;
import ir.dorrilor.bonyan.Helpers.Helper;
import ir.dorrilor.bonyan.Dialog.NotAvailableDialog;
import ir.dorrilor.bonyan.JsonClasses.AppInfo;
import ir.dorrilor.bonyan.JsonClasses.CoreServerMessage;
import ir.dorrilor.bonyan.JsonClasses.Insurance;
import ir.dorrilor.bonyan.JsonClasses.LabServerInfo;
import ir.dorrilor.bonyan.JsonClasses.NewsCategoriesInfo;
import ir.dorrilor.bonyan.JsonClasses.Poll;
import ir.dorrilor.bonyan.JsonClasses.ServerMessage;
import ir.dorrilor.bonyan.Web.ConstantString;
import ir.dorrilor.bonyan.Web.Network;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Most load state is static, so it outlives a single activity instance and is shared by every
 * instance in the same process.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so only the first onCreate in a process starts the load by itself; later instances,
     * for example after rotation, reuse what ConstantString already holds.
     */
    private static boolean _isFirstRun = true;
    /**
     * Used as the dialog maximum; the six fetch steps set progress 1 to 6, and the end of the load
     * jumps straight to this value, 7.
     */
    private static int _numberOfStepsMultiThreadLoad = 7;
    /**
     * Created in onCreate on the UI thread; the download thread calls setProgress on it, and the
     * timer dismisses it.
     */
    ProgressDialog pd;
    /**
     * Each start of a load assigns a new thread here, so only the most recent one stays
     * referenced.
     */
    Thread downloadThread;
    private Button main_connectAgainButton;
    private LinearLayout main_connectAgainLinearLayout;
    /**
     * Static, so onCreate shows the offline toast at most once per process; the reconnect button
     * shows its own toast on every offline click.
     */
    private static boolean _internetConnectionErrorShown = false;
    /**
     * Static handle set in onCreate so the download thread can post screen launches through
     * runOnUiThread.
     */
    private static Activity me;

    private static String _resultIp = "";
    private static boolean _anErrorOccurredIp = false;
    /**
     * On failure the exception text replaces the result and the error flag is raised, so a reader
     * must check the flag before parsing the result.
     */
    Runnable rIp = new Runnable() {
        @Override
        public void run() {
            try {
                _resultIp = new WebSerciveRequests().GetLabServerIp(Authentication.GetLabToken());
            } catch (Exception e) {
                _resultIp = e.toString();
                _anErrorOccurredIp = true;
            }
        }
    };
    Thread tIp = new Thread(rIp);


    private static String _resultVer = "";
    private static boolean _anErrorOccurredVer = false;
    Runnable rVer = new Runnable() {
        @Override
        public void run() {
            try {
                _resultVer = new WebSerciveRequests().GetAndroidAppVersion(Authentication.GetAndroidId(MainActivity.this));
            } catch (Exception e) {
                _resultVer = e.toString();
                _anErrorOccurredVer = true;
            }
        }
    };
    Thread tVer = new Thread(rVer);


    private static String _resultPoll = "";
    private static boolean _anErrorOccurredPoll = false;
    Runnable rPoll = new Runnable() {
        @Override
        public void run() {
            try {
                _resultPoll = new WebSerciveRequests().GiveMeOnePollIfExist(Authentication.GetAndroidId(MainActivity.this));
            } catch (Exception e) {
                _resultPoll = e.toString();
                _anErrorOccurredPoll = true;
            }
        }
    };
    /**
     * ReceiveBaseData reads this thread's state to decide whether the poll step may run.
     */
    Thread tPoll = new Thread(rPoll);


    private static String _resultAppTitle = "";
    private static boolean _anErrorOccurredAppTitle = false;
    Runnable rAppTitle = new Runnable() {
        @Override
        public void run() {
            try {
                _resultAppTitle = new WebSerciveRequests().GetAndroidAppTitle(Authentication.GetAndroidId(MainActivity.this));
            } catch (Exception e) {
                _resultAppTitle = e.toString();
                _anErrorOccurredAppTitle = true;
            }
        }
    };
    Thread tAppTitle = new Thread(rAppTitle);


    private static String _resultInsurance = "";
    private static boolean _anErrorOccurredInsurance = false;
    Runnable rInsurance = new Runnable() {
        @Override
        public void run() {
            try {
                _resultInsurance = new WebSerciveRequests().GetInsuraces(Authentication.GetLabToken());
            } catch (Exception e) {
                _resultInsurance = e.toString();
                _anErrorOccurredInsurance = true;
            }
        }
    };
    Thread tInsurance = new Thread(rInsurance);

    private static String _resultCategories = "";
    private static boolean _anErrorOccurredCategories = false;
    Runnable rCategories = new Runnable() {
        @Override
        public void run() {
            try {
                _resultCategories = new WebSerciveRequests().GetNewsCategories(Authentication.GetLabToken());
            } catch (Exception e) {
                _resultCategories = e.toString();
                _anErrorOccurredCategories = true;
            }
        }
    };
    Thread tCategories = new Thread(rCategories);


    /**
     * Request code passed with the permission request; the result comes back to
     * onRequestPermissionsResult.
     */
    public final static int MULTIPLE_PERMISSIONS = 10;
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Set to true by the download thread as its last step; timerRunnable consumes it and clears
     * it, so each finished load refreshes the screen once.
     */
    boolean loadDataInLayout_Timer = false;

    /**
     * Collects every listed permission that is not yet granted. If any are missing, it asks for
     * them and returns false at once, because the answer arrives later in
     * onRequestPermissionsResult. It returns true only when both permissions are already granted.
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


    /**
     * Each folder has its own try with an empty catch, so a failure on the app folder still lets
     * the news folder be tried, and no error reaches the caller.
     */
    private void CreateFolder() {
        try {
            File f = new File(ConstantString.AppFolderPath());
            if (!f.exists()) {
                // mkdir creates one level only and its boolean result is not checked.
                f.mkdir();
            }
        } catch (Exception e) {
        }

        try {
            File f = new File(ConstantString.AppNewsFolderPath());
            if (!f.exists()) {
                f.mkdir();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before any load thread starts, so the runOnUiThread calls in ReceiveBaseData have an
        // activity to post to.
        me = this;

        pd = new ProgressDialog(this);
        pd.setMax(_numberOfStepsMultiThreadLoad);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled by touch or back, so only the timer's dismiss closes it
        // once the load ends.
        pd.setCancelable(false);

        main_connectAgainButton = (Button) findViewById(R.id.main_connectAgainButton);
        main_connectAgainLinearLayout = (LinearLayout) findViewById(R.id.main_connectAgainLinearLayout);
        // The reconnect views start hidden; ShowAppData or the else branch below makes them
        // visible when data is missing.
        main_connectAgainButton.setVisibility(View.GONE);
        main_connectAgainLinearLayout.setVisibility(View.GONE);
        main_connectAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline clicks only show a toast and start no load.
                if (!Network.isOnline(MainActivity.this))
                    ToastBn.ShowInternetConnectionError(MainActivity.this);
                else {
                    // The dialog may still be showing from an earlier load, so it is shown only
                    // when hidden.
                    if (!pd.isShowing())
                        pd.show();

                    // The timer is posted again so the end of this load is noticed and shown.
                    timerHandler.postDelayed(timerRunnable, 100);
                    downloadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ReceiveBaseData();
                        }
                    });

                    downloadThread.start();
                }
            }
        });

        // Draws the action bar from whatever title and status ConstantString holds now;
        // ShowAppData redraws it after the load.
        ShowAppTite();

        if (!Network.isOnline(this)) {
            if (!_internetConnectionErrorShown) {
                ToastBn.ShowInternetConnectionError(this);
                _internetConnectionErrorShown = true;
            }
        }


        // The static flag is cleared before the load starts, so an instance created while it runs
        // will not start a second load.
        if (_isFirstRun) {
            _isFirstRun = false;
            pd.show();
            timerHandler.postDelayed(timerRunnable, 100);
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ReceiveBaseData();
                }
            });

            downloadThread.start();
        } else {
            // Later instances do not fetch again; they offer the reconnect button when the last
            // load got no lab address or the device is offline now.
            if (!ConstantString.isLabIpOk || !Network.isOnline(this)) {
                main_connectAgainButton.setVisibility(View.VISIBLE);
                main_connectAgainLinearLayout.setVisibility(View.VISIBLE);
            }
        }


        Button queueButton = (Button) findViewById(R.id.queueButton1);
        queueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, QueueActivity.class);
                startActivity(i);
            }
        });


        Button admitButton = (Button) findViewById(R.id.admitButton1);
        admitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, AdmitActivity.class);
                startActivity(i);

            }
        });

        Button dictionary = (Button) findViewById(R.id.dictionaryButton1);
        dictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dictionary button opens a dialog rather than another activity.
                NotAvailableDialog d = new NotAvailableDialog(MainActivity.this, R.style.Theme_Dialog_FullWidth);
                d.show();
            }
        });

        Button internetResult = (Button) findViewById(R.id.internetResultButton1);
        internetResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, InternetResultActivity.class);
                startActivity(i);

            }
        });

        Button equipmentGallery = (Button) findViewById(R.id.equipmentGarlleryButton1);
        equipmentGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, GalleryActivity.class);
                startActivity(i);
            }
        });
        Button news = (Button) findViewById(R.id.newsButton);
        news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NewsActivity's static refresh state is reset before each launch.
                NewsActivity.refreshEverythingNewRun();
                Intent intent = new Intent(MainActivity.this, NewsActivity.class);
                startActivity(intent);

            }
        });
        Button contactUs = (Button) findViewById(R.id.contactUsButton);
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ContactActivity.class);
                startActivity(intent);

            }
        });
        Button aboutUs = (Button) findViewById(R.id.aboutUsButton);
        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread and
     * may touch views.
     */
    Handler timerHandler = new Handler();
    // Polls every 2 seconds until the background load has finished, then refreshes the layout
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            // The next run is posted before the flag is checked, so the two-second loop continues
            // until onPause removes it.
            timerHandler.postDelayed(this, 2000);

            // For example, a load that ends at 5.3 seconds is picked up on the run near 6.1
            // seconds, since runs fall at 0.1, 2.1, 4.1 and 6.1 seconds after posting.
            if (loadDataInLayout_Timer) {
                loadDataInLayout_Timer = false;

                if (pd != null) {
                    pd.dismiss();
                }


                ShowAppData();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loop while paused; a flag set meanwhile stays true and is handled after
        // onResume.
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts again the polling that onPause stopped, so a load that ended meanwhile is shown.
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.postDelayed(timerRunnable, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Helper.endProcessUnlessGranted decides from the grant results; the folders are made only
        // when it returns true.
        if (Helper.endProcessUnlessGranted(this, grantResults))
            CreateFolder();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Runs on the download thread, one blocking request after another, in a fixed order. Each step
     * resets its error flag, calls the server, parses the JSON with Gson and on success writes a
     * ConstantString field. It then moves the progress bar, and ends by setting
     * loadDataInLayout_Timer.
     */
    private void ReceiveBaseData() {

        // Missing permissions are asked for; onRequestPermissionsResult makes the folders once
        // they are granted.
        if (checkPermissions()) {
            // The folders are made here only when both permissions are already granted; otherwise
            // the permission request leads to them being made later.
            CreateFolder();
        }



        pd.setProgress(1);


        // Cleared first, so any failure below leaves it false and every later step is skipped.
        ConstantString.isLabIpOk = false;
        try {
            _anErrorOccurredIp = false;
            try {
                // The request is made inline on this thread; rIp and tIp are not used to run it.
                _resultIp = new WebSerciveRequests().GetLabServerIp(Authentication.GetLabToken());
            } catch (Exception e) {
                _resultIp = e.toString();
                _anErrorOccurredIp = true;
            }

            if (_anErrorOccurredIp)
                ToastBn.ShowServerError(MainActivity.this);
            else {
                tIp = new Thread(rIp);

                try {
                    // A reply counts as valid only if it parses as LabServerInfo with a non-empty
                    // LabServerIp. Otherwise it is parsed again as CoreServerMessage and its
                    // message is shown, or a fixed error text if that message is empty. A reply
                    // that fails to parse lands in the catch as a server error.
                    LabServerInfo gsonObj = new Gson().fromJson(_resultIp, LabServerInfo.class);
                    if (gsonObj == null || gsonObj.LabServerIp == null || gsonObj.LabServerIp.isEmpty()) {
                        CoreServerMessage msg = new Gson().fromJson(_resultIp, CoreServerMessage.class);
                        if (msg == null || msg.Message == null || msg.Message.isEmpty()) {
                            ToastBn.Show(MainActivity.this, "درحال حاضر امکان برقراری ارتباط با سرور اصلی نمی باشد", ToastBnType.Error);
                        } else {
                            ToastBn.Show(MainActivity.this, msg.Message, ToastBnType.Error);
                        }
                    } else {
                        // Other code can read this address from ConstantString once isLabIpOk is
                        // true.
                        ConstantString.ipOrRealDomain = gsonObj.LabServerIp;
                        ConstantString.isLabIpOk = true;
                    }
                } catch (Exception e) {
                    ToastBn.ShowServerError(MainActivity.this);
                }
            }

        } catch (Exception e) {
            ToastBn.ShowServerError(MainActivity.this);
        }

        pd.setProgress(2);

        if (ConstantString.isLabIpOk) {
            try {
                if (tPoll == null)
                    return;
                // The step runs only when tPoll is unstarted or finished; a running tPoll gives a
                // fixed warning toast instead.
                if (tPoll.getState() == Thread.State.TERMINATED || tPoll.getState() == Thread.State.NEW) {
                    _anErrorOccurredPoll = false;
                    try {
                        _resultPoll = new WebSerciveRequests().GiveMeOnePollIfExist(Authentication.GetAndroidId(MainActivity.this));
                    } catch (Exception e) {
                        _resultPoll = e.toString();
                        _anErrorOccurredPoll = true;
                    }


                    if (_anErrorOccurredPoll)
                        ToastBn.ShowServerError(MainActivity.this);
                    else {
                        tPoll = new Thread(rPoll);

                        try {
                            final Poll poll = new Gson().fromJson(_resultPoll, Poll.class);
                            // A poll is shown only when its question is non-blank and it has at
                            // least one option; a null or empty reply just means no poll.
                            if (poll != null && poll.Question != null && !poll.Question.trim().isEmpty() && poll.Options != null && (poll.Options.size() > 0)) {
                                // startActivity is posted to the UI thread through the static
                                // activity handle; putExtra compiles only because Poll is
                                // Serializable or Parcelable.
                                me.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(MainActivity.this, PollActivity.class);
                                        intent.putExtra("PollObject", poll);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            ToastBn.ShowServerError(MainActivity.this);
                        }
                    }
                } else {
                    ToastBn.Show(MainActivity.this, "درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Warning);
                }
            } catch (Exception e) {
                ToastBn.ShowServerError(MainActivity.this);
            }
        }

        pd.setProgress(3);

        if (ConstantString.isLabIpOk) {
            try {
                if (tVer == null)
                    return;
                if (tVer.getState() == Thread.State.TERMINATED || tVer.getState() == Thread.State.NEW) {
                    _anErrorOccurredVer = false;
                    try {
                        _resultVer = new WebSerciveRequests().GetAndroidAppVersion(Authentication.GetAndroidId(MainActivity.this));
                    } catch (Exception e) {
                        _resultVer = e.toString();
                        _anErrorOccurredVer = true;
                    }

                    if (_anErrorOccurredVer)
                        ToastBn.ShowServerError(MainActivity.this);
                    else {
                        tVer = new Thread(rVer);

                        try {
                            // The server reports a version newer than this build (14)
                            int version = Integer.parseInt(_resultVer);
                            // For example, a reply of "15" opens VersionActivity, "14" does
                            // nothing, and a non-numeric reply throws NumberFormatException and
                            // shows a server error toast.
                            if (version > 14) {
                                me.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(MainActivity.this, VersionActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            ToastBn.ShowServerError(MainActivity.this);
                        }
                    }
                } else {
                    ToastBn.Show(MainActivity.this, "درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Warning);
                }
            } catch (Exception e) {
                ToastBn.ShowServerError(MainActivity.this);
            }
        }


        pd.setProgress(4);
        if (ConstantString.isLabIpOk) {
            try {
                if (tAppTitle == null)
                    return;
                if (tAppTitle.getState() == Thread.State.TERMINATED || tAppTitle.getState() == Thread.State.NEW) {
                    _anErrorOccurredAppTitle = false;
                    try {
                        _resultAppTitle = new WebSerciveRequests().GetAndroidAppTitle(Authentication.GetAndroidId(MainActivity.this));
                    } catch (Exception e) {
                        _resultAppTitle = e.toString();
                        _anErrorOccurredAppTitle = true;
                    }


                    if (_anErrorOccurredAppTitle)
                        ToastBn.ShowServerError(MainActivity.this);
                    else {
                        tAppTitle = new Thread(rAppTitle);

                        try {
                            final AppInfo gsonObj = new Gson().fromJson(_resultAppTitle, AppInfo.class);
                            // A blank or missing AppTitle is treated as failure, and the reply is
                            // parsed again as ServerMessage to find a message for the user.
                            if (gsonObj == null || gsonObj.AppTitle == null || gsonObj.AppTitle.trim().isEmpty()) {
                                final ServerMessage msg = new Gson().fromJson(_resultAppTitle, ServerMessage.class);
                                if (msg == null || msg.Message == null || msg.Message.trim().isEmpty()) {
                                    ToastBn.ShowServerError(MainActivity.this);
                                } else {
                                    ToastBn.ShowServerMessage(MainActivity.this, msg);
                                }
                            } else {
                                ConstantString.AppTitle = gsonObj.AppTitle;
                                // IsAppTitleOk is set only here and is not cleared at the start of
                                // a load, so it stays true after one success.
                                ConstantString.IsAppTitleOk = true;
                            }
                        } catch (Exception e) {
                            ToastBn.ShowServerError(MainActivity.this);
                        }
                    }
                } else {
                    ToastBn.Show(MainActivity.this, "درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Warning);
                }
            } catch (Exception e) {
                ToastBn.ShowServerError(MainActivity.this);
            }
        }


        pd.setProgress(5);
        if (ConstantString.isLabIpOk) {
            try {
                if (tInsurance == null)
                    return;
                if (tInsurance.getState() == Thread.State.TERMINATED || tInsurance.getState() == Thread.State.NEW) {
                    _anErrorOccurredInsurance = false;
                    try {
                        _resultInsurance = new WebSerciveRequests().GetInsuraces(Authentication.GetAndroidId(MainActivity.this));
                    } catch (Exception e) {
                        _resultInsurance = e.toString();
                        _anErrorOccurredInsurance = true;
                    }

                    if (_anErrorOccurredInsurance)
                        ToastBn.ShowServerError(MainActivity.this);
                    else {
                        tInsurance = new Thread(rInsurance);

                        try {
                            final Insurance gsonObj = new Gson().fromJson(_resultInsurance, Insurance.class);
                            // An insurance reply with zero items is treated as failure, in the
                            // same way as a missing list.
                            if (gsonObj == null || gsonObj.InsuranceItems == null || gsonObj.InsuranceItems.size() <= 0) {
                                final ServerMessage msg = new Gson().fromJson(_resultInsurance, ServerMessage.class);
                                if (msg == null || msg.Message == null || msg.Message.trim().isEmpty()) {
                                    ToastBn.ShowServerError(MainActivity.this);
                                } else {
                                    ToastBn.ShowServerMessage(MainActivity.this, msg);
                                }
                            } else {
                                ConstantString.Insurances = gsonObj.InsuranceItems;
                            }
                        } catch (Exception e) {
                            ToastBn.ShowServerError(MainActivity.this);
                        }
                    }
                } else {
                    ToastBn.Show(MainActivity.this, "درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Warning);
                }
            } catch (Exception e) {
                ToastBn.ShowServerError(MainActivity.this);
            }
        }


        pd.setProgress(6);

        if (ConstantString.isLabIpOk) {
            try {
                if (tCategories == null)
                    return;
                if (tCategories.getState() == Thread.State.TERMINATED || tCategories.getState() == Thread.State.NEW) {
                    _anErrorOccurredCategories = false;
                    try {
                        _resultCategories = new WebSerciveRequests().GetNewsCategories(Authentication.GetAndroidId(MainActivity.this));
                    } catch (Exception e) {
                        _resultCategories = e.toString();
                        _anErrorOccurredCategories = true;
                    }

                    if (_anErrorOccurredCategories)
                        ToastBn.ShowServerError(MainActivity.this);
                    else {
                        tCategories = new Thread(rCategories);

                        try {
                            final NewsCategoriesInfo gsonObj = new Gson().fromJson(_resultCategories, NewsCategoriesInfo.class);
                            // Unlike insurances, an empty category list is accepted; only a null
                            // list is treated as failure.
                            if (gsonObj == null || gsonObj.NewsCategories == null) {
                                final ServerMessage msg = new Gson().fromJson(_resultCategories, ServerMessage.class);
                                if (msg == null || msg.Message == null || msg.Message.trim().isEmpty()) {
                                    ToastBn.ShowServerError(MainActivity.this);
                                } else {
                                    ToastBn.ShowServerMessage(MainActivity.this, msg);
                                }
                            } else {
                                ConstantString.NewsCategories = gsonObj.NewsCategories;
                            }
                        } catch (Exception e) {
                            ToastBn.ShowServerError(MainActivity.this);
                        }
                    }
                } else {
                    ToastBn.Show(MainActivity.this, "درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Warning);
                }
            } catch (Exception e) {
                ToastBn.ShowServerError(MainActivity.this);
            }

        }

        // This skips progress value 6 to 7 directly, filling the bar even when steps were skipped
        // or failed.
        pd.setProgress(_numberOfStepsMultiThreadLoad);

        // Set last, after every ConstantString write above, so the timer sees a finished load.
        loadDataInLayout_Timer = true;

    }

    /**
     * Runs on the UI thread from timerRunnable after a load ends.
     */
    private void ShowAppData() {
        ShowAppTite();


        // The reconnect views are hidden only when the lab address and the app title were both
        // obtained and the device is online; a failure in any of the three shows them.
        if (ConstantString.isLabIpOk && ConstantString.IsAppTitleOk && Network.isOnline(this)) {
            main_connectAgainButton.setVisibility(View.GONE);
            main_connectAgainLinearLayout.setVisibility(View.GONE);
        } else {
            main_connectAgainButton.setVisibility(View.VISIBLE);
            main_connectAgainLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call installs the custom action bar layout again and rebinds its views and click
     * listeners.
     */
    private void ShowAppTite() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(R.layout.custom_action_bar_layout_home);
        mActionBar.getCustomView();
        TextView appTitleTextView = (TextView) findViewById(R.id.appTitleHomeTextView);
        // The title must not be null, because toLowerCase is called on it. A title containing
        // "port" in any case, for example "Portal Lab", is replaced by a fixed label, and that
        // label is also saved back to ConstantString.AppTitle.
        if (!ConstantString.AppTitle.toLowerCase().contains("port")) {
            appTitleTextView.setText(ConstantString.AppTitle);
        } else {
            ConstantString.AppTitle = "آزمایشگاه";
            appTitleTextView.setText(ConstantString.AppTitle);
        }
        ImageView actionBarImage = (ImageView) findViewById(R.id.actionbarSectionHomeImageView);
        // The icon uses the same three conditions as the reconnect check in ShowAppData.
        if (ConstantString.isLabIpOk && ConstantString.IsAppTitleOk && Network.isOnline(this))
            actionBarImage.setImageResource(R.drawable.microscope);
        else
            actionBarImage.setImageResource(R.drawable.internet_conenection_error);

        actionBarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The version text shown here is fixed and matches the 14 used in the version
                // check.
                ToastBn.Show(MainActivity.this, "نسخه اپلیکیشن 14 است ", ToastBnType.Info);
            }
        });

        ImageButton actionBarCloeButton = (ImageButton) findViewById(R.id.actionBarHomeCloeButton);
        actionBarCloeButton.setImageResource(R.drawable.shutdown);
        actionBarCloeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Kills this app's own process through its pid, ending every activity and
                    // thread in it.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    MainActivity.this.finish();
                } catch (Exception e) {
                    ToastBn.Show(MainActivity.this, e.getMessage(), ToastBnType.Error);
                }
            }
        });
    }
}

/*
 * Shows the lab's contact page: three title lines, address, phone numbers, website, map and logo
 * images, and Instagram and Telegram links. When the device is online, onCreate asks the server
 * for a contact-page version and, if it differs from the version stored through DatabaseHelper,
 * fetches the contact JSON, stores it, downloads the map and logo to fixed file names and then
 * stores the new version. Each network call runs on its own Thread while the calling thread polls
 * a static volatile result string until it leaves the "START" sentinel, so results and error flags
 * pass through static fields shared by all instances. The page is then filled from the JSON stored
 * locally, never straight from the server reply; with nothing stored the user is sent back to
 * MainActivity.
 */
package ir.dorrilor.bonyan;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Custom.ToastBn;
import ir.dorrilor.bonyan.Custom.ToastBnType;
import ir.dorrilor.bonyan.Helpers.Helper;
import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.JsonClasses.ContactUs;
import ir.dorrilor.bonyan.JsonClasses.ContactUsVersion;
import ir.dorrilor.bonyan.JsonClasses.ServerMessage;
import ir.dorrilor.bonyan.Web.ConstantString;
import ir.dorrilor.bonyan.Web.Donwload;
import ir.dorrilor.bonyan.Web.DownloadResult;
import ir.dorrilor.bonyan.Web.Network;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends AppCompatActivity {



    /**
     * Source URL and destination path read by downloadRunnable when it starts; DownloadLabMap and
     * DownloadLabLogo overwrite both before each start, so only one download can be described at a
     * time.
     */
    private static String _fileToDownloadLink = "";
    private static String _filenameToSave = "";

    /**
     * Error flags that each worker sets before it writes its volatile result, so the waiting
     * thread, once it sees the result leave "START", also sees the flag; the waiting methods reset
     * them to false before each start.
     */
    private static boolean _anErrorOccurredCUVersion=false;
    private static boolean _anErrorOccurredCU=false;
    private static boolean _downloadErrorOccurred=false;
    /**
     * Holds "START" while a download is pending; the worker replaces it with the DownloadResult
     * message or a fixed error text, which ends the wait in the download methods.
     */
    private static volatile String _downloadResult;


    PhotoView labAddressImageView;

    /**
     * Local store for the cached contact JSON (getCUInfo/setCUInfo) and its version
     * (getCUVersion/setCUVersion), which decide whether the server is asked for new info.
     */
    DatabaseHelper dbHelper=new DatabaseHelper(this);

    /**
     * Raw reply of the version request, or the exception text on failure; set to "START" by
     * GetContactUsVersion_WebService just before the worker starts.
     */
    private static volatile String _resultCUVersion="";
    /**
     * Worker body for tCUVersion: sends this device's Android ID and stores the reply; storing the
     * reply or the error text is what ends the caller's polling loop.
     */
    Runnable rCUVersion = new Runnable() {
        @Override
        public void run() {
            try {
                WebSerciveRequests ws=new WebSerciveRequests();
                String androidId = Authentication.GetAndroidId(ContactActivity.this);
                _resultCUVersion=ws.GetContactUsVersion(androidId);

            } catch ( Exception e ) {
                _anErrorOccurredCUVersion=true;
                _resultCUVersion="" + e.toString();
            }
        }
    };
    /**
     * A Thread can run only once, so GetContactUsVersion_WebService replaces this object after
     * each run.
     */
    Thread tCUVersion = new Thread(rCUVersion);

    private static volatile String _resultCU="";
    /**
     * Worker body for tCU, same pattern as rCUVersion but fetching the full contact info JSON into
     * _resultCU.
     */
    Runnable rCU = new Runnable() {
        @Override
        public void run() {
            try {
                WebSerciveRequests ws=new WebSerciveRequests();
                String androidId = Authentication.GetAndroidId(ContactActivity.this);
                _resultCU=ws.GetContactUSInfo(androidId);

            } catch ( Exception e ) {
                _anErrorOccurredCU=true;
                _resultCU="" + e.toString();
            }
        }
    };
    Thread tCU = new Thread(rCU);


    /**
     * Worker for both image downloads: the negated isSuccessful goes into the error flag and the
     * message into _downloadResult; any exception gives a fixed error message so the wait still
     * ends.
     */
    Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                File fileToSave= new File(_filenameToSave);
                DownloadResult result = Donwload.downloadFile(_fileToDownloadLink,fileToSave);
                _downloadErrorOccurred=!result.isSuccessful;
                _downloadResult=result.message;
            }
            catch ( Exception e ){
                _downloadErrorOccurred=true;
                _downloadResult="Unknown error in file downloading!";
            }
        }
    };

    /**
     * Replaced by a fresh Thread inside each download method before start, since a finished Thread
     * cannot be started again.
     */
    Thread _dwonloadThread=new Thread(downloadRunnable);


    /**
     * Ids and URL copied from the stored contact JSON; they stay empty when nothing is stored,
     * which hides the social icons, and the click handlers read them at click time.
     */
    String _telegram = "";
    String _instagram = "";
    String _website = "";

    /**
     * Request code passed to requestPermissions for the storage permissions below.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;


    String[] permissions= new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Collects every permission in the array not yet granted and asks for all of them in one
     * request; returns false when a request was raised and true when all were already granted. The
     * answer arrives later in onRequestPermissionsResult.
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
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),MULTIPLE_PERMISSIONS );
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);


        // If any storage permission is missing, the request is raised; a refusal ends the process
        // in onRequestPermissionsResult.
        checkPermissions();

        // Replaces the standard action bar content with a custom layout; the title, section icon
        // and back button below are looked up from that layout.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);

        getSupportActionBar().getCustomView();
        TextView appTitleTextView=(TextView)findViewById(R.id.appTitleTextView);
        appTitleTextView.setText("تماس با آزمایشگاه");

        ImageView actionbarSectionImageView=(ImageView)findViewById(R.id.actionbarSectionImageView);
        actionbarSectionImageView.setImageResource(R.drawable.call_us_1);

        ImageButton actionBarBack=(ImageButton) findViewById(R.id.actionBarBack);
        actionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoBackAction();
            }
        });

        final TextView labNamePart1TextView=(TextView) findViewById(R.id.labNamePart1TextView);
        final TextView labNamePart2TextView=(TextView) findViewById(R.id.labNamePart2TextView);
        final TextView labNamePart3TextView=(TextView) findViewById(R.id.labNamePart3TextView);
        final TextView labWebsiteTextView=(TextView) findViewById(R.id.labWebsiteTextView);
        final ImageView labLogoIImageView=(ImageView) findViewById(R.id.cuLogoIImageView);
        labAddressImageView=(PhotoView)findViewById(R.id.labMapImageView);
        final TextView labAddressTextView=(TextView) findViewById(R.id.labAddressTextView);
        final ImageView instagramImageView=(ImageView)findViewById(R.id.labInstagramImageView);
        final ImageView telegramImageView=(ImageView)findViewById(R.id.labTelegramImageView);

        try {
            // Server sync is tried only when Network.isOnline and ConstantString.isLabIpOk both
            // hold; otherwise, and after any exception in this block, which the empty catch
            // swallows, the page is drawn from whatever is stored.
            if (Network.isOnline(this) && ConstantString.isLabIpOk){
                // first see server ContactUs page version
                String cuVersionFromServer=GetContactUsVersion_WebService();
                // ok, now, we have version
                String cuVersionFromLocalDb=dbHelper.getCUVersion();
                // Nulls become "" and both are trimmed before comparing: e.g. local "3 " and
                // server "3" match and nothing is fetched, while a failed version call ("")
                // against a stored "3" differs and triggers a fetch of the info.
                if(cuVersionFromLocalDb==null)
                    cuVersionFromLocalDb="";
                if(cuVersionFromServer==null)
                    cuVersionFromServer="";
                cuVersionFromLocalDb=cuVersionFromLocalDb.trim();
                cuVersionFromServer=cuVersionFromServer.trim();
                // see if cuVersion in db != cuVersion from server
                if(!cuVersionFromServer.equals(cuVersionFromLocalDb)){
                    // if not equal. setup new
                    String serializedObjectFromServer=GetContactUsInfo_WebService();
                    // An empty reply parses to null in Gson and IsContactUsObjectOK rejects it;
                    // the blank check in the else branch then skips the ServerMessage attempt.
                    if(serializedObjectFromServer==null)
                        serializedObjectFromServer="";
                    Gson gson = new Gson();
                    ContactUs contactUs = gson.fromJson(serializedObjectFromServer, ContactUs.class);
                    // Info is stored first, then the images, and the version last, so if storing
                    // the info throws, the outer catch skips the version write and the next visit
                    // fetches again.
                    if(IsContactUsObjectOK(contactUs)){
                        // save info
                        dbHelper.setCUInfo(serializedObjectFromServer);
                        // save logo and map
                        DownloadLabMap(contactUs.LabMapFilename);
                        DownloadLabLogo(contactUs.LabLogoFilename);
                        // save version
                        dbHelper.setCUVersion(cuVersionFromServer);
                    }
                    else{
                        // A non-blank reply that is not contact info is tried as a ServerMessage
                        // and shown only if it carries a Message.
                        if(!serializedObjectFromServer.trim().equals("")){
                            ServerMessage serverMessage = gson.fromJson(serializedObjectFromServer, ServerMessage.class);
                            if(serverMessage!=null){
                                if(serverMessage.Message!=null){
                                    ToastBn.ShowServerMessage(ContactActivity.this,serverMessage);
                                }
                            }
                        }
                    }
                }
            }

        }
        catch ( Exception ex){
        }

        try {

            // load info from local db
            String serializedObjectFromLocalDb=dbHelper.getCUInfo();

            // if =="" then not connect to internet yet
            if(serializedObjectFromLocalDb==null)
                serializedObjectFromLocalDb="";
            // Nothing stored means no successful fetch yet; the user is sent to MainActivity, and
            // onCreate still goes on to attach the listeners, with the ids left empty so both
            // social icons are hidden.
            if(serializedObjectFromLocalDb.trim().equals("")){
                ToastBn.Show(ContactActivity.this,"برای مشاهده این گزینه باید حداقل یکبار به اینترنت متصل شوید", ToastBnType.Error);
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else{
                Gson gson = new Gson();
                // Malformed stored JSON throws here and is reported by the catch at the end of
                // this block, with none of the fields filled.
                ContactUs contactUs = gson.fromJson(serializedObjectFromLocalDb, ContactUs.class);

                labNamePart1TextView.setText(contactUs.LabTitle1);
                labNamePart2TextView.setText(contactUs.LabTitle2);
                labNamePart3TextView.setText(contactUs.LabTitle3);
                labAddressTextView.setText(contactUs.LabAddress);
                String [] phoneNumbers=contactUs.LabPhoneNumbers;
                String labWebsiteDatabase=contactUs.LabWebsite;
                String labInstagramIdDatabase=contactUs.LabInstagramId;
                String labTelegramIdDatabase=contactUs.LabTelegramId;

                // Kept in fields because the click handlers set up after this try block read them.
                _telegram=labTelegramIdDatabase;
                _instagram=labInstagramIdDatabase;
                _website=labWebsiteDatabase;

                try{
                    // show map if exists
                    File file = new File(ConstantString.AppFolderPath() + "/uc_map.jpg");
                    if(file.exists()){
                        Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        labAddressImageView.setImageBitmap(myBitmap);
                    }
                }
                catch (Exception ex){}
                try {
                    // show logo if exists
                    File file = new File(ConstantString.AppFolderPath() + "/uc_logo.jpg");
                    if(file.exists()){
                        Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        labLogoIImageView.setImageBitmap(myBitmap);
                    }
                }
                catch(Exception ex){

                }

                // Creating TextViews to put the phone number. One for each number.
                LinearLayout phoneNumbersLinearLayout=(LinearLayout)findViewById(R.id.phoneNumbersLinearLayout);
                // Empty strings are skipped and each other number gets its own styled TextView; a
                // null array or entry throws into the catch below before the website text is set.
                for (int i=0;i<phoneNumbers.length;i++) {
                    if(!phoneNumbers[i].equals("")){
                        final TextView phoneNumberTextView = new TextView(ContactActivity.this);
                        phoneNumberTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        phoneNumberTextView.setText(phoneNumbers[i]);
                        phoneNumberTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/irsans.ttf"));
                        phoneNumberTextView.setTextSize(17);
                        phoneNumberTextView.setTextColor(ContactActivity.this.getResources().getColor(R.color.linkedin_blue));

                        phoneNumberTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // ACTION_CALL dials at once and needs the CALL_PHONE
                                    // permission; a SecurityException from a missing grant, or any
                                    // other failure, shows the same call-error toast.
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:"+phoneNumberTextView.getText()));
                                    startActivity(intent);
                                } catch (SecurityException e) {
                                    ToastBn.Show(ContactActivity.this, "خطا در برقرار تماس", ToastBnType.Error);
                                }
                                catch (Exception ex){
                                    ToastBn.Show(ContactActivity.this, "خطا در برقرار تماس", ToastBnType.Error);
                                }
                            }
                        });
                        // Padding is in pixels, with extra space on the left to separate the
                        // numbers from the layout edge.
                        phoneNumberTextView.setPadding(20, 10, 10, 10);
                        phoneNumbersLinearLayout.addView(phoneNumberTextView);
                    }
                }


                labWebsiteTextView.setText(labWebsiteDatabase);
            }

        }
        catch (Exception ex){
            ToastBn.Show(ContactActivity.this,ex.getMessage(), ToastBnType.Error);
        }

        // Reads _website at click time; a URL no installed app can open throws
        // ActivityNotFoundException, which the second catch turns into the error toast.
        labWebsiteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(_website));
                    startActivity(intent);
                } catch (SecurityException e) {
                    ToastBn.Show(ContactActivity.this, "خطا در نمایش وبسایت", ToastBnType.Error);
                }
                catch (Exception ex){
                    ToastBn.Show(ContactActivity.this, "خطا در نمایس وبسایت", ToastBnType.Error);
                }
            }
        });


        labAddressImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        labAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });



        // instagram
        if(_instagram==null)
            _instagram="";
        // A null or blank id hides the icon, so its click handler, still attached, cannot be
        // reached.
        if(_instagram.trim().equals("")){
            instagramImageView.setVisibility(View.GONE);
        }

        instagramImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // First tries the "_u/" profile link restricted to the Instagram app package;
                    // when that app is missing, ActivityNotFoundException triggers the plain web
                    // profile URL without a package.
                    Uri uri = Uri.parse("http://instagram.com/_u/"+_instagram);
                    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                    likeIng.setPackage("com.instagram.android");

                    try {
                        startActivity(likeIng);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://instagram.com/" + _instagram)));
                    }

                    Intent instaIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(_instagram));
                    startActivity(instaIntent);
                }
                catch (SecurityException e) {
                    ToastBn.Show(ContactActivity.this,"خطا در نمایش حساب اینستاگرام", ToastBnType.Error);
                }
                catch (Exception ex){
                    ToastBn.Show(ContactActivity.this,"خطا در نمایس حساب اینستاگرام. شاید اینستاگرام نصب نیست", ToastBnType.Error);
                }
            }
        });

        // telegram
        if(_telegram==null)
            _telegram="";
        // Same rule as Instagram: a null or blank Telegram id hides the icon.
        if(_telegram.trim().equals("")){
            telegramImageView.setVisibility(View.GONE);
        }

        telegramImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent telegramIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("tg://resolve?domain="+_telegram));
                    startActivity(telegramIntent);

                }
                catch (SecurityException e) {
                    ToastBn.Show(ContactActivity.this,"خطا در نمایش حساب تلگرام", ToastBnType.Error);
                }
                catch (Exception ex){
                    ToastBn.Show(ContactActivity.this,"خطا در نمایس حساب تلگرام", ToastBnType.Error);
                }

            }
        });
    }

    /**
     * Starts rCUVersion and blocks the calling thread, polling every 10 ms, until the worker
     * replaces the "START" sentinel; the loop compares references, so any new string object ends
     * it. Returns the VersionNumber of a ContactUsVersion reply as a string, and "" on worker
     * error, on a reply without a version (after showing any server message), when the thread is
     * busy, or on an exception, which is also toasted.
     */
    private String GetContactUsVersion_WebService() {
        try{
            String result="";
            if(tCUVersion==null){
                return result;
            }

            // Only a thread that never ran or has finished is started; any other state returns ""
            // without waiting.
            if(tCUVersion.getState()==Thread.State.TERMINATED || tCUVersion.getState()==Thread.State.NEW){
                // new start
                _anErrorOccurredCUVersion=false;
                // wait for result
                _resultCUVersion="START";
                tCUVersion.start();

                while (_resultCUVersion=="START")
                    Thread.sleep(10);

                // clear thread to be ready for new request
                tCUVersion=new Thread(rCUVersion);
                if(_anErrorOccurredCUVersion){
                    return "";
                }
                else{
                    if(_resultCUVersion==null){
                        _resultCUVersion="";
                    }

                    Gson gson = new Gson();
                    // see if return is a ContactUsVersion Object
                    ContactUsVersion contactUsVersion = gson.fromJson(_resultCUVersion, ContactUsVersion.class);
                    // Gson returns null for an empty response, so the reply is then tried as a
                    // ServerMessage, as is a reply without a VersionNumber.
                    if(contactUsVersion!=null && contactUsVersion.VersionNumber!=null){
                        // Concatenating with "" turns VersionNumber into a string whatever its
                        // type, e.g. a version 5 returns "5".
                        return contactUsVersion.VersionNumber + "";
                    }
                    else{
                        // see if return is a ServerMessage Object
                        ServerMessage serverMessage = gson.fromJson(_resultCUVersion, ServerMessage.class);
                        if(serverMessage!=null){
                            if(serverMessage.Message!=null){
                                ToastBn.ShowServerMessage(ContactActivity.this,serverMessage);
                            }
                        }
                    }
                }

            }
            else{
                // do nothing, return
                return "";
            }
            return "";

        }
        catch ( Exception ex){
            ToastBn.Show(ContactActivity.this,"Error: " + ex.getMessage(), ToastBnType.Error);
        }

        return "";
    }
    /**
     * Same start-and-poll pattern as GetContactUsVersion_WebService on tCU, but returns the raw
     * reply unparsed; "" on worker error, busy thread or exception, so onCreate's parse then
     * yields null.
     */
    private String GetContactUsInfo_WebService() {
        try{
            String result="";
            if(tCU==null){
                return result;
            }

            if(tCU.getState()==Thread.State.TERMINATED || tCU.getState()==Thread.State.NEW){
                // new start
                _anErrorOccurredCU=false;
                // wait for result
                _resultCU="START";
                tCU.start();
                while (_resultCU=="START")
                    Thread.sleep(10);

                tCU=new Thread(rCU);
                if(_anErrorOccurredCU){
                    return "";
                }
                else{
                    if(_resultCU==null){
                        _resultCU="";
                    }
                    return _resultCU;
                }

            }
            else{
                // do nothing, return
                return "";
            }

        }
        catch ( Exception ex){
            ToastBn.Show(ContactActivity.this,"Error: " + ex.getMessage(), ToastBnType.Error);
        }

        return "";
    }


    /**
     * Downloads AppDataFilesRootLink() + filename to uc_logo.jpg in the app folder, blocking until
     * the worker replaces "START"; the result fields are not read here, so the outcome shows only
     * through the file on disk.
     */
    private void DownloadLabLogo(String filename){
        try {
            _fileToDownloadLink=ConstantString.AppDataFilesRootLink()+filename;
            _filenameToSave=ConstantString.AppFolderPath()+"/"+"uc_logo.jpg";
            // Only a new or finished thread is replaced and started; while a download still runs,
            // a please-wait toast is shown and nothing is downloaded.
            if (_dwonloadThread.getState()==Thread.State.TERMINATED || _dwonloadThread.getState()==Thread.State.NEW) {
                _dwonloadThread=new Thread(downloadRunnable);
                // wait for result
                _downloadResult="START";
                _dwonloadThread.start();
                // An interrupted sleep is toasted and the loop keeps waiting until the worker
                // writes its result.
                while (_downloadResult=="START"){
                    try{
                        Thread.sleep(10);
                    }
                    catch ( Exception ex){
                        Toast.makeText(ContactActivity.this,ex.getMessage(),Toast.LENGTH_LONG).show();
                        continue;
                    }

                }
            }
            else{
                ToastBn.Show(ContactActivity.this,"درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Error);
            }
        }
        catch(Exception ex){
            Toast.makeText(ContactActivity.this,ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Same steps as DownloadLabLogo but saves to uc_map.jpg; both share the static link and path
     * fields, so they must not run concurrently, and onCreate calls them one after the other.
     */
    private void DownloadLabMap(String filename){
        try {
            _fileToDownloadLink=ConstantString.AppDataFilesRootLink()+filename;
            _filenameToSave=ConstantString.AppFolderPath()+"/"+"uc_map.jpg";
            if (_dwonloadThread.getState()==Thread.State.TERMINATED || _dwonloadThread.getState()==Thread.State.NEW) {
                _dwonloadThread=new Thread(downloadRunnable);
                // wait for result
                _downloadResult="START";
                _dwonloadThread.start();
                while (_downloadResult=="START"){
                    try{
                        Thread.sleep(10);
                    }
                    catch ( Exception ex){
                        Toast.makeText(ContactActivity.this,ex.getMessage(),Toast.LENGTH_LONG).show();
                        continue;
                    }

                }
            }
            else{
                ToastBn.Show(ContactActivity.this,"درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Error);
            }
        }
        catch(Exception ex){
            Toast.makeText(ContactActivity.this,ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Accepts the object when at least one field is non-null; a reply whose keys match none of
     * these fields leaves them all null, so it returns false and onCreate then tries the reply as
     * a ServerMessage.
     */
    private boolean IsContactUsObjectOK(ContactUs contactUs) {
        if(contactUs==null)
            return false;
        // check other fields
        if(contactUs.LabTitle1!=null||contactUs.LabTitle2!=null
                ||contactUs.LabTitle3!=null||contactUs.LabLogoFilename!=null
                ||contactUs.LabMapFilename!=null||contactUs.LabPhoneNumbers!=null
                ||contactUs.LabAddress!=null||contactUs.LabWebsite!=null
                ||contactUs.LabTelegramId!=null||contactUs.LabInstagramId!=null){
            return true;
        }
        return false;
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

    /**
     * Starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing
     * MainActivity in the task, this one included; used by both the system back key and the action
     * bar button.
     */
    private void DoBackAction(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}

/*
 * Collects a patient's admission form and a prescription photo and sends them to the server
 * through WebSerciveRequests.SaveAdmit on a worker thread. onCreate wires the header, an insurance
 * spinner filled from ConstantString.Insurances, paired yes/no radio buttons, a Persian date
 * picker and the send button. The photo arrives through ShowSelectPhotoDialog and
 * onActivityResult, which downscale it into the static _originalUserBitmap and set
 * _prescriptionPhotoIsSet. On send, the form values are copied into static fields and validated.
 * Runnable r1 then reads them on thread t1, while the click handler waits for _result to change
 * and parses it as a ServerMessage.
 */
package ir.dorrilor.bonyan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Custom.ToastBn;
import ir.dorrilor.bonyan.Custom.ToastBnType;
import ir.dorrilor.bonyan.Helpers.Helper;
import ir.dorrilor.bonyan.JsonClasses.InsuranceItem;
import ir.dorrilor.bonyan.JsonClasses.ServerMessage;
import ir.dorrilor.bonyan.Web.ConstantString;
import ir.dorrilor.bonyan.Web.Network;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;
import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdmitActivity extends AppCompatActivity {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult: 0 for
     * the gallery pick, 1 for the camera capture.
     */
    private static final int RESULT_LOAD_IMG = 0, RESULT_LOAD_CAM = 1;
    /**
     * Prescription photo after downscaling, no larger than optimizedWith on its longer side; it is
     * JPEG-encoded into _imageBytes at send time. Being static, it outlives a single instance of
     * the activity.
     */
    private static Bitmap _originalUserBitmap;
    private static byte[] _imageBytes;
    /**
     * Set only after a gallery or camera result succeeds; the send handler refuses to continue
     * while it is false. Reset in onDestroy.
     */
    private static boolean _prescriptionPhotoIsSet;
    /**
     * Created lazily on the first click of the birth date button and reused on later clicks.
     */
    private PersianDatePickerDialog _picker;
    /**
     * MediaStore entry created before the camera is launched; the camera writes the image there
     * and onActivityResult reads it back from this URI.
     */
    private static Uri _imageUriForCamera;
    /**
     * Set by r1 when SaveAdmit throws; cleared before each send so that an earlier failure does
     * not affect the next attempt.
     */
    private static boolean _anErrorOccurred;


    /**
     * Snapshot of the form taken on the UI thread just before t1 starts, then read by r1 on the
     * worker thread. _subscriptionNumber is always sent as an empty string.
     */
    private static String
            _firstname,
            _lastname,
            _nationalId,
            _birthDate,
            _subscriptionNumber,
            _insurance,
            _patientHistory,
            _drugHistory,
            _address,
            _phoneNumber;

    private static boolean
            _isHomeSample,
            _isEmergency;

    /**
     * Handshake between the two threads. The click handler writes "START", and r1 overwrites it
     * with the server response or the exception text. Because the field is volatile, that write is
     * visible to the waiting loop.
     */
    private static volatile String _result = "";
    /**
     * Worker body: makes one SaveAdmit call with the static snapshot and the device's Android id.
     * Any exception sets _anErrorOccurred and stores the exception text, so the waiting loop still
     * ends.
     */
    Runnable r1 = new Runnable() {
        public void run() {
            try {
                _result = new WebSerciveRequests()
                        .SaveAdmit(
                                _imageBytes,
                                _firstname,
                                _lastname,
                                _nationalId,
                                _birthDate,
                                _subscriptionNumber,
                                _insurance,
                                _patientHistory,
                                _drugHistory,
                                _address,
                                _isHomeSample,
                                _isEmergency,
                                _phoneNumber,
                                Authentication.GetAndroidId(AdmitActivity.this)
                        );
            } catch (Exception e) {
                _anErrorOccurred = true;
                _result = e.toString();
            }

        }
    };
    /**
     * A Thread object can run only once, so the send handler replaces t1 with a fresh Thread
     * around r1 after every run.
     */
    Thread t1 = new Thread(r1);
    /**
     * Permissions checked by checkPermissions when the activity is created.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Request code for the permission request; onRequestPermissionsResult does not inspect it.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;

    /**
     * Gathers each permission in the array that is not yet granted and requests all of them in one
     * call. It returns true only when none were missing. For example, with storage granted and
     * camera denied, only CAMERA is requested and false is returned.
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
     * Limit, in pixels, on the longer side of the stored photo.
     */
    private int optimizedWith = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admit);

        // When any permission is still missing, the request is issued. A refusal ends the process
        // in onRequestPermissionsResult.
        checkPermissions();

        //Start of header
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // The title and icon views looked up next live in this custom layout, so they can only be
        // found after it is set.
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);
        getSupportActionBar().getCustomView();
        ((TextView) findViewById(R.id.appTitleTextView)).setText("پذیرش آنلاین");
        ((ImageView) findViewById(R.id.actionbarSectionImageView)).setImageResource(R.drawable.online_admit_patient);
        ((ImageButton) findViewById(R.id.actionBarBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoBackAction();
            }
        });
        //End of header

        final EditText firstnameEditText = ((EditText) findViewById(R.id.firstnameEditText));
        final EditText lastnameEditText = ((EditText) findViewById(R.id.lastnameEditText));
        final EditText nationalIdEditText = ((EditText) findViewById(R.id.nationalIdEditText));
        final EditText birthDateEditText = ((EditText) findViewById(R.id.birthDateEditText));
        final Spinner insuranceSpinner = (Spinner) findViewById(R.id.insuranceSpinner);

        // Builds the list from ConstantString.Insurances, skipping null items and blank names. A
        // null or empty source leaves the spinner with no items.
        List<String> list = new ArrayList<String>();
        if (ConstantString.Insurances != null)
            for (InsuranceItem insurance : ConstantString.Insurances) {
                if (insurance != null && insurance.Name != null && !insurance.Name.trim().isEmpty())
                    list.add(insurance.Name);
            }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        insuranceSpinner.setAdapter(dataAdapter);
        final EditText patientHistoryEditText = ((EditText) findViewById(R.id.patientHistoryEditText));
        final EditText drugHistoryEditText = ((EditText) findViewById(R.id.drugHistoryEditText));
        final EditText addressEditText = ((EditText) findViewById(R.id.addressEditText));
        final EditText phoneNumberEditText = ((EditText) findViewById(R.id.phoneNumberEditText));

        final RadioButton
                yesHomeSampleRadioButton = ((RadioButton) findViewById(R.id.yesHomeSampleRadioButton)),
                noHomeSampleRadioButton = ((RadioButton) findViewById(R.id.noHomeSampleRadioButton)),
                yesEmergencyRadioButton = ((RadioButton) findViewById(R.id.yesEmergencyRadioButton)),
                noEmergencyRadioButton = ((RadioButton) findViewById(R.id.noEmergencyRadioButton));

        // Each click listener sets the partner button to the opposite state, so after any click
        // exactly one button of each yes/no pair is checked.
        yesHomeSampleRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noHomeSampleRadioButton.setChecked(!yesHomeSampleRadioButton.isChecked());
            }
        });

        noHomeSampleRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yesHomeSampleRadioButton.setChecked(!noHomeSampleRadioButton.isChecked());
            }
        });

        yesEmergencyRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noEmergencyRadioButton.setChecked(!yesEmergencyRadioButton.isChecked());
            }
        });

        noEmergencyRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yesEmergencyRadioButton.setChecked(!noEmergencyRadioButton.isChecked());
            }
        });

        ImageView prescriptionImageView = (ImageView) findViewById(R.id.prescriptionImageView);
        prescriptionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowSelectPhotoDialog();
            }
        });

        // Without a key listener the field cannot be typed into, so the birth date can only come
        // from the picker.
        birthDateEditText.setKeyListener(null);
        Button selectBirthDateButton = (Button) findViewById(R.id.selectBirthDateButton);
        selectBirthDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_picker == null) {
                    _picker = new PersianDatePickerDialog(AdmitActivity.this)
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

                                    // Joins year, month and day with slashes and no zero padding;
                                    // for example, year 1370, month 5 and day 9 give "1370/5/9".
                                    String date = persianCalendar.getPersianYear()
                                            + "/"
                                            + persianCalendar.getPersianMonth()
                                            + "/"
                                            + persianCalendar.getPersianDay();

                                    birthDateEditText.setText(date);
                                    birthDateEditText.setGravity(Gravity.CENTER_HORIZONTAL);
                                }

                                @Override
                                public void onDismissed() {

                                }
                            });
                }
                _picker.show();
            }
        });

        Button sendButton = (Button) findViewById(R.id.sendAdmitButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Early exits: without a network connection only a toast is shown. If
                // ConstantString.isLabIpOk is false, the user is also sent back to MainActivity.
                if (!Network.isOnline(AdmitActivity.this)) {
                    ToastBn.ShowInternetConnectionError(AdmitActivity.this);
                    return;
                }

                if (!ConstantString.isLabIpOk) {
                    ToastBn.ShowServerError(AdmitActivity.this);
                    Intent intent = new Intent(AdmitActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AdmitActivity.this.startActivity(intent);
                    return;
                }

                _anErrorOccurred = false;
                try {
                    if (t1 == null) {
                        return;
                    }
                    // A send may start only when t1 is new or finished. While a request is still
                    // running, the else branch asks the user to wait.
                    if (t1.getState() == Thread.State.TERMINATED || t1.getState() == Thread.State.NEW) {

                        // Encodes the stored photo as JPEG at quality 100 into the bytes that r1
                        // uploads.
                        if (_originalUserBitmap != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            _originalUserBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            _imageBytes = stream.toByteArray();
                        }

                        _firstname = firstnameEditText.getText().toString();
                        _lastname = lastnameEditText.getText().toString();
                        _nationalId = nationalIdEditText.getText().toString();
                        _birthDate = birthDateEditText.getText().toString();
                        _subscriptionNumber = "";
                        // When the insurance list is empty there is no selected item. The
                        // exception raised here reaches the outer catch and shows an error toast.
                        _insurance = insuranceSpinner.getSelectedItem().toString();
                        _patientHistory = patientHistoryEditText.getText().toString();
                        _drugHistory = drugHistoryEditText.getText().toString();
                        _address = addressEditText.getText().toString();
                        _phoneNumber = phoneNumberEditText.getText().toString();
                        _isHomeSample = yesHomeSampleRadioButton.isChecked();
                        _isEmergency = yesEmergencyRadioButton.isChecked();

                        // Checks run in this order: photo, first name, last name, national id,
                        // phone. The first check that fails shows a toast, focuses its field (or
                        // reopens the photo dialog) and returns without starting t1. Birth date,
                        // address and the two history fields are not checked.
                        if (!_prescriptionPhotoIsSet) {
                            ToastBn.Show(AdmitActivity.this, "انتخاب عکس نسخه ضروری است", ToastBnType.Info);
                            ShowSelectPhotoDialog();
                            return;
                        }

                        if (_firstname.trim().isEmpty()) {
                            firstnameEditText.requestFocus();
                            ToastBn.Show(AdmitActivity.this, "وارد کردن نام ضروری است", ToastBnType.Info);
                            return;
                        }
                        if (_lastname.trim().isEmpty()) {
                            lastnameEditText.requestFocus();
                            ToastBn.Show(AdmitActivity.this, "وارد کردن نام خانوادگی ضروری است", ToastBnType.Info);
                            return;
                        }
                        if (_nationalId.trim().isEmpty()) {
                            nationalIdEditText.requestFocus();
                            ToastBn.Show(AdmitActivity.this, "وارد کردن شماره ملی ضروری است", ToastBnType.Info);
                            return;
                        }
                        if (_phoneNumber.trim().isEmpty()) {
                            phoneNumberEditText.requestFocus();
                            ToastBn.Show(AdmitActivity.this, "وارد کردن شماره تماس ضروری است", ToastBnType.Info);
                            return;
                        }

                        // Marks the request as pending before the thread starts. The handler then
                        // sleeps in 10 ms steps on the UI thread until r1 replaces the value.
                        _result = "START";
                        t1.start();
                        while (_result == "START") {
                            try {
                                Thread.sleep(10);
                            } catch (Exception ex) {
                                ToastBn.Show(AdmitActivity.this, ex.getMessage(), ToastBnType.Error);
                            }
                        }
                        t1 = new Thread(r1); // A finished thread can't be started again

                        // The thread failed, so _result holds exception text rather than JSON and
                        // is not parsed.
                        if (_anErrorOccurred) {
                            ToastBn.ShowServerError(AdmitActivity.this);
                            return;
                        }


                        try {
                            // The response is expected to be ServerMessage JSON. A null result, a
                            // blank Message or a parse exception all lead to the generic server
                            // error toast.
                            ServerMessage message = new Gson().fromJson(_result, ServerMessage.class);

                            if (message == null || message.Message == null || message.Message.trim().isEmpty()) {
                                ToastBn.ShowServerError(AdmitActivity.this);
                                return;
                            }
                            ToastBn.ShowServerMessage(AdmitActivity.this, message);

                            // On success the user returns to MainActivity; on failure the form
                            // stays open with its values so it can be corrected.
                            if (message.IsSuccessful) {
                                Intent intent = new Intent(AdmitActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                AdmitActivity.this.startActivity(intent);
                            }
                        } catch (Exception e) {
                            ToastBn.ShowServerError(AdmitActivity.this);
                        }
                    } else {
                        // Reached when a tap arrives while t1 is still running.
                        ToastBn.Show(AdmitActivity.this, "درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Error);
                    }
                } catch (Exception e) {
                    // Catches failures outside the inner parse block, such as a missing spinner
                    // selection.
                    ToastBn.Show(AdmitActivity.this, "Error: " + e.getMessage(), ToastBnType.Error);
                }
            }

        });


    }


    /**
     * Offers the gallery (index 0) or the camera (index 1). Both launch activities whose results
     * arrive in onActivityResult under the matching request code.
     */
    private void ShowSelectPhotoDialog() {
        final CharSequence[] items = new CharSequence[]{"از گالری انتخاب می کنم", "عکس می گیرم"};
        AlertDialog.Builder builder = new AlertDialog.Builder(AdmitActivity.this);

        builder.setIcon(R.mipmap.search);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, AdmitActivity.RESULT_LOAD_IMG);
                } else if (i == 1) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "New Picture");
                    values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                    // Inserts an empty MediaStore row first so the camera has a target URI. The
                    // image is later read from that URI, not from the result intent.
                    _imageUriForCamera = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, _imageUriForCamera);
                    startActivityForResult(cameraIntent, AdmitActivity.RESULT_LOAD_CAM);
                } else {
                    ToastBn.Show(AdmitActivity.this, "مورد انتخاب شده موجود نیست", ToastBnType.Error);
                }
            }
        }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The picked image is decoded by setting it on the ImageView and then taken back as a
            // Bitmap. If either side exceeds 800 it is shrunk so the longer side is 800, for
            // example 3000x2000 to 800x533.
            case RESULT_LOAD_IMG:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    ImageView imageView = (ImageView) findViewById(R.id.prescriptionImageView);
                    imageView.setImageURI(imageUri);
                    _originalUserBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    if (_originalUserBitmap.getHeight() > optimizedWith || _originalUserBitmap.getWidth() > optimizedWith) {
                        _originalUserBitmap = getResizedBitmap(_originalUserBitmap, optimizedWith);
                    }
                    // The view shows a separate copy whose longer side equals the view's current
                    // height; the stored bitmap stays at up to 800.
                    imageView.setImageBitmap(getResizedBitmap(_originalUserBitmap, imageView.getHeight()));
                    _prescriptionPhotoIsSet = true;
                }
                break;

            case RESULT_LOAD_CAM:
                if (resultCode == RESULT_OK) {
                    try {
                        ImageView imageView = (ImageView) findViewById(R.id.prescriptionImageView);
                        // Reads the camera image from the URI created in ShowSelectPhotoDialog. An
                        // IOException shows its message and leaves _prescriptionPhotoIsSet
                        // unchanged.
                        _originalUserBitmap = MediaStore.Images.Media
                                .getBitmap(getContentResolver(), _imageUriForCamera);
                        if (_originalUserBitmap.getHeight() > optimizedWith || _originalUserBitmap.getWidth() > optimizedWith) {
                            _originalUserBitmap = getResizedBitmap(_originalUserBitmap, optimizedWith);
                        }
                        imageView.setImageBitmap(getResizedBitmap(_originalUserBitmap, imageView.getHeight()));
                        _prescriptionPhotoIsSet = true;
                    } catch (IOException e) {
                        ToastBn.Show(AdmitActivity.this, e.getMessage(), ToastBnType.Error);
                    }
                }
                break;
        }
    }


    /**
     * Scales bm so that its longer side is newWidth and keeps its aspect ratio. E.g. 1600x1200
     * with newWidth 800: ratio 1.333, height 600, result 800x600; 1200x1600 gives 600x800.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth) {
        // A square image gives a ratio of exactly 1 and takes the else branch: 1000x1000 with 800
        // gives 800x800.
        float ratio = (float) bm.getWidth() / (float) bm.getHeight();
        int newHeight;
        if (ratio > 1) {
            newHeight = (int) ((float) newWidth / ratio);
        } else {
            newHeight = newWidth;
            newWidth = (int) ((float) newWidth * ratio);
        }
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        return resizedBitmap;
    }


    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to Helper.endProcessUnlessGranted, which decides whether the
        // app continues.
        Helper.endProcessUnlessGranted(this, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only the photo flag. The other static fields, including the stored bitmap and the
        // form snapshot, keep their values for the next instance.
        _prescriptionPhotoIsSet = false;
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same path as the header back button instead of the default
        // finish.
        DoBackAction();
    }

    /**
     * Starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP. If MainActivity is already in the task,
     * the activities above it, this one included, are finished.
     */
    private void DoBackAction() {
        Intent intent = new Intent(AdmitActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AdmitActivity.this.startActivity(intent);
    }
}

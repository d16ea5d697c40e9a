/*
 * Lets the user type a new national id or pick one saved earlier, and reports the choice through
 * the static _nationalId field. onCreate empties that field, so it stays empty if the dialog
 * closes without a choice. Saved ids come from dbHelper.getAllPersonalInfos and are shown by
 * NationalIdDialogAdapter. That adapter reaches this dialog through the static me field, so me is
 * set before the adapter is built. Typed input must be non-empty and all digits. This is checked
 * while typing, where the background turns to the error color, and again on accept, where a valid
 * id is inserted as personal info before the dialog closes.
 */
package ir.dorrilor.bonyan.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Database.PersonalInfoTable;
import ir.dorrilor.bonyan.InternetResultActivity;
import ir.dorrilor.bonyan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("deprecation")
public class NationalIdDialog extends Dialog implements
        View.OnClickListener {
    /**
     * Built during field initialisation, after the Dialog constructor has run, so getContext()
     * already returns the activity context.
     */
    private DatabaseHelper dbHelper = new DatabaseHelper(getContext());
    public Activity activity;
    /**
     * The result that callers read after dismissal. It is set either by the accept button or by a
     * row click in the adapter.
     */
    public static String _nationalId;
    /**
     * Holds the most recently created instance. The row adapter uses it to get a context and to
     * dismiss the dialog when a row is picked.
     */
    public static NationalIdDialog me;
    private ListView nationalIdListView;
    private ArrayAdapter<String> listAdapter;
    private NationalIdDialogAdapter _nationlIdDialogAdapter;

    public NationalIdDialog(Activity a, int themeResId) {
        super(a, themeResId);
        this.activity = a;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_nationalid);
        // Must come before the adapter is constructed, because the adapter's field initialiser
        // reads me.getContext().
        NationalIdDialog.me = this;
        NationalIdDialog._nationalId = "";
        nationalIdListView = (ListView) findViewById(R.id.nationalIdsListView);
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(Arrays.asList(new String[0]));
        listAdapter = new ArrayAdapter<String>(getContext(), R.layout.row_nationalid, list);
        // The adapter gets this same list instance, and its delete button removes entries from it.
        List<PersonalInfoTable> personalInfos = dbHelper.getAllPersonalInfos();
        if (personalInfos != null && personalInfos.size() > 0) {
            for (int i = 0; i < personalInfos.size(); i++) {
                listAdapter.add(personalInfos.get(i).getNationalId());
            }
        }

        // InternetResultActivity.me is only used here as the context for the adapter's layout
        // inflater.
        _nationlIdDialogAdapter = new NationalIdDialogAdapter(InternetResultActivity.me, personalInfos);
        nationalIdListView.setAdapter(_nationlIdDialogAdapter);

        final EditText nationalIdEditText = (EditText)findViewById(R.id.nationalIdInDialogEditText);
        Button acceptedNationalIdButton = (Button) findViewById(R.id.acceptedNationalIdButton);
        acceptedNationalIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Character.isDigit accepts any Unicode digit, so Persian or Arabic-Indic digits
                // pass as well as 0-9. "12a4" stops at 'a', and " 123" fails on the space.
                String txt = nationalIdEditText.getText().toString();
                // Only non-empty, all-digit input is accepted
                boolean isVald = true;
                for (int i = 0; i < txt.length(); i++) {
                    if (Character.isDigit(txt.charAt(i)) == false) {
                        isVald = false;
                        break;
                    }
                }

                // An empty string passes the digit loop because there are no characters to check,
                // so it is rejected here.
                if (txt.trim().equals(""))
                    isVald = false;

                // Invalid input leaves the dialog open with the field marked in the error color;
                // nothing is stored.
                if (isVald == false)
                    nationalIdEditText.setBackgroundResource(R.color.error);
                else {
                    try
                    {
                        NationalIdDialog._nationalId = txt;
                        // If the insert throws, the dialog stays open and shows the message, and
                        // _nationalId is emptied again, as no id was accepted.
                        dbHelper.insertPersonalInfo(NationalIdDialog._nationalId, "");
                        dismiss();
                    }
                    catch(Exception ex)
                    {
                        NationalIdDialog._nationalId = "";
                        Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        nationalIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is first reset to white and then checked again, so each edit shows the
                // current state. For example "12" stays white and "12x" turns to the error color.
                nationalIdEditText.setBackgroundResource(R.color.white);
                String txt = nationalIdEditText.getText().toString();
                boolean isVald = true;
                for (int i = 0; i < txt.length(); i++) {
                    if (Character.isDigit(txt.charAt(i)) == false) {
                        isVald = false;
                        break;
                    }
                }

                if (txt.trim().equals(""))
                    isVald = false;

                if (isVald == false)
                    nationalIdEditText.setBackgroundResource(R.color.error);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



    }






    /**
     * Closes without choosing, so _nationalId keeps the empty value set in onCreate.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

}

/*
 * Collects a search text and reports it through the static searchedText and isButtonCliecked
 * fields, which the caller reads after the dialog is dismissed. The search button copies the text
 * and sets the flag before dismissing, while onClick dismisses without touching either field.
 * onCreate does not reset them, so refreshForNewShow clears them for a fresh use.
 */
package ir.dorrilor.bonyan.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import ir.dorrilor.bonyan.R;

@SuppressWarnings("deprecation")
public class SearchDialog extends Dialog implements
        View.OnClickListener {
    EditText searchNewsInDialogEditText = null;
    Button searchTextInDialogButton = null;
    public Activity activity;
    public static String searchedText = "";
    public static boolean isButtonCliecked = false;

    public SearchDialog(Activity a, int themeResId) {
        super(a, themeResId);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search);
        searchNewsInDialogEditText = (EditText) findViewById(R.id.searchNewsInDialogEditText);
        searchTextInDialogButton = (Button) findViewById(R.id.searchTextInDialogButton);
        searchTextInDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is taken exactly as typed, so it may be empty or have surrounding
                // spaces.
                SearchDialog.searchedText = searchNewsInDialogEditText.getText().toString();
                SearchDialog.isButtonCliecked = true;
                dismiss();
            }
        });

    }

    /**
     * After this, a close without searching leaves the flag false and the text empty, so the
     * caller can tell it apart from a real search.
     */
    public void refreshForNewShow() {
        SearchDialog.isButtonCliecked = false;
        SearchDialog.searchedText = "";
    }


    @Override
    public void onClick(View v) {
        // Leaves searchedText and isButtonCliecked unchanged.
        dismiss();
    }

}

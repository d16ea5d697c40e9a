/*
 * Shows a fixed not-available message. The close button and the dialog's own onClick both just
 * dismiss it, and nothing is reported back to the caller.
 */
package ir.dorrilor.bonyan.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import ir.dorrilor.bonyan.R;

public class NotAvailableDialog extends Dialog implements
        View.OnClickListener {

    public NotAvailableDialog(Activity a, int themeResId) {
        super(a, themeResId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once the
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notavailable);

        Button closeNotAvailableDialogButton = (Button) findViewById(R.id.closeNotAviliableButton);
        closeNotAvailableDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

}

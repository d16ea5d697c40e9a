/*
 * Shows a dialog where the user types a name and a comment. The send button copies both into
 * public static fields and sets isSendButtonClicked, so other code can read them after the dialog
 * closes. The name is remembered in the extra-info store under the UsernameInComment key. onCreate
 * makes sure that entry exists, fills the name field from it, and the send button writes the
 * edited name back.
 */
package ir.dorrilor.bonyan.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import ir.dorrilor.bonyan.CommentsActivity;
import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Database.ExtraInfoTable;
import ir.dorrilor.bonyan.R;
import ir.dorrilor.bonyan.Web.ConstantString;

@SuppressWarnings("ALL")
public class CommentDialog extends Dialog implements
        View.OnClickListener {
    /**
     * These are static so they outlive the dialog instance. The flag is reset to false each time
     * onCreate runs.
     */
    public static boolean isSendButtonClicked = false;
    public static String fullname = "";
    public static String commentText = "";

    /**
     * Opened with the context held in CommentsActivity.activity at construction time, not with the
     * dialog's own context.
     */
    DatabaseHelper dbHelper = new DatabaseHelper(CommentsActivity.activity);

    public CommentDialog(Activity a, int themeResId) {
        super(a, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment);
        // Any close other than the send button leaves this false, so a caller can tell a sent
        // comment from a dismissed dialog.
        isSendButtonClicked = false;

        // Inserts an empty entry when none exists yet, so the getExtra call below always has a row
        // to prefill from and to update on send.
        if (dbHelper.getExtraCountByName(ConstantString.ExtraItemsInDb.UsernameInComment) <= 0) {
            dbHelper.insertExtra(ConstantString.ExtraItemsInDb.UsernameInComment, "");
        }
        final EditText fullnameInDialogEditText = (EditText) findViewById(R.id.fullnameInCommentDialogEditText);
        final ExtraInfoTable extraInfoTable = dbHelper.getExtra(ConstantString.ExtraItemsInDb.UsernameInComment);
        fullnameInDialogEditText.setText(extraInfoTable.getValue());

        final EditText commentInDialogEditText = (EditText) findViewById(R.id.commentInCommentDialogEditText);
        Button sendCommentInDialogButton = (Button) findViewById(R.id.sendCommentInCommentDialogButton);
        sendCommentInDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSendButtonClicked = true;
                fullname = fullnameInDialogEditText.getText().toString();
                commentText = commentInDialogEditText.getText().toString();
                // Remember the name for the next comment
                extraInfoTable.setValue(fullname);
                dbHelper.updateExtra(extraInfoTable);
                dismiss();
            }
        });
        // Focus goes to the comment box because the name field is already filled from the stored
        // value.
        commentInDialogEditText.setFocusable(true);
        commentInDialogEditText.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Closing this way reports no send and leaves fullname and commentText as they were.
        isSendButtonClicked = false;
        dismiss();
    }
}

/*
 * Shows the comments of the news item held in NewsActivity.selectedNewsItem and lets the user post
 * a new one. onCreate sets up a custom action bar, sends the back button to NewsCompleteActivity,
 * and makes the add-comment area open a CommentDialog. When that dialog is dismissed with its
 * static send flag set, getSendCommentThread builds a background thread that posts the name and
 * text read from CommentDialog's static fields, then shows the server's reply. The screen depends
 * on NewsActivity's static state: selectedNewsItem must be set before this activity is created,
 * and NewsActivity.activity supplies the context for reading the device id.
 */
package ir.dorrilor.bonyan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Custom.ToastBn;
import ir.dorrilor.bonyan.Dialog.CommentDialog;
import ir.dorrilor.bonyan.JsonClasses.ServerMessage;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import java.util.ArrayList;

public class CommentsActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance, set in onCreate; the add-comment handler passes it
     * to CommentDialog as the dialog's context.
     */
    public static Activity activity;
    RecyclerView userCommentsRecycleView;
    CommentsRecyclerViewAdapter adapter;

    /**
     * Points at the last thread built by getSendCommentThread; each send builds a new Thread,
     * because a Thread object can be started only once.
     */
    Thread sendCommentThread;

    /**
     * The anonymous thread captures newsId, fullname and commentText, so the request and JSON
     * parsing run off the UI thread; the caller must call start() on the returned thread.
     */
    private Thread getSendCommentThread(final long newsId,
                                         String fullname,
                                         String commentText) {
        sendCommentThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The device's Android id is sent as uniqueId, read through
                    // NewsActivity.activity rather than this screen.
                    String uniqueId = Authentication.GetAndroidId(NewsActivity.activity);
                    WebSerciveRequests webSerciveRequests = new WebSerciveRequests();
                    String jsonServerMessage = webSerciveRequests.AddComment(uniqueId, newsId, fullname, commentText);
                    // The reply is parsed as a ServerMessage and shown as a toast; any failure in
                    // the request or parsing is caught and told as a server error.
                    ServerMessage serverMessage = new Gson().fromJson(jsonServerMessage, ServerMessage.class);
                    // send messages to toast dialog

                    ToastBn.ShowServerMessage(CommentsActivity.this, serverMessage);

                } catch (Throwable ex) {
                    ToastBn.ShowServerError(CommentsActivity.this);
                }
            }
        };
        return sendCommentThread;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        activity = this;

        // Shows only a custom view in the action bar, inflated from custom_action_bar_layout, in
        // place of the default title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);
        getSupportActionBar().getCustomView();

        TextView appTitleTextView = (TextView) findViewById(R.id.appTitleTextView);
        appTitleTextView.setText("نظرها");

        ImageView actionbarSectionImageView = (ImageView) findViewById(R.id.actionbarSectionImageView);
        actionbarSectionImageView.setImageResource(R.drawable.comment_empty_white);

        ImageButton actionBarBackImageButton = (ImageButton) findViewById(R.id.actionBarBack);
        actionBarBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoBackAction();
            }
        });

        LinearLayout addCommentInCommentsLinearLayout = (LinearLayout) findViewById(R.id.addCommentInCommentsLinearLayout);
        addCommentInCommentsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog reports its result through static fields on CommentDialog rather than
                // a return value. The dismiss listener reads those fields, so closing the dialog
                // without pressing send, which leaves isSendButtonClicked false, posts nothing.
                CommentDialog commentDialog = new CommentDialog(CommentsActivity.activity, R.style.Theme_Dialog_FullWidth);
                commentDialog.show();

                commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // on press send button in comment box
                        if (CommentDialog.isSendButtonClicked)
                        {
                            // The news id comes from the same static selected item whose comments
                            // are listed, so the new comment is attached to the news item on
                            // screen.
                            getSendCommentThread(NewsActivity.selectedNewsItem.Id,
                                    CommentDialog.fullname,
                                    CommentDialog.commentText).start();
                        }
                    }
                });


            }
        });

        userCommentsRecycleView = (RecyclerView) findViewById(R.id.userCommentsRecycleView);
        userCommentsRecycleView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter starts with an empty list, and its data field is then pointed at the
        // selected item's comment list. The list is shared, not copied, so like counts and flags
        // the adapter changes are written onto the selected news item's comments.
        adapter = new CommentsRecyclerViewAdapter(this.getApplicationContext(), new ArrayList<>());
        userCommentsRecycleView.setAdapter(adapter);
        adapter.data = NewsActivity.selectedNewsItem.Comments;
        adapter.notifyDataSetChanged();

    }

    /**
     * Returns to NewsCompleteActivity. FLAG_ACTIVITY_CLEAR_TOP means that if an instance is
     * already in the back stack, the activities above it, this one included, are finished rather
     * than a second copy being stacked on top.
     */
    private void DoBackAction()
    {
        Intent intent = new Intent(CommentsActivity.this, NewsCompleteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}

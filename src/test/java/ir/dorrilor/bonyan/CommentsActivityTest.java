/*
 * Tests the comments screen opened from a news item. In the list, a user's comment and the lab's
 * reply must differ in like controls, margin and icon, and a reused row must be reset when it is
 * bound to the other kind. A like and a new comment are sent on worker threads, then checked
 * against the news page fetched again through WebSerciveRequests. The name typed in the dialog
 * must be kept under the usernameincomment extra. A send made while the server is stopped must
 * toast the server error.
 */
package ir.dorrilor.bonyan;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Dialog.CommentDialog;
import ir.dorrilor.bonyan.Messages.Messages;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentsActivityTest extends LabTestCase {

    CommentsActivity openComments() throws Exception {
        NewsCompleteActivity item = newsItem();
        item.findViewById(R.id.commentButtonInNewsCompleteImageView).performClick();
        return open(item, CommentsActivity.class);
    }

    @Test
    public void theCommentsAreListedTheLabsApartAndAUserCommentCanBeLiked() throws Exception {
        CommentsActivity comments = openComments();
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.userCommentsRecycleView);
        assertEquals(2, list.getAdapter().getItemCount());

        View user = bound(list, 0), lab = bound(list, 1);
        assertEquals("مریم", text(user, R.id.usernameInCommentsTextView));
        assertEquals("خیلی کاربردی بود، ممنون", text(user, R.id.userCommentInCommentsTextView));
        // The date is written in words, followed by two spaces and then the time.
        assertEquals("8 مرداد سال 1403  ساعت 10:15", text(user, R.id.userCommentInCommentsDateTimeTextView));
        assertEquals(View.VISIBLE, user.findViewById(R.id.addOrRemoveLikeForCommentImageView).getVisibility());
        assertEquals("مدیر", text(lab, R.id.usernameInCommentsTextView));
        assertEquals(View.GONE, lab.findViewById(R.id.addOrRemoveLikeForCommentImageView).getVisibility());
        assertEquals(View.GONE, lab.findViewById(R.id.numberOfNewsCommentLikesTextView).getVisibility());
        // The lab's reply is set in by a right margin of 50; user rows have 0, as the recycled-row
        // check below expects.
        RelativeLayout.LayoutParams margins = (RelativeLayout.LayoutParams) lab.findViewById(R.id.userCommentInCommentsLinearLayout).getLayoutParams();
        assertEquals(50, margins.rightMargin);
        assertEquals(R.drawable.customer_service, shadowOf(((ImageView) lab.findViewById(R.id.commentUserTypeImageView)).getDrawable()).getCreatedFromResId());

        // One holder is bound to the lab row and then to the user row. Every property changed for
        // a lab row must be set back: both like views, the margin and the icon. Without that
        // reset, a scrolled list would show user comments with no like button.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder recycled = adapter.onCreateViewHolder(new FrameLayout(comments), 0);
        adapter.onBindViewHolder(recycled, 1);
        adapter.onBindViewHolder(recycled, 0);
        assertEquals("a lab row recycled for a user's is a user's again", View.VISIBLE, recycled.itemView.findViewById(R.id.addOrRemoveLikeForCommentImageView).getVisibility());
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.numberOfNewsCommentLikesTextView).getVisibility());
        assertEquals(0, ((RelativeLayout.LayoutParams) recycled.itemView.findViewById(R.id.userCommentInCommentsLinearLayout).getLayoutParams()).rightMargin);
        assertEquals(R.drawable.user, shadowOf(((ImageView) recycled.itemView.findViewById(R.id.commentUserTypeImageView)).getDrawable()).getCreatedFromResId());

        user.findViewById(R.id.addOrRemoveLikeForCommentImageView).performClick();
        // The like is sent on a thread the adapter holds in a field of this name; joining it waits
        // for the count to update.
        join(list.getAdapter(), "addLikeForNewsComment");
        assertEquals("1", text(user, R.id.numberOfNewsCommentLikesTextView));
        // Fetching the same page again confirms that the server now counts the like and marks it
        // as the caller's own.
        assertTrue(new WebSerciveRequests().GetNews("", -1, "3,").contains("\"DoILikeThisNewsComment\":true,\"NumberOfLikes\":1"));
    }

    @Test
    public void aNewCommentIsSentAndTheNameRemembered() throws Exception {
        CommentsActivity comments = openComments();
        comments.findViewById(R.id.addCommentInCommentsLinearLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommentDialog);
        ((EditText) dialog.findViewById(R.id.fullnameInCommentDialogEditText)).setText("رضا");
        ((EditText) dialog.findViewById(R.id.commentInCommentDialogEditText)).setText("سوال دارم");
        dialog.findViewById(R.id.sendCommentInCommentDialogButton).performClick();
        idle();
        // The send runs on sendCommentThread; idling before and after the join lets the click
        // start the work and lets the result toast post.
        join(comments, "sendCommentThread");
        idle();

        assertEquals("نظر شما ثبت شد و پس از تایید نمایش داده می شود", lastToast());
        String page = new WebSerciveRequests().GetNews("", -1, "3,");
        assertTrue(page, page.contains("\"UserName\":\"رضا\",\"Text\":\"سوال دارم\""));
        assertTrue(page.contains("\"IsThisMyComment\":true"));
        assertEquals("رضا", new DatabaseHelper(app).getExtra("usernameincomment").getValue());

        // Reopening the dialog must prefill the name stored by the first send.
        comments.findViewById(R.id.addCommentInCommentsLinearLayout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("رضا", ((EditText) dialog.findViewById(R.id.fullnameInCommentDialogEditText)).getText().toString());

        // With the server stopped, the second send must fail and toast the general server error
        // instead of the success message.
        server.stop();
        ((EditText) dialog.findViewById(R.id.commentInCommentDialogEditText)).setText("سوال دیگر");
        dialog.findViewById(R.id.sendCommentInCommentDialogButton).performClick();
        idle();
        join(comments, "sendCommentThread");
        idle();
        assertEquals("a comment that can't be sent is told", Messages.ServerError, lastToast());
    }
}

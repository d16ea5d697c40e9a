/*
 * Drives the news detail screen against the test server: it checks what the screen shows for the
 * item newsItem opens, that a like and a bookmark change both the screen and what GetNews later
 * returns, and that share, comment and back start the expected screens. Each server check reads a
 * fresh GetNews page only after the named join calls, so the screen's requests must have reached
 * the server by then.
 */
package ir.dorrilor.bonyan;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;

import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsCompleteActivityTest extends LabTestCase {

    @Test
    public void theItemIsShownItsViewRecordedAndItsTogglesReachTheServer() throws Exception {
        NewsCompleteActivity item = newsItem();
        assertEquals("جواب آزمایش آنلاین", text(item, R.id.newsCompleteTitleTextView));
        assertEquals("7 مرداد سال 1403", text(item, R.id.newsCompleteNewsDateTextView));
        assertEquals("جواب آزمایش را با شماره ملی در برنامه ببینید.", text(item, R.id.newsCompleteNewsTextTextView));
        assertNotNull("the picture is shown", ((ImageView) item.findViewById(R.id.newsCompleteNewsPhotoPhotoView)).getDrawable());
        assertEquals("2", text(item, R.id.numberOfNewsCommentInCompleteTextView));
        // The view record is awaited here so that the later GetNews page can hold NumberOfViews 1
        // and DoIHaveSeenThis true.
        join(item, "AddViewForNewsThread");

        item.findViewById(R.id.likeButtonInNewsCompleteImageView).performClick();
        item.findViewById(R.id.bookMarkButtonInNewsCompleteImageView).performClick();
        // Both clicks come before either join, so the like and bookmark requests may run together;
        // the screen's count is read only once both joins return.
        join(item, "addlikeThread");
        join(item, "addBookmark");
        assertEquals("1", text(item, R.id.numberOfNewsLikesInCompleteTextView));
        // getCreatedFromResId gives the drawable resource Robolectric loaded, so this proves the
        // heart was swapped for the filled one.
        assertEquals(R.drawable.heart_fill_red, shadowOf(((ImageView) item.findViewById(R.id.likeButtonInNewsCompleteImageView)).getDrawable()).getCreatedFromResId());

        // A separate client reads the server's copy of the item, so these flags prove the requests
        // left the app and did not only change the views.
        String page = new WebSerciveRequests().GetNews("", -1, "3,");
        assertTrue(page, page.contains("\"NumberOfViews\":1,\"NumberOfComments\":2,\"NumberOfLikes\":1,\"DoIHaveSeenThis\":true,\"DoIHaveBookmarkedThis\":true,\"DoILikeThisNews\":true"));

        // A second click on the filled heart removes the like under another join name, taking the
        // count from 1 back to 0 on screen and on the server.
        item.findViewById(R.id.likeButtonInNewsCompleteImageView).performClick();
        join(item, "removeLikeThread");
        assertEquals("0", text(item, R.id.numberOfNewsLikesInCompleteTextView));
        assertTrue(new WebSerciveRequests().GetNews("", -1, "3,").contains("\"NumberOfLikes\":0"));
    }

    @Test
    public void shareCommentsAndBackWithTheLocalChanges() throws Exception {
        NewsCompleteActivity item = newsItem();
        item.findViewById(R.id.shareButtonInNewsCompleteImageView).performClick();
        Intent chooser = nextStarted(item, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share click starts a chooser that wraps the send intent, so the subject and text are
        // read from its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("جواب آزمایش آنلاین", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("آزمایشگاه تشخیص طبی"));

        item.findViewById(R.id.commentButtonInNewsCompleteImageView).performClick();
        assertNotNull(nextStarted(item, CommentsActivity.class));

        // The like is not awaited here; back must hand the local change to the list, whose first
        // item then shows one like while its item count stays at 5.
        item.findViewById(R.id.likeButtonInNewsCompleteImageView).performClick();
        item.onBackPressed();
        NewsActivity list = open(item, NewsActivity.class);
        idleFor(600);
        assertEquals("back shows the list with the like, without a new load", 1, list.adapter.data.get(0).NumberOfLikes);
        assertEquals(5, list.adapter.getItemCount());
    }
}

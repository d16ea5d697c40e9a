/*
 * Shows the full text of the news item that NewsActivity.selectedNewsItem points to, so that field
 * must be set before this screen starts; the list adapter sets it on a row click. onCreate fills
 * the title, date, body, stored picture, counts and the like and bookmark icons from that one
 * shared item. Tapping like or bookmark flips the item's flag at once and starts a fresh
 * background thread that sends the change to the web service with the device id. The share icon
 * opens a chooser and the comment icon opens CommentsActivity. Both back paths go through
 * DoBackAction.
 */
package ir.dorrilor.bonyan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Helpers.Helper;
import ir.dorrilor.bonyan.Web.ConstantString;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import java.io.File;

public class NewsCompleteActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to the closing instance,
     * so a newer instance's reference is not wiped when an older one is destroyed.
     */
    public static Activity activity;

    private Thread addlikeThread;
    Thread removeLikeThread;
    public boolean liked=false;

    private static String _resultIp ="";
    private static boolean _anErrorOccurredIp;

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
    RecyclerView newsItemsRecycleView;
    Thread tIp = new Thread(rIp);
    Thread AddViewForNewsThread,addBookmark,removeBookmark;

    /**
     * A started Thread cannot be started again, so each tap builds a new one and stores it here,
     * overwriting the last. The item id is read when the thread runs, not when it is built. Any
     * Throwable is dropped, and the icon and count already changed by the caller are not rolled
     * back.
     */
    private Thread getAddlikeThread(){
        addlikeThread = new Thread() {
            @Override
            public void run() {
                try {
                    new WebSerciveRequests().AddLikeForNews(
                            Authentication.GetAndroidId(NewsCompleteActivity.this),NewsActivity.selectedNewsItem.Id);
                } catch (Throwable ignored) {
                }
            }
        };
        return addlikeThread;
    }

    /**
     * Same pattern as the add-like thread, but calls RemoveLikeForNews. A failure is swallowed and
     * leaves the local flag and count as the tap set them.
     */
    private Thread getRemoveLikeThread() {
        removeLikeThread = new Thread() {
            @Override
            public void run() {
                try {
                    new WebSerciveRequests().RemoveLikeForNews(
                            Authentication.GetAndroidId(NewsCompleteActivity.this),NewsActivity.selectedNewsItem.Id);
                }catch (Throwable ignored){

                }
            }
        };
        return  removeLikeThread;
    }

    /**
     * Built and started once per onCreate, so every creation of this screen reports one view,
     * including a recreation after a configuration change.
     */
    private Thread getAddViewForNewsThread() {
        AddViewForNewsThread = new Thread() {
            @Override
            public void run() {
                try {
                    new WebSerciveRequests().AddViewForNews(
                            Authentication.GetAndroidId(NewsCompleteActivity.this),NewsActivity.selectedNewsItem.Id);

                } catch (Throwable ignored) {

                }
            }
        };
        return AddViewForNewsThread;
    }

    /**
     * Sends a bookmark for the shown item by device id. Errors are dropped silently, and the icon
     * has already been switched by the click handler.
     */
    private Thread getAddBookmark() {
        addBookmark = new Thread() {
            @Override
            public void run() {
                try {
                    new WebSerciveRequests().AddBookmarkForNews(
                            Authentication.GetAndroidId(NewsCompleteActivity.this),NewsActivity.selectedNewsItem.Id);
                }catch (Throwable ignored){

                }
            }
        };
        return  addBookmark;
    }

    /**
     * Counterpart of getAddBookmark calling RemoveBookmarkForNews. It is built fresh for each tap
     * because a Thread runs only once.
     */
    private Thread getRemoveBookmark() {
        removeBookmark = new Thread() {
            @Override
            public void run() {
                try {
                   new WebSerciveRequests().RemoveBookmarkForNews(
                        Authentication.GetAndroidId(NewsCompleteActivity.this),NewsActivity.selectedNewsItem.Id);
                } catch (Throwable ignored) {

                }
            }
        };
        return removeBookmark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newscomplete);

        activity = this;

        // Started before the layout is filled so the view report runs in parallel with building
        // the screen; its result is never read.
        getAddViewForNewsThread().start();

        // Replaces the default action bar title with the custom layout. The title text and icon
        // below are found in that inflated custom view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);
        getSupportActionBar().getCustomView();
        TextView t = (TextView) findViewById(R.id.appTitleTextView);
        t.setText("متن مطلب");

        ImageView icImageView = (ImageView) findViewById(R.id.actionbarSectionImageView);
        icImageView.setImageResource(R.drawable.text);

        // The custom back arrow takes the same path as the system back key.
        ImageButton imageButton = (ImageButton) findViewById(R.id.actionBarBack);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoBackAction();
            }
        });
        final TextView newsTitle = (TextView) findViewById(R.id.newsCompleteTitleTextView);
        TextView newsDate = (TextView) findViewById(R.id.newsCompleteNewsDateTextView);
        TextView newsText = (TextView) findViewById(R.id.newsCompleteNewsTextTextView);
        final PhotoView picPhotoView = (PhotoView) findViewById(R.id.newsCompleteNewsPhotoPhotoView);
        TextView numberOfNewsCommentTextView = (TextView) findViewById(R.id.numberOfNewsCommentInCompleteTextView);
        final TextView numberOfLikesTextView = (TextView) findViewById(R.id.numberOfNewsLikesInCompleteTextView);
        final ImageView likeImageView = (ImageView) findViewById(R.id.likeButtonInNewsCompleteImageView);
        final ImageView bookMarkImageView = (ImageView) findViewById(R.id.bookMarkButtonInNewsCompleteImageView);
        final ImageView shareImageView = (ImageView) findViewById(R.id.shareButtonInNewsCompleteImageView);
        final ImageView commentImageView=(ImageView)findViewById(R.id.commentButtonInNewsCompleteImageView);

        newsTitle.setText(NewsActivity.selectedNewsItem.Title);

        // When the converted date is null or empty, the raw Date string is shown instead.
        String dateText = Helper.convertNumericDateText(NewsActivity.selectedNewsItem.Date);
        if (dateText != null && !dateText.isEmpty()) {
            newsDate.setText(dateText);
        } else {
            newsDate.setText(NewsActivity.selectedNewsItem.Date);
        }
        newsText.setText(NewsActivity.selectedNewsItem.Text);

        // The picture is looked up as AppNewsFolderPath() + "/" + ImageFileName; for example,
        // ImageFileName "12.jpg" gives "<folder>/12.jpg". If the file is absent, the view keeps
        // its layout background. Any exception shows its message in a long toast instead of ending
        // the screen.
        try {
            File image = new File(ConstantString.AppNewsFolderPath() + "/" + NewsActivity.selectedNewsItem.ImageFileName);
            if (image.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
                picPhotoView.setBackground(null);
                picPhotoView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            Toast.makeText(this, ">>>: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // The "" + prefix turns the int into text; passing a bare int to setText would be taken as
        // a string resource id.
        numberOfNewsCommentTextView.setText(""+NewsActivity.selectedNewsItem.NumberOfComments);

        numberOfLikesTextView.setText(""+NewsActivity.selectedNewsItem.NumberOfLikes);


        // Branches on the flag's value before the flip below. For example, a liked item with 5
        // likes sends a removal, shows the empty heart and drops to 4. The count is floored at 0,
        // so 0 never goes to -1.
        likeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewsActivity.selectedNewsItem.DoILikeThisNews){
                    getRemoveLikeThread().start();
                    likeImageView.setImageResource(R.drawable.heart_empty_white);
                    Toast.makeText(getApplicationContext(), "لایکمو پس می گیرم", Toast.LENGTH_SHORT).show();
                    NewsActivity.selectedNewsItem.NumberOfLikes--;
                    if (NewsActivity.selectedNewsItem.NumberOfLikes< 0){
                        NewsActivity.selectedNewsItem.NumberOfLikes=0;
                    }
                }
                else {
                    getAddlikeThread().start();
                    likeImageView.setImageResource(R.drawable.heart_fill_red);
                    Toast.makeText(getApplicationContext(), "لایک داشت", Toast.LENGTH_SHORT).show();
                    NewsActivity.selectedNewsItem.NumberOfLikes++;
                }

                // Flipped only after the branch above, because the branch must read the old value.
                // Since the item is the same object the list holds, the list shows the new flag
                // and count when it binds that row again.
                NewsActivity.selectedNewsItem.DoILikeThisNews=!NewsActivity.selectedNewsItem.DoILikeThisNews;
                numberOfLikesTextView.setText(""+NewsActivity.selectedNewsItem.NumberOfLikes);


            }
        });

        // The starting icon comes from the item's current flag; the listener above keeps it in
        // step afterward.
        if (NewsActivity.selectedNewsItem.DoILikeThisNews){
            likeImageView.setImageResource(R.drawable.heart_fill_red);
        } else likeImageView.setImageResource(R.drawable.heart_empty_white);

        // Same flow as the like toggle, checking the old flag before flipping it, but no counter
        // is kept for bookmarks.
        bookMarkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (NewsActivity.selectedNewsItem.DoIHaveBookmarkedThis){
                    getRemoveBookmark().start();
                    bookMarkImageView.setImageResource(R.drawable.favorite_empty_white);
                    Toast.makeText(getApplicationContext(), "حذف از نشان شده ها", Toast.LENGTH_SHORT).show();

                }else{
                    getAddBookmark().start();
                    bookMarkImageView.setImageResource(R.drawable.favorite_fill_blue);
                    Toast.makeText(getApplicationContext(), "افزودن به نشان شده ها", Toast.LENGTH_SHORT).show();
                }

                NewsActivity.selectedNewsItem.DoIHaveBookmarkedThis=!NewsActivity.selectedNewsItem.DoIHaveBookmarkedThis;

            }
        });

        if (NewsActivity.selectedNewsItem.DoIHaveBookmarkedThis){
            bookMarkImageView.setImageResource(R.drawable.favorite_fill_blue);
        }else{
            bookMarkImageView.setImageResource(R.drawable.favorite_empty_white);
        }

        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For a title "A" and text "B", the shared text is "A\n\nB\n\n" followed by
                // AppTitle. The chooser title below uses this same full text, and the subject is
                // the title alone.
                String shareText = NewsActivity.selectedNewsItem.Title + "\n\n" +
                        NewsActivity.selectedNewsItem.Text +
                        "\n\n"+
                        ConstantString.AppTitle;
                String subject= NewsActivity.selectedNewsItem.Title;
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sendIntent,shareText));
            }
        });

        commentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are attached; the comments screen is opened only with its class.
                Intent intent = new Intent(NewsCompleteActivity.this,CommentsActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field holds no screen that is gone.
        if (activity == this)
            activity = null;
    }

    @Override
    public void onBackPressed() {
        DoBackAction();
    }

    /**
     * Raises NewsActivity.dontLoadNewContents before going back. FLAG_ACTIVITY_CLEAR_TOP removes
     * the activities above an existing NewsActivity in the task, this one included, so this screen
     * is not left on the back stack under the list.
     */
    private void DoBackAction() {
        NewsActivity.dontLoadNewContents = true;
        Intent intent = new Intent(this, NewsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

}

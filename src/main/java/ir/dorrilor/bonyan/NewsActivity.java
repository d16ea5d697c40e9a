/*
 * Shows a scrolling list of news items loaded page by page from a web service, in three modes:
 * normal (filtered by category), bookmarked, and search results. ShowNews calls
 * GetNewsInfo_WebService, which starts the rNews worker and waits until it writes the JSON reply
 * into the shared static _resultNews. A non-empty NewsPack then starts a second thread that
 * downloads each item's image and thumbnail into the news folder and appends the item to the
 * static list on the UI thread while a progress dialog advances. The self-reposting timerRunnable
 * later closes the dialog, binds that list to the adapter and restores the scroll position. The
 * list, the mode, the scroll position and dontLoadNewContents are static, so they outlive any
 * single instance of the screen.
 */
package ir.dorrilor.bonyan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Custom.ToastBn;
import ir.dorrilor.bonyan.Custom.ToastBnType;
import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Dialog.NewsCategoryDialog;
import ir.dorrilor.bonyan.Dialog.SearchDialog;
import ir.dorrilor.bonyan.JsonClasses.News;
import ir.dorrilor.bonyan.JsonClasses.NewsCategory;
import ir.dorrilor.bonyan.JsonClasses.NewsPack;
import ir.dorrilor.bonyan.JsonClasses.ServerMessage;
import ir.dorrilor.bonyan.Web.ConstantString;
import ir.dorrilor.bonyan.Web.Donwload;
import ir.dorrilor.bonyan.Web.DownloadResult;
import ir.dorrilor.bonyan.Web.Network;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends AppCompatActivity {
    RecyclerView newsItemsRecycleView;
    NewsRecyclerViewAdapter adapter;
    Thread downloadThread;
    ProgressDialog pd;

    /**
     * Set in onCreate to the most recently created instance, so other code can reach the current
     * screen.
     */
    public static Activity activity;

    SearchDialog     searchDialog = null;
    NewsCategoryDialog newsCategoryDialog = null;
    DatabaseHelper dbHelper = new DatabaseHelper(this);

    /**
     * When true, the next ShowNews skips the network and redisplays newsItems after patching in
     * selectedNewsItem. ShowNews resets it, and each of the three download methods clears it.
     */
    public static boolean dontLoadNewContents = false;
    /**
     * First fully visible position, recorded on every scroll event and restored by the timer after
     * the list is rebound.
     */
    private static int scrollLocation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        activity = this;

        // Seeds the CatIds extra only when none is stored yet; categories with Ids 3 and 7 give
        // "3,7," with a trailing comma.
        if(dbHelper.getExtraCountByName(ConstantString.ExtraItemsInDb.CatIds)<=0){

            String catIds = "";
            for (NewsCategory newsCat :  ConstantString.NewsCategories ) {
                catIds+= newsCat.Id +",";
            }
            dbHelper.insertExtra(ConstantString.ExtraItemsInDb.CatIds,catIds);

        }

        // Runs after the seeding above, so on a first run the seeded ids are already in the
        // database when it is called.
        ConstantString.updateNewsCategoriesIfIsChecked(this);


        searchDialog = new SearchDialog(this, R.style.Theme_Dialog_FullWidth);
        // Only a non-empty search text together with a pressed button starts a new search; any
        // other dismissal leaves the list as it is.
        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (searchDialog.searchedText.isEmpty() == false && searchDialog.isButtonCliecked == true) {
                    dowbloadNewsBySearchedText();
                }
            }
        });

        newsCategoryDialog = new NewsCategoryDialog(this, R.style.Theme_Dialog_FullWidth);

        // When offline, or when the lab IP flag is false, it shows an error and returns to
        // MainActivity before the action bar, the list and the click handlers are set up.
        if(Network.isOnline(this) == false) {
            ToastBn.ShowInternetConnectionError(this);
            DoBackAction();
            return;
        }

        if(ConstantString.isLabIpOk == false){
            ToastBn.ShowServerError(this);
            DoBackAction();
            return;
        }

        // Replaces the default action bar with a custom layout that holds the title, the section
        // icon and the back button.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);
        getSupportActionBar().getCustomView();

        TextView appTitleTextView = (TextView)findViewById(R.id.appTitleTextView);
        appTitleTextView.setText("مطالب علمی");

        ImageView actionbarSectionImageView = (ImageView) findViewById(R.id.actionbarSectionImageView);
        actionbarSectionImageView.setImageResource(R.drawable.brain);

        ImageButton ac_bar_back_btn = (ImageButton) findViewById(R.id.actionBarBack);
        ac_bar_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoBackAction();
            }
        });

        //RecycleView for news
        newsItemsRecycleView = (RecyclerView) findViewById(R.id.newsItemsRecycleView);
        newsItemsRecycleView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Starts with an empty list; the timer later replaces adapter.data with the shared
        // newsItems list.
        adapter=new NewsRecyclerViewAdapter(getApplicationContext(),new ArrayList<News>());
        newsItemsRecycleView.setAdapter(adapter);

        // First page load for the current mode; any exception is shown as a long toast with its
        // message.
        try {
            ShowNews();
        }catch (Exception  ex){
            Toast.makeText(this,ex.getMessage(),Toast.LENGTH_LONG).show();
        }

        newsItemsRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolling can trigger paging.
                if(dy > 0)
                {
                    // A positive direction asks about scrolling down, so this is false at the
                    // bottom of the list; the next page is then requested after the last loaded
                    // item's Id.
                    if(!recyclerView.canScrollVertically(130)) {

                        /** We need to get the news ids via webservice */
                        try {
                            ShowNews();
                        } catch (Exception e) {

                            /**
                             This means the server can not send data.
                             * */
                            ToastBn.ShowServerError(NewsActivity.this);
                        }
                    }
                }

                // Stored on every scroll event so a later rebinding can return to the same row.
                scrollLocation = ((LinearLayoutManager) newsItemsRecycleView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            }
        });

        LinearLayout bookmarkedNewsInNewsListLinearLayout = (LinearLayout)findViewById(R.id.bookmarkedNewsInNewsListLinearLayout);
        bookmarkedNewsInNewsListLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadBookmarkedNews();
            }
        });

        LinearLayout homeNewsInNewsListLinearLayout = (LinearLayout)findViewById(R.id.homeNewsInNewsListLinearLayout);
        homeNewsInNewsListLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadNormalNews();
            }
        });

        LinearLayout searchNewsInNewsListLinearLayout = (LinearLayout)findViewById(R.id.searchNewsInNewsListLinearLayout);
        searchNewsInNewsListLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.refreshForNewShow();
                searchDialog.show();
            }
        });

        LinearLayout newsCategoriesInNewsListLinearLayout = (LinearLayout)findViewById(R.id.newsCategoriesInNewsListLinearLayout);
        newsCategoriesInNewsListLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsCategoryDialog.show();
            }
        });

        // Reloads in normal mode only when the dialog's button was pressed, so the changed
        // category choice is applied.
        newsCategoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (newsCategoryDialog.IsButtonCliecked == true) {
                    downloadNormalNews();
                }
            }
        });
    }

    /**
     * Once the timer has bound newsItems as adapter.data, clearing it also empties the shared
     * list. rNews then finds no last item and sends -1, so the fetch starts again from the first
     * page.
     */
    private void downloadNormalNews() {
        adapter.data.clear();
        adapter.notifyDataSetChanged();
        // Must be set before ShowNews, because rNews reads the mode to choose which request to
        // send.
        loadContentType = LoadContentType.NormalNews;
        // Cleared so that ShowNews fetches from the server instead of redisplaying local data.
        dontLoadNewContents = false;
        try {
            ShowNews();
        } catch (Exception e) {
            ToastBn.ShowServerError(NewsActivity.this);
        }
    }

    /**
     * Same sequence as downloadNormalNews, but rNews will ask for bookmarked items.
     */
    private void downloadBookmarkedNews() {
        adapter.data.clear();
        adapter.notifyDataSetChanged();
        loadContentType = LoadContentType.BookmarkedNews;
        dontLoadNewContents = false;
        try {
            ShowNews();
        } catch (Exception e) {
            ToastBn.ShowServerError(NewsActivity.this);
        }
    }

    /**
     * Same sequence, but rNews sends SearchDialog.searchedText with the request.
     */
    private void dowbloadNewsBySearchedText() {
        adapter.data.clear();
        adapter.notifyDataSetChanged();
        loadContentType = LoadContentType.SearchedNews;
        dontLoadNewContents = false;
        try {
            ShowNews();
        } catch (Exception e) {
            ToastBn.ShowServerError(NewsActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        DoBackAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer chain, which otherwise reposts itself every 250 ms and would keep
        // touching this screen's views.
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * CLEAR_TOP brings back an existing MainActivity in the task and closes the activities above
     * it, including this one.
     */
    private void DoBackAction() {
        Intent in = new Intent(NewsActivity.this, MainActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
    }

    /**
     * Shared by the UI thread and the worker threads; _resultNews is volatile because
     * GetNewsInfo_WebService polls it while rNews writes it.
     */
    private static boolean _anErrorOccurredNews = false;
    private static volatile String _resultNews = "";
    private static boolean _downloadErrorOccurred = false;
    private static String _downloadResult;
    private static String _fileToDownloadLink = "";
    private static String _filenameToSave = "";

    /** News to work with */
    static News selectedNewsItem = null;

    /** all news */
    private static List<News> newsItems = new ArrayList<News>();

    /**
     * Static, so the mode survives recreation of the screen until refreshEverythingNewRun resets
     * it.
     */
    private static LoadContentType loadContentType = LoadContentType.NormalNews;
    enum LoadContentType
    {
        NormalNews,
        BookmarkedNews,
        SearchedNews
    }

    /**
     * Replaces every list entry whose Id matches selectedNewsItem, so its current state appears
     * when the list is redrawn. It does nothing unless dontLoadNewContents is set, and it expects
     * selectedNewsItem to be set whenever the list is not empty.
     */
    private void updateNewsListWithSelectedNewItem() {
        if(dontLoadNewContents == false)
            return;

        int i = 0;
        for(News item : newsItems){
            if(item.Id==selectedNewsItem.Id){
                newsItems.set(i,selectedNewsItem);
            }
            i++;
        }
    }

    /**
     * Returns "" if no thread is available or the previous fetch is still running. Otherwise it
     * starts tNews and blocks the calling thread, checking every 10 ms until rNews replaces the
     * "START" marker. An error, a null or a blank result also yields "".
     */
    private String GetNewsInfo_WebService() {
        try {
            if (tNews == null) return "";
            // Only a thread in the NEW or TERMINATED state gets past here, so two fetches never
            // overlap.
            if (tNews.getState() != Thread.State.TERMINATED && tNews.getState() != Thread.State.NEW) {
                return "";
            }

            {
                _anErrorOccurredNews = false;
                _resultNews = "START";
                tNews.start();
                // Wait until the worker thread replaces the marker with its result
                while (_resultNews == "START")
                    Thread.sleep(10);

                // A Java Thread can be started only once, so a fresh thread around the same
                // runnable is prepared for the next call.
                tNews = new Thread(rNews);

                // On failure _resultNews holds the exception text, which must not be returned as
                // JSON.
                if (_anErrorOccurredNews) {
                    return "";
                }

                if (_resultNews == null) {
                    return "";
                }

                if (_resultNews.trim() == "") {
                    return "";
                }
            }

            return _resultNews;
        } catch (Exception e) {
            // Catches, for example, an interruption of the sleep; the caller then gets an empty
            // reply.
            ToastBn.Show(NewsActivity.this, "Error: " + e.getMessage(), ToastBnType.Error);
            return "";
        }
    }

    /**
     * Clears the static list and returns to normal mode, so the next fetch starts from the first
     * page. It leaves scrollLocation and dontLoadNewContents unchanged.
     */
    public static void refreshEverythingNewRun() {
        if(newsItems!=null){
            newsItems.clear();
        }

        loadContentType = LoadContentType.NormalNews;
    }

    private void ShowNews() {

        // Local path: patch the list, reset the flag, and let the timer rebind the adapter without
        // any network call.
        if(dontLoadNewContents == true){
            updateNewsListWithSelectedNewItem();
            dontLoadNewContents = false; /** reset value for next call */

            /** let the timer update the recycle view with the local data */
            timerHandler.postDelayed(timerRunnable, 250);
            // Setting this after posting is enough, because ShowNews runs on the main thread and
            // the posted runnable cannot run there until this method returns.
            loadDataInLayoutFromLocal_Timer = true;
            return;
        }

        String newsJson = GetNewsInfo_WebService();
        if(newsJson == null) newsJson = "";

        // Gson returns null for an empty string, so an empty reply falls through to the else
        // branch, where the ServerMessage parse also yields null and nothing is shown.
        final NewsPack newsPack = new Gson().fromJson(newsJson, NewsPack.class);
        // Only a page with at least one item opens the progress dialog and starts the download
        // thread.
        if(newsPack != null && newsPack.News != null && newsPack.News.size() > 0) {
            pd = new ProgressDialog(NewsActivity.this);
            // The maximum is the item count, and progress is set to i + 1, so with 5 items it
            // moves through 1 to 5.
            pd.setMax(newsPack.News.size());
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Starts the timer chain; it stays idle until the download thread sets
            // loadDataInLayoutFromLocal_Timer.
            timerHandler.postDelayed(timerRunnable, 250);


            downloadThread = new Thread() {

                @Override
                public void run() {
                    // For each item, the image and thumbnail are fetched first, then the item is
                    // appended.
                    for (int i = 0; i < newsPack.News.size(); i++) {

                        try {
                            /** File name 1 */
                            _fileToDownloadLink = ConstantString.AppDataFilesRootLink() + newsPack.News.get(i).ImageFileName;
                            _filenameToSave = ConstantString.AppNewsFolderPath() + "/" + newsPack.News.get(i).ImageFileName;


                            File imgFile = new File(_filenameToSave);
                            // Skips files that already exist, so images stay cached across loads,
                            // and names that resolve outside the news folder; for example,
                            // "../a.jpg" is never written.
                            if (isInsideFolder(ConstantString.AppNewsFolderPath(), imgFile) && imgFile.exists() == false) {
                                DownloadResult result = Donwload.downloadFile(_fileToDownloadLink, imgFile);
                                _downloadErrorOccurred = !result.isSuccessful;
                                _downloadResult = result.message;
                            }

                            /** File name 1 */
                            /** ******************************************************************************* **/

                            /** File name 2 */
                            _fileToDownloadLink = ConstantString.AppDataFilesRootLink() + newsPack.News.get(i).ThumbnailImageFileName;
                            _filenameToSave = ConstantString.AppNewsFolderPath() + "/" + newsPack.News.get(i).ThumbnailImageFileName;


                            File imgThumbnailFile = new File(_filenameToSave);
                            if (isInsideFolder(ConstantString.AppNewsFolderPath(), imgThumbnailFile) && imgThumbnailFile.exists() == false) {
                                DownloadResult result = Donwload.downloadFile(_fileToDownloadLink, imgThumbnailFile);
                                _downloadErrorOccurred = !result.isSuccessful;
                                _downloadResult = result.message;
                            }

                            /** File name 2 */

                        } catch (Exception ex) {
                            /** goto next one */
                        }

                        // A new News is filled field by field from the parsed entry.
                        final News newsItem = new News();
                        newsItem.Id = newsPack.News.get(i).Id;
                        newsItem.ImageFileName = newsPack.News.get(i).ImageFileName;
                        newsItem.ThumbnailImageFileName = newsPack.News.get(i).ThumbnailImageFileName;
                        newsItem.Title = newsPack.News.get(i).Title;
                        newsItem.Text = newsPack.News.get(i).Text;
                        newsItem.Writer = newsPack.News.get(i).Writer;
                        newsItem.Date = newsPack.News.get(i).Date;
                        newsItem.Comments = newsPack.News.get(i).Comments;
                        newsItem.NumberOfViews = newsPack.News.get(i).NumberOfViews;
                        newsItem.NumberOfComments = newsPack.News.get(i).NumberOfComments;
                        newsItem.NumberOfLikes = newsPack.News.get(i).NumberOfLikes;
                        newsItem.DoILikeThisNews = newsPack.News.get(i).DoILikeThisNews;
                        newsItem.DoIHaveSeenThis = newsPack.News.get(i).DoIHaveSeenThis;
                        newsItem.DoIHaveBookmarkedThis = newsPack.News.get(i).DoIHaveBookmarkedThis;
                        newsItem.NewsCategories = newsPack.News.get(i).NewsCategories;
                        // The list may be the one the adapter shows, so it only changes on the
                        // main thread, and the adapter is told.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                newsItems.add(newsItem);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        // Advances the dialog by one for each processed item.
                        pd.setProgress(i + 1);
                    }

                    // After the last item, the flag tells the running timer chain to close the
                    // dialog and rebind within about 250 ms.
                    loadDataInLayoutFromLocal_Timer = true;
                    timerHandler.postDelayed(timerRunnable, 250);
                }
            };

            // Start the operation
            downloadThread.start();
        } else {
            ServerMessage msg = new Gson().fromJson(newsJson, ServerMessage.class);
            if (msg != null && msg.Message != null) {
                ToastBn.ShowServerMessage(NewsActivity.this, msg);
            }
        }

        // An empty search page shows "no item found" when nothing is listed, and "no other item
        // found" when earlier pages are already listed.
        if(newsPack != null && newsPack.News != null &&  newsPack.News.size() == 0 && loadContentType == LoadContentType.SearchedNews && newsItems != null && newsItems.size() == 0) {
            ToastBn.Show(this, "هیچ موردی یافت نشد", ToastBnType.Info);
        }
        if(newsPack != null && newsPack.News != null &&  newsPack.News.size() == 0 && loadContentType == LoadContentType.SearchedNews && newsItems != null && newsItems.size() != 0) {
            ToastBn.Show(this, "هیچ موردی دیگری یافت نشد", ToastBnType.Info);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The added separator stops
     * "/data/news" from matching "/data/news2/a.jpg". An IOException here is caught by the
     * per-item catch in the download thread.
     */
    private static boolean isInsideFolder(String folderPath, File file) throws IOException {
        String folder = new File(folderPath).getCanonicalPath();
        if (!folder.endsWith(File.separator)) {
            folder += File.separator;
        }
        return file.getCanonicalPath().startsWith(folder);
    }

    /**
     * Written by the download thread and by ShowNews, read and cleared by the timer on the main
     * thread.
     */
    boolean loadDataInLayoutFromLocal_Timer = false;
    /**
     * Created during construction on the main thread, so timerRunnable runs there and may touch
     * views.
     */
    Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {

            // Reposts itself every 250 ms until the activity is destroyed, as one chain however
            // many loads posted it. It does work only when the flag below has been set.
            timerHandler.removeCallbacks(this);
            timerHandler.postDelayed(this, 250);

            if (loadDataInLayoutFromLocal_Timer == true) {
                // Cleared first, so each load's rebinding happens once even though the chain keeps
                // ticking.
                loadDataInLayoutFromLocal_Timer = false;
                if(pd != null) {
                    pd.cancel();
                }

                if(newsItems == null){
                    newsItems = new ArrayList<News>();
                }

                // Binding the shared list itself means later appends from the download thread show
                // up through notifyDataSetChanged alone.
                if(newsItems.size() != 0) {
                    /** update recycle view with new updated data */
                    adapter.data = newsItems;
                    adapter.notifyDataSetChanged();
                    newsItemsRecycleView.getLayoutManager().scrollToPosition(scrollLocation);
                }else {
                    ToastBn.Show(NewsActivity.this,"برای مشاهده این گزینه باید حداقل یکبار به اینترنت متصل شوید",ToastBnType.Error);
                    Intent in = new Intent(NewsActivity.this, MainActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }
            }
        }
    };

    // Fetches the next page of news for the current content type
    final Runnable rNews = new Runnable() {
        // Runs on tNews. The page key is the last listed item's Id, or -1 when the list is empty,
        // which means the first page.
        public void run() {

            try {
                String result = "";
                long lastNewsId = -1;

                if(newsItems != null && newsItems.size() > 0){
                    lastNewsId = newsItems.get(newsItems.size() - 1).Id;
                }

                WebSerciveRequests requests = new WebSerciveRequests();

                {
                    // Each mode calls its own request with the device's Android id; search also
                    // sends the static SearchDialog.searchedText.
                    switch(loadContentType){
                        case NormalNews:
                            result = requests.GetNews(Authentication.GetAndroidId(NewsActivity.this), lastNewsId,ConstantString.getNewsCategories());
                            break;
                        case BookmarkedNews:
                            result = requests.GetBookmarkedNews(Authentication.GetAndroidId(NewsActivity.this),lastNewsId);
                            break;
                        case SearchedNews:
                            result = requests.GetNewsBySearchedText(Authentication.GetAndroidId(NewsActivity.this),lastNewsId,SearchDialog.searchedText);
                            break;
                        default:
                            break;
                    }
                }

                // Any value written here ends the waiting loop in GetNewsInfo_WebService,
                // including an empty string.
                _resultNews = result;
            } catch (Exception e) {
                // Set before the volatile write below, so the waiting thread sees the flag as soon
                // as it stops polling.
                _anErrorOccurredNews = true;
                _resultNews = e.toString();
            }
        }
    };

    /**
     * The first worker; GetNewsInfo_WebService replaces it after each run.
     */
    Thread tNews = new Thread(rNews);
}

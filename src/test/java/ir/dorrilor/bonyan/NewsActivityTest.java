/*
 * Tests the news list against the lab server. openNews goes through home to NewsActivity and keeps
 * the screen and its RecyclerView in fields. loaded joins the page fetch and advances the clock
 * past the timer that hands the page to the list. id reads items from the adapter's data. The
 * tests cover paging on scroll, bookmarks and the bookmarked filter, search, the category dialog,
 * stored category ids, the timer on a destroyed screen, and opening a row.
 */
package ir.dorrilor.bonyan;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Dialog.NewsCategoryDialog;
import ir.dorrilor.bonyan.Dialog.SearchDialog;
import ir.dorrilor.bonyan.JsonClasses.News;
import ir.dorrilor.bonyan.JsonClasses.NewsCategory;
import ir.dorrilor.bonyan.Web.ConstantString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 320 by 480 dp screen keeps few rows laid out. Scrolling can then reach the list's end, and
 * bound falls back to adapter binding for rows that are off screen.
 */
@Config(qualifiers = "w320dp-h480dp")
public class NewsActivityTest extends LabTestCase {

    NewsActivity news;
    RecyclerView list;

    NewsActivity openNews() throws Exception {
        news = click(home(), R.id.newsButton, NewsActivity.class);
        list = (RecyclerView) news.findViewById(R.id.newsItemsRecycleView);
        loaded();
        return news;
    }

    /** Waits for the page being fetched and the timer that shows it. */
    void loaded() throws Exception {
        // downloadThread can be null when no fetch was started. The 600 ms lets the timer that
        // shows the page run.
        if (news.downloadThread != null) news.downloadThread.join(20000);
        idleFor(600);
    }

    long id(int position) {
        return news.adapter.data.get(position).Id;
    }

    @Test
    public void pagesOfNewsAreListedNewestFirstWithTheirImages() throws Exception {
        openNews();
        // The first page holds five items, and the newest has id 7.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(7, id(0));
        View newest = bound(list, 0);
        assertEquals("جواب آزمایش آنلاین", text(newest, R.id.newsTitleInNewsItemTextView));
        assertEquals("7 مرداد سال 1403", text(newest, R.id.newsDateInNewsItemTextView));
        assertEquals("2 نظر", text(newest, R.id.numberOfNewsCommentInNewsItemTextView));
        // Each item's thumbnail and full image are saved under the news folder, named after its
        // id.
        assertTrue(new File(ConstantString.AppNewsFolderPath(), "news_7_t.png").exists());
        assertTrue(new File(ConstantString.AppNewsFolderPath(), "news_7.png").exists());

        // Scrolling far past the end starts the next page's fetch on downloadThread.
        list.scrollBy(0, 10000);
        idle();
        news.downloadThread.join(20000);
        assertEquals("the shown list changes on the main thread only", 5, list.getAdapter().getItemCount());
        loaded();
        assertEquals("the next page follows at the list's end", 7, list.getAdapter().getItemCount());
        // The second page brings two more items, ending at id 1.
        assertEquals(1, id(6));
    }

    @Test
    public void aBookmarkedRowIsInTheBookmarkedList() throws Exception {
        openNews();
        View row = bound(list, 1);
        row.findViewById(R.id.bookmarkNewsInNewsListImageView).performClick();
        ((NewsRecyclerViewAdapter) list.getAdapter()).addBookmark.join(5000);
        assertTrue(news.adapter.data.get(1).DoIHaveBookmarkedThis);
        assertEquals(R.drawable.favorite_fill_blue, shadowOf(((ImageView) row.findViewById(R.id.bookmarkNewsInNewsListImageView)).getDrawable()).getCreatedFromResId());

        // The bookmarked filter then shows only that item, id 6.
        news.findViewById(R.id.bookmarkedNewsInNewsListLinearLayout).performClick();
        loaded();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(6, id(0));

        // Removing its bookmark, again on its own thread, leaves the filter empty.
        bound(list, 0).findViewById(R.id.bookmarkNewsInNewsListImageView).performClick();
        ((NewsRecyclerViewAdapter) list.getAdapter()).removeBookmark.join(5000);
        news.findViewById(R.id.bookmarkedNewsInNewsListLinearLayout).performClick();
        loaded();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    void search(String text) {
        news.findViewById(R.id.searchNewsInNewsListLinearLayout).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(search instanceof SearchDialog);
        ((EditText) search.findViewById(R.id.searchNewsInDialogEditText)).setText(text);
        search.findViewById(R.id.searchTextInDialogButton).performClick();
        idle();
    }

    @Test
    public void theSearchDialogListsTheMatchingNews() throws Exception {
        openNews();
        // The search term matches one item, id 2.
        search("ویتامین");
        loaded();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(2, id(0));

        search("هیچ");
        // A term with no match only gives a toast.
        assertEquals("هیچ موردی یافت نشد", lastToast());
    }

    @Test
    public void theChosenCategoriesAreSavedAndTheListReloaded() throws Exception {
        openNews();
        news.findViewById(R.id.newsCategoriesInNewsListLinearLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewsCategoryDialog);
        ListView categories = (ListView) dialog.findViewById(R.id.newsCategoriesListViews);
        assertEquals(3, categories.getAdapter().getCount());
        // Positions 0 and 2 start checked and are unchecked, which leaves only category 2.
        for (int position : new int[]{0, 2}) {
            CheckBox box = (CheckBox) categories.getAdapter().getView(position, null, categories).findViewById(R.id.rowForNewsCategoryItemCheckBox);
            assertTrue(box.isChecked());
            box.setChecked(false);
        }
        dialog.findViewById(R.id.applySelectedNewsCategoryItemsInDialogButton).performClick();
        idle();
        loaded();

        // The choice is stored as "2," under catids, and the reload lists ids 6 down to 2.
        assertEquals("2,", new DatabaseHelper(app).getExtra("catids").getValue());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(6, id(0));
        assertEquals(2, id(2));
    }

    @Test
    public void theStoredCategoryIdsCheckTheirCategoriesOnly() throws Exception {
        // Three categories with ids 1 to 3 are added. The stored list adds 99, which matches none
        // of them.
        for (long id = 1; id <= 3; id++) {
            NewsCategory category = new NewsCategory();
            category.Id = id;
            ConstantString.NewsCategories.add(category);
        }
        new DatabaseHelper(app).insertExtra(ConstantString.ExtraItemsInDb.CatIds, "1,3,99,");
        ConstantString.updateNewsCategoriesIfIsChecked(app);

        assertTrue(ConstantString.NewsCategories.get(0).isChecked);
        assertFalse(ConstantString.NewsCategories.get(1).isChecked);
        assertTrue("a stale id leaves the others as stored", ConstantString.NewsCategories.get(2).isChecked);
        // Ids 1 and 3 get checked, 2 stays unchecked, and getNewsCategories joins the checked ids
        // as "1,3" without a trailing comma.
        assertEquals("1,3", ConstantString.getNewsCategories());
    }

    @Test
    public void aLeftNewsScreenStopsItsTimer() throws Exception {
        home();
        // The screen is built directly, after home has loaded the static data it uses.
        org.robolectric.android.controller.ActivityController<NewsActivity> controller =
                org.robolectric.Robolectric.buildActivity(NewsActivity.class).setup();
        controller.get().downloadThread.join(20000);
        idleFor(600);
        controller.pause().stop().destroy();
        // After destroy, no timer callback is left pending on timerHandler.
        assertFalse(controller.get().timerHandler.hasCallbacks(controller.get().timerRunnable));
    }

    @Test
    public void aRowOpensTheNewsItem() throws Exception {
        openNews();
        bound(list, 0).performClick();
        // A row click stores its item in the static selectedNewsItem. open then asserts that
        // NewsCompleteActivity was started and builds it.
        News selected = NewsActivity.selectedNewsItem;
        assertEquals(7, selected.Id);
        open(news, NewsCompleteActivity.class);
    }
}

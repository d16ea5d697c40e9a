package ir.dorrilor.bonyan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import ir.dorrilor.bonyan.Database.DatabaseHelper;

import static org.junit.Assert.assertEquals;

public class AboutActivityTest extends LabTestCase {

    @Test
    public void theAboutItemsAreCachedAndListedWithPersianDates() throws Exception {
        AboutActivity about = click(home(), R.id.aboutUsButton, AboutActivity.class);
        about.downloadThread.join(20000);
        idleFor(4500);

        assertEquals("2", new DatabaseHelper(app).getALVersion());
        RecyclerView list = (RecyclerView) about.findViewById(R.id.aboutLabListView);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = bound(list, 0);
        assertEquals("گواهینامه", text(newest, R.id.aboutLabItemTitleTextView));
        assertEquals("2 بهمن سال 1398", text(newest, R.id.aboutLabItemDateTextView));
        assertEquals("15 شهریور سال 1385", text(bound(list, 1), R.id.aboutLabItemDateTextView));

        offline();
        AboutActivity cached = Robolectric.buildActivity(AboutActivity.class).setup().get();
        idleFor(600);
        assertEquals(2, ((RecyclerView) cached.findViewById(R.id.aboutLabListView)).getAdapter().getItemCount());
    }
}

/*
 * Lets the user tick news categories and saves the ticked ids to the extra-info store under the
 * CatIds key. The rows are drawn by NewsCategoryAdapter over the shared
 * ConstantString.NewsCategories list, and the adapter updates each category's isChecked as boxes
 * change. The apply button then reads those flags back from the same list. The static
 * IsButtonCliecked is set to true by apply and false by the dialog's own onClick.
 */
package ir.dorrilor.bonyan.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Database.ExtraInfoTable;
import ir.dorrilor.bonyan.JsonClasses.NewsCategory;
import ir.dorrilor.bonyan.NewsActivity;
import ir.dorrilor.bonyan.R;
import ir.dorrilor.bonyan.Web.ConstantString;

@SuppressWarnings("deprecation")
public class NewsCategoryDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Dereferences the static NewsActivity.activity when the dialog is constructed.
     */
    DatabaseHelper dbHelper = new DatabaseHelper(NewsActivity.activity.getApplicationContext());
    public Activity activity;
    public static NewsCategoryDialog me;
    public static boolean IsButtonCliecked;
    private ListView newsCategoryListView;
    private ArrayAdapter<NewsCategory> listAdapter;
    private NewsCategoryAdapter _newsCategoryAdapter;
    Button applySelectedNewsCategoryItemsInDialogButton;

    public NewsCategoryDialog(Activity a, int themeResId) {
        super(a, themeResId);
        this.activity = a;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_newscategory);
        NewsCategoryDialog.me = this;

        newsCategoryListView = (ListView) findViewById(R.id.newsCategoriesListViews);
        // The adapter works on the shared static list, so ticks stay in memory between openings of
        // the dialog even when not applied.
        _newsCategoryAdapter = new NewsCategoryAdapter(NewsActivity.activity, ConstantString.NewsCategories);
        newsCategoryListView.setAdapter(_newsCategoryAdapter);
        _newsCategoryAdapter.notifyDataSetChanged();

        applySelectedNewsCategoryItemsInDialogButton = (Button) findViewById(R.id.applySelectedNewsCategoryItemsInDialogButton);
        applySelectedNewsCategoryItemsInDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsCategoryDialog.IsButtonCliecked = true;
                // Store the checked category ids as a comma-separated list
                String catids = "";
                // Each ticked id is followed by a comma, so ids 3 and 7 give "3,7," with a
                // trailing comma. With nothing ticked, an empty string is stored.
                for (NewsCategory newsCategory : ConstantString.NewsCategories) {
                    if (newsCategory.isChecked)
                        catids += newsCategory.Id + ",";
                }

                // Inserts the CatIds entry the first time and updates the existing row afterwards,
                // so only one row is written for that key.
                if (dbHelper.getExtraCountByName(ConstantString.ExtraItemsInDb.CatIds) <= 0) {
                    dbHelper.insertExtra(ConstantString.ExtraItemsInDb.CatIds, catids);
                } else {
                    final ExtraInfoTable extraInfoTable = dbHelper.getExtra(ConstantString.ExtraItemsInDb.CatIds);
                    extraInfoTable.setValue(catids);
                    dbHelper.updateExtra(extraInfoTable);
                }
                dismiss();

            }
        });


    }

    public static String getCategory() {
        return "";
    }

    public static void putCategory() {

    }


    /**
     * Closes without saving the ticks to the store, though the in-memory isChecked flags keep any
     * changes.
     */
    @Override
    public void onClick(View v) {
        NewsCategoryDialog.IsButtonCliecked = false;
        dismiss();
    }

}

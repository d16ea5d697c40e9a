/*
 * Shows each news category as a row with its name and a checkbox. The checkbox state is written
 * straight back into that category's isChecked field, so the list passed in always holds the
 * user's current ticks. NewsCategoryDialog passes ConstantString.NewsCategories and later reads
 * isChecked from that same list.
 */
package ir.dorrilor.bonyan.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.JsonClasses.NewsCategory;
import ir.dorrilor.bonyan.NewsActivity;
import ir.dorrilor.bonyan.R;

import java.util.List;

class NewsCategoryAdapter extends BaseAdapter {

    Context context;
    List<NewsCategory> data;
    /**
     * Dereferences the static NewsActivity.activity at construction, so it must be set before this
     * adapter is created.
     */
    DatabaseHelper dbHelper = new DatabaseHelper(NewsActivity.activity.getApplicationContext());

    /**
     * Static, so each new adapter replaces the inflater shared by every instance.
     */
    private static LayoutInflater inflater = null;

    public NewsCategoryAdapter(Context context, List<NewsCategory> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled view is kept and only its contents and listener are rebound below.
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.row_6, null);

        LinearLayout itemLayout = (LinearLayout) vi.findViewById(R.id.newsCategoryItemInNewsLinearLayout);
        final TextView rowForNewsTextView = (TextView) vi.findViewById(R.id.rowForNewsCategoryItemTextView);
        rowForNewsTextView.setText(data.get(position).Name);
        CheckBox checkBox = (CheckBox) vi.findViewById(R.id.rowForNewsCategoryItemCheckBox);
        // Drop the listener of a recycled row before setting its state
        checkBox.setOnCheckedChangeListener(null);
        // Without the null listener above, this call on a recycled row would trigger the previous
        // row's listener. For example, a view that showed checked category 0 and is reused for
        // unchecked category 5 would set category 0 to false.
        checkBox.setChecked(data.get(position).isChecked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is captured for this binding, so the flag goes to the category the
                // row currently shows.
                data.get(position).isChecked = isChecked;

            }
        });
        rowForNewsTextView.setTag(checkBox);
        return vi;
    }
}

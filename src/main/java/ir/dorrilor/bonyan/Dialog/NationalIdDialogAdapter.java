/*
 * Draws the saved-id list inside NationalIdDialog. Each row shows one PersonalInfoTable's national
 * id, with a delete button and a click action. It works on the list instance passed in by the
 * dialog and reaches the dialog through the static NationalIdDialog.me, so it must be created
 * after the dialog has set me. Delete removes the entry from the database and from the list, then
 * refreshes the view. A row click stores its id in NationalIdDialog._nationalId and dismisses the
 * dialog.
 */
package ir.dorrilor.bonyan.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Database.PersonalInfoTable;
import ir.dorrilor.bonyan.R;

import java.util.List;

class NationalIdDialogAdapter extends BaseAdapter {

    Context context;
    List<PersonalInfoTable> data;
    /**
     * Dereferences NationalIdDialog.me at construction, so a null me would throw here.
     */
    private DatabaseHelper dbHelper = new DatabaseHelper(NationalIdDialog.me.getContext());
    /**
     * Static, so each new adapter replaces the inflater used by every instance.
     */
    private static LayoutInflater inflater = null;

    public NationalIdDialogAdapter(Context context, List<PersonalInfoTable> data) {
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
        // Row ids are just positions; they change when an earlier entry is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View vi;
        // A recycled row view is reused. Its listeners are set again below so they use the current
        // position.
        if (convertView == null)
            vi = inflater.inflate(R.layout.row_nationalid, null);
        else
            vi = convertView;

        LinearLayout itemLayout = (LinearLayout) vi.findViewById(R.id.nationalIdItemInAdmitResultLinearLayout);
        final TextView nationalIdInInternetResultTextView = (TextView) vi.findViewById(R.id.nationalIdInInternetResultTextView);
        nationalIdInInternetResultTextView.setText(data.get(position).getNationalId());

        Button deleteNationalIdInInternetResultButton = (Button) vi.findViewById(R.id.deleteNationalIdInInternetResultButton);
        deleteNationalIdInInternetResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes from the database first, then from the shared list. notifyDataSetChanged
                // then rebinds the rows, so positions captured earlier are refreshed. For example,
                // deleting position 1 of 3 leaves 2 entries, and the old third row is drawn again
                // as position 1.
                dbHelper.deletPersonalInfo(data.get(position));
                data.remove(position);
                notifyDataSetChanged();
            }
        });


        // Picking a row selects that national id and closes the dialog
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the id from the row's text, which getView has just set from data at this
                // position.
                NationalIdDialog._nationalId = nationalIdInInternetResultTextView.getText().toString();
                NationalIdDialog.me.dismiss();
            }
        });
        return vi;
    }
}

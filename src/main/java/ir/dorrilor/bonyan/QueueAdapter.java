/*
 * Shows a list of saved queue turns in a ListView, one row_1 row per QueueTable, giving the
 * number, date, message, people still waiting and waiting minutes. It reads the caller's list
 * directly, so the caller changes that list and then calls notifyDataSetChanged.
 */
package ir.dorrilor.bonyan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.dorrilor.bonyan.Database.QueueTable;

import java.util.List;

class QueueAdapter extends BaseAdapter {
    /**
     * This is static and replaced by each new adapter, so every instance inflates with the
     * inflater from the most recently used context.
     */
    private static LayoutInflater inflater = null;
    Context context;
    List<QueueTable> data;

    public QueueAdapter(Context context, List<QueueTable> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row when one is given and inflates a new one otherwise. Every field is
        // rewritten below, so no stale text from the recycled row remains.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_1, null);

        TextView qNumberTextView = (TextView)convertView.findViewById(R.id.qNumberTextView);
        qNumberTextView.setText(data.get(position).getQNumber() + "");

        TextView qDateTextView = (TextView)convertView.findViewById(R.id.qDateTextView);
        qDateTextView.setText(data.get(position).getQDate());

        TextView qMessageTextView = (TextView)convertView.findViewById(R.id.qMessageTextView);
        qMessageTextView.setText(data.get(position).getMessage());

        TextView personInQueueTextView = (TextView)convertView.findViewById(R.id.numberOfPersonInQueueTextView);
        personInQueueTextView.setText(data.get(position).getRemainPersonInQueue() + " نفر");

        TextView remainTimeInQueueTextView = (TextView)convertView.findViewById(R.id.remainTimeInQueueTextView);
        remainTimeInQueueTextView.setText(data.get(position).getWaitingTimeInMinute() + " دقیقه");

        return convertView;
    }
}

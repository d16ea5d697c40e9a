package ir.dorrilor.bonyan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.dorrilor.bonyan.Database.AboutLabTable;
import ir.dorrilor.bonyan.Helpers.Helper;
import ir.dorrilor.bonyan.Web.ConstantString;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Shows one row per cached item. The list is held by reference, not copied.
 */
class AboutRecyclerViewAdapter extends RecyclerView.Adapter<AboutRecyclerViewAdapter.ViewHolder>
{
    List<AboutLabTable> data;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context context;
    // data is passed into the constructor
    AboutRecyclerViewAdapter(Context context, List<AboutLabTable> data)
    {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.row_5, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        //IMAGE PART
        try
        {
            // The stored name is rechecked against the app folder before decoding. If the check
            // fails or the file is absent, the image view is cleared, so a recycled row shows no
            // other item's picture.
            File mediaFilePath = new File(ConstantString.AppFolderPath() + "/" + data.get(position).getImageFilename());
            if (isInsideFolder(new File(ConstantString.AppFolderPath() + "/"), mediaFilePath) && mediaFilePath.exists())
            {
                Bitmap bitmap = BitmapFactory.decodeFile(mediaFilePath.getAbsolutePath());
                holder.aboutLabImageView.setImageBitmap(bitmap);
            }
            else
            {
                holder.aboutLabImageView.setImageDrawable(null);
            }
        }
        catch(Exception ex)
        {
            Toast.makeText(this.context, ">>>: " +  ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        // An empty conversion result makes the raw stored date show instead.
        String datematch = Helper.convertNumericDateText(data.get(position).getDate());

        holder.aboutLabItemTitleTextView.setText(data.get(position).getTitle());
        if(datematch.equals(""))
        {
            holder.aboutLabItemDateTextView.setText(data.get(position).getDate());
        }
        else
        {
            holder.aboutLabItemDateTextView.setText(datematch);
        }
        holder.aboutLabItemDescriptionTextView.setText(data.get(position).getTextValue());
    }

    /**
     * The separator is appended so that a sibling folder sharing the name prefix does not count as
     * inside.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException
    {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator))
        {
            folderPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    // total number of rows
    @Override
    public int getItemCount()
    {
        return data.size();
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView aboutLabImageView;
        TextView aboutLabItemTitleTextView, aboutLabItemDateTextView, aboutLabItemDescriptionTextView;
        ViewHolder(View itemView)
        {
            super(itemView);
            aboutLabImageView = (ImageView) itemView.findViewById(R.id.aboutLabImageView);
            aboutLabItemTitleTextView = (TextView) itemView.findViewById(R.id.aboutLabItemTitleTextView);
            aboutLabItemDateTextView = (TextView) itemView.findViewById(R.id.aboutLabItemDateTextView);
            aboutLabItemDescriptionTextView = (TextView) itemView.findViewById(R.id.aboutLabItemDescriptionTextView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // getAdapterPosition can return NO_POSITION (-1) while the layout is changing. That
            // value is passed on as is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    AboutLabTable getItem(int id)
    {
        // Throws for an id outside 0..size-1.
        return data.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener)
    {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener
    {
        void onItemClick(View view, int position);
    }
}

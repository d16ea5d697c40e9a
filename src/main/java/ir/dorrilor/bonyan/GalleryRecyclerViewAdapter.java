package ir.dorrilor.bonyan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.dorrilor.bonyan.Web.ConstantString;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Shows one row per DeviceInfo. Each row has an image read from the app folder plus the device
 * name and description.
 */
class GalleryRecyclerViewAdapter extends RecyclerView.Adapter<GalleryRecyclerViewAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    List<DeviceInfo> data;
    Context context;


    // data is passed into the constructor
    GalleryRecyclerViewAdapter(Context context, List<DeviceInfo> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_2, parent, false);
        return new ViewHolder(view);
    }

    // binds the image and texts of each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // The file name comes from stored server data. It is decoded only if it resolves
            // inside the app folder and exists. Otherwise the image view is cleared, so a recycled
            // row shows no other device's picture.
            File imgFile = new File(ConstantString.AppFolderPath() + "/" + data.get(position).imageFilename);
            if (isInsideAppFolder(imgFile) && imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                holder.deviceImageView.setImageBitmap(myBitmap);
            }
            else {
                holder.deviceImageView.setImageDrawable(null);
            }
        }
        catch (Exception e) {
            // The toast goes through GalleryActivity's static activity field rather than the
            // adapter's context.
            Toast.makeText(GalleryActivity.activity, ">>>: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Texts are set even when loading the image failed.
        holder.deviceNameTextView.setText(data.get(position).deviceName);
        holder.deviceDescTextView.setText(data.get(position).desc);
    }

    /**
     * Same rule as GalleryActivity.isInsideAppFolder: canonical paths, with a trailing separator
     * on the base.
     */
    private static boolean isInsideAppFolder(File file) throws IOException {
        String base = new File(ConstantString.AppFolderPath() + "/").getCanonicalPath();
        if (!base.endsWith(File.separator)) base = base + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView deviceImageView;
        TextView deviceNameTextView;
        TextView deviceDescTextView;
         ViewHolder(View itemView) {
            super(itemView);


             // The font is looked up for every ViewHolder created.
             Typeface myCustomFont = ResourcesCompat.getFont(context, R.font.irsans);
            deviceImageView = itemView.findViewById(R.id.labDeviceImageView);
            deviceNameTextView = itemView.findViewById(R.id.labDeviceNameTextView);
             deviceNameTextView.setTypeface(myCustomFont, Typeface.BOLD);

            deviceDescTextView = itemView.findViewById(R.id.labDeviceDescriptionTextView);
             deviceDescTextView.setTypeface(myCustomFont, Typeface.BOLD);


             itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being removed
            // or laid out.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    DeviceInfo getItem(int id) {
        return data.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // receives click events on rows
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}

/*
 * Feeds the news list: each News in the given list is bound to a row_news row that shows its
 * thumbnail, title, date, view, like and comment counts, and a bookmark icon. A ViewHolder loads
 * the font once per row view and handles taps on the whole row. A tap calls an optional
 * ItemClickListener, stores the item in NewsActivity.selectedNewsItem and starts
 * NewsCompleteActivity, which reads that field. A bookmark tap flips the item's flag, starts a
 * background request and redraws the icon. Both paths use the static NewsActivity.activity, which
 * must be set.
 */
package ir.dorrilor.bonyan;

import android.content.Context;
import android.content.Intent;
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

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Helpers.Helper;
import ir.dorrilor.bonyan.JsonClasses.News;
import ir.dorrilor.bonyan.Web.ConstantString;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import java.io.File;
import java.util.List;

class NewsRecyclerViewAdapter extends RecyclerView.Adapter<NewsRecyclerViewAdapter.ViewHolder> {

    /**
     * The constructor keeps the caller's list object itself. Items changed elsewhere, such as on
     * the detail screen, show up when their rows are bound again.
     */
    List<News> data;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context context;
    Thread addBookmark, removeBookmark;

    /**
     * The id is captured when the thread is built, and NewsActivity.activity supplies the context
     * for the device id. Failures are swallowed, and the flag already flipped by the click is not
     * reverted.
     */
    private Thread getAddBookmark(final long newsId){
        addBookmark= new Thread() {
            @Override
            public void run() {
                try {
                    new WebSerciveRequests().AddBookmarkForNews(
                            Authentication.GetAndroidId(NewsActivity.activity), newsId);
                } catch (Throwable ignored) {

                }
            }
        };
        return  addBookmark;

    }

    /**
     * Mirror of getAddBookmark calling RemoveBookmarkForNews. A new Thread is made for every tap
     * because a Thread cannot be restarted.
     */
    private Thread getRemoveBookmark(final long newsId){
        removeBookmark = new Thread(){
            @Override
            public void run() {
                try {
                    new WebSerciveRequests().RemoveBookmarkForNews(
                            Authentication.GetAndroidId(NewsActivity.activity), newsId);
                }catch (Throwable ignored){

                }
            }
        };
        return  removeBookmark;

    }


    // data is passed into the constructor
    NewsRecyclerViewAdapter(Context context, List<News> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_news, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
         // Kept on the holder so the bookmark tap and the row tap act on the item this row
         // currently shows.
         holder.news = data.get(position);


        try {
            // The list uses the smaller ThumbnailImageFileName, while the detail screen loads
            // ImageFileName from the same folder.
            File image = new File(ConstantString.AppNewsFolderPath() + "/" + data.get(position).ThumbnailImageFileName);
            if (image.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());

                holder.fingerSizeNewsImageInNewsItemImageView.setBackground(null);
                holder.fingerSizeNewsImageInNewsItemImageView.setImageBitmap(bitmap);
            } else {
                // A recycled row shows no other item's picture.
                holder.fingerSizeNewsImageInNewsItemImageView.setImageDrawable(null);
            }
        } catch (Exception e) {
            Toast.makeText(context, ">>>: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // A new listener is set on every bind, replacing the one from the row's previous item. The
        // flag is flipped first and the branch reads the new value, the reverse order of the
        // detail screen: false becomes true, so an add is sent.
        holder.bookmarkNewsInNewsListImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                data.get(position).DoIHaveBookmarkedThis=!data.get(position).DoIHaveBookmarkedThis;

                if (data.get(position).DoIHaveBookmarkedThis){
                    getAddBookmark(holder.news.Id).start();
                    Toast.makeText(context, "افزودن به لیست علاقه مندی ها", Toast.LENGTH_SHORT).show();


                }else{
                    getRemoveBookmark(holder.news.Id).start();
                    Toast.makeText(context, "حذف از لیست علاقه مندی ها", Toast.LENGTH_SHORT).show();
                }

                // Only this row's icon is redrawn directly, with no notify call on the adapter.
                bookmarkClickHandle(holder,position);

            }
        });

        // Sets the icon from the stored flag so a recycled row does not keep the previous item's
        // icon.
        bookmarkClickHandle(holder,position);

        holder.newsTitleInNewsItemTextView.setText(String.valueOf(data.get(position).Title));

        String dateText = Helper.convertNumericDateText(data.get(position).Date);

        // The converted date is compared only with the empty string; in that case the raw Date
        // text is shown.
        if (dateText.equals("")){
            holder.newsDateInNewsItemTextView.setText(data.get(position).Date);

        }else {
            holder.newsDateInNewsItemTextView.setText(dateText);
        }

        // Each count is followed by a space and a fixed label; for example, 12 views gives "12 "
        // plus the label.
        holder.numberOfViewsInNewsItemTextView.setText(data.get(position).NumberOfViews+" " +
                "مشاهده");

        holder.numberOfNewsLikesInNewsItemTextView.setText(data.get(position).NumberOfLikes+" " +
                "پسند");

        holder.numberOfNewsCommentInNewsItemTextView.setText(data.get(position).NumberOfComments+" " +
                "نظر");

    }

    /**
     * Chooses the filled or empty blue icon from the item's flag. Both the bind and the tap use
     * it, so the two cannot draw different icons.
     */
    private void bookmarkClickHandle(ViewHolder holder , int position){
        if (data.get(position).DoIHaveBookmarkedThis){
            holder.bookmarkNewsInNewsListImageView.setImageResource(R.drawable.favorite_fill_blue);
        }else holder.bookmarkNewsInNewsListImageView.setImageResource(R.drawable.favorite_empty_blue);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        News news;
        ImageView fingerSizeNewsImageInNewsItemImageView;
        TextView newsTitleInNewsItemTextView;
        TextView newsDateInNewsItemTextView;
        TextView numberOfViewsInNewsItemTextView;
        TextView numberOfNewsCommentInNewsItemTextView;
        ImageView bookmarkNewsInNewsListImageView;
        TextView numberOfNewsLikesInNewsItemTextView;

        ViewHolder(View itemView) {
            super(itemView);

            // The font is loaded once per row view, not once per bind, and is reused for every
            // item recycled through this holder. The title alone gets the bold style.
            Typeface typeface = ResourcesCompat.getFont(context, R.font.irsans);

            fingerSizeNewsImageInNewsItemImageView = itemView.findViewById(R.id.fingerSizeNewsImageInNewsItemImageView);

            newsTitleInNewsItemTextView = itemView.findViewById(R.id.newsTitleInNewsItemTextView);
            newsTitleInNewsItemTextView.setTypeface(typeface, Typeface.BOLD);

            newsDateInNewsItemTextView = itemView.findViewById(R.id.newsDateInNewsItemTextView);
            newsDateInNewsItemTextView.setTypeface(typeface);

            numberOfViewsInNewsItemTextView = itemView.findViewById(R.id.numberOfViewsInNewsItemTextView);
            numberOfViewsInNewsItemTextView.setTypeface(typeface);

            numberOfNewsCommentInNewsItemTextView = itemView.findViewById(R.id.numberOfNewsCommentInNewsItemTextView);
            numberOfNewsCommentInNewsItemTextView.setTypeface(typeface);

            bookmarkNewsInNewsListImageView = itemView.findViewById(R.id.bookmarkNewsInNewsListImageView);

            numberOfNewsLikesInNewsItemTextView = itemView.findViewById(R.id.numberOfNewsLikesInNewsItemTextView);
            numberOfNewsLikesInNewsItemTextView.setTypeface(typeface);

            // The holder itself handles taps on the whole row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {


            // The optional listener is notified first, and navigation happens whether or not one
            // is set.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());

            // The item must be stored before the start, because NewsCompleteActivity.onCreate
            // reads it. FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the
            // application context rather than an Activity.
            NewsActivity.selectedNewsItem = NewsRecyclerViewAdapter.this.getItem(getAdapterPosition());
            Intent intent = new Intent(NewsActivity.activity, NewsCompleteActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NewsActivity.activity.getApplicationContext().startActivity(intent);
        }
    }

    // convenience method for getting data at click position
    News getItem(int position) {
        return data.get(position);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for click events on rows
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


}

/*
 * Binds a list of NewsComment objects to rows of the row_7 layout and lets the user like or unlike
 * each comment. onBindViewHolder fills in the text, name and date, then styles the row by
 * IsFromLab: lab rows get a right margin, their own icon and hidden like controls, while other
 * rows get the user icon and visible like controls. The last row in the list also gets a bottom
 * margin. Tapping the heart flips DoILikeThisNewsComment, changes NumberOfLikes locally at once,
 * and starts a background thread to tell the server. likeClickHandle keeps the heart icon in step
 * with the flag.
 */
package ir.dorrilor.bonyan;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Helpers.Helper;
import ir.dorrilor.bonyan.JsonClasses.NewsComment;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import java.util.List;

class CommentsRecyclerViewAdapter
        extends RecyclerView.Adapter<CommentsRecyclerViewAdapter.ViewHolder> {

    /**
     * Package-visible so the owning activity can swap in a list after construction; it must not be
     * null, since getItemCount calls size() on it.
     */
    List<NewsComment> data;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context context;

    /**
     * Last add-like thread built; a new one is made on each call because a Thread runs only once.
     */
    Thread addLikeForNewsComment;
    /**
     * The request runs off the UI thread and any exception is swallowed. A failed request
     * therefore leaves the count and heart that onClick has already changed as they are.
     */
    private Thread getAddLikeForNewsComment(final long commentId)
    {
        addLikeForNewsComment = new Thread() {
            @Override
            public void run() {
                try {
                    String uniqueId = Authentication.GetAndroidId(NewsActivity.activity);
                    WebSerciveRequests webSerciveRequests = new WebSerciveRequests();
                    webSerciveRequests.AddLikeForNewsComment(uniqueId, commentId);
                } catch (Throwable ex) {

                }
            }
        };
        return addLikeForNewsComment;
    }

    Thread removeLikeForNewsComment;
    /**
     * Mirror of getAddLikeForNewsComment for withdrawing a like, with the same swallowed errors.
     */
    private Thread getRemoveLikeForNewsComment(final long commentId)
    {
        removeLikeForNewsComment = new Thread() {
            @Override
            public void run() {
                try {
                    String uniqueId = Authentication.GetAndroidId(NewsActivity.activity);
                    WebSerciveRequests webSerciveRequests = new WebSerciveRequests();
                    webSerciveRequests.RemoveLikeForNewsComment(uniqueId, commentId);
                } catch (Throwable ex) {

                }
            }
        };
        return removeLikeForNewsComment;
    }

    /**
     * context is kept for the ViewHolder's font lookup and for the like toasts.
     */
    CommentsRecyclerViewAdapter(Context context, List<NewsComment> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_7, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // holder.comment and the final local comment refer to one object; the local copy lets the
        // click listener below use it.
        holder.comment = data.get(position);

        final NewsComment comment = data.get(position);

        holder.userCommentInCommentsTextView.setText(comment.Text);
        // The numeric date is reformatted by Helper.convertNumericDateText and joined to the time
        // with a fixed label between them.
        holder.userCommentInCommentsDateTimeTextView.setText(
                Helper.convertNumericDateText(comment.CommentDate) +
                        "  ساعت " +
                        comment.CommentTime
        );
        holder.usernameInCommentsTextView.setText(comment.UserName);

        if (holder.comment.IsFromLab)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.userCommentInCommentsLinearLayout.getLayoutParams();
            // setMargins takes (left, top, right, bottom) in pixels, so a lab row sits 50 pixels
            // in from the right edge.
            params.setMargins(0, 0, 50, 0);

            // This is a reference comparison, so the row counts as last only when it holds the
            // very object at the end of the list. A last lab row ends up with margins (0, 0, 50,
            // 120).
            if (data.get(data.size() - 1) == holder.comment)
                params.setMargins(0, 0, 50, 120);

            holder.userCommentInCommentsLinearLayout.setLayoutParams(params);

            holder.commentUserTypeImageView.setImageResource(R.drawable.customer_service);

            holder.addOrRemoveLikeForCommentImageView.setVisibility(View.GONE);
            holder.numberOfNewsCommentLikesTextView.setVisibility(View.GONE);

            // Lab rows show a fixed label instead of the stored UserName set above.
            holder.usernameInCommentsTextView.setText("مدیر");
        }
        else
        {
            // A recycled lab row is set back to a user's row, as the layout has it.
            RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) holder.userCommentInCommentsLinearLayout.getLayoutParams();
            userParams.setMargins(0, 0, 0, 0);
            holder.userCommentInCommentsLinearLayout.setLayoutParams(userParams);
            holder.commentUserTypeImageView.setImageResource(R.drawable.user);
            holder.addOrRemoveLikeForCommentImageView.setVisibility(View.VISIBLE);
            holder.numberOfNewsCommentLikesTextView.setVisibility(View.VISIBLE);

            // A last user row gets bottom margin 120 and no right margin. Because margins were
            // reset to zero just above, a recycled view that held the last row loses that extra
            // space when it is bound to another position.
            if (this.data != null && this.data.size() >= 1) {
                if (data.get(data.size() - 1) == holder.comment) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.userCommentInCommentsLinearLayout.getLayoutParams();
                    params.setMargins(0, 0, 0, 120);

                    holder.userCommentInCommentsLinearLayout.setLayoutParams(params);

                    holder.commentUserTypeImageView.setImageResource(R.drawable.user);
                }
            }
        }

        // Appending to "" turns the number into a String; a bare int would select setText(int),
        // which expects a resource id.
        holder.numberOfNewsCommentLikesTextView.setText("" + holder.comment.NumberOfLikes);

        // A fresh listener is set on every bind, so a recycled view acts on the comment it now
        // shows, not the one it showed before.
        holder.addOrRemoveLikeForCommentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the like flag. Because holder.comment and comment are the same object, the
                // branch below reads the flipped value.
                holder.comment.DoILikeThisNewsComment = !CommentsRecyclerViewAdapter.this.data.get(position).DoILikeThisNewsComment;

                if (comment.DoILikeThisNewsComment) {
                    getAddLikeForNewsComment(comment.Id).start();

                    Toast toast = Toast.makeText(CommentsRecyclerViewAdapter.this.context,
                            "این نظر رو می پسندم",
                            Toast.LENGTH_SHORT);
                    toast.show();


                    // The count changes locally before the server answers; for example, 3 likes
                    // shows as 4 straight away.
                    comment.NumberOfLikes += 1;
                } else {
                    getRemoveLikeForNewsComment(comment.Id).start();

                    Toast toast = Toast.makeText(CommentsRecyclerViewAdapter.this.context,
                            "لایکم رو پس می گیرم",
                            Toast.LENGTH_SHORT);
                    toast.show();

                    comment.NumberOfLikes -= 1;
                    // Unliking a comment whose count is already 0 would give -1; the count is set
                    // back to 0.
                    if (comment.NumberOfLikes < 0)
                        comment.NumberOfLikes = 0;
                }

                holder.numberOfNewsCommentLikesTextView.setText("" + holder.comment.NumberOfLikes);
                // Redraws the heart to match the flag that was just flipped.
                likeClickHandle(holder, comment);
            }
        });

        // Sets the heart on every bind so that a recycled row shows this comment's like state and
        // not the previous one's.
        likeClickHandle(holder, comment);
    }


    private void likeClickHandle(final CommentsRecyclerViewAdapter.ViewHolder holder, NewsComment newsComment)
    {
        if (newsComment.DoILikeThisNewsComment)
            holder.addOrRemoveLikeForCommentImageView.setImageResource(R.drawable.heart_fill_red);
        else
            holder.addOrRemoveLikeForCommentImageView.setImageResource(R.drawable.heart_empty_red);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Throws if data is null; an empty list gives zero rows.
        return data.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView usernameInCommentsTextView, userCommentInCommentsTextView;
        LinearLayout userCommentInCommentsLinearLayout;
        ImageView commentUserTypeImageView;
        TextView numberOfNewsCommentLikesTextView;
        ImageView addOrRemoveLikeForCommentImageView;
        NewsComment comment;
        TextView userCommentInCommentsDateTimeTextView;

        /**
         * Child views are looked up once per holder, and the irsans font is loaded from the
         * adapter's context and applied to each text view.
         */
        ViewHolder(View itemView) {
            super(itemView);

            Typeface typeface = ResourcesCompat.getFont(context, R.font.irsans);

            usernameInCommentsTextView = itemView.findViewById(R.id.usernameInCommentsTextView);
            usernameInCommentsTextView.setTypeface(typeface);

            userCommentInCommentsTextView = itemView.findViewById(R.id.userCommentInCommentsTextView);
            userCommentInCommentsTextView.setTypeface(typeface);

            userCommentInCommentsLinearLayout = itemView.findViewById(R.id.userCommentInCommentsLinearLayout);
            commentUserTypeImageView = itemView.findViewById(R.id.commentUserTypeImageView);

            numberOfNewsCommentLikesTextView = itemView.findViewById(R.id.numberOfNewsCommentLikesTextView);
            numberOfNewsCommentLikesTextView.setTypeface(typeface);
            addOrRemoveLikeForCommentImageView = itemView.findViewById(R.id.addOrRemoveLikeForCommentImageView);

            userCommentInCommentsDateTimeTextView = itemView.findViewById(R.id.userCommentInCommentsDateTimeTextView);
            userCommentInCommentsDateTimeTextView.setTypeface(typeface);



            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }

    }


    // convenience method for getting data at click position
    NewsComment getItem(int id) {
        // id is a list index; a value outside 0 to size()-1 throws IndexOutOfBoundsException.
        return data.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // listener for item click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}

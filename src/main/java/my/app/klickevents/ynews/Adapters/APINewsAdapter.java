/*
 * Feeds a RecyclerView with news items, each shown as a shortened title over a cropped thumbnail,
 * and opens newsplayer for the tapped item. onCreateViewHolder inflates a news_item row,
 * MyViewHolder finds its three child views once, and onBindViewHolder fills them and attaches the
 * click handler. A click first checks connectivity. With a connection it passes the video URL,
 * title, description, date and image URL as extras and finishes the current activity; without one
 * it shows an alert. setFilter swaps in a new copy of a list and redraws every row.
 */
package my.app.klickevents.ynews.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import my.app.klickevents.ynews.Activities.newsplayer;
import my.app.klickevents.ynews.Model.APINews;
import my.app.klickevents.ynews.R;
import my.app.klickevents.ynews.Utilities.Utilities;

public class APINewsAdapter extends RecyclerView.Adapter<APINewsAdapter.MyViewHolder> {
    Context mContext;
    /**
     * At first this is the caller's own list. After setFilter it is a fresh ArrayList that this
     * adapter owns.
     */
    private List<APINews> newsList;

    /**
     * Finds the row layout, title and thumbnail once, when the row view is created, so each bind
     * only sets content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mainRelativeLayout;
        public TextView txttitle;
        public ImageView imgthumbnail;

        public MyViewHolder(View view) {
            super(view);
            mainRelativeLayout = itemView.findViewById(R.id.mainRelativeLayout);
            txttitle = itemView.findViewById(R.id.txttitle);
            imgthumbnail = itemView.findViewById(R.id.imgthumbnail);
        }
    }

    public APINewsAdapter(Context con, List<APINews> news) {
        this.mContext = con;
        this.newsList = news;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params while the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final APINews news = newsList.get(position);

        // Both typefaces are read from the same SemiBold asset on every bind, and only
        // boldTypeface is applied to the title.
        Context con = mContext.getApplicationContext();
        AssetManager mngr = con.getAssets();
        final Typeface lightTypeface = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s",
                "OpenSans-SemiBold.ttf"));

        final Typeface boldTypeface = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s",
                "OpenSans-SemiBold.ttf"));

        holder.txttitle.setTypeface(boldTypeface);

        // Titles over 30 characters keep their first 30 and get "...", so a 45-character title
        // shows as 30 characters plus "...", 33 in all. Shorter titles show whole.
        String newstitle = "";
        // The title must not be null here, because nothing in onBindViewHolder catches the
        // exception that length() would throw.
        if(news.getTitle().length() > 30)
            newstitle = news.getTitle().substring(0, 30) + "...";
        else
            newstitle = news.getTitle();
        // Clips the thumbnail to its view outline, so a rounded background shape also rounds the
        // corners of the loaded image.
        holder.imgthumbnail.setClipToOutline(true);

        // fit() waits until the ImageView is measured, then centerCrop fills it. loading_image
        // serves as both placeholder and error image, and shows for an empty URL.
        Picasso.get().load(news.getImageUrl().isEmpty() ? null : news.getImageUrl())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.loading_image)
                .error(R.drawable.loading_image)
                .into(holder.imgthumbnail);

        holder.txttitle.setText(newstitle);
        // The listener sits on the whole row layout and captures this bind's news object, so a
        // recycled row opens the item bound to it now.
        holder.mainRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Needs an Activity context. A cast failure or any other exception in this
                    // block is printed and not rethrown.
                    Activity activity = (Activity) mContext;
                    if (Utilities.CheckInternetConnection(mContext)) {
                        Intent intent = new Intent(activity, newsplayer.class);
                        intent.putExtra("videourl", news.getVideoUrl());
                        intent.putExtra("newstitle", news.getTitle());
                        intent.putExtra("newsdescription", news.getDescription());
                        intent.putExtra("newsdate", news.getNewsDate());
                        intent.putExtra("imageurl", news.getImageUrl());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        // Finishing the list activity after the slide transition keeps it from
                        // staying beneath the player.
                        activity.finish();
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_DayNight_Dialog).create();
                        alertDialog.setCustomTitle(Utilities.GetAlertTitle(mContext, "No Internet Connection"));
                        alertDialog.setMessage("Please check your internet connection.");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    // An empty handler, so OK only closes the dialog.
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }
    /**
     * Copies the given list into a new ArrayList instead of keeping the reference, so later edits
     * to the caller's list do not reach the rows. notifyDataSetChanged then rebinds every visible
     * row. For example, passing 3 items after 10 were shown makes getItemCount return 3.
     */
    public void setFilter(List<APINews> newsarray) {
        newsList = new ArrayList<>();
        newsList.addAll(newsarray);
        notifyDataSetChanged();
    }
}

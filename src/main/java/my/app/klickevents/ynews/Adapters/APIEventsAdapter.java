/*
 * Backs a list of events in which each row shows an event's name, type, posted date, description
 * and image, and tapping a row opens the video player screen for that event. getCount and getItem
 * read the list passed to the constructor. getView inflates a row or reuses one, finds its child
 * views once through a ViewHolder kept in the row's tag, then binds the event at that position. A
 * tap first checks connectivity through Utilities: with a connection it starts defaultplayer with
 * the event's video URL, name and description and finishes the current activity, and without one
 * it shows an alert dialog.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import my.app.klickevents.ynews.Activities.defaultplayer;
import my.app.klickevents.ynews.Model.APIEvents;
import my.app.klickevents.ynews.R;
import my.app.klickevents.ynews.Utilities.Utilities;

public class APIEventsAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    /**
     * The list on display is the caller's own object, not a copy, so changes the caller makes to
     * it show up once the adapter is told the data changed.
     */
    private List<APIEvents> APIEventslist = null;
    /**
     * A copy of the entries taken at construction, so later changes to the displayed list leave it
     * as it was.
     */
    private ArrayList<APIEvents> arraylist;

    public APIEventsAdapter(Context context, List<APIEvents> APIEventslist) {
        mContext = context;
        this.APIEventslist = APIEventslist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<APIEvents>();
        this.arraylist.addAll(APIEventslist);
    }

    /**
     * Holds a row's child views so a recycled row can skip findViewById; it is stored as the row
     * view's tag.
     */
    public class ViewHolder {
        TextView name;
        TextView type;
        TextView posteddt;
        ImageView image;
        TextView description;
    }

    @Override
    public int getCount() {
        return APIEventslist.size();
    }

    @Override
    public APIEvents getItem(int position) {
        return APIEventslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so an item's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Any exception while building or binding the row is printed and not rethrown, and the
        // click listener below is still attached.
        try {
            Context con = mContext.getApplicationContext();
            AssetManager mngr = con.getAssets();
            // Both typefaces are loaded from assets on every call, but they are only applied when
            // a new row is inflated.
            final Typeface lightTypeface = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s",
                    "OpenSans-Regular.ttf"));

            final Typeface boldTypeface = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s",
                    "OpenSans-SemiBold.ttf"));

            final ViewHolder holder;

            // A null view means there is no recycled row. The code inflates one, looks up its
            // children once, sets their fonts once and stores the holder as the tag. A recycled
            // row already has all of this, so only its tag is read.
            if (view == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the inflater does not apply layout params from
                // the root of eventlist_items.
                view = inflater.inflate(R.layout.eventlist_items, null);
                holder.name = view.findViewById(R.id.name);
                holder.description = view.findViewById(R.id.description);
                holder.type = view.findViewById(R.id.type);
                holder.image = view.findViewById(R.id.image);
                holder.posteddt = view.findViewById(R.id.posteddt);
                holder.name.setTypeface(boldTypeface);
                holder.type.setTypeface(lightTypeface);
                holder.posteddt.setTypeface(lightTypeface);
                holder.description.setTypeface(lightTypeface);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Text is set on every call because a recycled row still shows the event from its
            // previous position.
            holder.name.setText(APIEventslist.get(position).getEventname());
            holder.type.setText(APIEventslist.get(position).getEventtype());
            holder.posteddt.setText(APIEventslist.get(position).getEventpostedDate());
            holder.description.setText(APIEventslist.get(position).getEventdescription());

            String imageurl = APIEventslist.get(position).getEventimageurl();
            // A null or empty URL loads the bundled no_image drawable. Any other URL loads with
            // no_image as the error image, so a failed download also shows it.
            if (imageurl == null || imageurl.isEmpty()) {
                Picasso.get().load(R.drawable.no_image)
                        .error(R.drawable.no_image)
                        .into(holder.image);
            } else {
                Picasso.get().load(imageurl)
                        .error(R.drawable.no_image)
                        .into(holder.image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setting a listener on every call replaces the one left from the row's previous position.
        // It captures this call's final position, so it reads the event that is bound now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The context must be an Activity. Any other context makes the cast throw, and
                    // the catch only prints the error, so the tap does nothing.
                    Activity activity = (Activity) mContext;
                    if (Utilities.CheckInternetConnection(mContext)) {
                        String video_url = APIEventslist.get(position).getEventvideourl();

                        Intent intent = new Intent(activity, defaultplayer.class);
                        intent.putExtra("videourl", video_url);
                        intent.putExtra("eventname", APIEventslist.get(position).getEventname());
                        intent.putExtra("eventdescription", APIEventslist.get(position).getEventdescription());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        // The list activity finishes after starting the player and setting the
                        // slide transition, so it does not stay beneath the player.
                        activity.finish();
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_DayNight_Dialog).create();
                        alertDialog.setCustomTitle(Utilities.GetAlertTitle(mContext, "No Internet Connection"));
                        alertDialog.setMessage("Please check your internet connection.");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    // The handler is empty, so OK only closes the dialog.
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
        return view;
    }
}

/*
 * Shows a checkable list of districts and keeps a local database table of the user's chosen
 * districts in step with the checks. getView binds each region's id, name and checked flag to a
 * row. A tap on the check box or anywhere on the row flips the region's flag and the box, then
 * deletes or inserts the district through UserDistrictDBHelper. Later binds read the flag kept on
 * each APIRegions object, so a toggle updates the model and the database together. filter narrows
 * the displayed list to names containing the query, ignoring case, and rebuilds it from the copy
 * taken at construction.
 */
package my.app.klickevents.ynews.Adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uniquestudio.library.CircleCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import my.app.klickevents.ynews.Database.UserDistrictDBHelper;
import my.app.klickevents.ynews.Model.APIRegions;
import my.app.klickevents.ynews.R;

public class APIUserDistrictAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    /**
     * The displayed list is the caller's own object, so filter clears and refills that same list.
     */
    private List<APIRegions> APIRegionslist = null;
    /**
     * A full copy of the entries taken at construction. filter rebuilds from it, so widening a
     * search brings back entries that an earlier, narrower search removed.
     */
    private ArrayList<APIRegions> arraylist;
    /**
     * Set on each getView call and read by the click handlers at click time. It holds whichever
     * helper the most recent getView created.
     */
    UserDistrictDBHelper db_UserDistrict;
    /**
     * The user id that is stored with each district inserted below.
     */
    int userID;

    public APIUserDistrictAdapter(Context context, List<APIRegions> APIRegionslist, int userid) {
        mContext = context;
        this.APIRegionslist = APIRegionslist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<APIRegions>();
        this.arraylist.addAll(APIRegionslist);
        userID = userid;
    }

    public class ViewHolder {
        TextView id;
        TextView name;
        CircleCheckBox chked;
    }

    @Override
    public int getCount() {
        return APIRegionslist.size();
    }

    @Override
    public APIRegions getItem(int position) {
        return APIRegionslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        try {
            db_UserDistrict = new UserDistrictDBHelper(mContext);

            Context con = mContext.getApplicationContext();
            AssetManager mngr = con.getAssets();
            final Typeface lightTypeface = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s",
                    "OpenSans-Regular.ttf"));

            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.regionlist_items, null);
                holder.id = view.findViewById(R.id.txtid);
                holder.name = view.findViewById(R.id.txtName);
                holder.chked = view.findViewById(R.id.checkbox);
                holder.id.setTypeface(lightTypeface);
                holder.name.setTypeface(lightTypeface);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.chked.setTag(position);
            holder.id.setText(APIRegionslist.get(position).getTxtId());
            holder.name.setText(APIRegionslist.get(position).getTxtText());
            // The box state comes from the model on every bind, because a recycled row still shows
            // the previous region's state.
            holder.chked.setChecked(APIRegionslist.get(position).getChecked());

            holder.chked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The model flag, not the box, decides the direction. If getTxtId is not a
                        // number, parseInt throws after the flag and box have already flipped, the
                        // catch only prints the error, and no database call runs.
                        if(APIRegionslist.get(position).getChecked()) {
                            holder.chked.setChecked(false);
                            APIRegionslist.get(position).setChecked(false);
                            int districtid = Integer.parseInt(APIRegionslist.get(position).getTxtId());
                            String districtname = APIRegionslist.get(position).getTxtText().toString();
                            db_UserDistrict.deleteUserDistrict(districtid);
                        } else {
                            holder.chked.setChecked(true);
                            APIRegionslist.get(position).setChecked(true);
                            int districtid = Integer.parseInt(APIRegionslist.get(position).getTxtId());
                            String districtname = APIRegionslist.get(position).getTxtText().toString();
                            // A district is inserted only when its id has no row yet, so checking
                            // an already stored district adds no duplicate. The lookup uses the
                            // district id alone.
                            boolean exists = db_UserDistrict.checkUserDistrictExists(districtid);
                            if(!exists) {
                                db_UserDistrict.insertUserDistrict(userID, districtid, districtname);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A row tap toggles the same way as a tap on the box. This listener is attached outside
        // the try, so it is set even when binding failed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // v is the tapped row, so this finds the check box in that row rather than
                    // going through the holder.
                    CircleCheckBox chk = v.findViewById(R.id.checkbox);
                    if(APIRegionslist.get(position).getChecked()) {
                        chk.setChecked(false);
                        APIRegionslist.get(position).setChecked(false);
                        int districtid = Integer.parseInt(APIRegionslist.get(position).getTxtId());
                        String districtname = APIRegionslist.get(position).getTxtText().toString();
                        db_UserDistrict.deleteUserDistrict(districtid);
                    } else {
                        chk.setChecked(true);
                        APIRegionslist.get(position).setChecked(true);
                        int districtid = Integer.parseInt(APIRegionslist.get(position).getTxtId());
                        String districtname = APIRegionslist.get(position).getTxtText().toString();
                        boolean exists = db_UserDistrict.checkUserDistrictExists(districtid);
                        if(!exists) {
                            db_UserDistrict.insertUserDistrict(userID, districtid, districtname);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * charText must not be null. The query and the names are both lowercased with the default
     * locale before the contains test, so "nor" matches both "North" and "Manor". Empty text
     * restores every entry, and notifyDataSetChanged redraws the list.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        APIRegionslist.clear();
        if (charText.length() == 0) {
            APIRegionslist.addAll(arraylist);
        } else {
            for (APIRegions wp : arraylist) {
                if (wp.getTxtText().toLowerCase(Locale.getDefault()).contains(charText)) {
                    APIRegionslist.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}

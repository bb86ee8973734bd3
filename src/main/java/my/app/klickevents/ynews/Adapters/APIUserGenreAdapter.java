/*
 * Shows a checkable list of types and keeps a local database table of the user's chosen types in
 * step with the checks. getView binds each type's id, name and checked flag to a row through a
 * ViewHolder kept in the row's tag. A tap on the check box or anywhere on the row flips the type's
 * flag and the box, then deletes or inserts the type through UserGenreDBHelper. Later binds read
 * the flag kept on each APITypes object, so a toggle updates the model and the database together.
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

import my.app.klickevents.ynews.Database.UserGenreDBHelper;
import my.app.klickevents.ynews.Model.APITypes;
import my.app.klickevents.ynews.R;

public class APIUserGenreAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    /**
     * The displayed list is the caller's own object, not a copy.
     */
    private List<APITypes> APITypeslist = null;
    /**
     * A copy of the entries taken at construction; changes to the displayed list do not reach it.
     */
    private ArrayList<APITypes> arraylist;
    /**
     * Set on each getView call and read by both click handlers at click time.
     */
    UserGenreDBHelper db_UserGenre;
    /**
     * The user id that is stored with each type inserted below.
     */
    int userID;

    public APIUserGenreAdapter(Context context, List<APITypes> APITypeslist, int userid) {
        mContext = context;
        this.APITypeslist = APITypeslist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<APITypes>();
        this.arraylist.addAll(APITypeslist);
        userID = userid;
    }

    public class ViewHolder {
        TextView id;
        TextView name;
        CircleCheckBox chked;
    }

    @Override
    public int getCount() {
        return APITypeslist.size();
    }

    @Override
    public APITypes getItem(int position) {
        return APITypeslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        try {
            // Creates a new helper on every getView call and replaces the one held by the shared
            // field.
            db_UserGenre = new UserGenreDBHelper(mContext);

            Context con = mContext.getApplicationContext();
            AssetManager mngr = con.getAssets();
            final Typeface lightTypeface = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s",
                    "OpenSans-Regular.ttf"));

            final ViewHolder holder;
            // Only a newly inflated row looks up its views and sets fonts. A recycled row reuses
            // the holder in its tag.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.typelist_items, null);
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
            holder.id.setText(APITypeslist.get(position).getTxtId());
            holder.name.setText(APITypeslist.get(position).getTxtText());
            // The box state comes from the model on every bind, because a recycled row still shows
            // the previous type's state.
            holder.chked.setChecked(APITypeslist.get(position).getChecked());

            holder.chked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The model flag, not the box, decides the direction. If getTxtId is not a
                        // number, parseInt throws after the flag and box have already flipped, the
                        // catch only prints the error, and no database call runs.
                        if(APITypeslist.get(position).getChecked()) {
                            holder.chked.setChecked(false);
                            APITypeslist.get(position).setChecked(false);
                            int typeid = Integer.parseInt(APITypeslist.get(position).getTxtId());
                            String typename = APITypeslist.get(position).getTxtText().toString();
                            db_UserGenre.deleteUserGenre(typeid);
                        } else {
                            holder.chked.setChecked(true);
                            APITypeslist.get(position).setChecked(true);
                            int typeid = Integer.parseInt(APITypeslist.get(position).getTxtId());
                            String typename = APITypeslist.get(position).getTxtText().toString();
                            // A type is inserted only when its id has no row yet, so checking it
                            // again adds no duplicate.
                            boolean exists = db_UserGenre.checkUserGenreExists(typeid);
                            if(!exists) {
                                db_UserGenre.insertUserGenre(userID, typeid, typename);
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
        // This listener is attached outside the try, so it is set even when binding threw. It
        // toggles the same way as a tap on the box.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // v is the tapped row, so this finds the check box in that row.
                    CircleCheckBox chk = v.findViewById(R.id.checkbox);
                    if(APITypeslist.get(position).getChecked()) {
                        chk.setChecked(false);
                        APITypeslist.get(position).setChecked(false);
                        int typeid = Integer.parseInt(APITypeslist.get(position).getTxtId());
                        String typename = APITypeslist.get(position).getTxtText().toString();
                        db_UserGenre.deleteUserGenre(typeid);
                    } else {
                        chk.setChecked(true);
                        APITypeslist.get(position).setChecked(true);
                        int typeid = Integer.parseInt(APITypeslist.get(position).getTxtId());
                        String typename = APITypeslist.get(position).getTxtText().toString();
                        boolean exists = db_UserGenre.checkUserGenreExists(typeid);
                        if(!exists) {
                            db_UserGenre.insertUserGenre(userID, typeid, typename);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

}

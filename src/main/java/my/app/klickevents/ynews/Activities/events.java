/*
 * Shows a pull-to-refresh list of live events fetched from the app's server. Once the refresh
 * layout has been posted, the screen checks connectivity. With a connection it starts the spinner
 * and calls GetEventsList; without one it opens the no-internet screen and closes. GetEventsList
 * posts a JSON body through Volley, and the response callback fills six parallel string arrays; if
 * the Success flag still holds "true", it turns them into APIEvents for a new adapter on the
 * ListView. The response and error callbacks end by stopping the spinner, and failures show an
 * Alerter banner instead of changing the list.
 */
package my.app.klickevents.ynews.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tapadoo.alerter.Alerter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import my.app.klickevents.ynews.Adapters.APIEventsAdapter;
import my.app.klickevents.ynews.Model.APIEvents;
import my.app.klickevents.ynews.R;
import my.app.klickevents.ynews.Utilities.AppController;
import my.app.klickevents.ynews.Utilities.CustomTypefaceSpan;
import my.app.klickevents.ynews.Utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own refresh listener, so a swipe on the layout calls onRefresh and reloads
 * the list.
 */
public class events extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag taken from the class name, used by the response and error logging below.
     */
    private static String TAG = events.class.getSimpleName();
    ListView list;
    /**
     * Number of events in the last accepted response; reset to zero at each request, then set to
     * the response array length.
     */
    int rowCount  = 0;
    APIEventsAdapter adapter;
    /**
     * Backing list for the adapter; it is cleared and refilled on each successful load, not
     * replaced.
     */
    ArrayList<APIEvents> arraylist = new ArrayList<APIEvents>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Hold the "code" and "message" fields of the latest response; message is then overwritten
     * with the text shown in a warning banner.
     */
    String message, messageCode;
    /**
     * Outcome of the latest response; the finally block rebuilds the list only while it holds
     * "true", and each failure branch sets it to "false".
     */
    String Success = "true";
    /**
     * Parallel arrays indexed by row: index i in each holds one field of the i-th element of the
     * response array, and all six are reallocated to rowCount length on every "200" response.
     */
    String[] name = null;
    String[] type = null;
    String[] description = null;
    String[] videourl = null;
    String[] imageurl = null;
    String[] posteddate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            //Hide ActionBar
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The no-title request above must come before setContentView, so both window calls run
            // ahead of super.onCreate and the layout.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_events);

            //Fonts and Actionbar Title
            Typeface font_title = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            Typeface font_text = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
            // The title text gets the semibold font through a span covering its whole length, from
            // 0 to s.length().
            SpannableString s = new SpannableString("Live Events");
            s.setSpan(new CustomTypefaceSpan("", font_title), 0, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(s);

            list = findViewById(R.id.list);

            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            try {
                swipeRefreshLayout.setOnRefreshListener(this);
                // Posting runs the check on the main thread after onCreate returns, when the
                // layout is attached, so setRefreshing(true) applies to a live view.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        //CHECK INTERNET CONNECTIVITY
                        if(Utilities.CheckInternetConnection(getApplicationContext())) {
                            swipeRefreshLayout.setRefreshing(true);
                            GetEventsList();
                        } else {
                            //NO INTERNET, GO TO THE NOINTERNET PAGE
                            Bundle b=new Bundle();
                            b.putInt("pageid", 5);
                            final Intent mainIntent = new Intent(events.this, noInternet.class);
                            mainIntent.putExtras(b);
                            events.this.startActivity(mainIntent);
                            //Creating a new Activity with new Animation
                            events.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            // Finishing keeps this screen from staying beneath the no-internet
                            // screen.
                            events.this.finish();
                        }
                    }
                });
            } catch (final Exception ex) {
                // Stops any spinner started before the failure and shows a generic error banner.
                swipeRefreshLayout.setRefreshing(false);
                Alerter.create(events.this)
                        .setTitle("Unavailable !!!")
                        .setTitleTypeface(font_title)
                        .setText("Try Again")
                        .setTextTypeface(font_text)
                        .setIcon(R.drawable.ic_sentiment_dissatisfied)
                        .setBackgroundColorRes(R.color.color_error)
                        .show();
            }
        } catch (Exception ex) {
            // The failure may come before the refresh layout is looked up.
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            // The fonts are loaded again because the ones from the try block are out of scope in
            // this catch.
            Typeface font_title = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            Typeface font_text = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
            Alerter.create(events.this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(font_title)
                    .setText("Try Again")
                    .setTextTypeface(font_text)
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();
        }
    }

    @Override
    public void onRefresh() {
        // A swipe reloads through the same request path as the first load; GetEventsList does not
        // start the spinner itself, since the swipe gesture already shows it.
        GetEventsList();
    }


    //Get Latest Events List from the API
    private void GetEventsList() {

        // Builds and queues one POST and returns at once; the result arrives later in onResponse
        // or onErrorResponse. An exception while building, for example from JSONObject.put, lands
        // in the Throwable catch at the end.
        try {
            rowCount = 0;

            final String token = Utilities.GetToken("GETLIVE");
            String url = Utilities.GetServerAddress(false);

            // The body sent is {"reqType":"GETLIVE","token":token}, and the same request type
            // string is passed to GetToken above.
            JSONObject construct = new JSONObject();
            construct.put("reqType", "GETLIVE");
            construct.put("token", token);

            final String mRequestBody = construct.toString();
            // The jsonRequest argument is null, so the body comes only from the getBody override
            // below, which sends mRequestBody.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, response.toString());
                    try {      //Parsing Events
                        // getString throws JSONException when "code" or "message" is missing,
                        // which sends control to the catch below, where Success becomes "false".
                        messageCode = response.getString("code");
                        message = response.getString("message");

                        // Only the exact string "200" counts as success; any other code shows a
                        // warning and leaves the current list as it was.
                        if (messageCode.equals("200")) {
                            Success = "true";
                            final JSONArray respArray = response.getJSONArray("response");
                            // Example: a response array of three objects gives rowCount 3 and six
                            // new arrays of length 3; an empty array gives arrays of length 0 and
                            // the warning branch.
                            rowCount = respArray.length();

                            name = new String[rowCount];
                            type = new String[rowCount];
                            description = new String[rowCount];
                            videourl = new String[rowCount];
                            imageurl = new String[rowCount];
                            posteddate = new String[rowCount];

                            if (respArray.length() != 0) {
                                for (int i = 0; i < respArray.length(); i++) {
                                    JSONObject resp = respArray.getJSONObject(i);
                                    // Each array element wraps its fields in a "live" object; a
                                    // missing key there throws and aborts the whole parse, not
                                    // just that row.
                                    final JSONObject objects = resp.getJSONObject("live");

                                    // The reading order here differs from the APIEvents
                                    // constructor order used below (name, type, videourl,
                                    // imageurl, description, posteddate), so a change on either
                                    // side must keep the two matched.
                                    name[i] = objects.getString("event_name");
                                    type[i] = objects.getString("event_type");
                                    description[i] = objects.getString("event_description");
                                    videourl[i] = objects.getString("event_streamURL");
                                    imageurl[i] = objects.getString("event_imageURL");
                                    posteddate[i] = objects.getString("event_createdDate");
                                }
                            } else {
                                message = "No Live Events Found, Try Again Later.";
                                // Marking failure keeps the finally block from swapping in an
                                // empty list, so the events already shown stay visible.
                                Success = "false";
                                Typeface font_title = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
                                Typeface font_text = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
                                Alerter.create(events.this)
                                        .setTitle("Warning !!!")
                                        .setTitleTypeface(font_title)
                                        .setText(message.toString())
                                        .setTextTypeface(font_text)
                                        .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                        .setBackgroundColorRes(R.color.color_warning)
                                        .addButton("Okay", R.style.AlertButton, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The Okay button only dismisses the banner; it
                                                // starts no retry.
                                                Alerter.hide();
                                            }
                                        })
                                        .show();
                            }
                        } else {
                            message = "No Live Events Found, Try Again Later.";
                            // A non-200 code gets the same text as an empty list, so the server's
                            // own message field is read but never shown.
                            Success = "false";
                            Typeface font_title = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
                            Typeface font_text = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
                            Alerter.create(events.this)
                                    .setTitle("Warning !!!")
                                    .setTitleTypeface(font_title)
                                    .setText(message.toString())
                                    .setTextTypeface(font_text)
                                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                    .setBackgroundColorRes(R.color.color_warning)
                                    .addButton("Okay", R.style.AlertButton, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Alerter.hide();
                                        }
                                    })
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON leaves the old list in place, because Success is "false"
                        // when the finally block runs.
                        message = "Temporarily unavailable...Try Again Later.";
                        Success = "false";
                        Typeface font_title = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
                        Typeface font_text = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
                        Alerter.create(events.this)
                                .setTitle("Unavailable !!!")
                                .setTitleTypeface(font_title)
                                .setText(message.toString())
                                .setTextTypeface(font_text)
                                .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                .setBackgroundColorRes(R.color.color_warning)
                                .show();
                    } finally {
                        //Displaying Data in the ListView
                        if (Success=="true") {
                            // The finally runs after each branch above, the catch included, so the
                            // flag those branches set decides whether the list is rebuilt.
                            // Example: two parsed rows give two APIEvents in arraylist and a new
                            // adapter over it.
                            arraylist.clear();
                            for (int i = 0; i < name.length; i++) {
                                APIEvents wp = new APIEvents(name[i], type[i], videourl[i], imageurl[i], description[i], posteddate[i]);
                                arraylist.add(wp);
                            }
                            // A new adapter is made on each load instead of notifying the old one.
                            adapter = new APIEventsAdapter(events.this, arraylist);
                            list.setAdapter(adapter);
                        }
                    }
                    // The spinner is cleared after the finally block, whether or not parsing
                    // succeeded.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String volleyMessage = null;

                    // The Volley error types are checked in order, and the first match picks the
                    // message; AuthFailureError is reported with the same connection text as
                    // network failures.
                    if ((error instanceof NetworkError) || (error instanceof NoConnectionError)) {
                        volleyMessage = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        volleyMessage = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        volleyMessage = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        volleyMessage = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        volleyMessage = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        volleyMessage = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        // Any other VolleyError gets a generic text.
                        volleyMessage = "Temporarily unavailable...Try Again Later.";
                    }

                    Typeface font_title = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
                    Typeface font_text = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
                    Alerter.create(events.this)
                            .setTitle("Unavailable !!!")
                            .setTitleTypeface(font_title)
                            .setText(volleyMessage)
                            .setTextTypeface(font_text)
                            .setIcon(R.drawable.ic_sentiment_dissatisfied)
                            .setBackgroundColorRes(R.color.color_warning)
                            .show();

                    // If the error carries no message, string concatenation logs "Error: null".
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    // Without this the spinner would keep running after a failed request, since
                    // onResponse never runs for it.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Content type sent along with the bytes from getBody.
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    try {
                        // The body is encoded as UTF-8 to match the charset declared in
                        // getBodyContentType.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        // Returning null sends the request with no body.
                        return null;
                    }
                }
            };

            //REQUEST THE QUEUE
            AppController.getInstance().addToRequestQueue(jsObjRequest);

        } catch (Throwable ex) {
            // Reached when building or queuing the request fails, so neither Volley callback runs
            // and the spinner has to be stopped here.
            ex.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
            Typeface font_title = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            Typeface font_text = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
            Alerter.create(events.this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(font_title)
                    .setText("Try Again")
                    .setTextTypeface(font_text)
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            //REDIRECT TO THE HOME PAGE
            final Intent mainIntent = new Intent(events.this, home.class);
            // Back opens a new home screen instead of returning to whatever lies below in the
            // stack, and finishing then removes this one.
            events.this.startActivity(mainIntent);
            //Creating a new Activity with new Animation
            events.this.overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
            events.this.finish();

        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure while navigating leaves this screen open and only shows the error banner.
            Typeface font_title = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            Typeface font_text = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
            Alerter.create(events.this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(font_title)
                    .setText("Try Again")
                    .setTextTypeface(font_text)
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();
        }
    }

}

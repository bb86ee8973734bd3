/*
 * Shows a two-column grid of news items fetched from the server with Volley, and lets the user
 * filter them by title through the toolbar search view. onCreate sets up the list, adapter and
 * refresh layout. It then either hands off to noInternet with page id 10 or starts the first load
 * of the "week" set. The swipe gesture and the four period menu items each call GetNews with their
 * own flag. GetNews posts a JSON body, and its listener refills the shared newsList that the
 * adapter was built on before notifying the adapter, while onQueryTextChange reads the same list
 * to build filtered copies.
 */
package my.app.klickevents.ynews.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import java.util.List;

import my.app.klickevents.ynews.Adapters.APINewsAdapter;
import my.app.klickevents.ynews.Model.APINews;
import my.app.klickevents.ynews.R;
import my.app.klickevents.ynews.Utilities.AppController;
import my.app.klickevents.ynews.Utilities.CustomTypefaceSpan;
import my.app.klickevents.ynews.Utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class newslist extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
                                                        SearchView.OnQueryTextListener{

    private static String TAG = newslist.class.getSimpleName();
    /**
     * Holds the items from the last successful load. The adapter receives this same list instance,
     * so GetNews changes it in place and then calls notifyDataSetChanged instead of handing the
     * adapter a new list.
     */
    private List<APINews> newsList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private APINewsAdapter mAdapter;

    /**
     * Set from the code and message fields of each server reply; message is overwritten with a
     * fixed text when the code is not "200".
     */
    String message ;
    String messageCode;
    String messagetxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_news_list);

            Typeface font_title = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            Typeface font_text = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

            SpannableString s = new SpannableString("News List");
            // The span runs from 0 to the string's length, so every character of the bar title
            // uses the semibold font.
            s.setSpan(new CustomTypefaceSpan("", font_title), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(s);

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.icon);
            getSupportActionBar().setDisplayUseLogoEnabled(false);

            recyclerView = findViewById(R.id.recycler_view);
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

            mAdapter = new APINewsAdapter(this, newsList);

            RecyclerView.LayoutManager layoutManager;
            // Starts at two columns; onConfigurationChanged switches between 2 and 4 later.
            layoutManager = new GridLayoutManager(getApplicationContext(), 2);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);

            try {

                swipeRefreshLayout.setOnRefreshListener(this);
                // Posting queues the connectivity check and the first load on the refresh layout,
                // so they run after onCreate returns and setRefreshing(true) is applied to a view
                // that is already attached.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        if (!Utilities.CheckInternetConnection(getApplicationContext())) {
                            Bundle bundle = new Bundle();
                            // Page id 10 is the value noInternet.RedirectActivity maps back to
                            // this activity once the connection returns.
                            int pageid = 10;
                            bundle.putInt("pageid", pageid);
                            Intent i1 = new Intent(newslist.this, noInternet.class);
                            i1.putExtras(bundle);
                            startActivity(i1);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            // Finishing here keeps an empty list from staying under the
                            // no-internet screen; its retry opens a fresh instance instead.
                            finish();

                        }
                        else {
                            swipeRefreshLayout.setRefreshing(true);
                            // The first load uses the "week" period, the same one the swipe
                            // gesture reloads.
                            GetNews("week");
                        }
                    }
                });
            } catch (Exception e) {
                // Only failures while registering the listener or posting the runnable land here;
                // an exception thrown inside run() happens later and is not caught by this block.
                swipeRefreshLayout.setRefreshing(false);
                Alerter.create(newslist.this)
                        .setTitle("Unavailable !!!")
                        .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                        .setText("Try Again")
                        .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                        .setIcon(R.drawable.ic_sentiment_dissatisfied)
                        .setBackgroundColorRes(R.color.color_error)
                        .show();
            }
        }catch (Exception e){
            // The failure may come before the refresh layout is looked up.
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            Alerter.create(newslist.this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                    .setText("Try Again")
                    .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientations other than landscape and portrait leave the current layout manager in
        // place.
        RecyclerView.LayoutManager layoutManager;
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Landscape doubles the grid to four columns, and portrait goes back to two.
            layoutManager = new GridLayoutManager(getApplicationContext(), 4);
            recyclerView.setLayoutManager(layoutManager);
            Log.d("Yes News", "ORIENTATION_LANDSCAPE");

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            layoutManager = new GridLayoutManager(getApplicationContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            Log.d("Yes News", "ORIENTATION_PORTRAIT");
        }
    }

    @Override
    public void onRefresh() {
        // There is no setRefreshing(true) here, because the swipe gesture itself shows the
        // indicator before calling this listener.
        GetNews("week");
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the search view's default handling; filtering already
        // happens on every keystroke in onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {

        // The query and each title are both lowercased, so matching ignores case: the query "Rain"
        // becomes "rain" and matches the title "Heavy RAIN Today". An empty query is contained in
        // every title, so clearing the box passes every loaded item to the adapter.
        s = s.toLowerCase();
        List<APINews> filteredNewsList = new ArrayList<>();

        // Scans newsList, the list the last load filled, and collects matches into a new list
        // rather than removing items from it.
        for(APINews news : newsList){

            String str = news.getTitle();
            str = str.toLowerCase();

            if (str.contains(s))
                filteredNewsList.add(news);
        }

        mAdapter.setFilter(filteredNewsList);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, menu);
        MenuItem searchItem= menu.findItem(R.id.searchBar);
        // The menu's search item must use the androidx SearchView imported above as its action
        // view, or this cast throws.
        SearchView searchView=(SearchView)searchItem.getActionView();
        searchView.setQueryHint("Search News");
        // Integer.MAX_VALUE removes the width cap, so the expanded search field can span the whole
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Ties text changes in the box to onQueryTextChange on this activity.
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(true);
        // Starts collapsed to its icon until the user taps it.
        searchView.setIconified(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // A menu tap does not show the indicator the way a swipe does, so each branch turns it on
        // before loading; the GetNews listeners turn it off. The flags sent are "today", "week",
        // "yesterday" and "month".
        if (id == R.id.action_today) {
            swipeRefreshLayout.setRefreshing(true);
            GetNews("today");
            return true;
        }  else if (id == R.id.action_week) {
            swipeRefreshLayout.setRefreshing(true);
            GetNews("week");
            return true;
        } else if (id == R.id.action_yesterday) {
            swipeRefreshLayout.setRefreshing(true);
            GetNews("yesterday");
            return true;
        }else if (id == R.id.action_month) {
            swipeRefreshLayout.setRefreshing(true);
            GetNews("month");
            return true;
        }
        // Any other item, including the search item, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * newsflag names the period to fetch. Every request asks for page 1 with a count of 20, both
     * sent as strings.
     */
    private void GetNews(String newsflag){

        try{
            // The token is obtained for the same request type string that is sent as reqType.
            final String token = Utilities.GetToken("GETNEWSFILTER");
            String device = Utilities.GetUUID(this);
            String onlineDbUrl = Utilities.GetServerAddress(false);
            JSONObject postData = new JSONObject();
            postData.put("reqType", "GETNEWSFILTER");
            postData.put("token", token);
            postData.put("device", device);
            postData.put("newsflag",newsflag);
            postData.put("pageCount", "1");
            postData.put("newsCount", "20");

            // Serialized once and captured by the getBody override below. The null passed as the
            // request's JSON argument means the body comes only from that override.
            final String mRequestBody = postData.toString();
            // Volley delivers both listeners on the main thread, so they can touch views and
            // newsList directly. GetNews itself returns before either listener runs.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, onlineDbUrl,null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, response.toString());
                            try {

                                // getString throws JSONException if code or message is missing,
                                // which falls to the catch below and shows the generic alert.
                                messageCode = response.getString("code");
                                message = response.getString("message");

                                // The code's string form must equal "200" exactly for the reply to
                                // count as success.
                                if(messageCode.equals("200")){

                                    JSONArray responseArray = response.getJSONArray("response");
                                    // The list is cleared only on success, so a non-200 reply
                                    // keeps the previous items on screen. A parse failure partway
                                    // through the loop leaves only the items read before it.
                                    newsList.clear();

                                    for (int i = 0; i < responseArray.length(); i++) {
                                        JSONObject newsobject = responseArray.getJSONObject(i);
                                        JSONObject newsData = newsobject.getJSONObject("news");
                                        // Each element must hold a "news" object with all five
                                        // keys; a missing key throws and ends the loop.
                                        APINews toshownews = new APINews(newsData.getString("news_title"), newsData.getString("new_description"), newsData.getString("news_url"),
                                                newsData.getString("news_image"), newsData.getString("news_date"));
                                        newsList.add(toshownews);
                                    }
                                    // The swipe hint shows only after a load, so it never covers
                                    // an error alert.
                                    Alerter.create(newslist.this)
                                            .setTitle("Please")
                                            .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                                            .setText("Swipe down to update News")
                                            .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                                            .setIcon(R.drawable.ic_sentiment_satisfied)
                                            .setBackgroundColorRes(R.color.color_blue)
                                            .show();

                                } else {

                                    // The server's own message is replaced by a fixed text before
                                    // it is shown.
                                    message = "Temporarily unavailable...Try Again Later.";
                                    swipeRefreshLayout.setRefreshing(false);
                                    Alerter.create(newslist.this)
                                            .setTitle("Unavailable !!!")
                                            .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                                            .setText(message)
                                            .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                                            .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                            .setBackgroundColorRes(R.color.color_error)
                                            .show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Alerter.create(newslist.this)
                                        .setTitle("Unavailable !!!")
                                        .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                                        .setText("Temporarily unavailable...Try Again Later.")
                                        .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                                        .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                        .setBackgroundColorRes(R.color.color_error)
                                        .show();
                            } finally {
                                // Runs after success, a non-200 code and a parse failure alike, so
                                // the adapter is always refreshed.
                                mAdapter.notifyDataSetChanged();
                            }
                            // Reached after every branch above, including the JSONException catch,
                            // which does not stop the indicator itself.
                            swipeRefreshLayout.setRefreshing(false);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errormsgtoshow;
                    // Maps the Volley error class to a message; an error of none of the listed
                    // types gets the generic text.
                    if(!(error instanceof NetworkError)) {
                        if (error instanceof ServerError) {
                            errormsgtoshow = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            errormsgtoshow = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            errormsgtoshow = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            errormsgtoshow = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            errormsgtoshow = "Connection TimeOut! Please check your internet connection.";
                        }else{
                            errormsgtoshow ="Temporarily unavailable...Try Again Later.";
                        }
                    }else{
                        errormsgtoshow = "Cannot connect to Internet...Please check your connection!";
                    }

                    // If the error carries no message, concatenation logs "Error: null".
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    swipeRefreshLayout.setRefreshing(false);
                    // Request-level failures use the warning colour, while reply-level failures in
                    // onResponse use the error colour.
                    Alerter.create(newslist.this)
                            .setTitle("Unavailable !!!")
                            .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                            .setText(errormsgtoshow)
                            .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                            .setIcon(R.drawable.ic_sentiment_dissatisfied)
                            .setBackgroundColorRes(R.color.color_warning)
                            .show();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Declares the body as UTF-8 JSON, matching the bytes getBody produces.
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    try {
                        // Encodes the captured JSON string as UTF-8 bytes; a null string would
                        // send no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };

            // Adds the request to the shared queue held by AppController; the result arrives later
            // through the listeners above.
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        }catch (Throwable t){
            // Catches anything thrown while building or enqueuing the request, such as from the
            // Utilities calls, and stops the indicator the caller turned on.
            t.printStackTrace();
            swipeRefreshLayout.setRefreshing(false);
            Alerter.create(newslist.this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                    .setText("Try Again")
                    .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // Back always opens home instead of returning to whatever started this screen, and
            // finish() removes this activity from the stack.
            Intent i = new Intent(this, home.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Alerter.create(newslist.this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                    .setText("Try Again")
                    .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();
        }
    }
}

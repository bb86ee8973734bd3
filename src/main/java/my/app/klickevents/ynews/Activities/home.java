/*
 * Runs the app's main screen: onCreate sets the action-bar title in the app's font, makes the
 * session and wires the three buttons, then either hands off to noInternet or sends the login
 * request. UserLogin builds a JSON body, queues it on the shared Volley queue and returns at once.
 * The answer arrives later in one of two callbacks, which either store the user in the session or
 * raise an alert through showAlert. Each button finishes home after starting its screen, so a
 * return to home starts a fresh instance and a fresh login.
 */
package my.app.klickevents.ynews.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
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

import my.app.klickevents.ynews.R;
import my.app.klickevents.ynews.Utilities.AppController;
import my.app.klickevents.ynews.Utilities.CustomTypefaceSpan;
import my.app.klickevents.ynews.Utilities.SessionManager;
import my.app.klickevents.ynews.Utilities.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hub the other screens return to. Each time it opens it signs this device in and keeps the
 * user's id and news duration in the session; its buttons open the news list, the live events
 * and the preference screens.
 */
public class home extends AppCompatActivity {

    /**
     * Tag for the logged login answers and Volley errors.
     */
    private static final String TAG = home.class.getSimpleName();

    /**
     * Created in onCreate before UserLogin runs, because the success callback writes into it.
     */
    SessionManager session;
    /**
     * Overwritten by each login answer; when the code key is absent, getString throws before
     * messageCode is set.
     */
    String messageCode, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Typeface font_title = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
        Typeface font_text = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        SpannableString s = new SpannableString(getString(R.string.app_name));
        s.setSpan(new CustomTypefaceSpan("", font_title), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);

        session = new SessionManager(this);

        // The buttons are wired before the connection check, so this happens even in the offline
        // branch, where home finishes right away.
        openOnClick(R.id.btnnews, newslist.class, font_text);
        openOnClick(R.id.btnevents, events.class, font_text);
        openOnClick(R.id.btnpreference, preference.class, font_text);

        // Offline, home opens noInternet with pageid 2 and finishes without sending the login, so
        // the session keeps whatever an earlier login stored.
        if (!Utilities.CheckInternetConnection(getApplicationContext())) {
            Bundle bundle = new Bundle();
            bundle.putInt("pageid", 2);
            Intent intent = new Intent(this, noInternet.class);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
        } else {
            UserLogin();
        }
    }

    /**
     * Gives the button the regular font and makes a tap start the given screen with a slide-left
     * animation, then finish home; that screen must start home itself to come back, as
     * videoplayer's Back does with its backTo class.
     */
    private void openOnClick(int buttonId, final Class<?> screen, Typeface font) {
        Button button = findViewById(buttonId);
        button.setTypeface(font);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(home.this, screen));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
            }
        });
    }

    /**
     * Posts USERLOGIN with this device's id to the login address; on code "200" the answer's
     * userid and newsduration go into the session that type, region and duration read.
     */
    private void UserLogin() {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("reqType", "USERLOGIN");
            // The token is GetToken's SHA-256 hex of the same reqType string, so the two values
            // must change together.
            jsonBody.put("token", Utilities.GetToken("USERLOGIN"));
            // GetUUID makes the id once and keeps it, so this device sends the same id on every
            // login.
            jsonBody.put("device", Utilities.GetUUID(this));
            // Serialised once here and captured by getBody below, which is why it is final.
            final String mRequestBody = jsonBody.toString();

            // The JSON argument is null because getBody supplies the body; true selects the login
            // address rather than the API address.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    Utilities.GetServerAddress(true), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, response.toString());
                    try {
                        // getString throws JSONException when code or message is absent, which
                        // shows the error alert and leaves the session unchanged.
                        messageCode = response.getString("code");
                        message = response.getString("message");
                        // Only the exact string "200" stores the user; any other code shows the
                        // error alert, and the session keeps its earlier values.
                        if (messageCode.equals("200")) {
                            JSONObject user = response.getJSONObject("response");
                            session.createLoginSession(user.getString("userid"), user.getString("newsduration"));
                        } else {
                            showAlert("Temporarily unavailable...Try Again Later.", R.color.color_error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showAlert("Temporarily unavailable...Try Again Later.", R.color.color_error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // This default covers any VolleyError not matched below; the checks run in
                    // order and the first match picks the message.
                    String errorMessage = "Temporarily unavailable...Try Again Later.";
                    if (error instanceof NetworkError || error instanceof AuthFailureError) {
                        errorMessage = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        errorMessage = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof ParseError) {
                        errorMessage = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof TimeoutError) {
                        errorMessage = "Connection TimeOut! Please check your internet connection.";
                    }
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    // Transport failures use the warning colour, while a bad or unreadable answer
                    // in onResponse uses the error colour.
                    showAlert(errorMessage, R.color.color_warning);
                }
            }) {
                @Override
                public byte[] getBody() {
                    try {
                        // The body is sent as UTF-8 bytes to match the charset named in
                        // getBodyContentType.
                        return mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Queued on AppController's single queue, so onCreate returns before the answer comes
            // back.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached only when building the JSON body fails, before any request is queued.
            showAlert("Try Again", R.color.color_error);
        }
    }

    /**
     * Every alert shares the same title and icon, and only the text and background colour vary;
     * both fonts are loaded from assets on each call.
     */
    private void showAlert(String text, int colorId) {
        Alerter.create(home.this)
                .setTitle("Unavailable !!!")
                .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                .setText(text)
                .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                .setIcon(R.drawable.ic_sentiment_dissatisfied)
                .setBackgroundColorRes(colorId)
                .show();
    }

    /**
     * Back leaves the app: home is the root of every path.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}

/*
 * Lets the user choose a news duration of 10, 20 or 30 minutes on a three-segment control and
 * sends that choice to the server. onCreate builds the screen, selects the segment that matches
 * the duration stored in the session, and wires up the navigation buttons. The segment listener
 * writes selectedDuration, and the next button reads it to choose one of three paths: go straight
 * to home, go to the no-internet screen, or call UpdateDuration. UpdateDuration shows a blocking
 * spinner and posts JSON through the app's Volley queue; a "200" code moves on to home, and the
 * failure paths dismiss the spinner and show an alert. The back key and the previous button both
 * return to region.
 */
package my.app.klickevents.ynews.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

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

import my.app.klickevents.ynews.R;
import my.app.klickevents.ynews.Utilities.AppController;
import my.app.klickevents.ynews.Utilities.CustomTypefaceSpan;
import my.app.klickevents.ynews.Utilities.SessionManager;
import my.app.klickevents.ynews.Utilities.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class duration extends AppCompatActivity {

    /**
     * Tag used by the response and error handlers when they log.
     */
    private static final String TAG = duration.class.getSimpleName();

    SessionManager session;

    /**
     * Created again on each UpdateDuration call and dismissed by whichever callback or catch block
     * ends that call.
     */
    ProgressDialog pDialog;
    /**
     * messageCode, message and responseMessage are filled from the server reply. selectedDuration
     * holds a label such as "20 mins" until UpdateDuration overwrites it with the bare number.
     */
    String messageCode, message, responseMessage, selectedDuration;
    /**
     * Default of 10 that onCreate replaces with the value stored in the session.
     */
    int newsduration = 10;
    /**
     * Segment index from 0 to 2. It stays 0 when the stored duration is not 10, 20 or 30.
     */
    int sgtbtnPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any exception during setup, for example a null action bar or an unparsable stored
        // duration, skips the remaining steps and shows the alert below.
        try {

            // Window features must be requested before any content is set, so this comes before
            // setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_duration);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            Typeface font_title = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");

            SpannableString s = new SpannableString("News Duration");

            // The span covers the whole title, from 0 to its length, so every character uses the
            // semibold asset font.
            s.setSpan(new CustomTypefaceSpan("", font_title), 0, s.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(s);

            //region Navigation buttons
            ImageView imgprevious, imgnext;

            imgprevious = findViewById(R.id.imgprevious);
            imgnext = findViewById(R.id.imgnext);

            imgnext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // selectedDuration is set only by the segment listener below. While it is null,
                    // no request is sent and the user goes straight to home.
                    if (selectedDuration != null) {
                        // The offline path hands noInternet a page id and finishes this screen, so
                        // this screen is not left underneath it.
                        if (!Utilities.CheckInternetConnection(getApplicationContext())) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("pageid", 4);
                            Intent intent = new Intent(duration.this, noInternet.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            finish();
                        } else {

                            // Only reached when a segment has been clicked and a connection
                            // exists.
                            UpdateDuration();

                        }
                    } else {

                        // Nothing was picked, so the stored duration stays as it was and the user
                        // moves on.
                        Intent go2home = new Intent(duration.this, home.class);
                        startActivity(go2home);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        finish();

                    }
                }
            });

            imgprevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Does the same as onBackPressed.
                    Intent g2region = new Intent(duration.this, region.class);
                    startActivity(g2region);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    finish();

                }
            });

            //endregion

            final SegmentedButtonGroup segmentedButtonGroup = findViewById(R.id.segbtn_duration);

            segmentedButtonGroup.setOnClickedButtonListener(new SegmentedButtonGroup.OnClickedButtonListener() {
                @Override
                public void onClickedButton(int position) {

                    try {
                        // Positions outside 0 to 2 leave selectedDuration as it was. The strings end
                        // in " mins" because UpdateDuration strips that suffix before sending.
                        switch (position) {
                            case 0:
                                selectedDuration = "10 mins";
                                break;
                            case 1:
                                selectedDuration = "20 mins";
                                break;
                            case 2:
                                selectedDuration = "30 mins";
                                break;
                        }

                    } catch (Exception ex) {
                        ex.getMessage().toString();
                    }
                }
            });

            session = new SessionManager(this);

            // If the stored value is not a number, parseInt throws, the outer catch shows its
            // alert, and setPosition is never reached.
            newsduration = Integer.parseInt(session.getUserDetails().get("newsduration"));

            // Maps minutes to a segment index. For example 20 gives 1. Any other value, such as
            // 15, keeps index 0.
            switch (newsduration) {
                case 10:
                    sgtbtnPosition = 0;
                    break;
                case 20:
                    sgtbtnPosition = 1;
                    break;
                case 30:
                    sgtbtnPosition = 2;
                    break;
            }

            // Shows the stored choice on the control when the screen opens.
            segmentedButtonGroup.setPosition(sgtbtnPosition, true);

        } catch (Exception e) {
            Alerter.create(duration.this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                    .setText("Try Again")
                    .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();

        }

    }

    //region API UpdateDuration
    private void UpdateDuration() {

        try {
            // Not cancelable, so the user cannot act again while the request is in flight. The
            // response and error paths below dismiss it.
            pDialog = new ProgressDialog(this, R.style.ProgressDialog);
            pDialog.setCancelable(false);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

            // The token is requested with the same request type string that is sent as reqType
            // below.
            String token = Utilities.GetToken("POSTNEWSDURATION");
            String device = Utilities.GetUUID(duration.this);

            // Strips the label down to the number. For example "20 mins" becomes "20 " and then
            // "20" after trim. On a second call the field is already "20", nothing is replaced,
            // and the same value is sent.
            selectedDuration = selectedDuration.replace("mins", "").trim();


            String url = Utilities.GetServerAddress(false);

            // The body carries request type, token, device id and the duration. The duration is
            // sent as a string, not a number.
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("reqType", "POSTNEWSDURATION");
            jsonBody.put("token", token);
            jsonBody.put("device", device);
            jsonBody.put("newsduration", selectedDuration);

            final String mRequestBody = jsonBody.toString();

            // The JSON argument is null because the body comes from the getBody override further
            // down.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    Log.d(TAG, response.toString());

                    try {

                        // getString throws JSONException if either key is missing, which sends
                        // control to the catch block below.
                        messageCode = response.getString("code");
                        message = response.getString("message");

                        // The code is compared as a string, so the server must send exactly "200".
                        if (messageCode.equals("200")) {

                            // getJSONObject throws if "response" is absent. Because the dismiss
                            // call comes after it, the catch block is what removes the spinner in
                            // that case.
                            JSONObject jObj = response.getJSONObject("response");
                            responseMessage = jObj.getString("message");
                            pDialog.dismiss();

                            Intent g2home = new Intent(duration.this, home.class);
                            startActivity(g2home);
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                            finish();

                        } else {
                            // A non-200 code is handled like an unreadable answer below: the user
                            // stays on this screen with an alert and can press next again.
                            throw new JSONException(message);
                        }

                    } catch (JSONException e) {
                        // The user stays on this screen with an error alert and can press next
                        // again.
                        e.printStackTrace();
                        pDialog.dismiss();
                        Alerter.create(duration.this)
                                .setTitle("Unavailable !!!")
                                .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                                .setText("Temporarily unavailable...Try Again Later.")
                                .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                                .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                .setBackgroundColorRes(R.color.color_error)
                                .show();

                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // Maps the Volley error type to a message. For example a TimeoutError gives
                    // the timeout text, and any type not listed gives the generic message.
                    String toastMessage = "";

                    if (error instanceof NetworkError) {
                        toastMessage = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        toastMessage = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        toastMessage = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        toastMessage = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        toastMessage = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        toastMessage = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        toastMessage = "Temporarily unavailable...Try Again Later.";
                    }

                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    // This path uses the warning colour, while JSON and setup failures use the
                    // error colour.
                    pDialog.dismiss();
                    Alerter.create(duration.this)
                            .setTitle("Unavailable !!!")
                            .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                            .setText(toastMessage)
                            .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                            .setIcon(R.drawable.ic_sentiment_dissatisfied)
                            .setBackgroundColorRes(R.color.color_warning)
                            .show();

                }
            }) {

                @Override
                public byte[] getBody() {
                    try {
                        // Encodes the captured JSON text as UTF-8 bytes. If that encoding were
                        // unsupported, the failure is logged and no body is sent.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    // Declares JSON with UTF-8 to match the bytes produced by getBody.
                    return "application/json; charset=utf-8";
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        } catch (Throwable e) {

            // Catches failures while building the request, such as from the Utilities calls or
            // JSONObject.put. The spinner is already showing at that point and is dismissed here.
            e.printStackTrace();
            pDialog.dismiss();
            Alerter.create(duration.this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                    .setText("Try Again")
                    .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();

        }
    }

    //endregion

    @Override
    public void onBackPressed() {

        try {

            // Back opens region explicitly and finishes this screen, instead of relying on the
            // back stack.
            Intent go2region = new Intent(duration.this, region.class);
            startActivity(go2region);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            finish();

        } catch (Exception ex) {

            ex.printStackTrace();
            Alerter.create(duration.this)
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

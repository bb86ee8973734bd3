/*
 * Shows a full-screen, portrait-only screen where the user sets three sliders for local, national
 * and international news, then sends those values to the server. Each slider's end-tracking
 * listener turns its position into a whole number (position times 100) and stores it as text in a
 * field. The next arrow reads those fields through getJsonStringPreference, and
 * uploadPreferenceServer posts them with the user id from the session. A 200 answer opens the type
 * screen, while any other answer or a network error keeps the user here with an alert; the
 * previous arrow and back both go to the home screen.
 */
package my.app.klickevents.ynews.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.ramotion.fluidslider.FluidSlider;
import com.tapadoo.alerter.Alerter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import my.app.klickevents.ynews.R;
import my.app.klickevents.ynews.Utilities.AppController;
import my.app.klickevents.ynews.Utilities.CustomTypefaceSpan;
import my.app.klickevents.ynews.Utilities.SessionManager;
import my.app.klickevents.ynews.Utilities.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class preference extends AppCompatActivity {
    /**
     * Hold the slider values as text. Each stays null until its slider has been released at least
     * once, and is overwritten on every later release.
     */
    String localCount=null;
    String nationalCount=null;
    String internationalCount=null;
    JSONObject jobjt_preference_upload;
    /**
     * Read from the session in onCreate and sent to the server as UserId.
     */
    String userid;
    SessionManager session;
    /**
     * Tag used for the response and error log lines.
     */
    private static String TAG = preference.class.getSimpleName();
    /**
     * Spinner shown while an upload runs. A new one is created on each upload, so it is null until
     * the first upload starts.
     */
    ProgressDialog pDialog;
    TextView txtinternational, txtnational,txtlocal;
    /**
     * Filled from the server's answer in onResponse: code and message come from the top level, and
     * responseMessage from the nested response object.
     */
    String messageCode,message,responseMessage;
    /**
     * Builds the screen and wires every listener. Any exception during setup is caught and shown
     * as an alert instead of ending the activity.
     */
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The window feature and full-screen flags are set before super.onCreate and
            // setContentView, because Android rejects requestWindowFeature once content has been
            // added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_preference);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            Typeface typefaceOpenSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

            // The span covers the whole title, so the action bar shows all of it in the semi-bold
            // face.
            SpannableString s = new SpannableString("Select your preferences");
            s.setSpan(new CustomTypefaceSpan("", typefaceBold), 0, s.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(s);

            txtinternational=findViewById(R.id.txtinternational);
            txtnational=findViewById(R.id.txtnational);
            txtlocal=findViewById(R.id.txtlocal);
            ImageView imgnext=findViewById(R.id.imgnext);
            ImageView imgprevious=findViewById(R.id.imgprevious);

            txtinternational.setTypeface(typefaceOpenSansRegular);
            txtnational.setTypeface(typefaceOpenSansRegular);
            txtlocal.setTypeface(typefaceOpenSansRegular);



            // Declared final so the anonymous listeners below can read their own slider's
            // position.
            final FluidSlider sldrinternational=findViewById(R.id.sldrinternational);
            final FluidSlider sldrnational=findViewById(R.id.sldrnational);
            final FluidSlider sldrlocal=findViewById(R.id.sldrlocal);


            session = new SessionManager(preference.this);
            // The user id is taken from the session map under the key userid. If it is absent it
            // stays null and is left out of the upload object.
            HashMap<String, String> user = session.getUserDetails();
            userid = user.get("userid");

            imgnext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a connection, the noInternet screen opens with pageid 6 and this
                    // screen finishes, so nothing is uploaded. Otherwise the upload starts at
                    // once.
                    if(!Utilities.CheckInternetConnection(getApplicationContext()))
                    {
                        Bundle bundle = new Bundle();
                        bundle.putInt("pageid",6);
                        Intent intent= new Intent(preference.this,noInternet.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        // Finishing keeps this screen off the back stack behind the noInternet
                        // screen.
                        finish();
                    }
                    else {
                        uploadPreferenceServer();
                    }

                }
            });
            // Same navigation as onBackPressed: home opens with the left-slide animation and this
            // screen is finished.
            imgprevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(preference.this,
                            home.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    finish();
                }
            });


            // Runs when the user lets go of the slider. For example, a position of 0.456 gives
            // 45.6, which the int cast truncates to 45 and stores as "45".
            sldrinternational.setEndTrackingListener(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    try {
                        float position = sldrinternational.getPosition();
                        internationalCount = String.valueOf((int) (position * 100));
                    } catch (Exception e) {
                        // Builds an alert with the same fonts and error color used throughout this
                        // screen; the stored value is left unchanged.
                        Alerter.create(preference.this).setTitle("Unavailable !!!").setTitleTypeface(Typeface.createFromAsset(
                                preference.this.getAssets(),"fonts/OpenSans-SemiBold.ttf"))
                                .setText("Try Again").setTextTypeface(Typeface.createFromAsset(
                                preference.this.getAssets(),"fonts/OpenSans-Regular.ttf"))
                                .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                .setBackgroundColorRes(R.color.color_error).show();
                    }
                    return Unit.INSTANCE;
                }
            });
            // Same conversion as the international slider, stored in nationalCount.
            sldrnational.setEndTrackingListener(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    try {
                        float position = sldrnational.getPosition();
                        nationalCount = String.valueOf((int) (position * 100));
                    } catch (Exception e) {
                        Alerter.create(preference.this).setTitle("Unavailable !!!").setTitleTypeface(Typeface.createFromAsset(
                                preference.this.getAssets(),"fonts/OpenSans-SemiBold.ttf"))
                                .setText("Try Again").setTextTypeface(Typeface.createFromAsset(
                                preference.this.getAssets(),"fonts/OpenSans-Regular.ttf"))
                                .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                .setBackgroundColorRes(R.color.color_error).show();
                    }
                    return Unit.INSTANCE;
                }
            });
            // Same conversion again, stored in localCount.
            sldrlocal.setEndTrackingListener(new Function0<Unit>() {

                @Override
                public Unit invoke() {
                    try {
                        float position = sldrlocal.getPosition();
                        localCount = String.valueOf((int) (position * 100));
                    } catch (Exception e) {
                        Alerter.create(preference.this).setTitle("Unavailable !!!").setTitleTypeface(Typeface.createFromAsset(
                                preference.this.getAssets(),"fonts/OpenSans-SemiBold.ttf"))
                                .setText("Try Again").setTextTypeface(Typeface.createFromAsset(
                                preference.this.getAssets(),"fonts/OpenSans-Regular.ttf"))
                                .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                .setBackgroundColorRes(R.color.color_error).show();
                    }
                    return Unit.INSTANCE;
                }
            });
        } catch (Exception e) {
            // Reached when any setup step above throws; listeners wired before the failure stay
            // active.
            Alerter.create(preference.this).setTitle("Unavailable !!!").setTitleTypeface(Typeface.createFromAsset(
                    preference.this.getAssets(),"fonts/OpenSans-SemiBold.ttf"))
                    .setText("Try Again").setTextTypeface(Typeface.createFromAsset(
                    preference.this.getAssets(),"fonts/OpenSans-Regular.ttf"))
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error).show();
        }
    }

    /**
     * Builds the inner preference object from the current fields. org.json drops a key whose value
     * is null, so a slider that was never released is absent rather than sent empty. If a put
     * fails, the method returns null.
     */
    public JSONObject getJsonStringPreference() {
        JSONObject jsonObjectPreference = new JSONObject();
        try {
            jsonObjectPreference.put("UserId", userid);
            jsonObjectPreference.put("local", localCount);
            jsonObjectPreference.put("national", nationalCount);
            jsonObjectPreference.put("international", internationalCount);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObjectPreference = null;
        }
        return jsonObjectPreference;
    }

    /**
     * Sends the preferences to the server, or skips straight to the type screen when there is
     * nothing to send.
     */
    private void uploadPreferenceServer() {
        try{
        final JSONObject jsonObjectPref=getJsonStringPreference();
            // The length is zero only when the user id and all three counts are null. In that case
            // no request is made and the else branch moves on.
            if (jsonObjectPref.length() > 0) {
                // The dialog cannot be cancelled, so the user cannot start a second upload while
                // one is running. It is dismissed on every answer and on a network error.
                pDialog = new ProgressDialog(preference.this,R.style.ProgressDialog);
                pDialog.setCancelable(false);
                pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.show();
                // The request name is sent as reqType and is also passed to GetToken to produce
                // the token.
                final String reqName = "INSERTUSERPREFERENCE";
                String token = Utilities.GetToken(reqName);
                String deviceID = Utilities.GetUUID(preference.this);
                String url = Utilities.GetServerAddress(false);
                // Outer envelope holding reqType, token, the device id, and the preference object
                // nested under userPreferenceDetails.
                JSONObject jsonPref = new JSONObject();
                jsonPref.put("reqType", reqName);
                jsonPref.put("token", token);
                jsonPref.put("device", deviceID);
                jsonPref.put("userPreferenceDetails", jsonObjectPref);
                final String mRequestBody = jsonPref.toString();

                    // Null is passed as the request JSON. The body is supplied instead by the
                    // getBody override below, from mRequestBody.
                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                            url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, response.toString());
                            try {
                                // getString coerces a numeric code to text, so a code sent as 200
                                // or as "200" both pass the check.
                                messageCode = response.getString("code");
                                message = response.getString("message");
                                if (messageCode.equals("200")) {
                                    // On success, the nested response object must hold a message.
                                    // If it does not, the catch below runs and the user stays on
                                    // this screen.
                                    JSONObject jsonObject = response.getJSONObject("response");
                                    responseMessage = jsonObject.getString("message");
                                    pDialog.dismiss();
                                    // Move on to the next screen once the server has stored them
                                    Intent in = new Intent(preference.this, type.class);
                                    startActivity(in);
                                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                    // Finishing means back from the type screen does not return
                                    // here.
                                    finish();
                                }
                                // A non-200 code is handled like an unreadable answer below.
                                else{throw new JSONException(message);}
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pDialog.dismiss();
                                Alerter.create(preference.this).setTitle("Unavailable !!!").setTitleTypeface(Typeface.createFromAsset(
                                        preference.this.getAssets(),"fonts/OpenSans-SemiBold.ttf"))
                                        .setText("Temporarily unavailable...Try Again Later.").setTextTypeface(Typeface
                                        .createFromAsset(preference.this.getAssets(),"fonts/OpenSans-Regular.ttf"))
                                        .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                        .setBackgroundColorRes(R.color.color_error).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Default text for any error type that none of the checks below
                            // matches.
                            String dialogMessage = "Temporarily unavailable...Try Again Later.";

                            if (error instanceof NetworkError) {
                                dialogMessage=  "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof ServerError) {
                                dialogMessage= "The server could not be found. Please try again after some time!!";
                            } else if (error instanceof AuthFailureError) {
                                dialogMessage= "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof ParseError) {
                                dialogMessage="Parsing error! Please try again after some time!!";
                            } else if (error instanceof NoConnectionError) {
                                dialogMessage="Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof TimeoutError) {
                                dialogMessage="Connection TimeOut! Please check your internet connection.";
                            }


                            // Logs the error and hides the spinner. Like a failed server response, a
                            // network error keeps the user on this screen so they can retry.
                            VolleyLog.d(TAG, "Error: " + error.getMessage());
                            pDialog.dismiss();
                            // Uses the warning color, unlike the error color of the other alerts
                            // on this screen.
                            Alerter.create(preference.this).setTitle("Unavailable !!!").setTitleTypeface(Typeface.createFromAsset(
                                    preference.this.getAssets(),"fonts/OpenSans-SemiBold.ttf"))
                                    .setText(dialogMessage).setTextTypeface(Typeface.createFromAsset(
                                    preference.this.getAssets(),"fonts/OpenSans-Regular.ttf"))
                                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                    .setBackgroundColorRes(R.color.color_warning).show();
                        }
                    }) {
                        @Override
                        public String getBodyContentType() {
                            // Declares the body as UTF-8 JSON, matching the bytes produced by
                            // getBody.
                            return "application/json; charset=utf-8";
                        }

                        @Override
                        public byte[] getBody() {
                            try {
                                // Encodes the envelope built above. If the encoding fails, the
                                // request is sent with no body.
                                return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                            } catch (UnsupportedEncodingException uee) {
                                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                                return null;
                            }
                        }
                    };
                    // The request runs asynchronously on the shared queue. This method returns at
                    // once, and the spinner stays up until one of the listeners dismisses it.
                    AppController.getInstance().addToRequestQueue(jsonObjReq);
                }
                else {
                    // Nothing to send: move on to the type screen without contacting the server.
                    Intent in = new Intent(preference.this, type.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    finish();
                }
        }catch(Throwable e){
            e.printStackTrace();
            pDialog.dismiss();
            Alerter.create(preference.this).setTitle("Unavailable !!!").setTitleTypeface(Typeface.createFromAsset(
                    preference.this.getAssets(),"fonts/OpenSans-SemiBold.ttf"))
                    .setText("Try Again").setTextTypeface(Typeface.createFromAsset(
                    preference.this.getAssets(),"fonts/OpenSans-Regular.ttf"))
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error).show();
        }
    }

    @Override
    public void onBackPressed() {
        try
        {
            Intent intent = new Intent(preference.this,
                    home.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            finish();
        }catch (Exception e)
        {
            e.printStackTrace();
            Alerter.create(preference.this).setTitle("Unavailable !!!").setTitleTypeface(Typeface.createFromAsset(
                    preference.this.getAssets(),"fonts/OpenSans-SemiBold.ttf"))
                    .setText("Try Again").setTextTypeface(Typeface.createFromAsset(
                    preference.this.getAssets(),"fonts/OpenSans-Regular.ttf"))
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error).show();
        }
    }

}

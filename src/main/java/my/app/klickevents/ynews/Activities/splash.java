/*
 * Splash screen that shows an animated logo, makes sure five runtime permissions are granted and
 * the device is online, then asks the server for reference lists and reloads four local tables
 * (types, countries, states, districts) before opening the home screen. Control runs from onCreate
 * through checkPermission or requestPermission and onRequestPermissionsResult into Initialization,
 * whose Volley callbacks clear the tables with deleteAllDatabase, insert the new rows and call
 * start. If there is no connection, the noInternet screen is opened instead with pageid 1. The
 * four helper fields and the progress dialog are shared between onCreate, Initialization and the
 * callbacks, so Initialization must run after onCreate has created the helpers.
 */
package my.app.klickevents.ynews.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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

import my.app.klickevents.ynews.Database.CountryDBHelper;
import my.app.klickevents.ynews.Database.DistrictDBHelper;
import my.app.klickevents.ynews.Database.StateDBHelper;
import my.app.klickevents.ynews.Database.TypeDBHelper;
import my.app.klickevents.ynews.R;
import my.app.klickevents.ynews.Utilities.AppController;
import my.app.klickevents.ynews.Utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Launcher-style activity that ends itself with finish() whenever it hands over to home or
 * noInternet, so the user cannot go back to it.
 */
public class splash extends Activity {

    ImageView imglogo;
    TextView txthead;
    ProgressDialog pDialog;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    private static final String TAG = splash.class.getSimpleName();
    /**
     * Set from the server response in Initialization; when the code is not "200" or parsing fails,
     * it is replaced with a generic retry text.
     */
    String message;
    /**
     * Holds the server's "code" string; only the exact value "200" triggers the table reload.
     */
    String messageCode;

    TypeDBHelper db_Type;
    CountryDBHelper db_Country;
    StateDBHelper db_State;
    DistrictDBHelper db_District;

    /**
     * Each holds only the return value of the last insert call for its table, because every loop
     * iteration overwrites it.
     */
    long type_length,country_length,state_length,district_length;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The no-title feature and the fullscreen flag must be set before setContentView,
            // because window features cannot be requested once content is attached.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            imglogo = findViewById(R.id.imglogo);
            txthead = findViewById(R.id.txthead);

            // The same asset font is loaded again in each alert below; a missing asset throws here
            // and falls to the outer catch.
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            Animation splashAnimation;
            splashAnimation = AnimationUtils.loadAnimation(this, R.anim.splash);
            imglogo.startAnimation(splashAnimation);

            txthead.setTypeface(font);

            // Helpers are created up front because the response listener in Initialization inserts
            // through these instances, while deleteAllDatabase uses separate new ones.
            db_Type = new TypeDBHelper(this);
            db_Country = new CountryDBHelper(this);
            db_State = new StateDBHelper(this);
            db_District = new DistrictDBHelper(this);

            try {
                // If any of the five permissions is missing, nothing else happens here; the flow
                // resumes in onRequestPermissionsResult once the user answers.
                if (!checkPermission()) {
                    requestPermission();
                } else {

                    // With permissions granted, an offline device is sent to noInternet with
                    // pageid 1 and this activity is finished, so no server request is made.
                    boolean isConnected = Utilities.CheckInternetConnection(getApplicationContext());

                    if (!isConnected) {
                        Bundle para = new Bundle();
                        para.putInt("pageid", 1);
                        Intent intent = new Intent(this, noInternet.class);
                        intent.putExtras(para);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        finish();
                    } else {
                        Initialization();
                    }
                }
            } catch (Exception ex) {
                // A failure during the permission or connectivity step only shows an alert; the
                // user stays on the splash screen with no automatic retry.
                Alerter.create(splash.this)
                        .setTitle("Unavailable !!!")
                        .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                        .setText("Try Again")
                        .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                        .setIcon(R.drawable.ic_sentiment_dissatisfied)
                        .setBackgroundColorRes(R.color.color_error).show();
            }
        } catch (Exception ex) {
            // Catches failures in window setup, layout inflation, font or animation loading; the
            // same alert is shown and the activity remains open.
            Alerter.create(splash.this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                    .setText("Try Again")
                    .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error).show();
        }
    }

    /**
     * Returns true only when all five permissions are granted; a single denial returns false and
     * leads onCreate to request all five again.
     */
    private boolean checkPermission() {
        int writeStorage = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int internet = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.INTERNET);
        int networkState = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_NETWORK_STATE);
        int wifiState = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_WIFI_STATE);
        int readStorage = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writeStorage == PackageManager.PERMISSION_GRANTED && internet == PackageManager.PERMISSION_GRANTED && networkState == PackageManager.PERMISSION_GRANTED &&
                wifiState == PackageManager.PERMISSION_GRANTED && readStorage == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The order of this array matters: onRequestPermissionsResult reads grantResults by position 0
     * to 4 in exactly this order, so adding, removing or reordering permissions must be mirrored
     * there.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET,
                        android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    /**
     * Called by the system with the user's answer to requestPermission. An empty grantResults, as
     * when the request is interrupted, does nothing, leaving the splash screen open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // Index 0 write storage, 1 internet, 2 network state, 3 wifi state, 4 read
                    // storage, matching the request array.
                    boolean writeStorageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean internetAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean networkStateAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean wifiStateAccepted = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean readStorageAccepted = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                    // All five granted goes straight to the server request; here the connectivity
                    // check done in onCreate is not repeated.
                    if (writeStorageAccepted && internetAccepted && networkStateAccepted && wifiStateAccepted && readStorageAccepted) {
                        Initialization();
                    } else {
                        // The dialog is offered only when a rationale is due for
                        // WRITE_EXTERNAL_STORAGE. Otherwise Android will not ask again, so the
                        // app carries on without the permissions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // OK re-requests the same five permissions with the same code, so
                                // this method runs again with the new answers; Cancel is handled
                                // inside showMessageOKCancel.
                                showMessageOKCancel("You need to allow access to all the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET,
                                                                    android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE,
                                                                    android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                // Returning here leaves the flow waiting on the dialog, so
                                // Initialization below is not reached on this path.
                                return;
                            }
                        }
                        // Reached on pre-M devices or when no rationale is due: the app proceeds
                        // to the server request despite the denied permissions.
                        Initialization();
                    }
                }
                break;
        }
    }

    /**
     * Builds the rationale dialog; the caller supplies the OK action, while Cancel is fixed to
     * behave like onCreate's connectivity branch.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(splash.this)
                .setTitle("Grant Permissions")
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel means proceeding without the permissions: offline goes to
                        // noInternet with pageid 1 and finishes, online starts the server request.
                        boolean isConnected = Utilities.CheckInternetConnection(getApplicationContext());

                        if (!isConnected) {
                            Bundle para = new Bundle();
                            para.putInt("pageid", 1);
                            Intent intent = new Intent(splash.this, noInternet.class);
                            intent.putExtras(para);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            finish();
                        } else {
                            Initialization();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Opens the home screen with a right-to-left slide and finishes this activity so it is removed
     * from the back stack.
     */
    private void start() {
        Intent intent = new Intent(splash.this, home.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        finish();
    }

    /**
     * Shows a blocking spinner and posts one INITIALIZE request; the spinner is dismissed in the
     * response, error or catch path. The home screen is opened from the response listener, not
     * from the error listener.
     */
    private void Initialization() {
        try {
            pDialog =
                    new ProgressDialog(splash.this, R.style.ProgressDialog);
            // Not cancelable, so the user cannot dismiss the spinner with Back while the request
            // is pending.
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(true);
            // A transparent window background leaves only the spinner drawn over the splash
            // layout.
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));

            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

            String reqType = "INITIALIZE";
            // The token is derived from the request type, so the same string must be passed here
            // and put into the body as reqType.
            String token = Utilities.GetToken(reqType);
            String serverAddress = Utilities.GetServerAddress(false);
            // Called with this activity before the request is built; its return value is not
            // stored here.
            Utilities.GetUUID(splash.this);

            JSONObject jsonObjectReq = new JSONObject();
            jsonObjectReq.put("reqType", reqType);
            jsonObjectReq.put("token", token);

            // Body is {"reqType":"INITIALIZE","token":<token>}; it is sent through the getBody
            // override because the request is constructed with a null JSON object.
            final String mRequestBody = jsonObjectReq.toString();


            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    serverAddress, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.d(TAG, response.toString());
                            try {
                                // getString throws if "code" or "message" is absent, which sends
                                // control to the catch below; the home screen still opens through
                                // finally.
                                messageCode = response.getString("code");
                                message = response.getString("message");

                                if (messageCode.equals("200")) {

                                    // Old rows are cleared before any insert, so a successful
                                    // response fully replaces the four tables rather than adding
                                    // to them.
                                    deleteAllDatabase();

                                    // Each array element wraps its fields in a nested object. For
                                    // example {"genre":{"typeid":3,"typename":"Sports"}} becomes
                                    // insertTypes(3, "Sports"); a missing key throws and stops the
                                    // remaining inserts.
                                    JSONArray typedetails = response.getJSONArray("typedetails");
                                    for (int i = 0; i <typedetails.length(); i++) {
                                        JSONObject genre = typedetails.getJSONObject(i).getJSONObject("genre");

                                        type_length = db_Type.insertTypes(genre.getInt("typeid"), genre.getString("typename"));
                                    }
                                    JSONArray countrydetails = response.getJSONArray("countrydetails");
                                    for (int i = 0; i <countrydetails.length(); i++) {
                                        JSONObject country = countrydetails.getJSONObject(i).getJSONObject("country");

                                        country_length = db_Country.insertCountries(country.getInt("countryid"), country.getString("countryname"));
                                    }

                                    // States are inserted after countries and carry their
                                    // countryid, and districts then carry their stateid, keeping
                                    // the parent tables loaded first.
                                    JSONArray statedetails = response.getJSONArray("statedetails");
                                    for (int i = 0; i <statedetails.length(); i++) {
                                        JSONObject state = statedetails.getJSONObject(i).getJSONObject("state");

                                        state_length = db_State.insertStates(state.getInt("stateid"), state.getInt("countryid"), state.getString("statename"));
                                    }

                                    JSONArray districtdetails = response.getJSONArray("districtdetails");
                                    for (int i = 0; i <districtdetails.length(); i++) {
                                        JSONObject district = districtdetails.getJSONObject(i).getJSONObject("district");

                                        district_length = db_District.insertDistricts(district.getInt("districtid"), district.getInt("stateid"), district.getString("districtname"));
                                    }
                                } else {
                                    // A non-200 code leaves the existing tables untouched; the
                                    // generic message is stored but not shown, and the home screen
                                    // still opens via finally.
                                    message = "Temporarily unavailable...Try Again Later.";
                                    pDialog.dismiss();
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                                message = "Temporarily unavailable...Try Again Later.";
                                // Any parse or insert failure shows this alert, but tables already
                                // cleared or partly filled stay as they are.
                                Alerter.create(splash.this)
                                        .setTitle("Unavailable !!!")
                                        .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                                        .setText(message)
                                        .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                                        .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                        .setBackgroundColorRes(R.color.color_error).show();
                            } finally {
                                // Runs on every outcome of the success listener, including a
                                // non-200 code or an exception, so any HTTP response leads to the
                                // home screen.
                                start();
                            }
                            // Runs after start() has already called finish(); on the non-200 path
                            // the dialog was dismissed once above.
                            pDialog.dismiss();
                        }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The generic text is kept for error types not listed, such as a plain
                    // VolleyError.
                    String errorMessage = "Temporarily unavailable...Try Again Later.";
                    // In Volley, NoConnectionError extends NetworkError, so a missing connection
                    // matches this first branch; both give the same text.
                    if (error instanceof NetworkError) {
                        errorMessage = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        errorMessage = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        errorMessage = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        errorMessage = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        errorMessage = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        errorMessage = "Connection TimeOut! Please check your internet connection.";
                    }
                    // On error the spinner is closed and a warning alert is shown, but start() is
                    // not called, so the user stays on the splash screen.
                    pDialog.dismiss();
                    Alerter.create(splash.this)
                            .setTitle("Unavailable !!!")
                            .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                            .setText(errorMessage)
                            .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                            .setIcon(R.drawable.ic_sentiment_dissatisfied)
                            .setBackgroundColorRes(R.color.color_warning).show();
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                }
            }) {
                // Overridden so the prepared JSON string is sent as the POST body, encoded as
                // UTF-8; a null body sends no content.
                @Override
                public byte[] getBody() {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                                mRequestBody, "utf-8");
                        return null;
                    }
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // The request is queued on the app-wide Volley queue; the listeners above run later,
            // after this method has returned.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Throwable t) {
            t.printStackTrace();
            pDialog.dismiss();
            Alerter.create(splash.this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                    .setText("Try Again")
                    .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error).show();
        }
    }

    /**
     * Clears the type, country, state and district stores in that order through new helper
     * instances. A failure shows an alert but does not stop the caller, which goes on to insert
     * rows.
     */
    private void deleteAllDatabase() {
        try {
            TypeDBHelper types = new TypeDBHelper(splash.this);
            types.deleteDatabase(splash.this);
            CountryDBHelper countries = new CountryDBHelper(splash.this);
            countries.deleteDatabase(splash.this);
            StateDBHelper states = new StateDBHelper(splash.this);
            states.deleteDatabase(splash.this);
            DistrictDBHelper districts = new DistrictDBHelper(splash.this);
            districts.deleteDatabase(splash.this);
        } catch (Throwable t) {
            Alerter.create(splash.this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                    .setText("Try Again")
                    .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error).show();
        }
    }
}

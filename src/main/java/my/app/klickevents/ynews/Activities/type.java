/*
 * Shows the news types stored in the local type table as a list and, on the forward arrow, sends
 * the user's stored type choices to the server. The type table is copied into parallel id and name
 * arrays, then into APITypes items that all start unselected, and handed to the adapter together
 * with the user id. On forward, the user-genre rows are read into arraylist_UserGenre, turned into
 * a JSON array and POSTed with a request type, token and device id. A "200" code deletes the
 * user's stored rows and opens the region screen; any other result keeps the rows and shows an
 * alert. If there are no stored rows, the upload is skipped and the region screen opens directly.
 * The back arrow and the system back key both return to the preference screen.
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
import android.widget.ListView;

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
import com.tapadoo.alerter.Alerter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import my.app.klickevents.ynews.Adapters.APIUserGenreAdapter;
import my.app.klickevents.ynews.Database.TypeDBHelper;
import my.app.klickevents.ynews.Database.UserGenreDBHelper;
import my.app.klickevents.ynews.Model.APITypes;
import my.app.klickevents.ynews.Model.ModelType;
import my.app.klickevents.ynews.Model.ModelUserGenre;
import my.app.klickevents.ynews.R;
import my.app.klickevents.ynews.Utilities.AppController;
import my.app.klickevents.ynews.Utilities.CustomTypefaceSpan;
import my.app.klickevents.ynews.Utilities.SessionManager;
import my.app.klickevents.ynews.Utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class type extends AppCompatActivity {

    private static String TAG = type.class.getSimpleName();

    SessionManager session;
    /**
     * Read from the session and parsed to int for the adapter and for the delete after upload. A
     * missing or non-numeric value throws inside the surrounding try, so it ends in that block's
     * alert.
     */
    String userid;

    String responseMessage;

    APIUserGenreAdapter adapter;

    UserGenreDBHelper db_UserGenre;
    TypeDBHelper db_Type;

    /**
     * Reset and recomputed on each list load; it sizes the id and name arrays.
     */
    int rowCount = 0;

    ListView list;

    ProgressDialog pDialog;

    /**
     * Cleared before each refill in GetTypesList, so loading again does not duplicate items.
     */
    ArrayList<APITypes> arraylist = new ArrayList<APITypes>();
    /**
     * id and name are parallel arrays: index i in both describes the same type row.
     */
    String[] id = null;
    String[] name = null;

    /**
     * Filled only by the forward click, and it must be set before getJsonStringTypes runs, which
     * iterates over it.
     */
    ArrayList<ModelUserGenre> arraylist_UserGenre;
    ArrayList<ModelType> arraylist_types;

    JSONArray jarray_types_upload;

    /**
     * code and message from the most recent upload response; the message also becomes the text of
     * the exception thrown on a non-200 code.
     */
    String message;
    String messageCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // Window features have to be requested before content is set, so this and the
            // fullscreen flags come before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_type);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            //Fonts
            Typeface font_sb = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            Typeface font_r = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

            ImageView previous = findViewById(R.id.imgprevious);
            ImageView next = findViewById(R.id.imgnext);

            list = findViewById(R.id.list_type);

            session = new SessionManager(this);
            HashMap<String, String> user = session.getUserDetails();
            userid = user.get("userid");

            db_UserGenre = new UserGenreDBHelper(this);
            db_Type = new TypeDBHelper(this);

            // The span covers the whole string, from 0 to its length, so the entire action-bar
            // title is drawn in the semibold font.
            SpannableString s = new SpannableString("Select news types you prefer");
            s.setSpan(new CustomTypefaceSpan("", font_sb), 0, s.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            getSupportActionBar().setTitle(s);

            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored choices are read into memory, and getJsonStringTypes builds the
                    // upload from them. The rows are removed only once the server has stored them.
                    arraylist_UserGenre = db_UserGenre.getAllUserGenre();

                    uploadTypesServer();
                }
            });

            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(type.this, preference.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    finish();
                }
            });

            // Without a connection the list is never loaded: the user is sent to the no-internet
            // screen with a pageid extra of 8 and this activity finishes.
            if (!Utilities.CheckInternetConnection(getApplicationContext())) {
                Bundle extras = new Bundle();
                extras.putInt("pageid", 8);
                Intent i = new Intent(this, noInternet.class);
                i.putExtras(extras);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
            } else {
                GetTypesList();
            }
        }
        catch (Exception e) {
            // Any exception during setup leaves the user on this screen with an alert instead of
            // closing the activity.
            Alerter.create(this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                    .setText("Try Again")
                    .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();
        }
    }

    /**
     * Builds one object per stored row, with UserId and GenreId. For example, two rows for user 5
     * with type ids 3 and 8 give [{"UserId":5,"GenreId":3},{"UserId":5,"GenreId":8}]. An empty
     * list gives an empty array. If a put throws JSONException, the method returns null.
     */
    public JSONArray getJsonStringTypes() {
        JSONArray jString = null;
        try {
            jarray_types_upload = new JSONArray();

            for (int i = 0; i < arraylist_UserGenre.size(); i++) {
                JSONObject jObj = new JSONObject();

                jObj.put("UserId", arraylist_UserGenre.get(i).getUserid());
                jObj.put("GenreId", arraylist_UserGenre.get(i).getTypeid());

                jarray_types_upload.put(jObj);
            }
            jString = jarray_types_upload;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jString;
    }

    private void uploadTypesServer() {
        try {
            final JSONArray jsontypes;

            jsontypes = getJsonStringTypes();

            // The length decides the path. Only a non-empty array goes to the server; an empty one
            // falls to the else branch below.
            if (jsontypes.length() > 0) {

                // Not cancellable, so the spinner stays up while the request is in flight. Each
                // response path dismisses it.
                pDialog = new ProgressDialog(this, R.style.ProgressDialog);
                pDialog.setCancelable(false);
                pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.show();

                String reqType = "INSERTUSERGENRE";
                // The token and the device id are produced by Utilities for each request, and the
                // server address is also taken from Utilities.
                String token = Utilities.GetToken(reqType);
                String device = Utilities.GetUUID(this);
                String url = Utilities.GetServerAddress(false);

                final String requestBody;
                JSONObject jsonRequest = new JSONObject();
                jsonRequest.put("reqType", reqType);
                jsonRequest.put("token", token);
                jsonRequest.put("device", device);
                jsonRequest.put("userGenreDetails",jsontypes);

                requestBody = jsonRequest.toString();
                // The JSON body argument is null here. What is actually sent is requestBody,
                // returned by the getBody override below.
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        url, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d(TAG, response.toString());

                                try {
                                    messageCode = response.getString("code");
                                    message = response.getString("message");
                                    // The code is compared as a string, so only the exact text
                                    // "200" counts as success.
                                    if (messageCode.equals("200")) {
                                            // The nested response message is stored in a field,
                                            // but nothing else in this class reads it.
                                            JSONObject loginResponse = response.getJSONObject("response");
                                            responseMessage = loginResponse.getString("message");
                                            // The rows are deleted only after the server reports
                                            // success. After any failure they stay, and the next
                                            // forward tap uploads them again.
                                            db_UserGenre.deleteAllUserGenre(Integer.parseInt(userid));
                                            pDialog.dismiss();

                                            // The dialog is dismissed before navigating, and
                                            // finish removes this screen from the back stack.
                                            Intent i = new Intent(type.this, region.class);
                                            startActivity(i);
                                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                            finish();
                                    } else {
                                        // A non-200 code is handled like an unreadable answer
                                        // below: the stored rows stay, and so does the user, with
                                        // an alert.
                                        throw new JSONException(message);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    pDialog.dismiss();

                                    // Alerts raised here use the error color, while transport
                                    // failures below use the warning color.
                                    Alerter.create(type.this)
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

                        String messageException;
                        // Each Volley error class is matched to a user-facing message, in the
                        // order written, and anything unmatched gets the generic text.
                        if (error instanceof NetworkError) {
                            messageException = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ServerError) {
                            messageException = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            messageException = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            messageException = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            messageException = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            messageException = "Connection TimeOut! Please check your internet connection.";
                        } else {
                            messageException = "Temporarily unavailable...Try Again Later.";
                        }

                        // The raw error message is logged only; the user sees the mapped text.
                        VolleyLog.d(TAG, "Error: " + error.getMessage());

                        pDialog.dismiss();

                        Alerter.create(type.this)
                                .setTitle("Unavailable !!!")
                                .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                                .setText(messageException)
                                .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                                .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                .setBackgroundColorRes(R.color.color_warning)
                                .show();
                    }
                }) {

                    @Override
                    public byte[] getBody() {
                        try {
                            // Encoding as UTF-8 matches the charset declared in
                            // getBodyContentType.
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }

                    @Override
                    public String getBodyContentType() {
                        // Declares the body as JSON so that the server parses the raw POST bytes
                        // as a JSON object.
                        return "application/json; charset=utf-8";
                    }
                };
                // The request runs on the app-wide Volley queue, and Volley delivers the listener
                // callbacks on the main thread, where the dialog and navigation calls are made.
                AppController.getInstance().addToRequestQueue(jsonObjReq);
            } else {
                // With no stored choices there is nothing to send, so the user moves on without a
                // request or a spinner.
                startActivity(new Intent(this,region.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
            }
        } catch (Throwable e) {
            // Catching Throwable also covers a null result from getJsonStringTypes, whose length
            // call then throws.
            e.printStackTrace();

            pDialog.dismiss();

            Alerter.create(this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                    .setText("Try Again")
                    .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();
        }
    }

    /**
     * Rebuilds the list from the local type table, with no network call. For example, rows
     * (4,"Sports") and (7,"Tech") give id ["4","7"], name ["Sports","Tech"], and two APITypes
     * items, both unselected.
     */
    private void GetTypesList() {
        try {

            rowCount = 0;

            arraylist_types = db_Type.getAllTypes();

            rowCount = arraylist_types.size();
            id = new String[rowCount];
            name = new String[rowCount];

            // With zero rows both arrays have length 0, this block and the loop below do nothing,
            // and the adapter receives an empty list.
            if (arraylist_types.size() != 0) {
                for (int i = 0; i < arraylist_types.size(); i++) {
                    id[i] = Integer.toString(arraylist_types.get(i).getTypeid());
                    name[i] = arraylist_types.get(i).getTypename();
                }
            }

            arraylist.clear();

            // The loop is bounded by name.length, which equals rowCount, so the id and name
            // indexes stay aligned.
            for (int i = 0; i < name.length; i++) {
                APITypes newItem = new APITypes(id[i], name[i], false);
                arraylist.add(newItem);
            }

            // The parsed user id is passed to the adapter; a bad id throws here and ends in the
            // alert below.
            adapter = new APIUserGenreAdapter(this, arraylist, Integer.parseInt(userid));
            list.setAdapter(adapter);

        } catch (Throwable e) {
            e.printStackTrace();

            Alerter.create(this)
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
            startActivity(new Intent(this, preference.class));
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            finish();
        }
        catch (Exception e) {
            e.printStackTrace();
            Alerter.create(this)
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

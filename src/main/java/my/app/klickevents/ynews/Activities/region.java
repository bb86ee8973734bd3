/*
 * Lets the user choose preferred regions from a searchable list of districts read from the local
 * DistrictDBHelper table, then uploads that user's UserDistrictDBHelper rows to the server before
 * moving on to duration. When the screen is created online, GetRegionsList fills the list and
 * wires the search box. Otherwise, noInternet opens instead. The Next arrow takes a snapshot of
 * the user-district rows into arraylist_UserDistrict. uploadDistrictServer then turns it into JSON
 * through getJsonStringRegions and posts it with Volley. The rows are deleted only after a "200"
 * reply. The Previous arrow and the back key both return to type.
 */
package my.app.klickevents.ynews.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
import java.util.Locale;

import my.app.klickevents.ynews.Adapters.APIUserDistrictAdapter;
import my.app.klickevents.ynews.Database.DistrictDBHelper;
import my.app.klickevents.ynews.Database.UserDistrictDBHelper;
import my.app.klickevents.ynews.Model.APIRegions;
import my.app.klickevents.ynews.Model.ModelDistrict;
import my.app.klickevents.ynews.Model.ModelUserDistrict;
import my.app.klickevents.ynews.R;
import my.app.klickevents.ynews.Utilities.AppController;
import my.app.klickevents.ynews.Utilities.CustomTypefaceSpan;
import my.app.klickevents.ynews.Utilities.SessionManager;
import my.app.klickevents.ynews.Utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class region extends AppCompatActivity {

    /**
     * Bound to the adapter in GetRegionsList. The search box filters it through that adapter.
     */
    ListView list;
    /**
     * Rows that back the adapter, one APIRegions per district. GetRegionsList clears it before
     * refilling, so a second call does not duplicate entries.
     */
    ArrayList<APIRegions> arraylist= new ArrayList<APIRegions>();
    /**
     * Districts as read from DistrictDBHelper. They are the source for the id and name arrays.
     */
    ArrayList<ModelDistrict> arraylist_regions;
    /**
     * Null until the Next arrow is tapped. getJsonStringRegions iterates it, so it must be
     * assigned before that method is called.
     */
    ArrayList<ModelUserDistrict> arraylist_UserDistrict;
    /**
     * Parallel to name: index i in both arrays describes the same district. Both are sized to
     * rowCount.
     */
    String[] id = null;
    String[] name = null;
    /**
     * Count of districts loaded on the last GetRegionsList call. It sets the length of id and
     * name.
     */
    int rowCount=0;
    APIUserDistrictAdapter adapter;
    DistrictDBHelper db_District;
    UserDistrictDBHelper db_UserDistrict;
    SessionManager session;
    /**
     * userid comes from the session map and is parsed with Integer.parseInt for the adapter and
     * for the delete. A missing or non-numeric value throws there.
     */
    String userid,messageCode,message;
    /**
     * Rebuilt from scratch on every getJsonStringRegions call, so rows from an earlier tap are not
     * carried over.
     */
    JSONArray jarray_regions_upload;
    /**
     * Set from the nested "message" of a successful upload reply.
     */
    String responseMessage;
    /**
     * Created only when there is something to upload. Both Volley callbacks dismiss it.
     */
    ProgressDialog pDialog;
    private static String TAG = region.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The no-title feature has to be requested before setContentView adds content, which
            // is why it runs ahead of the layout call.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_region);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Keeps the soft keyboard closed on entry even though the layout holds the search
            // EditText.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            Typeface tf_OpenSansSemiBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            Typeface tf_OpenSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

            ImageView imgPrevious = findViewById(R.id.imgprevious);
            ImageView imgNext= findViewById(R.id.imgnext);

            list = findViewById(R.id.list_region);

            // The "userid" entry from the session identifies whose district rows are listed,
            // uploaded and later deleted.
            session = new SessionManager(this);
            HashMap<String, String> user = session.getUserDetails();
            userid=user.get("userid");
            db_UserDistrict=new UserDistrictDBHelper(this);
            db_District = new DistrictDBHelper(this);

            // The title is a Spannable so that CustomTypefaceSpan can apply the semibold font
            // across the whole text, from 0 to its length.
            Spannable s = new SpannableString("Select regions you prefer");
            s.setSpan(new CustomTypefaceSpan("", tf_OpenSansSemiBold), 0, s.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(s);

            imgNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the snapshot that the upload payload is built from. The rows are
                    // removed only once the server has stored them.
                    arraylist_UserDistrict=db_UserDistrict.getAllUserDistrict();


                    // Offline, the snapshot is not sent and the rows stay. The user is sent to
                    // noInternet and this screen finishes.
                    if(Utilities.CheckInternetConnection(getApplicationContext())) {
                        uploadDistrictServer();
                    }
                    else
                    {
                        // Passes pageid 7 to noInternet as an extra.
                        Bundle param = new Bundle();
                        param.putInt("pageid", 7);
                        Intent in = new Intent(region.this, noInternet.class);
                        in.putExtras(param);
                        startActivity(in);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        finish();
                    }
                }
            });

            // Returns to type with a left-slide animation, and finishes so this screen does not
            // stay on the back stack.
            imgPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent previous=new Intent(region.this, type.class);
                    startActivity(previous);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    finish();
                }
            });

            // Both listeners are wired first. The connection check then decides whether the
            // district list is loaded at all: offline, the screen hands off to noInternet and
            // finishes without reading the database.
            if(!Utilities.CheckInternetConnection(getApplicationContext())) {
                Bundle param = new Bundle();
                param.putInt("pageid", 7);
                Intent in = new Intent(region.this, noInternet.class);
                in.putExtras(param);
                startActivity(in);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                finish();
            }
            else {
                GetRegionsList();
            }

        } catch (Exception e) {

            // Any exception during setup ends here. The activity stays open with an error alert
            // rather than closing.
            Typeface tf_OpenSansSemiBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            Typeface tf_OpenSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
            Alerter.create(this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(tf_OpenSansSemiBold)
                    .setText("Try Again")
                    .setTextTypeface(tf_OpenSansRegular)
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();
        }
    }

    /**
     * Builds one JSON object per snapshot row, with the keys "UserId" and "DistrictId". For
     * example, two rows for user 5 with districts 3 and 8 give
     * [{"UserId":5,"DistrictId":3},{"UserId":5,"DistrictId":8}]. No rows gives an empty array. A
     * JSONException gives null.
     */
    public JSONArray getJsonStringRegions(){
        jarray_regions_upload=new JSONArray();
        try{
            for(int i=0;i<arraylist_UserDistrict.size();i++){
                JSONObject jobject_regions=new JSONObject();
                jobject_regions.put("UserId", arraylist_UserDistrict.get(i).getUserid());
                jobject_regions.put("DistrictId", arraylist_UserDistrict.get(i).getDistrictid());
                jarray_regions_upload.put(jobject_regions);
            }
        }
        catch (JSONException e){
            e.printStackTrace();
            return null;
        }
        return jarray_regions_upload;
    }

    /**
     * Posts the snapshot when it has rows. Without rows it goes straight to duration without any
     * network call.
     */
    private void uploadDistrictServer(){

        try {
            JSONArray userDistrictDetails =getJsonStringRegions();
            // An empty array means nothing was selected, so the else branch skips the request.
            if(userDistrictDetails.length()>0) {
                // setCancelable(false) stops the back key from dismissing the spinner while the
                // request is pending. The transparent background leaves only the spinner visible.
                pDialog=new ProgressDialog(this, R.style.ProgressDialog);
                pDialog.setCancelable(false);
                pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.show();

                // The token is derived from the request type through Utilities.GetToken, so
                // reqType and token must stay in step.
                String reqType = "INSERTUSERDISTRICT";
                String token = Utilities.GetToken(reqType);
                String device = Utilities.GetUUID(this);
                String url = Utilities.GetServerAddress(false);

                // The request body has the shape
                // {"reqType":"INSERTUSERDISTRICT","token":…,"device":…,"userDistrictDetails":[…]}.
                JSONObject jobject = new JSONObject();
                jobject.put("reqType", reqType);
                jobject.put("token", token);
                jobject.put("device", device);
                jobject.put("userDistrictDetails", userDistrictDetails);

                // Declared final so the anonymous request subclass can read it in getBody.
                final String mRequestBody = jobject.toString();

                // The jsonRequest argument is null because the body is supplied by the getBody
                // override below, not by the constructor.
                JsonObjectRequest postRequest = new JsonObjectRequest
                        (Request.Method.POST, url, null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // response
                                        Log.d(TAG, response.toString());
                                        try {
                                            // getString throws JSONException when "code" or
                                            // "message" is absent, which sends a malformed reply
                                            // to the catch block.
                                            messageCode = response.getString("code");
                                            message = response.getString("message");

                                            // The code is compared as a string. A non-200 value is
                                            // handled like an unreadable answer below: the stored
                                            // rows stay, and so does the user, with an alert.
                                            if ((messageCode.equals("200"))) {
                                                // The nested "response.message" is read before the
                                                // delete. If the success body is incomplete, the
                                                // JSONException fires first and the rows survive.
                                                JSONObject respon = response.getJSONObject("response");
                                                responseMessage = respon.getString("message");
                                                // Deletes only this user's rows, now that the server
                                                // holds them, so a later pass through this screen
                                                // starts from an empty table.
                                                db_UserDistrict.deleteAllUserDistrict(Integer.parseInt(userid));
                                                pDialog.dismiss();

                                                // On success the flow continues to duration with a
                                                // right-to-left slide, and this screen finishes.
                                                Intent intent = new Intent(region.this, duration.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                                finish();
                                            } else {
                                                // The server's message becomes the exception text,
                                                // so the non-200 case reuses the catch block's
                                                // alert.
                                                throw new JSONException(message);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            pDialog.dismiss();

                                            // Replies that cannot be read or are rejected use the
                                            // error colour, while transport failures below use the
                                            // warning colour.
                                            Typeface tf_OpenSansSemiBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
                                            Typeface tf_OpenSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
                                            Alerter.create(region.this)
                                                    .setTitle("Unavailable !!!")
                                                    .setTitleTypeface(tf_OpenSansSemiBold)
                                                    .setText("Temporarily unavailable...Try Again Later.")
                                                    .setTextTypeface(tf_OpenSansRegular)
                                                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                                    .setBackgroundColorRes(R.color.color_error)
                                                    .show();
                                        }

                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse (VolleyError error){
                                        // error
                                        String message = null;
                                        // The first instanceof test that matches sets the text.
                                        // Network and auth failures share the connection-check
                                        // wording.
                                        if (error instanceof NetworkError) {
                                            message = "Cannot connect to Internet...Please check your connection!";
                                        } else if (error instanceof ServerError) {
                                            message = "The server could not be found. Please try again after some time!!";
                                        } else if (error instanceof AuthFailureError) {
                                            message = "Cannot connect to Internet...Please check your connection!";
                                        } else if (error instanceof ParseError) {
                                            message = "Parsing error! Please try again after some time!!";
                                        } else if (error instanceof NoConnectionError) {
                                            message = "Cannot connect to Internet...Please check your connection!";
                                        } else if (error instanceof TimeoutError) {
                                            message = "Connection TimeOut! Please check your internet connection.";
                                        } else {
                                            message = "Temporarily unavailable...Try Again Later.";
                                        }
                                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                                        // On a network or server error the user stays on this
                                        // screen with a warning alert, and the local rows stay.
                                        pDialog.dismiss();

                                        // The alert shows the text chosen above for the error
                                        // type.
                                        Typeface tf_OpenSansSemiBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
                                        Typeface tf_OpenSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
                                        Alerter.create(region.this)
                                                .setTitle("Unavailable !!!")
                                                .setTitleTypeface(tf_OpenSansSemiBold)
                                                .setText(message)
                                                .setTextTypeface(tf_OpenSansRegular)
                                                .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                                .setBackgroundColorRes(R.color.color_warning)
                                                .show();
                                    }
                                }
                        ) {

                    @Override
                    public String getBodyContentType(){
                        // Declares JSON in UTF-8, which matches the bytes getBody produces.
                        return "application/json; charset=utf-8";
                    }

                    @Override
                    public byte[] getBody() {
                        try {
                            // Encodes the prebuilt body string as UTF-8 bytes for the POST.
                            return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                            return null;
                        }
                    }
                };
                // Queued on the app-wide Volley queue. Volley delivers the response and error
                // callbacks on the main thread, where the dialog and navigation calls run.
                AppController.getInstance().addToRequestQueue(postRequest);

            }
            else{
                // With no rows to send, the user moves on to duration just as after a successful
                // upload.
                Intent intent = new Intent(this,duration.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
            }
        }
        catch (Throwable t){
            t.printStackTrace();
            pDialog.dismiss();

            Typeface tf_OpenSansSemiBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            Typeface tf_OpenSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
            Alerter.create(this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(tf_OpenSansSemiBold)
                    .setText("Try Again")
                    .setTextTypeface(tf_OpenSansRegular)
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();
        }
    }
    /**
     * Loads every district from the local table, builds one APIRegions per district, binds them to
     * the list, and attaches the search filter.
     */
    private void GetRegionsList(){
        try {
            rowCount=0;
            arraylist_regions=db_District.getAllDistricts();
            rowCount=arraylist_regions.size();
            // Both arrays are sized to the current row count, so zero districts gives empty arrays
            // and an empty list.
            id = new String[rowCount];
            name = new String[rowCount];

            if(arraylist_regions.size()!=0) {
                for (int i = 0; i < arraylist_regions.size(); i++) {
                    // District ids are stored as strings because APIRegions is built from the
                    // string arrays.
                    id[i] = Integer.toString(arraylist_regions.get(i).getDistrictid());
                    name[i] = arraylist_regions.get(i).getDistrictname();
                }
            }
            arraylist.clear();
            for (int i = 0; i < name.length; i++) {
                // Each row is created with false as its third argument.
                APIRegions fh = new APIRegions(id[i], name[i],false);
                // Binds all strings into an array
                arraylist.add(fh);
            }

            // The adapter receives the numeric user id. A userid that cannot be parsed throws here
            // and lands in the catch below.
            adapter = new APIUserDistrictAdapter(this, arraylist,Integer.parseInt(userid));

            // Binds the Adapter to the ListView
            list.setAdapter(adapter);

            EditText editsearch = findViewById(R.id.search);

            // Filtering runs after every edit. For example, typing "Ko" passes "ko", lower-cased
            // with the default locale, to adapter.filter.
            editsearch.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                }
                public void onTextChanged(CharSequence s, int start,int before, int count) {
                }
            });
        }
        catch (Throwable t){
            // Any failure while loading or binding leaves the list unbound and shows a retry
            // alert.
            t.printStackTrace();
            Typeface tf_OpenSansSemiBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            Typeface tf_OpenSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
            Alerter.create(this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(tf_OpenSansSemiBold)
                    .setText("Try Again")
                    .setTextTypeface(tf_OpenSansRegular)
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();
        }
    }

    /**
     * Replaces the default back behaviour with the same navigation as the Previous arrow: it opens
     * type with a left slide and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent previous=new Intent(region.this, type.class);
            startActivity(previous);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            finish();
        } catch (Exception t) {
            t.printStackTrace();

            Typeface tf_OpenSansSemiBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            Typeface tf_OpenSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
            Alerter.create(this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(tf_OpenSansSemiBold)
                    .setText("Try Again")
                    .setTextTypeface(tf_OpenSansRegular)
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();
        }
    }
}

/*
 * Full-screen, portrait-only screen shown after a connectivity check fails on another screen. The
 * caller passes a page id in the "pageid" extra. The refresh button checks the connection again
 * and either shows a "No Internet" banner or calls RedirectActivity, which maps the id to a screen
 * and opens it as the only activity in its task.
 */
package my.app.klickevents.ynews.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.tapadoo.alerter.Alerter;

import my.app.klickevents.ynews.R;
import my.app.klickevents.ynews.Utilities.Utilities;

public class noInternet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            /*----------------- Fullscreen Code start ----------------------------------*/
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // requestWindowFeature must run before setContentView, so the window setup comes
            // first; the full-screen flag hides the status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            /*----------------- Fullscreen Code End ------------------------------------*/
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_no_internet);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            Typeface font_title = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
            Typeface font_text = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");


            Bundle pgDataBundle = getIntent().getExtras();
            // getInt returns 0 when the key is absent, and RedirectActivity's default case sends 0
            // to splash. A missing extras bundle throws here instead and lands in the catch,
            // before the button gets its click listener.
            int pgId = pgDataBundle.getInt("pageid");

            Button btnrefresh = findViewById(R.id.btnrefresh);
            btnrefresh.setTypeface(font_text);
            btnrefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The connection is checked again on each tap, so the user can retry as often
                    // as needed.
                    if (!Utilities.CheckInternetConnection(getApplicationContext())) {
                        Alerter.create(noInternet.this)
                                .setTitle("No Internet")
                                .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                                .setText("Try after sometime.")
                                .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                                .setIcon(R.drawable.ic_sentiment_dissatisfied)
                                .setBackgroundColorRes(R.color.color_warning)
                                .show();
                    } else {
                        RedirectActivity(pgId);
                    }
                }
            });


        }catch (Exception e){
            Alerter.create(noInternet.this)
                    .setTitle("Unavailable !!!")
                    .setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf"))
                    .setText("Try Again")
                    .setTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"))
                    .setIcon(R.drawable.ic_sentiment_dissatisfied)
                    .setBackgroundColorRes(R.color.color_error)
                    .show();
        }

    }

    // Opens the screen that sent the user here, identified by its page id
    private void RedirectActivity(int pageid){
        Intent i1;
        // Ids 1 through 11 each name one screen; newslist sends 10, which reopens newslist. Any
        // other id, including 0, opens splash.
        switch(pageid){
            case 1: i1 = new Intent(this, splash.class);
                    break;
            case 2: i1 = new Intent(this, home.class);
                    break;
            case 3: i1 = new Intent(this, defaultplayer.class);
                    break;
            case 4: i1 = new Intent(this, duration.class);
                    break;
            case 5: i1 = new Intent(this, events.class);
                     break;
            case 6: i1 = new Intent(this, preference.class);
                    break;
            case 7: i1 = new Intent(this, region.class);
                    break;
            case 8: i1 = new Intent(this, type.class);
                    break;
            case 9: i1 = new Intent(this, videoplayer.class);
                    break;
            case 10: i1 = new Intent(this, newslist.class);
                     break;
            case 11: i1 = new Intent(this, newsplayer.class);
                     break;
            default:
                i1 = new Intent(this, splash.class);
        }

        // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
        // so the opened screen becomes the only one and back does not return here.
        i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i1);
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }
}

/*
 * Sets up one playing screen. The title goes into the action bar, then the connection is checked,
 * and only when online are the three text views filled from the intent's extras and the video
 * started. The constructor's fields decide which extra keys are read, which page id noInternet
 * receives and which screen Back starts. The default constructor gives page 9, the keys "title"
 * and "description", no date, and home.
 */
package my.app.klickevents.ynews.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import my.app.klickevents.ynews.R;
import my.app.klickevents.ynews.Utilities.CustomTypefaceSpan;
import my.app.klickevents.ynews.Utilities.Utilities;

/**
 * Plays the URL in the "videourl" extra and shows the title and description it was given.
 * newsplayer and defaultplayer are this player with their own extras, page id and Back target.
 */
public class videoplayer extends AppCompatActivity {

    private final int pageid;
    private final String screenTitle;
    /**
     * A null dateKey means no date extra is read and the date view gets null text.
     */
    private final String titleKey, descriptionKey, dateKey;
    private final Class<?> backTo;

    /**
     * Android creates activities through a public no-argument constructor, so each subclass needs
     * one that passes its values to the protected constructor.
     */
    public videoplayer() {
        this(9, "Video", "title", "description", null, home.class);
    }

    protected videoplayer(int pageid, String screenTitle, String titleKey, String descriptionKey,
                          String dateKey, Class<?> backTo) {
        this.pageid = pageid;
        this.screenTitle = screenTitle;
        this.titleKey = titleKey;
        this.descriptionKey = descriptionKey;
        this.dateKey = dateKey;
        this.backTo = backTo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);

        Typeface font_title = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
        Typeface font_text = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        SpannableString s = new SpannableString(screenTitle);
        s.setSpan(new CustomTypefaceSpan("", font_title), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);

        if (!Utilities.CheckInternetConnection(getApplicationContext())) {
            Bundle bundle = new Bundle();
            bundle.putInt("pageid", pageid);
            Intent intent = new Intent(this, noInternet.class);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
            // Returning here skips the extras and playback once finish has been called.
            return;
        }

        Intent intent = getIntent();
        showText(R.id.txttitle, intent.getStringExtra(titleKey), font_title);
        showText(R.id.txtdescription, intent.getStringExtra(descriptionKey), font_text);
        showText(R.id.txtdate, dateKey == null ? null : intent.getStringExtra(dateKey), font_text);

        // Opened again from noInternet, the player has no extras and nothing to play.
        String videourl = intent.getStringExtra("videourl");
        if (videourl != null) {
            VideoView videoView = findViewById(R.id.videoview);
            // The MediaController gives the user play, pause and seek controls over the VideoView.
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(videourl));
            videoView.requestFocus();
            videoView.start();
        }
    }

    private void showText(int viewId, String text, Typeface font) {
        TextView view = findViewById(viewId);
        view.setTypeface(font);
        view.setText(text);
    }

    @Override
    public void onBackPressed() {
        // Back starts backTo instead of returning, because the screen that opened the player
        // finished itself; for newsplayer that is newslist.
        startActivity(new Intent(this, backTo));
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();
    }
}

package my.app.klickevents.ynews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import apiserver.ApiServer;
import my.app.klickevents.ynews.Activities.home;
import my.app.klickevents.ynews.Activities.splash;
import my.app.klickevents.ynews.Utilities.SessionManager;

/**
 * What the tests and the start command share: the stub API server at the app's own setting, and
 * the main looper run until Volley's answer has come back.
 */
public abstract class AppTestBase {

    protected Application app;
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Android creates the providers the manifest declares as the app starts; Robolectric leaves
        // that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = new ApiServer(app.getString(R.string.server_address), app.getString(R.string.server_login_address));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the supplier gives a value other than null or false. */
    protected <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing came within 10 seconds");
    }

    /**
     * Opens the launcher, splash, allows its permissions as a user would, and gives the screen
     * it opens once INITIALIZE has answered.
     */
    protected Intent startApp() throws InterruptedException {
        return nextScreen(allowPermissions());
    }

    /** Opens splash and allows what it asks, unless it has been allowed before. */
    protected splash allowPermissions() {
        splash launcher = open(splash.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        if (asked == null) {
            return launcher;
        }
        shadowOf(launcher).getNextStartedActivity();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        return launcher;
    }

    /** The request of that type as it reached the server. */
    protected JSONObject sent(String reqType) throws InterruptedException {
        return waitFor(() -> server.lastRequest.get(reqType));
    }

    protected void waitForAlert(Activity activity, String text) throws InterruptedException {
        waitFor(() -> visibleTexts(activity).contains(text));
    }

    /** Opens home and waits for its login to store the session. */
    protected home login() throws InterruptedException {
        home hub = open(home.class);
        waitFor(() -> session("userid"));
        return hub;
    }

    protected String session(String key) {
        return new SessionManager(app).getUserDetails().get(key);
    }

    /** The screen that the activity starts next, as the app starts it. */
    protected Intent nextScreen(Activity activity) throws InterruptedException {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    protected <A extends Activity> A open(Class<A> screen) {
        return open(screen, new Intent(app, screen));
    }

    protected <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Drags the slider from its middle to x and lets go. */
    protected static void drag(View slider, float x) {
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** The list's row at that position, laid out. */
    protected static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    protected void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The texts the user sees on the activity's window, alerts included. */
    protected static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

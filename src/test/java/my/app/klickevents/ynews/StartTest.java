/*
 * Covers the start of the app: splash filling the tables from INITIALIZE, the no internet screen,
 * and home's login. startApp opens splash, grants what it asks, and returns the screen that splash
 * starts once INITIALIZE has answered. While offline, splash and home open noInternet with their
 * pageid, and noInternet's retry starts the screen that the pageid maps to.
 */
package my.app.klickevents.ynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import my.app.klickevents.ynews.Activities.defaultplayer;
import my.app.klickevents.ynews.Activities.events;
import my.app.klickevents.ynews.Activities.home;
import my.app.klickevents.ynews.Activities.newslist;
import my.app.klickevents.ynews.Activities.newsplayer;
import my.app.klickevents.ynews.Activities.noInternet;
import my.app.klickevents.ynews.Activities.preference;
import my.app.klickevents.ynews.Activities.splash;
import my.app.klickevents.ynews.Database.CountryDBHelper;
import my.app.klickevents.ynews.Database.DistrictDBHelper;
import my.app.klickevents.ynews.Database.StateDBHelper;
import my.app.klickevents.ynews.Database.TypeDBHelper;

/** Jobs 1 to 3: the start, the offline screen and home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void splashFillsTheTablesFromInitializeAndOpensHome() throws Exception {
        // One INITIALIZE answer fills four types with Politics first, one country, two states, and
        // the districts with Ernakulam first.
        assertEquals(home.class.getName(), startApp().getComponent().getClassName());
        assertEquals("Politics", new TypeDBHelper(app).getAllTypes().get(0).getTypename());
        assertEquals(4, new TypeDBHelper(app).getAllTypes().size());
        assertEquals(1, new CountryDBHelper(app).getAllCountries().size());
        assertEquals(2, new StateDBHelper(app).getAllStates().size());
        assertEquals("Ernakulam", new DistrictDBHelper(app).getAllDistricts().get(0).getDistrictname());

        // A second start refills the tables rather than adding to them.
        startApp();
        assertEquals(4, new TypeDBHelper(app).getAllTypes().size());
    }

    @Test
    public void nonSuccessCodeKeepsTheTablesAndStillOpensHome() throws Exception {
        // The first start fills four types. With INITIALIZE then marked failing, an extra type
        // survives the second start (five rows), so the tables are only replaced on a successful
        // answer, and home still opens.
        startApp();
        server.failing.add("INITIALIZE");
        new TypeDBHelper(app).insertTypes(9, "Extra");
        assertEquals(home.class.getName(), startApp().getComponent().getClassName());
        assertEquals(5, new TypeDBHelper(app).getAllTypes().size());
    }

    @Test
    public void deniedStoragePermissionStillFillsTheTablesAndOpensHome() throws Exception {
        splash launcher = open(splash.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        // The intent started before the permission answer is dropped, so nextScreen below sees
        // only what the answer leads to.
        shadowOf(launcher).getNextStartedActivity();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Only the first requested permission is denied; the tables are filled and home opens all
        // the same.
        results[0] = PackageManager.PERMISSION_DENIED;
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertEquals(home.class.getName(), nextScreen(launcher).getComponent().getClassName());
        assertEquals(4, new TypeDBHelper(app).getAllTypes().size());
    }

    @Test
    public void serverOutOfReachShowsAnAlertAndStaysOnSplash() throws Exception {
        // The server is stopped before splash asks, so splash shows the connection alert and
        // starts nothing.
        server.stop();
        splash launcher = allowPermissions();
        waitForAlert(launcher, "Cannot connect to Internet...Please check your connection!");
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void offlineStartOpensNoInternetForPageOne() throws Exception {
        // Granting everything up front means splash requests nothing and goes straight to its
        // network check.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        offline();
        splash launcher = open(splash.class);
        Intent next = nextScreen(launcher);
        assertEquals(noInternet.class.getName(), next.getComponent().getClassName());
        // Splash sends pageid 1; getIntExtra's default of 0 makes a missing extra fail.
        assertEquals(1, next.getIntExtra("pageid", 0));
    }

    @Test
    public void retryStaysWithAnAlertWhileOffline() throws Exception {
        offline();
        // Retry while still offline shows No Internet and starts no screen.
        noInternet screen = open(noInternet.class, pageIntent(5));
        screen.findViewById(R.id.btnrefresh).performClick();
        waitForAlert(screen, "No Internet");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void retryReopensTheScreenThatThePageIdNames() throws Exception {
        // The index is the pageid; null entries are skipped. The network is up here, so each retry
        // starts its mapped screen, and that start must carry FLAG_ACTIVITY_CLEAR_TASK.
        Class<?>[] screens = {splash.class, splash.class, home.class, defaultplayer.class, null, events.class,
                preference.class, null, null, null, newslist.class, newsplayer.class};
        for (int pageid = 0; pageid < screens.length; pageid++) {
            if (screens[pageid] == null) {
                continue;
            }
            noInternet screen = open(noInternet.class, pageIntent(pageid));
            screen.findViewById(R.id.btnrefresh).performClick();
            Intent next = nextScreen(screen);
            assertEquals("pageid " + pageid, screens[pageid].getName(), next.getComponent().getClassName());
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
    }

    /**
     * Builds a noInternet intent carrying the given pageid, as a caller would send it.
     */
    private Intent pageIntent(int pageid) {
        Bundle extras = new Bundle();
        extras.putInt("pageid", pageid);
        return new Intent(app, noInternet.class).putExtras(extras);
    }

    @Test
    public void homeStoresTheLoginAndOpensNewsEventsAndPreferences() throws Exception {
        // The login stores user 1001 with a duration of 10, and USERLOGIN carries a device field.
        home hub = login();
        assertEquals("1001", session("userid"));
        assertEquals("10", session("newsduration"));
        assertTrue(sent("USERLOGIN").has("device"));

        int[] buttons = {R.id.btnnews, R.id.btnevents, R.id.btnpreference};
        Class<?>[] screens = {newslist.class, events.class, preference.class};
        // Each button tap is read with nextScreen, which pops it, so every pass sees only its own
        // start.
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen(hub).getComponent().getClassName());
        }

        // The same device signs in as the same user.
        server.lastRequest.clear();
        // login returns at once, since userid is already set, so sent is what waits for the second
        // USERLOGIN.
        login();
        sent("USERLOGIN");
        assertEquals("1001", session("userid"));
    }

    @Test
    public void failedLoginShowsAnAlertAndStoresNoSession() throws Exception {
        // A failed USERLOGIN shows the unavailable alert and leaves no userid in the session.
        server.failing.add("USERLOGIN");
        home hub = open(home.class);
        waitForAlert(hub, "Temporarily unavailable...Try Again Later.");
        assertNull(session("userid"));
    }

    @Test
    public void offlineHomeOpensNoInternetForPageTwo() throws Exception {
        // Offline, home opens noInternet with pageid 2.
        offline();
        Intent next = nextScreen(open(home.class));
        assertEquals(noInternet.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("pageid", 0));
    }
}

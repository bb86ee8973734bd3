/*
 * Covers the preference, type, region and duration screens and where back and previous lead from
 * each. Most tests call login first, so the session holds user 1001, the id that the uploads
 * carry. Type and region also run startApp first, because their lists show the types and districts
 * that INITIALIZE wrote to the tables. Ticks are written to the user genre and district tables as
 * they are made. Next uploads them, and they are cleared after a successful upload and kept when
 * the upload fails. next(screen) taps the arrow and returns the class name of the screen that was
 * started.
 */
package my.app.klickevents.ynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import my.app.klickevents.ynews.Activities.duration;
import my.app.klickevents.ynews.Activities.events;
import my.app.klickevents.ynews.Activities.home;
import my.app.klickevents.ynews.Activities.newslist;
import my.app.klickevents.ynews.Activities.preference;
import my.app.klickevents.ynews.Activities.region;
import my.app.klickevents.ynews.Activities.type;
import my.app.klickevents.ynews.Database.UserDistrictDBHelper;
import my.app.klickevents.ynews.Database.UserGenreDBHelper;

/** Jobs 8 to 12: preference, type, region, duration, and where back and previous lead. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest extends AppTestBase {

    /**
     * nextScreen pops the started intent, so each call sees only what this tap started; if nothing
     * starts, waitFor's AssertionError ends the test.
     */
    private String next(Activity screen) throws InterruptedException {
        screen.findViewById(R.id.imgnext).performClick();
        return nextScreen(screen).getComponent().getClassName();
    }

    @Test
    public void preferenceSendsTheDraggedSlidersAndOpensType() throws Exception {
        login();
        preference screen = open(preference.class);
        View local = screen.findViewById(R.id.sldrlocal);
        // Dragging the local slider to its right edge sends 100, and dragging national to x 0
        // sends 0.
        drag(local, local.getWidth());
        drag(screen.findViewById(R.id.sldrnational), 0);
        assertEquals(type.class.getName(), next(screen));

        JSONObject details = sent("INSERTUSERPREFERENCE").getJSONObject("userPreferenceDetails");
        assertEquals("1001", details.getString("UserId"));
        assertEquals("100", details.getString("local"));
        assertEquals("0", details.getString("national"));
        // Only sliders that were dragged appear in userPreferenceDetails.
        assertFalse("a slider left alone is left out", details.has("international"));
    }

    @Test
    public void preferenceStaysWithAnAlertWhenTheServerIsOutOfReach() throws Exception {
        login();
        preference screen = open(preference.class);
        // The server stops after the screen is open, so next finds no one answering and the screen
        // stays with the connection alert.
        server.stop();
        screen.findViewById(R.id.imgnext).performClick();
        waitForAlert(screen, "Cannot connect to Internet...Please check your connection!");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void typeStoresTheTicksAndNextSendsThemAndOpensRegion() throws Exception {
        startApp();
        login();
        type screen = open(type.class);
        ListView list = screen.findViewById(R.id.list_type);
        assertEquals(4, list.getAdapter().getCount());
        // Row 0 is ticked by its checkbox, row 2 by a row click, and row 3 is ticked and unticked.
        // That leaves two stored rows, which the upload shows as genres 1 and 3.
        row(list, 0).findViewById(R.id.checkbox).performClick();
        row(list, 2).performClick();
        row(list, 3).performClick();
        row(list, 3).performClick();
        assertEquals(2, new UserGenreDBHelper(app).getAllUserGenre().size());

        assertEquals(region.class.getName(), next(screen));
        JSONArray sentTypes = sent("INSERTUSERGENRE").getJSONArray("userGenreDetails");
        assertEquals("[{\"UserId\":1001,\"GenreId\":1},{\"UserId\":1001,\"GenreId\":3}]", sentTypes.toString());
        // Once the upload succeeds, the local ticks are cleared.
        assertEquals(0, new UserGenreDBHelper(app).getAllUserGenre().size());
    }

    @Test
    public void typeKeepsTheTicksWhenTheUploadFails() throws Exception {
        startApp();
        login();
        type screen = open(type.class);
        // With one tick and the server stopped, the alert appears, no screen starts and the tick
        // stays stored.
        row(screen.findViewById(R.id.list_type), 1).performClick();
        server.stop();
        screen.findViewById(R.id.imgnext).performClick();
        waitForAlert(screen, "Cannot connect to Internet...Please check your connection!");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(1, new UserGenreDBHelper(app).getAllUserGenre().size());
    }

    @Test
    public void regionKeepsTheTicksWhenTheServerRefusesOrTheDeviceIsOffline() throws Exception {
        startApp();
        login();
        region screen = open(region.class);
        row(screen.findViewById(R.id.list_region), 2).performClick();
        // A refused upload gives the Temporarily unavailable alert, which differs from the
        // unreachable-server message, and the tick is kept.
        server.failing.add("INSERTUSERDISTRICT");
        screen.findViewById(R.id.imgnext).performClick();
        waitForAlert(screen, "Temporarily unavailable...Try Again Later.");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(1, new UserDistrictDBHelper(app).getAllUserDistrict().size());

        // Offline, next opens the no internet screen instead, and still keeps the tick.
        offline();
        assertEquals(my.app.klickevents.ynews.Activities.noInternet.class.getName(), next(screen));
        assertEquals(1, new UserDistrictDBHelper(app).getAllUserDistrict().size());
    }

    @Test
    public void regionSearchFiltersTheDistrictsAndNextSendsTheTicked() throws Exception {
        startApp();
        login();
        region screen = open(region.class);
        ListView list = screen.findViewById(R.id.list_region);
        EditText search = screen.findViewById(R.id.search);
        // THR narrows the list to one district, and that filtered row is ticked.
        search.setText("THR");
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0).performClick();
        search.setText("");
        assertEquals(4, list.getAdapter().getCount());
        // After the filter is cleared, the tick sits on position 1 of the full list, so it follows
        // the district (102 in the upload) and not the filtered row position.
        assertTrue(((my.app.klickevents.ynews.Model.APIRegions) list.getAdapter().getItem(1)).getChecked());
        assertEquals(1, new UserDistrictDBHelper(app).getAllUserDistrict().size());

        assertEquals(duration.class.getName(), next(screen));
        JSONArray sentDistricts = sent("INSERTUSERDISTRICT").getJSONArray("userDistrictDetails");
        assertEquals("[{\"UserId\":1001,\"DistrictId\":102}]", sentDistricts.toString());
    }

    @Test
    public void nothingTickedMovesOnWithoutARequest() throws Exception {
        startApp();
        login();
        // With nothing ticked, next moves straight on and no insert request reaches the server.
        assertEquals(region.class.getName(), next(open(type.class)));
        assertEquals(duration.class.getName(), next(open(region.class)));
        assertNull(server.lastRequest.get("INSERTUSERGENRE"));
        assertNull(server.lastRequest.get("INSERTUSERDISTRICT"));
    }

    private static ViewGroup segments(duration screen) {
        return screen.findViewById(R.id.segbtn_duration);
    }

    @Test
    public void durationPreselectsTheSessionAndSendsTheChoice() throws Exception {
        login();
        duration screen = open(duration.class);
        // The first login stores a duration of 10, which preselects the first segment; tapping the
        // second sends 20.
        assertTrue(segments(screen).getChildAt(0).isSelected());
        segments(screen).getChildAt(1).performClick();
        assertEquals(home.class.getName(), next(screen));
        assertEquals("20", sent("POSTNEWSDURATION").getString("newsduration"));

        // login returns at once here, because userid is already stored. The wait on newsduration
        // is what makes sure the new login's 20 is in the session before duration reopens with the
        // second segment selected.
        login();
        waitFor(() -> "20".equals(session("newsduration")));
        assertTrue(segments(open(duration.class)).getChildAt(1).isSelected());
    }

    @Test
    public void durationWithoutAChoiceGoesHomeWithoutARequest() throws Exception {
        login();
        // Without a tapped segment, next goes home and POSTNEWSDURATION is never sent.
        assertEquals(home.class.getName(), next(open(duration.class)));
        assertNull(server.lastRequest.get("POSTNEWSDURATION"));
    }

    @Test
    public void backAndPreviousGoWhereEachScreenSays() throws Exception {
        home hub = login();
        // Back on home finishes the activity and starts nothing.
        hub.onBackPressed();
        assertTrue("back leaves the app from home", hub.isFinishing());
        assertNull(shadowOf(hub).getNextStartedActivity());
        // Each pair is a screen and the screen that its back and previous controls start.
        Class<?>[][] backTo = {{events.class, home.class}, {newslist.class, home.class}, {preference.class, home.class},
                {type.class, preference.class}, {region.class, type.class}, {duration.class, region.class}};
        for (Class<?>[] pair : backTo) {
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<Activity>) pair[0]);
            screen.onBackPressed();
            // The message names the screen so a failure shows which pair broke. Because nextScreen
            // pops the intent, the previous-button check below sees only its own start.
            assertEquals(pair[0].getSimpleName(), pair[1].getName(), nextScreen(screen).getComponent().getClassName());
            View previous = screen.findViewById(R.id.imgprevious);
            // Not every screen has a previous button; those without one are checked for back only.
            if (previous != null) {
                previous.performClick();
                assertEquals(pair[0].getSimpleName(), pair[1].getName(), nextScreen(screen).getComponent().getClassName());
            }
        }
    }
}

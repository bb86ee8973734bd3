/*
 * Drives the news list, the live events list and their players against the test server. A test
 * opens a screen and uses waitFor to run the looper until Volley's answer has filled the adapter.
 * It then reads the request through sent, taps a tile or row, and takes the intent that was
 * started with nextScreen. It opens that intent on the target activity to check what the player
 * shows. sent returns the first request of a type found in server.lastRequest, so the map is
 * cleared before each repeat request; otherwise the old request would be read back at once.
 */
package my.app.klickevents.ynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import my.app.klickevents.ynews.Activities.defaultplayer;
import my.app.klickevents.ynews.Activities.events;
import my.app.klickevents.ynews.Activities.newslist;
import my.app.klickevents.ynews.Activities.newsplayer;
import my.app.klickevents.ynews.Activities.videoplayer;
import my.app.klickevents.ynews.Adapters.APINewsAdapter;
import my.app.klickevents.ynews.Model.APINews;

import java.util.Collections;

/** Jobs 4 to 7: the news list and its player, the live events and theirs. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestBase {

    /**
     * Looked up again on each call, so the waitFor lambdas see the adapter as it stands at every
     * poll.
     */
    private RecyclerView tiles(newslist screen) {
        return screen.findViewById(R.id.recycler_view);
    }

    @Test
    public void newsListShowsTheWeekThenTheMenuRangeAndSearchNarrowsTheTiles() throws Exception {
        newslist screen = open(newslist.class);
        // The first load asks for the week and yields four tiles; the counts of 1 and 5 below
        // belong to the yesterday and month answers.
        waitFor(() -> tiles(screen).getAdapter().getItemCount() == 4);
        assertEquals("week", sent("GETNEWSFILTER").getString("newsflag"));

        server.lastRequest.clear();
        // Robolectric's shadow fires the menu item as a tap would, which makes the screen send a
        // new GETNEWSFILTER.
        shadowOf(screen).clickMenuItem(R.id.action_yesterday);
        assertEquals("yesterday", sent("GETNEWSFILTER").getString("newsflag"));
        waitFor(() -> tiles(screen).getAdapter().getItemCount() == 1);

        server.lastRequest.clear();
        shadowOf(screen).clickMenuItem(R.id.action_month);
        waitFor(() -> tiles(screen).getAdapter().getItemCount() == 5);

        // A swipe reloads the week.
        server.lastRequest.clear();
        // Called directly, as the swipe-refresh listener would be, and it goes back to the week
        // flag whatever range the menu last chose.
        screen.onRefresh();
        assertEquals("week", sent("GETNEWSFILTER").getString("newsflag"));
        waitFor(() -> tiles(screen).getAdapter().getItemCount() == 4);

        // The search box is reached through the toolbar's menu item. Its filtering is checked
        // without waitFor, so it narrows the tiles synchronously and needs no request; an empty
        // query brings back all four week tiles.
        Toolbar bar = screen.findViewById(androidx.appcompat.R.id.action_bar);
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.searchBar).getActionView();
        search.setQuery("MONSOON", false);
        assertEquals(1, tiles(screen).getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(4, tiles(screen).getAdapter().getItemCount());
    }

    @Test
    public void newsTileOpensThePlayerWithItsTitleAndVideo() throws Exception {
        newslist screen = open(newslist.class);
        // Waits for laid-out children rather than the item count, because the click below needs a
        // real view.
        waitFor(() -> tiles(screen).getChildCount() > 0);
        // The click goes to the tile's inner layout, which is what starts the player.
        tiles(screen).getChildAt(0).findViewById(R.id.mainRelativeLayout).performClick();
        Intent next = nextScreen(screen);
        assertEquals(newsplayer.class.getName(), next.getComponent().getClassName());

        // Opening the intent exactly as the list built it makes the player read the extras that
        // the list put in; the expected texts are those of the first week item.
        newsplayer player = open(newsplayer.class, next);
        assertEquals("City council approves new metro line", text(player, R.id.txttitle));
        assertEquals("The council voted for a second metro line.", text(player, R.id.txtdescription));
        // Only the suffix is compared, since the host part comes from the server address setting.
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoURIString().endsWith("/media/metro.mp4"));

        // Back from the player starts the news list again, and does not just finish.
        player.onBackPressed();
        assertEquals(newslist.class.getName(), nextScreen(player).getComponent().getClassName());
    }

    @Test
    public void aNewsTileWithoutAnImageShowsThePlaceholder() throws Exception {
        newslist screen = open(newslist.class);
        waitFor(() -> tiles(screen).getChildCount() > 0);
        // A tile whose fourth field is empty still ends up with a drawable in its thumbnail view.
        APINews plain = new APINews("Short title", "No picture.", "http://localhost/media/a.mp4", "", "2026-12-17");
        tiles(screen).setAdapter(new APINewsAdapter(screen, Collections.singletonList(plain)));
        waitFor(() -> tiles(screen).getChildCount() == 1);
        assertTrue(((ImageView) tiles(screen).getChildAt(0).findViewById(R.id.imgthumbnail)).getDrawable() != null);
    }

    @Test
    public void screensWithoutAnActionBarShowTheAlertInsteadOfCrashing() throws Exception {
        // setTheme is called before setup, so onCreate runs without an action bar. Each screen
        // must then show its Try Again alert rather than throw.
        for (Class<? extends android.app.Activity> screen : java.util.List.of(events.class, newslist.class)) {
            ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(screen);
            controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            waitForAlert(controller.setup().get(), "Try Again");
        }
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void eventsListTheLiveEventsAndARowOpensTheirPlayer() throws Exception {
        events screen = open(events.class);
        ListView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // The server answers with two live events; populateItems lays the rows out so that
        // getChildAt can reach the second one.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        list.getChildAt(1).performClick();
        Intent next = nextScreen(screen);
        assertEquals(defaultplayer.class.getName(), next.getComponent().getClassName());

        defaultplayer player = open(defaultplayer.class, next);
        assertEquals("League final live", text(player, R.id.txttitle));
        // The second event's stream address is what the player plays.
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoURIString().endsWith("/media/stadium.m3u8"));

        player.onBackPressed();
        assertEquals(events.class.getName(), nextScreen(player).getComponent().getClassName());
    }

    @Test
    public void emptyOrFailedLiveEventsWarnAndListNothing() throws Exception {
        // An empty live list and a failed GETLIVE both end in the same warning, and neither sets
        // an adapter on the list.
        server.live.clear();
        events screen = open(events.class);
        waitForAlert(screen, "No Live Events Found, Try Again Later.");
        assertNull(((ListView) screen.findViewById(R.id.list)).getAdapter());

        server.failing.add("GETLIVE");
        server.live.clear();
        events again = open(events.class);
        waitForAlert(again, "No Live Events Found, Try Again Later.");
        assertNull(((ListView) again.findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void offlineTapShowsTheNoInternetDialogAndOfflinePlayersHandOver() throws Exception {
        events screen = open(events.class);
        ListView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        // The device goes offline only after the rows loaded, so the tap finds no network. It
        // shows the dialog and starts no activity.
        offline();
        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("No Internet Connection"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Both players, opened while offline, hand over at once. The started intent carries pageid
        // 9 from the video player and 11 from the news player; getIntExtra's default of 0 makes a
        // missing extra fail.
        Intent next = nextScreen(open(videoplayer.class));
        assertEquals(9, next.getIntExtra("pageid", 0));
        next = nextScreen(open(newsplayer.class));
        assertEquals(11, next.getIntExtra("pageid", 0));
    }
}

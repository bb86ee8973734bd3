package my.app.klickevents.ynews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import my.app.klickevents.ynews.Activities.events;
import my.app.klickevents.ynews.Activities.home;
import my.app.klickevents.ynews.Activities.newslist;

/**
 * The README's start command: the app from its launcher, splash, with the stub API server, under
 * Robolectric. It allows the permissions as a user would, runs until home, prints it, and writes
 * PNGs of home and of the news list that home opens to target/screens. Then it goes on as a user
 * would: each news range, the live events, and the preference screens back to home, printing each
 * screen; the stub server's lines show what each screen sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        home hub = open(home.class, startApp());
        waitFor(() -> session("userid"));
        show(hub, "home");

        // On from home as a user would: the news of each range, the live events, the preferences.
        newslist news = (newslist) go(hub, hub.findViewById(R.id.btnnews));
        RecyclerView tiles = news.findViewById(R.id.recycler_view);
        waitFor(() -> tiles.getAdapter().getItemCount() > 0);
        show(news, "newslist");
        for (int range : new int[] {R.id.action_today, R.id.action_yesterday, R.id.action_month}) {
            server.lastRequest.clear();
            shadowOf(news).clickMenuItem(range);
            sent("GETNEWSFILTER");
        }
        news.onBackPressed();
        hub = open(home.class, nextScreen(news));

        events live = (events) go(hub, hub.findViewById(R.id.btnevents));
        waitFor(() -> ((ListView) live.findViewById(R.id.list)).getAdapter());
        show(live, null);
        live.onBackPressed();
        hub = open(home.class, nextScreen(live));

        Activity screen = go(hub, hub.findViewById(R.id.btnpreference));
        drag(screen.findViewById(R.id.sldrlocal), 0);
        drag(screen.findViewById(R.id.sldrinternational), screen.findViewById(R.id.sldrinternational).getWidth());
        show(screen, null);
        screen = go(screen, screen.findViewById(R.id.imgnext));
        row(screen.findViewById(R.id.list_type), 1).performClick();
        show(screen, null);
        screen = go(screen, screen.findViewById(R.id.imgnext));
        row(screen.findViewById(R.id.list_region), 2).performClick();
        show(screen, null);
        screen = go(screen, screen.findViewById(R.id.imgnext));
        ((ViewGroup) screen.findViewById(R.id.segbtn_duration)).getChildAt(2).performClick();
        show(screen, null);
        show(go(screen, screen.findViewById(R.id.imgnext)), null);
    }

    /** Taps the view and opens the screen that the tap starts. */
    private Activity go(Activity from, View view) throws Exception {
        view.performClick();
        Intent next = nextScreen(from);
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    private void show(Activity activity, String name) throws Exception {
        System.out.println("Showing: " + activity.getClass().getName());
        System.out.println("Texts: " + visibleTexts(activity));
        if (name == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}

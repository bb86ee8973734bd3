package my.app.klickevents.ynews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import my.app.klickevents.ynews.Activities.home;
import my.app.klickevents.ynews.Activities.newslist;

/**
 * The README's start command: the app from its launcher, splash, with the stub API server, under
 * Robolectric. It allows the permissions as a user would, runs until home, prints it, and writes
 * PNGs of home and of the news list that home opens to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        home hub = open(home.class, startApp());
        waitFor(() -> session("userid"));
        show(hub, "home");

        hub.findViewById(R.id.btnnews).performClick();
        newslist news = open(newslist.class, nextScreen(hub));
        waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) news.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        show(news, "newslist");
    }

    private void show(Activity activity, String name) throws Exception {
        System.out.println("Showing: " + activity.getClass().getName());
        System.out.println("Texts: " + visibleTexts(activity));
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

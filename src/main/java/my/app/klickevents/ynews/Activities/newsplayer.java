package my.app.klickevents.ynews.Activities;

/**
 * Plays a news item that a newslist tile opened, with its title, description and date. Back
 * opens the news list again, since the tile finished it.
 */
public class newsplayer extends videoplayer {

    public newsplayer() {
        super(11, "News", "newstitle", "newsdescription", "newsdate", newslist.class);
    }
}

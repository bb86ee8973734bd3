package my.app.klickevents.ynews.Activities;

/**
 * Plays the stream of a live event that an events row opened, with its name and description.
 * Back opens the events list again, since the row finished it.
 */
public class defaultplayer extends videoplayer {

    public defaultplayer() {
        super(3, "Live Event", "eventname", "eventdescription", null, events.class);
    }
}

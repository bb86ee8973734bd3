/*
 * Holds one event's six text values, set once by the constructor and read only through getters;
 * nothing here parses or checks them.
 */
package my.app.klickevents.ynews.Model;

/**
 * One live event from GETLIVE, as the events list shows it and defaultplayer plays it.
 */
public class APIEvents {
    private String eventname;
    private String eventtype;
    private String eventvideourl;
    private String eventimageurl;
    private String eventdescription;
    private String eventpostedDate;

    /**
     * All six parameters are Strings, so callers must keep this order: name, type, video URL,
     * image URL, description, posted date; swapped arguments still compile.
     */
    public APIEvents(String eventname, String eventtype, String eventvideourl, String eventimageurl,
                     String eventdescription, String eventpostedDate) {
        this.eventname = eventname;
        this.eventtype = eventtype;
        this.eventvideourl = eventvideourl;
        this.eventimageurl = eventimageurl;
        this.eventdescription = eventdescription;
        this.eventpostedDate = eventpostedDate;
    }

    public String getEventname() {
        return eventname;
    }

    public String getEventtype() {
        return eventtype;
    }

    public String getEventvideourl() {
        return eventvideourl;
    }

    public String getEventimageurl() {
        return eventimageurl;
    }

    public String getEventdescription() {
        return eventdescription;
    }

    public String getEventpostedDate() {
        return eventpostedDate;
    }
}

/*
 * Holds a state's id, the id of its country and its name; it can be built in one step or filled
 * through the setters.
 */
package my.app.klickevents.ynews.Model;

/**
 * A row of StateDBHelper's State table.
 */
public class ModelState {
    private int stateid;
    private int countryid;
    private String statename;

    public ModelState() {
    }

    /**
     * stateid precedes countryid, and as both are ints the compiler cannot catch them swapped.
     */
    public ModelState(int stateid, int countryid, String statename) {
        this.stateid = stateid;
        this.countryid = countryid;
        this.statename = statename;
    }

    public int getStateid() {
        return stateid;
    }

    public void setStateid(int stateid) {
        this.stateid = stateid;
    }

    public int getCountryid() {
        return countryid;
    }

    public void setCountryid(int countryid) {
        this.countryid = countryid;
    }

    public String getStatename() {
        return statename;
    }

    public void setStatename(String statename) {
        this.statename = statename;
    }
}

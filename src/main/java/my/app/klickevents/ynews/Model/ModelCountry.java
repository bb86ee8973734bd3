/*
 * Holds a country's id and name, filled either through the two-argument constructor or field by
 * field after the empty one.
 */
package my.app.klickevents.ynews.Model;

/**
 * A row of CountryDBHelper's Country table.
 */
public class ModelCountry {
    private int countryid;
    private String countryname;

    /**
     * Left empty so a reader can build the object first and set each field afterwards.
     */
    public ModelCountry() {
    }

    public ModelCountry(int countryid, String countryname) {
        this.countryid = countryid;
        this.countryname = countryname;
    }

    public int getCountryid() {
        return countryid;
    }

    public void setCountryid(int countryid) {
        this.countryid = countryid;
    }

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }
}

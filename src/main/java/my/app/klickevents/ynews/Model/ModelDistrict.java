/*
 * Holds a district's id, the id of its state and its name, filled by the constructor or by the
 * setters after the empty constructor.
 */
package my.app.klickevents.ynews.Model;

/**
 * A row of DistrictDBHelper's District table.
 */
public class ModelDistrict {
    private int districtid;
    private int stateid;
    private String districtname;

    public ModelDistrict() {
    }

    /**
     * districtid comes before stateid and both are ints, so swapped arguments compile without
     * complaint.
     */
    public ModelDistrict(int districtid, int stateid, String districtname) {
        this.districtid = districtid;
        this.stateid = stateid;
        this.districtname = districtname;
    }

    public int getDistrictid() {
        return districtid;
    }

    public void setDistrictid(int districtid) {
        this.districtid = districtid;
    }

    public int getStateid() {
        return stateid;
    }

    public void setStateid(int stateid) {
        this.stateid = stateid;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }
}

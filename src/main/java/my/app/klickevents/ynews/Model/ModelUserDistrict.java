/*
 * Pairs a user id with a chosen district's id and name, the same shape ModelUserGenre has for news
 * types, but with a full constructor as well.
 */
package my.app.klickevents.ynews.Model;

/**
 * A district the user chose, a row of UserDistrictDBHelper's table.
 */
public class ModelUserDistrict {
    private int userid;
    private int districtid;
    private String district;

    public ModelUserDistrict() {
    }

    /**
     * userid and districtid are both ints in that order, so swapped values compile.
     */
    public ModelUserDistrict(int userid, int districtid, String district) {
        this.userid = userid;
        this.districtid = districtid;
        this.district = district;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getDistrictid() {
        return districtid;
    }

    public void setDistrictid(int districtid) {
        this.districtid = districtid;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}

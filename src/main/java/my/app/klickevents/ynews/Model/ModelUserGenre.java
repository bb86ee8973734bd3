package my.app.klickevents.ynews.Model;

/**
 * A news type the user chose, a row of UserGenreDBHelper's table.
 */
public class ModelUserGenre {
    private int userid;
    private int typeid;
    private String type;

    public ModelUserGenre() {
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public void setType(String type) {
        this.type = type;
    }
}

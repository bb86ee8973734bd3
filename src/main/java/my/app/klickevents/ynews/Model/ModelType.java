/*
 * Holds a type's id and name, set through the two-argument constructor or through the setters
 * after the empty one.
 */
package my.app.klickevents.ynews.Model;

/**
 * A row of TypeDBHelper's Types table.
 */
public class ModelType {
    /**
     * An int here, unlike APITypes, whose id is a String.
     */
    private int typeid;
    private String typename;

    public ModelType() {
    }

    public ModelType(int typeid, String typename) {
        this.typeid = typeid;
        this.typename = typename;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}

package my.app.klickevents.ynews.Model;

/**
 * A news type row of the type screen, with the tick the user gave it.
 */
public class APITypes {
    private String txtId;
    private String txtText;
    private boolean checked;

    public APITypes(String txtId, String txtText, boolean checked) {
        this.txtId = txtId;
        this.txtText = txtText;
        this.checked = checked;
    }

    public String getTxtId() {
        return txtId;
    }

    public String getTxtText() {
        return txtText;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

package app.dialog;

import android.content.Context;
import android.widget.CheckBox;

/** A tick box of a form, sent under its key as "1" when ticked. */
public class CheckableFormField extends CheckBox {
    private String key = "";

    public CheckableFormField(Context context) {
        super(context);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return isChecked() ? "1" : "0";
    }
}

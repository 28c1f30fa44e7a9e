package app.ui;

/** One configured row of a module page: what it reads (type), how it shows (style) and a number it takes (value). */
public class ItemSpec {
    public int type;
    public int style;
    public int value;

    public ItemSpec() {
    }

    public ItemSpec(int type, int style, int value) {
        this.type = type;
        this.style = style;
        this.value = value;
    }
}

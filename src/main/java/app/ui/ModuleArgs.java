package app.ui;

import java.util.ArrayList;

/**
 * How a template's modules are shown, read from the project's "templates" entry for one template
 * id: the child template, the notes and favourites buttons, the header image type (1 to 3), the
 * sponsor banner, and the subheader and body rows.
 */
public class ModuleArgs {
    public int templateId;
    /** The template id, under the name the form pages read it by. */
    public int moduleType;
    public boolean animationEnabled = true;
    public int childTemplateId;
    public int notesMode;
    public int favouritesMode;
    public int headerImageType;
    public boolean showBanner;
    public ArrayList<ItemSpec> subheaderRows = new ArrayList<>();
    /** The body rows; a row holds one spec or several side by side. */
    public ArrayList<ArrayList<ItemSpec>> rows = new ArrayList<>();

    public ModuleArgs(int templateId) {
        this.templateId = templateId;
        this.moduleType = templateId;
        this.moduleId = templateId;
    }

    /** The template id, under the name the profile page reads it by. */
    public int moduleId;
}

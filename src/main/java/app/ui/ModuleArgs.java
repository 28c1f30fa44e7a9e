package app.ui;

/** How a template's modules are shown, read from the project for one template id. */
public class ModuleArgs {
    public int templateId;
    /** The template id, under the name the form pages read it by. */
    public int moduleType;
    public boolean animationEnabled = true;

    public ModuleArgs(int templateId) {
        this.templateId = templateId;
        this.moduleType = templateId;
    }
}

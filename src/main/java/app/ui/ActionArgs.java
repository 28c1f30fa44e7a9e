package app.ui;

/** The item an action is about: its template and module. */
public class ActionArgs {
    public int templateId;
    public int moduleId;

    public ActionArgs(int templateId, int moduleId) {
        this.templateId = templateId;
        this.moduleId = moduleId;
    }
}

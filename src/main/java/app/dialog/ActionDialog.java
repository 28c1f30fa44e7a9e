package app.dialog;

import android.content.Context;

import app.model.ContentItem;
import app.ui.ActivityLauncher;
import app.util.AppConfig;
import app.util.ModuleHost;

/**
 * A module's action dialog (a template 900 item, or the 216 module it links): its title (field 1)
 * and message (field 2); when it names an action (template field 131, module field 132) OK opens it.
 */
public class ActionDialog extends AlertDialog2 {

    public ActionDialog(Context context, ModuleHost host, ContentItem item) {
        super(context);
        AppConfig config = AppConfig.getInstance(context);
        setTitle(config.getItemValue(item, 1));
        setMessage(config.getItemValue(item, 2));
        int templateId = config.getIntValue(item.getType(), item.getId(), 131);
        int moduleId = config.getIntValue(item.getType(), item.getId(), 132);
        if (templateId != 0 && moduleId != 0) {
            setOkButton(config.getText(34), view -> {
                dismiss();
                ActivityLauncher.launch(context, host, templateId, moduleId, null, item, 0, 0);
            });
            setCancelButton(config.getText(40), null);
        } else {
            setOkButton(config.getText(34), null);
            hideCancelButton();
        }
    }
}

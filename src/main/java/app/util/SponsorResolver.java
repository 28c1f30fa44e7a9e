package app.util;

import android.content.Context;

import app.model.ContentItem;
import app.model.ItemRepository;

/** The sponsor (template 6) of a module: its own link to one, else the nearest parent's. */
public class SponsorResolver {

    public static int resolve(Context context, int templateId, int moduleId) {
        AppConfig config = AppConfig.getInstance(context);
        for (ContentItem item = new ContentItem(moduleId, templateId); item != null;
             item = ItemRepository.getParent(context, item.getType(), item.getId())) {
            int sponsor = config.getLinkedId(item.getType(), item.getId(), 6);
            if (sponsor > 0) return sponsor;
        }
        return 0;
    }
}

package app.host;

import android.view.View;

import app.model.ContentItem;

/** A session's option row: add it to the calendar, or show where it is on the map (96). */
class MenuItemListener implements View.OnClickListener {
    private final ModuleDetailFragment fragment;
    private final int templateId;
    private final int moduleId;
    private final boolean calendar;

    MenuItemListener(ModuleDetailFragment fragment, int templateId, int moduleId, boolean calendar) {
        this.fragment = fragment;
        this.templateId = templateId;
        this.moduleId = moduleId;
        this.calendar = calendar;
    }

    @Override
    public void onClick(View view) {
        if (calendar) CalendarConfirmListener.addWithPermission(fragment);
        else fragment.launchAction(96, 0, new ContentItem(moduleId, templateId));
    }
}

package app.host;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.ContentItem;
import app.ui.ItemBuilder;
import app.ui.ItemSpec;
import app.util.AppConfig;
import app.util.ItemClickListener;
import au.supplynation.connect24.R;

/**
 * The page the router shows for a module: header, subheader, the action bar, then the body rows its
 * template's ModuleArgs lists, each [type, style, value]: 100 linked items and 101 attributes (of
 * template value, in style 100 sessions, 101 thumbnails, or mapped), 102 the option row of style,
 * 103 the contact rows, 104 a photo and 105 a visit photo (of the linked template value, style 101),
 * 106 the children of template value as cells of style, 107 the sphere items, 550 the interactive
 * session of the module, when it links one. The children of the template's child template follow.
 */
public class ModulePageFragment extends ModuleDetailFragment {

    public static Fragment create(int templateId, int moduleId, Object args) {
        ModulePageFragment page = new ModulePageFragment();
        page.setTemplateAndModule(templateId, moduleId);
        if (args != null) page.setLayoutArguments(args);
        return page;
    }

    @Override
    public void buildBody(RelativeLayout parent) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        AppConfig config = AppConfig.getInstance(getActivity());
        ContentItem item = new ContentItem(moduleId, moduleArgs.templateId);

        ScrollView scroll = new ScrollView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, lastSubheaderId);
        params.addRule(RelativeLayout.ABOVE, bannerId);
        scroll.setLayoutParams(params);
        LinearLayout body = new LinearLayout(getActivity());
        body.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(body);
        parent.addView(scroll);

        View actionBar = buildActionBar();
        if (actionBar != null) body.addView(actionBar);
        int bar = body.getChildCount();

        ItemBuilder rowBuilder = new ItemBuilder(getActivity(), body);
        for (java.util.List<ItemSpec> row : moduleArgs.rows) for (ItemSpec spec : row) {
            switch (spec.type) {
                case 100:
                case 101:
                    buildItemList(rowBuilder, spec, inflater, item);
                    break;
                case 102:
                    addOptionItems(rowBuilder, inflater, spec, config, item);
                    break;
                case 103:
                    addDetailRows(rowBuilder, inflater, config, item);
                    break;
                case 104:
                    addPhotoItem(rowBuilder, spec, config, inflater, item, false);
                    break;
                case 105:
                    addVisitItems(rowBuilder, spec, config, inflater, item);
                    break;
                case 106:
                    addSelectableItems(rowBuilder, spec, config, inflater, item);
                    break;
                case 107:
                    addSphereItems(rowBuilder, config, inflater, item);
                    break;
                case 550:
                    if (config.getLinkedId(moduleArgs.templateId, moduleId, 550) > 0)
                        addInteractiveSession(inflater, config, rowBuilder);
                    break;
            }
        }
        if (relatedItems != null)
            addThumbnailItems(rowBuilder, inflater, new ItemClickListener(this, moduleArgs.childTemplateId), relatedItems);

        if (body.getChildCount() == bar)
            showDefaultEmptyState(null);
        else
            rowBuilder.finish();
    }

    private void addInteractiveSession(LayoutInflater inflater, AppConfig config, ItemBuilder rowBuilder) {
        View session = inflater.inflate(R.layout.module_interactive, null, false);
        ((TextView) session.findViewById(R.id.is_button_header)).setText(config.getText(89));
        rowBuilder.addView(session);
        registerView(550, session);
    }
}

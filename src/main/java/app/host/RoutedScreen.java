package app.host;

import android.os.Bundle;

import app.data.Displayable;

/** A screen whose item (template, module) the router put in its arguments. */
public interface RoutedScreen extends Displayable {

    Bundle getArguments();

    @Override
    default int getTemplateId() {
        return getArguments().getInt("templateId");
    }

    @Override
    default int getModuleId() {
        return getArguments().getInt("moduleId");
    }
}

package app.host;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.supplynation.connect24.R;

import app.util.AppConfig;

/**
 * A screen showing one list under its title (field 1 of the screen's item), with a loading
 * spinner until the first answer and a message in place of an empty list.
 */
public abstract class BaseListFragment extends Fragment implements RoutedScreen {
    protected RelativeLayout contentLayout;
    protected ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentLayout = (RelativeLayout) inflater.inflate(R.layout.base_list, container, false);
        setupContent(contentLayout);
        return contentLayout;
    }

    /** Finds the list and puts the title at its head; subclasses then give it its adapter. */
    public void setupContent(RelativeLayout contentLayout) {
        listView = contentLayout.findViewById(R.id.bl_list);
        TextView title = (TextView) getLayoutInflater().inflate(R.layout.base_list_title, listView, false);
        title.setText(AppConfig.getInstance(getActivity()).getLabel(this, 1));
        listView.addHeaderView(title, null, false);
    }


    /** Shows the spinner while the content loads. */
    public void loadContent() {
        contentLayout.findViewById(R.id.bl_loading).setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        contentLayout.findViewById(R.id.bl_loading).setVisibility(View.GONE);
    }

    /** Shows the message (under its title, when there is one) in place of the rows. */
    public void showMessage(String title, String message) {
        TextView view = contentLayout.findViewById(R.id.bl_message);
        view.setText(title == null ? message : title + "\n" + message);
        view.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        contentLayout.findViewById(R.id.bl_message).setVisibility(View.GONE);
    }
}

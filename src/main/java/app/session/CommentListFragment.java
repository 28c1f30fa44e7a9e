/*
 * Shows an item's comments in a scrolling list above a compose bar and lets the user add one.
 * buildBody lays out both parts and fetches the list at once. post sends the same request with an
 * added "comment" field, and both requests go through send, which shows the spinner and starts
 * CommentsTask. That task passes the answer to showComments only while the page is attached and
 * only when its response code is 200, so any other answer arrives as null. showComments redraws
 * the list from scratch and stores the newest comment's time in the item's visit status.
 */
package app.session;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.data.Displayable;
import app.data.TrackingRepository;
import app.data.VisitStatus;
import app.host.ModuleDetailFragment;
import app.model.ContentItem;
import app.ui.ItemBuilder;
import app.ui.ModuleArgs;
import app.util.AppConfig;
import app.util.Config;
import app.util.Logger;
import au.supplynation.connect24.R;

/**
 * The comments on one item, from the event server, newest last, with a box to post one. Showing
 * them marks the newest as seen, so the item's comments badge is no longer highlighted.
 */
public class CommentListFragment extends ModuleDetailFragment {
    private ContentItem item;
    private LinearLayout list;
    private EditText input;

    /**
     * Must be set before the page is built, because the header, every request and the visit status
     * all read this item.
     */
    public void setItem(ContentItem item) {
        this.item = item;
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected boolean shouldAnimateIn() {
        return false;
    }

    @Override
    protected void addHeaderSubheader() {
        AppConfig config = AppConfig.getInstance(getActivity());
        addSubheader(config.getText(82), config.getItemValue(item, 1));
    }

    @Override
    public void buildBody(RelativeLayout parent) {
        // Inflated against the parent without attaching, so it gets RelativeLayout params that can
        // be pinned to the bottom before it is added.
        View compose = LayoutInflater.from(getActivity()).inflate(R.layout.comment_compose, parent, false);
        RelativeLayout.LayoutParams composeParams = (RelativeLayout.LayoutParams) compose.getLayoutParams();
        composeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(compose);
        input = compose.findViewById(R.id.comment_input);
        Button send = compose.findViewById(R.id.comment_send);
        send.setOnClickListener(view -> post());

        ScrollView scroll = new ScrollView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The scroll area is placed between the last subheader and the compose bar, so the list is
        // never hidden behind the bar. The ABOVE rule needs the inflated compose root to carry the
        // id comment_compose.
        params.addRule(RelativeLayout.BELOW, lastSubheaderId);
        params.addRule(RelativeLayout.ABOVE, R.id.comment_compose);
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        parent.addView(scroll, params);

        // The first load sends a request with no "comment" field, so the server only answers with
        // the current list.
        send(request());
    }

    private JSONObject request() {
        JSONObject request = AppConfig.createRequest(getActivity());
        try {
            request.put("templateId", item.getType()).put("moduleId", item.getId());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return request;
    }

    private void post() {
        String text = input.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and leaves the box as it is.
        if (text.isEmpty()) return;
        JSONObject request = request();
        try {
            request.put("comment", text);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        // The box is cleared and the keyboard hidden as soon as the post is sent, before any
        // answer arrives.
        input.setText("");
        hideKeyboard();
        send(request);
    }

    private void send(JSONObject request) {
        showLoadingSpinner(contentLayout);
        new CommentsTask(this, Config.getCommentsUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /** Lists the comments the server answered with; null when it could not be reached. */
    void showComments(JSONObject response) {
        hideLoadingSpinner();
        // A null response means the request failed or did not answer 200. An answer without a
        // "comments" array is treated like an empty list.
        JSONArray comments = response == null ? null : response.optJSONArray("comments");
        list.removeAllViews();
        if (comments == null || comments.length() == 0) {
            // Text 6 is shown when there was no usable answer, and text 83 when the server
            // answered with no comments.
            showEmptyWithMessage(null, AppConfig.getInstance(getActivity()).getText(response == null ? 6 : 83));
            return;
        }
        hideEmptyState();
        ItemBuilder builder = new ItemBuilder(getActivity(), list);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Ends as the time of the last comment in the array, which is the newest because the list
        // comes newest last.
        String latest = "";
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.optJSONObject(i);
            View row = builder.addListRow(inflater, comment.optString("text"),
                    comment.optString("name") + "  " + comment.optString("time"), null, i);
            // addListRow may return null, so only a row that was built gets the blank thumbnail.
            if (row != null) ((ImageView) row.findViewById(R.id.list_image)).setImageResource(R.drawable.blank_thumbnail);
            latest = comment.optString("time");
        }
        builder.finish();
        // The status is loaded, updated and saved on every successful load, including the reload
        // that follows a post.
        VisitStatus status = TrackingRepository.getVisitStatus(getActivity(), item);
        status.lastCommentTime = latest;
        status.save(getActivity());
    }

    public void setup(ModuleArgs args, int moduleId, Displayable owner) {
        setModule(args, moduleId, owner);
    }

    /** The depth the page is pushed at, as the session's AAQ action names it. */
    public void setTargetRequestCode(int depth) {
        setPageIndex(depth);
    }
}

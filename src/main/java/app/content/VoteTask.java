package app.content;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends the vote card's answer and hands the server's answer to the card. */
public class VoteTask extends SessionTask {

    public VoteTask(VoteFragment fragment, String url) {
        super(fragment, url);
    }

    @Override
    void handle(JSONObject result) throws JSONException {
        fragment.handleAnswerResponse(result);
    }
}

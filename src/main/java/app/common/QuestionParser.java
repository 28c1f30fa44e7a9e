package app.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.voting.ChoiceQuestion;
import app.voting.Question;
import app.voting.TextQuestion;

/** Makes a question from the server's JSON: its kind is "single", "multiple" or "text". */
public class QuestionParser {

    /** The question, or null for a kind this app does not know. */
    public static Question parse(JSONObject json) throws JSONException {
        String id = json.getString("questionId");
        String text = json.getString("text");
        switch (json.getString("type")) {
            case "single":
            case "multiple":
                JSONArray array = json.getJSONArray("options");
                List<String> options = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    options.add(array.getString(i));
                }
                return new ChoiceQuestion(id, text, options, json.getString("type").equals("multiple"));
            case "text":
                return new TextQuestion(id, text);
            default:
                return null;
        }
    }
}

/*
 * Records sent feedback forms as comma-joined keys in one string set in the "feedback"
 * preferences. record adds a key made of template, module, reference template and reference
 * module. The four-argument isSubmitted checks for that exact key, while the two-argument one
 * accepts a key with the given template and module under any reference.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** The forms the user has sent, each for the screen it was sent from, kept in the app's preferences. */
public class FeedbackRecords {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
    }

    private static String key(int templateId, int moduleId, int referenceTemplateId, int referenceModuleId) {
        // For example, template 5, module 12 and references 3 and 7 give "5,12,3,7".
        return templateId + "," + moduleId + "," + referenceTemplateId + "," + referenceModuleId;
    }

    public static void record(Context context, int templateId, int moduleId, int referenceTemplateId, int referenceModuleId) {
        // The stored set is copied before adding, because the set returned by getStringSet must
        // not be changed in place.
        Set<String> sent = new HashSet<>(prefs(context).getStringSet("sent", new HashSet<>()));
        sent.add(key(templateId, moduleId, referenceTemplateId, referenceModuleId));
        prefs(context).edit().putStringSet("sent", sent).apply();
    }

    public static boolean isSubmitted(Context context, int templateId, int moduleId, int referenceTemplateId, int referenceModuleId) {
        return prefs(context).getStringSet("sent", new HashSet<>()).contains(key(templateId, moduleId, referenceTemplateId, referenceModuleId));
    }

    /** Whether the form was sent from any screen. */
    public static boolean isSubmitted(Context context, int templateId, int moduleId) {
        for (String sent : prefs(context).getStringSet("sent", new HashSet<>())) {
            // The trailing comma stops template 5, module 1 from matching a key that starts with
            // "5,12,".
            if (sent.startsWith(templateId + "," + moduleId + ",")) return true;
        }
        return false;
    }
}

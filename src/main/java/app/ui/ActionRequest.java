package app.ui;

import java.util.HashMap;

/**
 * The arguments a screen is opened with: what it should show (read as options, or as info: both
 * names start as the same object) and named parameters.
 */
public class ActionRequest {
    public RequestInfo options = new RequestInfo();
    public RequestInfo info = options;
    public HashMap<String, String> params = new HashMap<>();
}

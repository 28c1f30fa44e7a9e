package app.session;

import app.data.Displayable;

/**
 * One of the user's interactive sessions as the profile lists it: the session's item is
 * (parentModuleId, sessionId), which the sessions screen reads as getModuleId and getSessionId
 * and the other screens as (getItemType, getPosition), and its status 0 to 4 (up next, active, requested, recommended, history).
 */
public class SessionEntry implements Displayable {
    int parentModuleId;
    int sessionId;
    int status;

    /** Made by the sessions screen while it reads the profile. */
    public SessionEntry(SessionsFragment fragment) {
    }

    public int getModuleId() {
        return parentModuleId;
    }

    public int getSessionId() {
        return sessionId;
    }

    @Override
    public int getItemType() {
        return parentModuleId;
    }

    @Override
    public int getPosition() {
        return sessionId;
    }
}

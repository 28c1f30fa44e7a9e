/*
 * Runnable that, when run, makes the list screen it was built for fetch its sessions again.
 */
package app.session;

/** The open sessions list's timed refresh. */
public class RefreshTask implements Runnable {
    private final SessionListFragment fragment;

    public RefreshTask(SessionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshSessions();
    }
}

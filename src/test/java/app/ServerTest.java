package app;

import org.junit.After;
import org.junit.Before;

import app.host.HostActivity;
import app.util.Config;
import stub.StubServer;

/** A test of screens that talk to the event server: the stub server started on a free port, the app started against it. */
public abstract class ServerTest {
    protected StubServer server;
    protected HostActivity host;

    @Before
    public void startServerAndApp() throws Exception {
        server = new StubServer(0);
        Config.setServer(server.url());
        host = TestApp.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}

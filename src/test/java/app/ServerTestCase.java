package app;

import org.junit.After;
import org.junit.Before;

import app.host.HostActivity;
import stub.StubServer;

/** A test of the running app with its stub server. */
public abstract class ServerTestCase {
    protected StubServer server;
    protected HostActivity host;

    @Before
    public void startAppAndServer() throws Exception {
        server = TestApp.startServer();
        host = TestApp.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}

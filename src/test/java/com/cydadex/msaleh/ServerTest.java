package com.cydadex.msaleh;

import org.junit.After;
import org.junit.Before;

import server.MsalehServer;

/** Starts the server stand-in, freshly seeded, on the port that strings.xml names, for each test. */
public abstract class ServerTest {

    MsalehServer server;

    @Before
    public void startServer() throws Exception {
        server = new MsalehServer(8080);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}

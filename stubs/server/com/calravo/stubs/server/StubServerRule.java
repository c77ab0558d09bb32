package com.calravo.stubs.server;

import org.junit.rules.ExternalResource;

/**
 * For tests that go through the app to the stand-in server:
 *   {@code @Rule public final StubServerRule server = new StubServerRule();}
 * starts the server once per JVM (with the default catalogue) and, after each test, forgets what
 * the test's requests wrote.
 */
public class StubServerRule extends ExternalResource {

    @Override
    protected void before() {
        StubServer.start();
    }

    @Override
    protected void after() {
        StubServer.reset();
    }
}

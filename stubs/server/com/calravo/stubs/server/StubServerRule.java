package com.calravo.stubs.server;

import java.io.File;

import org.junit.rules.ExternalResource;

/**
 * For tests that go through the app to the stand-in server:
 *   {@code @Rule public final StubServerRule server = new StubServerRule();}
 * starts the server once per JVM (with the default catalogue, or with the test's own data file:
 * {@code new StubServerRule(file)}) and, after each test, forgets what the test's requests wrote.
 */
public class StubServerRule extends ExternalResource {

    private final File dataFile;

    public StubServerRule() {
        this(null);
    }

    /** The server reads its catalogue from dataFile (format: see Catalogue). */
    public StubServerRule(File dataFile) {
        this.dataFile = dataFile;
    }

    @Override
    protected void before() {
        if (dataFile == null) {
            StubServer.start();
        } else {
            StubServer.start(dataFile);
        }
    }

    @Override
    protected void after() {
        StubServer.reset();
    }
}

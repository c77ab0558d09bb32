package com.calravo.stubs.server;

/**
 * One API family of the stand-in server: a class in this package that declares in register the
 * calls it answers (see StubServer for the convention).
 */
public interface ApiFamily {
    void register(Routes routes);
}

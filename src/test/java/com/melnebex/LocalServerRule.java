package com.melnebex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** Starts the local replacement server (stubs/localserver) for each test: {@code @Rule public LocalServerRule server = new LocalServerRule();}. */
public class LocalServerRule extends ExternalResource {

    public LocalServer server;

    @Override
    protected void before() throws Exception {
        server = new LocalServer().start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper (where Volley answers) until {@code done} holds; fails after 10 s. */
    public void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out waiting for the local server's exchange; it received " + server.requests);
    }
}

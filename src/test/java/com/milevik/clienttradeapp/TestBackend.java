package com.milevik.clienttradeapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milevik.clienttradeapp.Constants.NetworkConstants;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/**
 * Starts the backend stand-in once per test JVM on a free port and points the app at it
 * (the "clienttradeapp.base_url" setting), and runs the main looper while the app waits for it.
 */
public final class TestBackend {

    private static StandInServer server;

    private TestBackend() {
    }

    public static synchronized StandInServer start() throws Exception {
        // Retrofit hands its callbacks to the main looper, as on a device, only on a "Dalvik" VM.
        System.setProperty("java.vm.name", "Dalvik");
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("clienttradeapp.base_url", server.baseUrl());
        }
        NetworkConstants.BaseUrl = server.baseUrl();
        return server;
    }

    /** Runs the main looper until the condition holds (10 s at most); returns whether it held. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Lets the given time pass on the main looper (splash delays, posted runnables). */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}

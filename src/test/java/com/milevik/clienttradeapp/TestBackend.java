package com.milevik.clienttradeapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Utility.Common;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import okhttp3.Dispatcher;

import org.robolectric.shadows.ShadowEnvironment;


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
        } else {
            dropLateAnswers();
        }
        NetworkConstants.BaseUrl = server.baseUrl();
        publicFoldersInExternalStorage();
        return server;
    }

    /**
     * On a device the public folders (Downloads) lie inside the external storage, whose root the
     * app's file provider shares; Robolectric keeps them apart. Points the external storage at the
     * folder that holds them (per test, as Robolectric resets it) and has the provider, which keeps
     * the roots of the first test that used it, read them afresh.
     */
    private static void publicFoldersInExternalStorage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * A previous test's requests may still be answered after it ended; Retrofit then posts their
     * callbacks to the main looper, which this test shares. Waits for the stand-in to go quiet and
     * drops those callbacks, so that they don't run against that test's closed screens.
     */
    private static void dropLateAnswers() throws Exception {
        long deadline = System.currentTimeMillis() + 5_000;
        while ((server.open.get() > 0 || System.currentTimeMillis() - server.lastAnswered < 300) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        List<Handler> retrofit = new ArrayList<>();
        synchronized (queue) {
            for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith("retrofit2.")) {
                    retrofit.add(m.getTarget());
                }
            }
        }
        retrofit.forEach(handler -> handler.removeCallbacksAndMessages(null));
    }

    /** Serves the path with the given endpoint instead (null: not at all, so the stand-in answers 404); returns the one it replaced. */
    @SuppressWarnings("unchecked")
    public static StandInServer.Endpoint swap(String path, StandInServer.Endpoint endpoint) throws Exception {
        Field served = StandInServer.class.getDeclaredField("endpoints");
        served.setAccessible(true);
        Map<String, StandInServer.Endpoint> endpoints = (Map<String, StandInServer.Endpoint>) served.get(server);
        return endpoint == null ? endpoints.remove(path) : endpoints.put(path, endpoint);
    }

    /** A step of a test, such as a tap, that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /**
     * Takes the asking steps, waits until their request to the path has come, takes the leaving steps, and only then
     * has the stand-in answer it with a refusal (MyStatus "f"); returns whether the request came and the app then went quiet.
     */
    public static boolean refusedAfterLeaving(String path, Step asking, Step leaving) throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        StandInServer.Endpoint served = swap(path, (form, body) -> {
            asked.countDown();
            left.await();
            return new Gson().fromJson("{\"MyStatus\":\"f\",\"Message\":\"Service unavailable\"}", JsonObject.class);
        });
        try {
            asking.run();
            boolean came = waitFor(() -> asked.getCount() == 0);
            leaving.run();
            left.countDown();
            return came && quiet();
        } finally {
            left.countDown();
            swap(path, served);
        }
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

    /**
     * Runs the main looper until the app has no call in flight (its shared OkHttp client has none queued or
     * running, so a request not yet arrived counts too), the stand-in has answered every request and then
     * stayed quiet for 300 ms.
     */
    public static boolean quiet() throws InterruptedException {
        Dispatcher calls = Common.getRequestHeader().dispatcher();
        return waitFor(() -> calls.queuedCallsCount() + calls.runningCallsCount() == 0 && server.open.get() == 0
                && System.currentTimeMillis() - server.lastAnswered >= 300);
    }

    /**
     * Lets the given time pass on the main looper (splash delays, posted runnables), then waits until the
     * stand-in has answered what the app asked meanwhile (quiet()), so that the test acts on a loaded screen.
     */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        try {
            quiet();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

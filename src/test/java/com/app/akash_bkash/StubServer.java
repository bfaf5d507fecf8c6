/*
 * Runs a Node stub of the app server as a child process and redirects MyMethode's base URL to it,
 * or to a port where nothing listens. The process starts at most once per JVM, and its URL is
 * cached in a static field. Tests call use() before a screen sends a request. await lets tests
 * wait for Volley's answers by pumping the main looper.
 */
package com.app.akash_bkash;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.akash_bkash.sv.MyMethode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Starts stubs/server.js once, on a free loopback port, and points MyMethode at it. */
public class StubServer {
    /**
     * Null until start succeeds; later calls reuse it.
     */
    private static String url;

    public static void use() throws Exception {
        if (url == null) {
            start();
        }
        // Set on every call, because useNoServer or a test may have pointed the URL elsewhere.
        MyMethode.SEND_OTP_CHECK_IP_DOMAIN = url;
    }

    /** Points MyMethode at a loopback port where nothing listens. */
    public static void useNoServer() throws Exception {
        // Binding to port 0 picks a free port, and closing the socket leaves that port with no
        // listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            MyMethode.SEND_OTP_CHECK_IP_DOMAIN = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    private static void start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process process = new ProcessBuilder("node", new File("stubs/server.js").getAbsolutePath(), String.valueOf(port))
                .redirectErrorStream(true).start();
        // Blocks until the stub prints its first line; stderr is merged into this stream, so a
        // Node error shows up in the exception message.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("listening")) {
            throw new IllegalStateException("stub server did not start: " + line);
        }
        // Kills the stub when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        url = "http://127.0.0.1:" + port + "/";
    }

    /** Runs the main looper until the condition holds, as Volley answers on another thread. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s; each round lets the main looper run the callbacks
        // that Volley has posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("no answer from the server in 10 s");
        }
    }
}

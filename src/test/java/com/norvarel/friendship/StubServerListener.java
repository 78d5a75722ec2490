package com.norvarel.friendship;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in server (stubs/server) on free loopback ports before the first test, and
 * points the app's hosts at it as the start command does: the hosts file (surefire's argLine), the
 * proxy settings and the trust store for the server's certificate. Tests read its address from the
 * system property {@code stub.server} (for its /admin pages) and the chat port from {@code stub.im}.
 * {@link #publish} puts an update, patch or web package on it.
 */
public class StubServerListener extends RunListener {

    /**
     * There is one server per JVM: start() is synchronized and returns at once when it already
     * runs, so the listener and tests can both call it.
     */
    private static Process server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        File data = new File(System.getProperty("stub.data", "target/stubs-server-test"));
        // Port 0 lets the server take free ports; they are learned from its "listening" line.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("stub.classes", "target/test-classes"), "stubserver.Main", "--port", "0", "--im-port", "0",
                "--data", data.getPath(), "--hosts", "stubs/hosts")
                .redirectErrorStream(true).start();
        // This ends the child process when the test JVM exits; otherwise it would outlive the run.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Lines before "listening" are echoed. A null line means the process ended first.
        while ((line = out.readLine()) != null && !line.startsWith("listening")) {
            System.out.println("[stub server] " + line);
        }
        if (line == null) {
            throw new IllegalStateException("the stand-in server did not start");
        }
        // For "listening http=41234 im=41235" this gives 41234, and the line below gives 41235.
        // When a pattern does not match, the whole line is returned unchanged.
        String port = line.replaceAll(".*http=(\\d+).*", "$1");
        System.setProperty("stub.server", "http://127.0.0.1:" + port);
        System.setProperty("stub.im", line.replaceAll(".*im=(\\d+).*", "$1"));
        // Both schemes use the server as their proxy, so requests to the app's own host names
        // reach it.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        // The default SSL context reads this when it is first created, so that must happen after
        // this line.
        System.setProperty("javax.net.ssl.trustStore", new File(data, "truststore.p12").getAbsolutePath());
        BufferedReader console = out;
        // This keeps reading the child's output, since a full pipe would block the server.
        Thread drain = new Thread(() -> {
            try {
                String l;
                while ((l = console.readLine()) != null) {
                    System.out.println("[stub server] " + l);
                }
            } catch (Exception ignored) {
                // the server ended
            }
        });
        // A daemon thread never keeps the JVM from exiting.
        drain.setDaemon(true);
        drain.start();
    }

    /** POSTs the body to the server's path (an /admin/publish page), as the releaser would. */
    public static void publish(String path, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("stub.server") + path).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        // A file, not a form (the connection's default type would have the server parse it as one).
        c.setRequestProperty("Content-Type", "application/octet-stream");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // Any status but 200 fails the publish; the body of a success is read to the end below.
        if (c.getResponseCode() != 200) {
            throw new IllegalStateException("publish " + path + ": " + c.getResponseCode());
        }
        c.getInputStream().readAllBytes();
    }
}

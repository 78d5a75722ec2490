/*
 * Stand-in for the app's servers (see Main): the listening side. Each accepted connection is one of
 *  - plain HTTP, origin-form ("GET /v1/x") or proxy absolute-form ("GET http://host/v1/x"),
 *  - a TLS handshake (a client that reached this port through the hosts file on 443),
 *  - an HTTP proxy CONNECT (a client whose https.proxyHost/Port point here): answered 200, then TLS.
 * TLS uses a self-signed certificate whose names are the host names in stubs/hosts; the clients
 * trust it through -Djavax.net.ssl.trustStore=<the trust store this writes>. After that the
 * decrypted or plain bytes are piped to the JDK HttpServer on an internal loopback port.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class Front {
    static final String PASS = "changeit";
    private final int backendPort;
    private final SSLSocketFactory tls;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "front");
        t.setDaemon(true);
        return t;
    });

    Front(int backendPort, SSLSocketFactory tls) {
        this.backendPort = backendPort;
        this.tls = tls;
    }

    /** Listens on a loopback port (0 = a free one) and returns the port. */
    int listen(int port) throws IOException {
        ServerSocket ss = new ServerSocket(port, 100, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = ss.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        }, "accept-" + port);
        t.setDaemon(true);
        t.start();
        return ss.getLocalPort();
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            int first = in.read();
            if (first < 0) { s.close(); return; }
            if (first == 0x16) {
                // A TLS ClientHello: hand the byte already read back to the TLS layer.
                pipe(startTls(s, new byte[]{(byte) first}), null);
                return;
            }
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            line.write(first);
            int c;
            while ((c = in.read()) >= 0) {
                line.write(c);
                if (c == '\n') break;
            }
            String requestLine = line.toString(StandardCharsets.ISO_8859_1);
            if (requestLine.startsWith("CONNECT ")) {
                // Skip the CONNECT headers up to the blank line, then speak TLS on the tunnel.
                int cur, run = 0;
                while ((cur = in.read()) >= 0) {
                    if (cur == '\n') { if (run == 0) break; run = 0; } else if (cur != '\r') run++;
                }
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                pipe(startTls(s, null), null);
                return;
            }
            pipe(s, line.toByteArray());
        } catch (IOException e) {
            try { s.close(); } catch (IOException ignored) { }
        }
    }

    private Socket startTls(Socket s, byte[] consumed) throws IOException {
        SSLSocket ssl = (SSLSocket) tls.createSocket(s,
                consumed == null ? null : new ByteArrayInputStream(consumed), true);
        ssl.setUseClientMode(false);
        ssl.startHandshake();
        return ssl;
    }

    /** Copies both ways between the client and the internal HttpServer until either side ends. */
    private void pipe(Socket client, byte[] prefix) throws IOException {
        Socket back = new Socket(InetAddress.getLoopbackAddress(), backendPort);
        if (prefix != null) back.getOutputStream().write(prefix);
        pool.execute(() -> copy(client, back));
        copy(back, client);
    }

    private static void copy(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try { from.close(); } catch (IOException ignored) { }
            try { to.close(); } catch (IOException ignored) { }
        }
    }

    /** Host names from a hosts file (every name after the address on each line). */
    static List<String> hostNames(File hostsFile) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String l : Files.readAllLines(hostsFile.toPath())) {
            String t = l.replaceAll("#.*", "").trim();
            if (t.isEmpty()) continue;
            String[] parts = t.split("\\s+");
            for (int k = 1; k < parts.length; k++) names.add(parts[k]);
        }
        return new ArrayList<>(names);
    }

    /**
     * Makes (once, or again when the hosts file is newer) a key store with a self-signed
     * certificate for every host name, and a trust store holding that certificate, with the JDK's
     * keytool. Returns the server-side socket factory.
     */
    static SSLSocketFactory tlsFactory(File dir, File hostsFile) throws Exception {
        File ks = new File(dir, "server.p12");
        File crt = new File(dir, "server.crt");
        File ts = new File(dir, "truststore.p12");
        if (!ks.exists() || !ts.exists() || ks.lastModified() < hostsFile.lastModified()) {
            ks.delete(); crt.delete(); ts.delete();
            StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
            for (String h : hostNames(hostsFile)) san.append(",dns:").append(h);
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=stub server for the app's .example hosts",
                    "-ext", san.toString(), "-keystore", ks.getPath(), "-storetype", "PKCS12",
                    "-storepass", PASS, "-keypass", PASS);
            run(keytool, "-exportcert", "-rfc", "-alias", "stub", "-keystore", ks.getPath(), "-storepass", PASS,
                    "-file", crt.getPath());
            // The trust store is written without certificate protection, so the clients read it
            // with no password (-Djavax.net.ssl.trustStore=... alone).
            run(keytool, "-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
                    "-importcert", "-noprompt", "-alias", "stub", "-file", crt.getPath(),
                    "-keystore", ts.getPath(), "-storetype", "PKCS12", "-storepass", PASS);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx.getSocketFactory();
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException(String.join(" ", cmd) + " failed: " + out);
    }
}

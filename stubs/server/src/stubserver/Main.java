/*
 * A stand-in for the app's servers, for running the app on this machine: its API, sign-in,
 * A/B switch, upgrade, patch, offline-package, upload, report and file hosts (all named under
 * .example in the app's code) and its chat (IM) server. Plain JDK (com.sun.net.httpserver), state in
 * memory; its files (uploads, published packages) go to DIR/files, emptied at each start. Started by
 * stubs/serve; see README.md ("Servers").
 *
 * Arguments: [--port N] (HTTP, HTTPS and proxy on one loopback port; default 18080, 0 = free port)
 *            [--im-port N] (chat socket; default 18081, 0 = free port)
 *            [--also-443-80] (also listen on 127.0.0.1:443 and :80, for clients that reach the
 *            hosts through the hosts file alone; needs the right to bind them)
 *            [--hosts FILE] (default stubs/hosts)  [--data DIR] (default target/stubs-server)
 * Prints "listening http=<port> im=<port> truststore=<file>" when ready.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public final class Main {
    public static void main(String[] args) throws Exception {
        int port = 18080, imPort = 18081;
        boolean privileged = false;
        File hosts = new File("stubs/hosts"), data = new File("target/stubs-server");
        for (int k = 0; k < args.length; k++) {
            switch (args[k]) {
                case "--port": port = Integer.parseInt(args[++k]); break;
                case "--im-port": imPort = Integer.parseInt(args[++k]); break;
                case "--also-443-80": privileged = true; break;
                case "--hosts": hosts = new File(args[++k]); break;
                case "--data": data = new File(args[++k]); break;
                default: throw new IllegalArgumentException("unknown argument " + args[k]);
            }
        }
        data.mkdirs();
        File files = new File(data, "files");
        // A fresh start each run: uploads and published files of an earlier run are dropped.
        if (files.exists()) {
            try (Stream<Path> all = Files.walk(files.toPath())) {
                all.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        files.mkdirs();

        Store store = new Store();
        Im im = new Im(store);
        im.listen(imPort);

        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 100);
        http.createContext("/", new Api(store, im, files, InetAddress.getLoopbackAddress().getHostAddress()));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        Front front = new Front(http.getAddress().getPort(), Front.tlsFactory(data, hosts));
        port = front.listen(port);
        if (privileged) {
            for (int p : new int[]{443, 80}) {
                try {
                    front.listen(p);
                } catch (Exception e) {
                    System.out.println("cannot listen on " + p + ": " + e.getMessage());
                }
            }
        }
        System.out.println("listening http=" + port + " im=" + im.port + " truststore="
                + new File(data, "truststore.p12").getPath());
        System.out.flush();
        Thread.currentThread().join();
    }
}

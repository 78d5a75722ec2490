/*
 * Stand-in for the app's servers (see Main): the chat server that the IM SDK
 * (com.brinotia.innotechchat) keeps a socket to. Wire format, as ChatPacket and ChatManager read
 * and write it: a 4-byte big-endian length (counting the 12 bytes after it plus the body), an
 * 8-byte nonce, 4 bytes of which byte 0 holds flags (bit 5 = gzip body) and bytes 1-3 the command,
 * then a JSON body. A reply echoes the request's nonce with command + 1; a push has nonce 0 and
 * command 10. Commands: 0 login, 4 send, 6 offline threads, 8 thread messages, 13 get offset,
 * 15 update offset, 19 heartbeat, 35 refresh api token, 37 delete thread.
 */
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class Im {
    private final Store store;
    private final Map<String, List<Conn>> online = new ConcurrentHashMap<>();
    private final Map<String, Integer> heartbeats = new ConcurrentHashMap<>();
    int port;

    Im(Store store) { this.store = store; }

    final class Conn {
        final Socket s;
        final OutputStream out;
        String uid;

        Conn(Socket s) throws IOException { this.s = s; this.out = s.getOutputStream(); }

        synchronized void send(long nonce, int cmd, String json) {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ByteBuffer b = ByteBuffer.allocate(16 + body.length);
            b.putInt(12 + body.length).putLong(nonce).putInt(cmd & 0xFFFFFF).put(body);
            try {
                out.write(b.array());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try { s.close(); } catch (IOException ignored) { }
            if (uid != null) {
                List<Conn> l = online.get(uid);
                if (l != null) l.remove(this);
            }
        }
    }

    void listen(int wanted) throws IOException {
        ServerSocket ss = new ServerSocket(wanted, 50, InetAddress.getLoopbackAddress());
        port = ss.getLocalPort();
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = ss.accept();
                    Thread r = new Thread(() -> serve(s), "im-conn");
                    r.setDaemon(true);
                    r.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "im-accept");
        t.setDaemon(true);
        t.start();
    }

    boolean isOnline(String uid) {
        List<Conn> l = online.get(uid);
        return l != null && !l.isEmpty();
    }

    /** Sends a push (command 10) to every connection of a user. */
    void push(String uid, Map<String, Object> push, Conn except) {
        List<Conn> l = online.get(uid);
        if (l == null) return;
        String json = Json.write(push);
        for (Conn c : l) if (c != except) c.send(0, 10, json);
    }

    /** Delivers a stored message to its receiver and to the sender's other connections. */
    void deliver(Map<String, Object> msg, Conn except) {
        Map<String, Object> push = Json.map("type", 0L, "data", msg);
        push(Json.str(msg, "to_uid"), push, except);
        push(Json.str(msg, "from_uid"), push, except);
    }

    private void serve(Socket s) {
        Conn c;
        try {
            c = new Conn(s);
        } catch (IOException e) {
            return;
        }
        try (DataInputStream in = new DataInputStream(s.getInputStream())) {
            while (true) {
                int len = in.readInt();
                long nonce = in.readLong();
                int cmd = in.readInt() & 0xFFFFFF;
                byte[] body = new byte[Math.max(0, len - 12)];
                in.readFully(body);
                handle(c, nonce, cmd, new String(body, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            c.close();
        }
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.map("err", 0L, "msg", "");
        m.putAll(Json.map(kv));
        return m;
    }

    private void handle(Conn c, long nonce, int cmd, String body) {
        Map<String, Object> req = Json.obj(body);
        if (cmd == 0) {
            login(c, nonce, req);
            return;
        }
        if (c.uid == null) {
            c.send(nonce, cmd + 1, Json.write(Json.map("err", 401L, "msg", "not logged in")));
            return;
        }
        String uid = c.uid;
        switch (cmd) {
            case 4: {
                Map<String, Object> msg = Json.sub(req, "msg");
                String to = Json.str(msg, "to_uid");
                if (msg == null || to == null || to.isEmpty() || store.user(to) == null) {
                    c.send(nonce, 5, Json.write(Json.map("err", 404L, "msg", "no such receiver", "result",
                            Json.map("msg", msg))));
                    return;
                }
                msg.put("from_uid", uid);
                Map<String, Object> stored = store.addMessage(msg);
                c.send(nonce, 5, Json.write(ok("result", Json.map("msg", stored))));
                deliver(stored, c);
                return;
            }
            case 6: {
                long since = Json.num(req, "since", 0);
                c.send(nonce, 7, Json.write(ok("result", Json.map("threads", store.threads(uid, since)))));
                return;
            }
            case 8: {
                Map<String, Object> session = Json.sub(req, "session");
                String peer = Json.str(session, "peer_uid");
                if (peer == null) {
                    c.send(nonce, 9, Json.write(Json.map("err", 400L, "msg", "only one-to-one threads are kept here")));
                    return;
                }
                List<Map<String, Object>> list = store.history(Store.sessionId(uid, peer),
                        Json.num(req, "from_msg_id", -1), Json.num(req, "to_msg_id", -1), (int) Json.num(req, "max", 20));
                c.send(nonce, 9, Json.write(ok("result", Json.map("msg_list", list,
                        "fetch_hist", Boolean.TRUE.equals(req.get("fetch_hist"))))));
                return;
            }
            case 13: {
                Map<String, Object> session = Json.sub(req, "session");
                String peer = Json.str(session, "peer_uid");
                if (peer == null) {
                    c.send(nonce, 14, Json.write(Json.map("err", 400L, "msg", "only one-to-one threads are kept here")));
                    return;
                }
                boolean wantPeer = Boolean.TRUE.equals(req.get("want_peer"));
                long off = store.readOffset(wantPeer ? peer : uid, Store.sessionId(uid, peer));
                c.send(nonce, 14, Json.write(ok("result", new long[]{off})));
                return;
            }
            case 15: {
                Map<String, Object> session = Json.sub(req, "session");
                String peer = Json.str(session, "peer_uid");
                long msgId = Json.num(req, "msg_id", 0);
                if (peer == null) {
                    c.send(nonce, 16, Json.write(Json.map("err", 400L, "msg", "only one-to-one threads are kept here")));
                    return;
                }
                boolean moved = store.setReadOffset(uid, Store.sessionId(uid, peer), msgId);
                c.send(nonce, 16, Json.write(ok()));
                if (moved) {
                    Map<String, Object> push = Json.map("type", 7L, "data",
                            Json.map("inbox", Json.map("uid", uid), "peer", Json.map("uid", peer), "msg_id", msgId));
                    push(peer, push, null);
                    push(uid, push, c);
                }
                return;
            }
            case 19:
                System.out.println("[im] heartbeat " + heartbeats.merge(uid, 1, Integer::sum) + " from " + uid);
                c.send(nonce, 20, Json.write(ok()));
                return;
            case 35:
                c.send(nonce, 36, Json.write(ok("api_token", Store.apiToken(uid))));
                return;
            case 37: {
                Map<String, Object> session = Json.sub(req, "session");
                String peer = Json.str(session, "peer_uid");
                if (peer != null) store.deleteThread(uid, Store.sessionId(uid, peer));
                c.send(nonce, 38, Json.write(ok()));
                return;
            }
            default:
                // Customer-service commands (17-29): this app has no customer-service seats.
                c.send(nonce, cmd + 1, Json.write(Json.map("err", 501L, "msg", "no customer service on this server")));
        }
    }

    private void login(Conn c, long nonce, Map<String, Object> req) {
        String uid = Json.str(req, "uid");
        String token = Json.str(req, "token");
        Store.User u = store.byToken(token);
        if (u == null && token != null && token.split("\\.").length == 3 && uid != null
                && Store.apiTokenValid(uid, token)) {
            u = store.user(uid);
        }
        if (u == null || (uid != null && !uid.isEmpty() && !uid.equals(u.id))) {
            c.send(nonce, 1, Json.write(Json.map("err", 1001L, "msg", "token invalid")));
            System.out.println("[im] login refused for uid " + uid);
            return;
        }
        c.uid = u.id;
        online.computeIfAbsent(u.id, k -> new CopyOnWriteArrayList<>()).add(c);
        System.out.println("[im] " + u.id + " online (" + online.get(u.id).size() + " connection(s))");
        c.send(nonce, 1, Json.write(ok(
                "login_info", Json.map("uid", u.id, "max_serve", 0L, "csids", Json.map()),
                "offline_threads", Json.map("threads", new ArrayList<>(store.threads(u.id, 0))),
                "cs_status", 0L,
                "device_cookie", Store.hex(8),
                "api_token", Store.apiToken(u.id))));
    }
}
